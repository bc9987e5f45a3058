/*
 * The thing a showcase highlights: a point to centre on and the bounds a shape must stay within.
 */
package in.ixvorio.schoolapp.showcase.target;

import android.graphics.Point;
import android.graphics.Rect;

public interface Target {
    Point getPoint();

    Rect getBounds();
}
