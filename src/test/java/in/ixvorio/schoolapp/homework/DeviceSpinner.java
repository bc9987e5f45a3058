package in.ixvorio.schoolapp.homework;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner's selection as a device makes it: the listener hears of a new selection when the
 * spinner is next laid out, and not at all when the selection stays. Robolectric's own shadow
 * calls the listener at once on every setSelection, so a listener that selects again (as the
 * homework form's does when it opens a homework to update) would call itself without end.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinner extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
