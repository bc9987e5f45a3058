/*
 * A list view whose rows hold an ExpandableLayoutItem with id row and behave like an accordion.
 * performItemClick closes a tapped open row; otherwise it closes each open row among the attached
 * children and then opens the tapped one.
 */
package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import in.ixvorio.schoolapp.R;

/**
 * List of ExpandableLayoutItem rows (id row): tapping a row opens it and closes any other open
 * row; tapping an open row closes it.
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context) {
        super(context);
    }

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A row without such an item is not toggled, but the click is still passed on below.
        ExpandableLayoutItem item = (ExpandableLayoutItem) view.findViewById(R.id.row);
        if (item != null) {
            if (item.isOpen()) {
                item.hide();
            } else {
                // Only the child views attached now are checked, including the tapped one, which
                // is closed here and reopened below.
                for (int i = 0; i < getChildCount(); i++) {
                    ExpandableLayoutItem other = (ExpandableLayoutItem) getChildAt(i).findViewById(R.id.row);
                    if (other != null && other.isOpen()) {
                        other.hide();
                    }
                }
                item.show();
            }
        }
        // The click still reaches the superclass, so any item click listener runs as well.
        return super.performItemClick(view, position, id);
    }
}
