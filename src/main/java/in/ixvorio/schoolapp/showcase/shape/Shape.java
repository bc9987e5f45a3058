/*
 * Contract for the shape that highlights a target. An implementation is handed the target whenever
 * its bounds change. It then draws itself on a canvas using the given paint, padding, focus Y and
 * radius, and reports its own width and height.
 */
package in.ixvorio.schoolapp.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import in.ixvorio.schoolapp.showcase.target.Target;

/**
 * Provides help for drawing a various different shapes
 */
public interface Shape {

    /**
     * Called when the bounds change for the native view we're targeting.
     *
     * @param target the new target whose bounds we must stay within
     */
    void updateTarget(Target target);

    /**
     * Used to draw our target to our canvas
     *
     * @param canvas      the canvas to draw our shape on
     * @param paint       the paint to use to draw the shape
     * @param padding     the padding that will be included
     * @param focusY      the focused Y location of the shape
     * @param focusRadius the radius the target circle should be
     */
    void draw(Canvas canvas, Paint paint, int padding, int focusY, int focusRadius);

    int getWidth();

    int getHeight();
}
