package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Row made of a header always shown and a content part shown only while the row is open. In the
 * layout the header is the first child and the content the second, each a RelativeLayout; the row
 * starts closed.
 */
public class ExpandableLayoutItem extends LinearLayout {

    private RelativeLayout headerRelativeLayout;
    private RelativeLayout contentRelativeLayout;

    public ExpandableLayoutItem(Context context) {
        this(context, null);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerRelativeLayout = (RelativeLayout) getChildAt(0);
        contentRelativeLayout = (RelativeLayout) getChildAt(1);
        contentRelativeLayout.setVisibility(View.GONE);
    }

    public RelativeLayout getHeaderRelativeLayout() {
        return headerRelativeLayout;
    }

    public RelativeLayout getContentRelativeLayout() {
        return contentRelativeLayout;
    }

    public boolean isOpen() {
        return contentRelativeLayout.getVisibility() == View.VISIBLE;
    }

    public void show() {
        contentRelativeLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        contentRelativeLayout.setVisibility(View.GONE);
    }
}
