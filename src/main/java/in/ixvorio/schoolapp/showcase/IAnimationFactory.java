/*
 * Declares the animations a showcase view relies on: moving it to a point, and fading a view in or
 * out over a duration, with callbacks when a fade starts or ends.
 */
package in.ixvorio.schoolapp.showcase;

import android.graphics.Point;
import android.view.View;

public interface IAnimationFactory {
    public void animateTargetToPoint(MaterialShowcaseView view, Point point);

    public void fadeInView(View target, long duration, AnimationStartListener listener);

    public void fadeOutView(View target, long duration, AnimationEndListener listener);

    static interface AnimationStartListener {
        void onAnimationStart();
    }

    static interface AnimationEndListener {
        void onAnimationEnd();
    }
}
