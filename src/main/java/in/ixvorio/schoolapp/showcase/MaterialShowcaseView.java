/*
 * The showcase view that the showcase interfaces name. Nothing in the app creates or shows a
 * showcase, so it carries no behaviour beyond being a view.
 */
package in.ixvorio.schoolapp.showcase;

import android.content.Context;
import android.widget.FrameLayout;

public class MaterialShowcaseView extends FrameLayout {

    public MaterialShowcaseView(Context context) {
        super(context);
    }
}
