/*
 * Draws a radio button as a circle behind its centered text: an outline in the main color when
 * unchecked, and a filled circle with white text when checked. The main color comes from the
 * resource BasicFunctions.get_color picks, falling back to rgb(7, 94, 84) if that lookup throws.
 * Pressing switches the circle paint to a slightly lighter shade and runs an ObjectAnimator on
 * animationProgress, whose setter invalidates the view. onSizeChanged computes the center and
 * radius that onDraw uses, and init must create the paints before setColor and setChecked touch
 * them.
 */
package in.ixvorio.schoolapp.customViews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.utils.BasicFunctions;

public class Attendance_RadioButton extends RadioButton {

    private static final int ANIMATION_TIME_ID = android.R.integer.config_shortAnimTime;

    private static final int DEFAULT_PRESSED_RING_WIDTH_DIP = 4;
    private static final int PRESSED_RING_ALPHA = 75;
    /**
     * Added to each RGB channel to derive pressedColor from defaultColor.
     */
    private static final int PRESSED_COLOR_LIGHTUP = 10;

    private int defaultColor = Color.BLACK;
    private int pressedColor;

    private int outerRadius;
    private int pressedRingRadius;
    private int pressedRingWidth;

    private Paint circlePaint;
    private Paint focusPaint;

    private int centerX;
    private int centerY;

    private float animationProgress;
    private ObjectAnimator pressedAnimator;

    /**
     * Main color; besides the circle it is also the text color whenever the button is unchecked.
     */
    int    color;
    Context ctx;

    public Attendance_RadioButton(Context context) {
        super(context);
        // In a layout editor preview init is skipped, so the paints and the animator are not
        // created.
        if (!isInEditMode()) {
            ctx=context;
            init(context, null);
        }
    }

    public Attendance_RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ctx=context;
            init(context, attrs);
        }
    }

    public Attendance_RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            ctx=context;
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {

        setFocusable(true);
        ctx=context;
        setClickable(true);
        setGravity(Gravity.CENTER);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);

        focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusPaint.setStyle(Paint.Style.STROKE);

        // Converts 4 dip to pixels for this screen, e.g. 8 px at a density of 2.0; the styled
        // attribute below may replace it.
        pressedRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PRESSED_RING_WIDTH_DIP, getResources().getDisplayMetrics());

        if(context!=null){
            try {
                color = context.getResources().getColor(BasicFunctions.get_color(context));
            } catch (Exception e) {
                color = Color.rgb(7, 94, 84);
                e.printStackTrace();
            }
        }

        if (attrs != null) {
            // With XML attributes present the color is looked up again the same way, and the ring
            // width keeps the dip default when the attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
            try {
                color = context.getResources().getColor(BasicFunctions.get_color(context));
            } catch (Exception e) {
                color = Color.rgb(7, 94, 84);
                e.printStackTrace();
            }
            // styleable index 2 holds the pressed ring width
            pressedRingWidth = (int) a.getDimension(2, pressedRingWidth);
            a.recycle();
        }

        // setColor writes into circlePaint and focusPaint, so it has to follow their creation.
        setColor(color);
        // Applies the text color and circle style of the current state, which the layout may have
        // checked before the paints existed.
        setChecked(isChecked());
        focusPaint.setStrokeWidth(pressedRingWidth);

        int pressedAnimationTime = getResources().getInteger(ANIMATION_TIME_ID);
        // The property name is resolved by reflection to getAnimationProgress and
        // setAnimationProgress, so renaming those breaks the animation; the 0 to 0 range is
        // replaced through setFloatValues before each start.
        pressedAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0.0f, 0.0f);
        pressedAnimator.setDuration(pressedAnimationTime);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // pressed state
        if (circlePaint != null) {
            // circlePaint exists only after init, so the color swap is skipped until then.
            circlePaint.setColor(pressed ? pressedColor : defaultColor);
        }

        // press animation
        if (pressed) {
            showPressedRing();
        } else {
            hidePressedRing();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        outerRadius = Math.min(w, h) / 2;
        // The ring radius sits one and a half ring widths inside the edge: for a 100 by 80 view
        // with an 8 px ring, outerRadius is 40 and pressedRingRadius is 40 - 8 - 4 = 28.
        pressedRingRadius = outerRadius - pressedRingWidth - (pressedRingWidth / 2);
    }

    public float getAnimationProgress() {
        return animationProgress;
    }

    public void setAnimationProgress(float animationProgress) {
        this.animationProgress = animationProgress;
        invalidate();
    }

    /**
     * Set the default color of this widget. It will be used as main color. The pressed color
     * will automatically generated from this color.
     *
     * @param color The color for this widget
     */
    public void setColor(int color) {
        this.defaultColor = color;
        this.pressedColor = getHighlightColor(color, PRESSED_COLOR_LIGHTUP);
        circlePaint.setColor(defaultColor);
        focusPaint.setColor(defaultColor);
        focusPaint.setAlpha(PRESSED_RING_ALPHA);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is inset by one ring width (40 - 8 = 32 in the same example) and drawn before
        // super.onDraw so the text appears on top of it.
        canvas.drawCircle(centerX, centerY, outerRadius - pressedRingWidth, circlePaint);
        super.onDraw(canvas);
    }

    private void hidePressedRing() {
        pressedAnimator.setFloatValues(pressedRingWidth, 0);
        pressedAnimator.start();
    }

    private void showPressedRing() {
        // Starts from the current progress, so a press during an unfinished release continues from
        // where it is instead of jumping.
        pressedAnimator.setFloatValues(animationProgress, pressedRingWidth);
        pressedAnimator.start();
    }

    /*
     * Helper Methods
     */

    private int getHighlightColor(int color, int amount) {
        // Adds amount to each color channel and clamps at 255 while keeping alpha: rgb(7, 94, 84)
        // with 10 becomes rgb(17, 104, 94), and a channel of 250 becomes 255.
        return Color.argb(Math.min(255, Color.alpha(color)),
                Math.min(255, Color.red(color) + amount),
                Math.min(255, Color.green(color) + amount),
                Math.min(255, Color.blue(color) + amount));
    }

    @Override
    public void setChecked(boolean checked){
        super.setChecked(checked);
        // Checked shows white text on a filled circle, and unchecked shows text in the main color
        // on an outline; the null checks cover calls that arrive before init creates circlePaint.
        if(checked)
        {
            setTextColor(Color.WHITE);
            if (circlePaint != null) {
                circlePaint.setStyle(Paint.Style.FILL);
                invalidate();
            }
        }
        else {
            setTextColor(color);
            if (circlePaint != null) {
                circlePaint.setStyle(Paint.Style.STROKE);
                invalidate();
            }
        }
    }

}
