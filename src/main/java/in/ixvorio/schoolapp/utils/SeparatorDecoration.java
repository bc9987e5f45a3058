/*
 * Adds a gap below each row except the last adapter item and paints a coloured line in that gap.
 * The constructor converts the dp height to pixels once and stores it as the paint's stroke width,
 * which both callbacks then read: getItemOffsets reserves that many pixels and onDraw centres the
 * line inside them. Both callbacks use the same position test, so every gap gets a line and no
 * line is drawn without a gap.
 */
package in.ixvorio.schoolapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a line of the given colour and height (in dp) below every row of a RecyclerView but the
 * last.
 */
public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;

    public SeparatorDecoration(Context context, int color, float heightDp) {
        paint = new Paint();
        paint.setColor(color);
        // The dp height is scaled by screen density, so 1dp on a screen with density 3.0 gives a
        // 3px stroke.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views with no adapter position, and itemCount - 1 excludes the last
        // item; the cast truncates, so a 2.5px stroke reserves 2px.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, (int) paint.getStrokeWidth());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A stroke is centred on its path, so moving down by half its width keeps it inside the
        // gap; a 3px stroke is drawn at bottom + 1.
        int offset = (int) (paint.getStrokeWidth() / 2);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The line starts below the bottom margin, where getItemOffsets' extra space
                // begins.
                float y = view.getBottom() + params.bottomMargin + offset;
                c.drawLine(view.getLeft(), y, view.getRight(), y, paint);
            }
        }
    }
}
