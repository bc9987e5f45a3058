/*
 * Draws a circle over its children that grows from each touch-down point, without consuming the
 * touch. dispatchTouchEvent records the point and starts a ValueAnimator whose update listener
 * writes rippleRadius and invalidates. dispatchDraw then reads rippleX, rippleY and rippleRadius
 * after the children are drawn, so the circle sits on top of them.
 */
package in.ixvorio.schoolapp.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that draws a translucent circle spreading from the point where it is touched. The touch
 * itself is passed on untouched, so clicks still reach the list or grid holding it.
 */
public class RippleView extends RelativeLayout {

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, rippleRadius;
    private ValueAnimator animator;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(0x33000000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            rippleX = event.getX();
            rippleY = event.getY();
            // Cancelling the running animator first stops two animators from writing rippleRadius
            // at the same time.
            if (animator != null) {
                animator.cancel();
            }
            // No point in the view is farther from the touch point than the diagonal, so the
            // circle ends up covering the whole view wherever it starts.
            animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // On the last frame the fraction is 1, so the radius drops to 0 and
                    // dispatchDraw stops drawing the circle.
                    rippleRadius = animation.getAnimatedFraction() < 1 ? (Float) animation.getAnimatedValue() : 0;
                    invalidate();
                }
            });
            animator.start();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleRadius > 0) {
            canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        }
    }
}
