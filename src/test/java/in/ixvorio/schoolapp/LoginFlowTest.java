/*
 * Robolectric tests of the login screen, each driving the app through the Host helpers. Rejected
 * sign-ins must keep the screen, show the matching error and store no LoginInfo. A stored login
 * must skip the screen on the next start unless the allclasses table has been emptied. Logging out
 * through the drawer's confirmation dialog must return to the login screen with the remembered
 * username filled in.
 */
package in.ixvorio.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheLoginScreen() {
        Activity login = Host.startApp();
        // Each of the three rejected attempts shows different feedback: a toast, an error on the
        // password field, and a required-field error on the username field.
        assertNull(Host.signIn(login, "admin", "wrong"));
        assertEquals("Invalid username or password !", ShadowToast.getTextOfLatestToast());
        assertNull(Host.signIn(login, "erp.admin", "wrong"));
        assertEquals("Wrong Password", ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertNull(Host.signIn(login, "", "admin123"));
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.email)).getError().toString());
        // None of the failed attempts may leave a stored login behind.
        assertEquals(0, LoginInfo.listAll(LoginInfo.class).size());
    }

    @Test
    public void aSecondStartSkipsTheLoginUnlessAnAdminLostItsClasses() {
        assertTrue(Host.signIn("admin", "admin123") instanceof LandingActivity);
        assertTrue(Host.startApp() instanceof LandingActivity);
        // Emptying the class table makes the next start return to the login screen and leaves no
        // stored LoginInfo.
        allclasses.deleteAll(allclasses.class);
        assertTrue(Host.startApp() instanceof LoginActivity);
        assertEquals(0, LoginInfo.listAll(LoginInfo.class).size());
    }

    @Test
    public void logoutClearsTheLoginAndRememberMeKeepsTheName() {
        // Remember-me is ticked before signing in, so the later username check depends on it.
        Activity login = Host.startApp();
        ((EditText) login.findViewById(R.id.email)).setText("principal");
        ((CheckBox) login.findViewById(R.id.save_password)).setChecked(true);
        Activity landing = Host.signIn(login, "principal", "principal123");
        assertTrue(String.valueOf(landing), landing instanceof LandingActivity);
        // The drawer item itself opens no new activity; the sign-out only happens after yes is
        // clicked in the confirmation dialog.
        assertNull(Host.drawer(landing, "Logout"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        Activity again = Host.waitForScreen(3000);
        assertTrue(String.valueOf(again), again instanceof LoginActivity);
        assertEquals(0, LoginInfo.listAll(LoginInfo.class).size());
        // The new login screen shows the username typed before logout.
        assertEquals("principal", ((EditText) again.findViewById(R.id.email)).getText().toString());
    }
}
