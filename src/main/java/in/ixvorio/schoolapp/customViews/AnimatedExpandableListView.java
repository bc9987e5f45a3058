package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose groups can open and close with their child rows growing from, or shrinking
 * into, the group row. Its adapter must extend AnimatedExpandableListAdapter and give its children
 * through getRealChildrenCount and getRealChildView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(AnimatedExpandableListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        adapter.animatedGroup = groupPos;
        boolean expanded = expandGroup(groupPos);
        // Posted after the expansion asked for a layout, so it runs once the rows have been made.
        post(new Runnable() {
            @Override
            public void run() {
                adapter.animatedGroup = -1;
            }
        });
        return expanded;
    }

    public boolean collapseGroupWithAnimation(final int groupPos) {
        boolean animated = false;
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                getChildAt(i).startAnimation(scale(1, 0));
                animated = true;
            }
        }
        if (!animated) {
            return collapseGroup(groupPos);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        }, ANIMATION_DURATION);
        return true;
    }

    private static Animation scale(float from, float to) {
        Animation animation = new ScaleAnimation(1, 1, from, to, 0, 0);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(to == 0);
        return animation;
    }

    /**
     * Adapter for the list: children are given through getRealChildrenCount and getRealChildView;
     * the rows of a group being expanded with animation are handed out growing into place.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatedGroup) {
                view.startAnimation(scale(0, 1));
            } else if (view.getAnimation() != null) {
                view.clearAnimation();
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
