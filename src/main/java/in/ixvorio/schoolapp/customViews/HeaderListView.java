package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import in.ixvorio.schoolapp.adapters.SectionAdapter;

/**
 * List of sections, each a header row followed by its rows, as served by a SectionAdapter. Taps are
 * handed to the adapter; after setChoiceMode() rows can be ticked, several at once.
 */
public class HeaderListView extends FrameLayout {

    private final ListView listView;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SectionAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    public void setChoiceMode() {
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    public boolean getChoiceMode() {
        return listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
    }
}
