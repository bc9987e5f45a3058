package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Spinning progress indicator that screens show while a request runs and hide when it ends.
 */
public class LoadingProgress extends ProgressBar {

    public LoadingProgress(Context context) {
        super(context);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
