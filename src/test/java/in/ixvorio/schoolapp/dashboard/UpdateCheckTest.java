/*
 * Sets the installed version name through the shadow package manager, signs in or restarts the
 * app, and looks for the update dialog by its exact message. offer polls for that dialog and
 * yields null when none is showing, so an absent offer is asserted as null.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

/**
 * The landing screen asks the store (stubs/server, version 1.0) for the app's
 * version and offers an update only when the store's is newer than the installed one.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private static final String OFFER = "Version 1.0 is available. Do you want to update now?";

    private static void installed(String versionName) {
        // Edits the package info the package manager hands back, so the app reads this version
        // name at its next check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = versionName;
    }

    /** The update offer on screen, once the store has answered; null when none comes. */
    private static Dialog offer() {
        // A one-element array carries the dialog out of the lambda, which can only capture
        // effectively final locals.
        Dialog[] shown = new Dialog[1];
        Host.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing and carries the offer's text counts; any other latest
            // dialog reads as none.
            shown[0] = dialog != null && dialog.isShowing()
                    && OFFER.equals(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString()) ? dialog : null;
            return shown[0] != null;
        }, 3000);
        return shown[0];
    }

    @Test
    public void anOlderInstallIsOfferedTheStoresVersionAndYesOpensTheStore() {
        installed("0.9");
        Host.signIn("admin", "admin123");
        Dialog offer = offer();
        offer.findViewById(R.id.yes).performClick();
        Intent store = School.started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=in.ixvorio.schoolapp", store.getDataString());
    }

    @Test
    public void theStoresOwnVersionOrADeclinedOneIsNotOffered() {
        Host.signIn("admin", "admin123");
        assertNull(offer());

        installed("0.9");
        Host.startApp();
        Dialog offer = offer();
        offer.findViewById(R.id.no).performClick();
        assertTrue(!offer.isShowing());
        // After No, a restart with 0.9 still installed must not offer the update again.
        Host.startApp();
        assertNull(offer());
    }
}
