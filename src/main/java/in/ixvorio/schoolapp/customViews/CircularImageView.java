/*
 * An image view that clips its image to the largest circle centred in the view, then strokes a
 * ring over the edge. The ring is white and 2 dp wide unless setBorderColor changes the colour.
 * The clip path and paint are fields reused on every draw.
 */
package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Image view that shows its image cut to a circle, ringed by a border of a settable colour.
 */
public class CircularImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircularImageView(Context context) {
        // Both constructors go through the two-argument one, so the border paint is always set up.
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Converts 2 dp to pixels; at a density of 3 the ring is 6 px wide.
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        // Redraws so the new colour shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half-side; a 200×100 view gets radius 50, centred at (100,
        // 50).
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image; the ring drawn after the restore is
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // A stroke is centred on its path, so the radius shrinks by half the width to keep the
        // ring inside the view; a 6 px ring is drawn at radius - 3.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
