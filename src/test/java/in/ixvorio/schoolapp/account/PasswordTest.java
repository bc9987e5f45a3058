/*
 * Drives the password screens against the live services: forgot-password from the login screen,
 * which ends in a toast or a dialog, and change-password reached from Settings, whose outcome is
 * checked on screen and also by calling the sign-in services directly. Helpers open each form,
 * type into fields with focus set as a user would, and capture the dialog a button raises. The
 * change test puts the old password back in a finally block, so the shared teacher account keeps
 * working for other tests that sign in with it.
 */
package in.ixvorio.schoolapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;


/** Forgot password from the login screen, change password from Settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Starts the app on its login screen and clicks the forgot link; the form is the next activity
     * started.
     */
    private static Activity forgotForm() {
        Activity login = Host.startApp();
        login.findViewById(R.id.txtForgotPswd).performClick();
        return Host.nextScreen();
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field); // Robolectric's activity keeps its own focus
        field.setText(text);
    }

    /**
     * getLatestAlertDialog keeps returning the last dialog ever shown, so the one present before
     * the click is kept, and the wait ends only when a different one appears, up to 10 s; that
     * dialog's message text is returned.
     */
    private static String dialogAfter(Activity screen, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(button).performClick();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void anErpUserGetsTheMailAfterTheCmsServerDoesNotKnowTheName() {
        Activity form = forgotForm();
        type(form, R.id.user, "erp.admin");
        type(form, R.id.email, "rahul.verma@school.example");
        form.findViewById(R.id.btnSend).performClick();
        // A successful send finishes the form and leaves a toast.
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        assertEquals("Email sent successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongAddressOrAnUnknownNameIsShownInADialog() {
        Activity form = forgotForm();
        type(form, R.id.user, "teacher");
        type(form, R.id.email, "someone@else.example");
        assertEquals("Email id is not registered with this username.", dialogAfter(form, R.id.btnSend));
        // The refused address is cleared, so the next attempt on the same form retypes both
        // fields.
        assertEquals("", ((EditText) form.findViewById(R.id.email)).getText().toString());

        type(form, R.id.user, "nobody");
        type(form, R.id.email, "nobody@school.example");
        assertEquals("Wrong username.", dialogAfter(form, R.id.btnSend));
        // An unknown name keeps the form open for another try.
        assertFalse(form.isFinishing());
    }

    /**
     * Row 1 of the Settings list opens the change-password form.
     */
    private static Activity changeForm(String user, String password) {
        Activity settings = Host.drawer(Host.signIn(user, password), "Settings");
        shadowOf((ListView) settings.findViewById(R.id.settingList)).performItemClick(1);
        return Host.nextScreen();
    }

    /**
     * The new password goes into both the new and the confirm fields, so they always match here.
     */
    private static void change(Activity form, String old, String password) {
        type(form, R.id.current_password, old);
        type(form, R.id.new_password, password);
        type(form, R.id.confirm_password, password);
        form.findViewById(R.id.save).performClick();
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        Activity form = changeForm("teacher", "teacher123");
        change(form, "teacher123", "teacher456");
        assertTrue(Host.waitFor(form::isFinishing, 10000));
        try {
            assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
            // The new password signs in to the same account, user id 1003, and the old one gets
            // the service's error text.
            assertEquals(1003, cmsLogin("teacher", "teacher456").getInt("ApplicationUserId"));
            assertEquals("Invalid username or password !", cmsLogin("teacher", "teacher123").getString("ErrorMessage"));
        } finally {
            // Runs even when an assertion fails, changing account 1003 back from teacher456 to
            // teacher123 so later sign-ins with the original password still work.
            Host.call("http://api1.example/AccountAPI/ChangeUserPassword",
                    "{\"PwdApplicationUserId\":1003,\"OldPassword\":\"teacher456\",\"NewPassword\":\"teacher123\"}");
        }
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndCleared() throws Exception {
        Activity form = changeForm("erp.principal", "principal123");
        change(form, "not-my-password", "principal456");
        // Only waits for the toast; the next line asserts it, so a timeout still fails showing the
        // actual text.
        Host.waitFor(() -> "Wrong password entered".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Wrong password entered", ShadowToast.getTextOfLatestToast());
        // The wrong current password is cleared and the form stays open.
        assertEquals("", ((EditText) form.findViewById(R.id.current_password)).getText().toString());
        assertFalse(form.isFinishing());
        // The ERP login service still accepts the original password, so nothing changed on the
        // server.
        assertTrue(Host.call("http://api2.example/ACEService.svc/CheckLogin",
                "{\"UserName\":\"erp.principal\",\"Password\":\"principal123\"}").getBoolean("IsSucess"));
    }

    /**
     * User and password are put into the JSON text unescaped, so they must not contain quotes or
     * backslashes; the reply's ResponseData object is returned.
     */
    private static JSONObject cmsLogin(String user, String password) throws Exception {
        JSONObject reply = Host.call("http://api1.example/AccountAPI/GetLoginUser",
                "{\"Email\":\"" + user + "\",\"Password\":\"" + password + "\"}");
        return reply.getJSONObject("ResponseData");
    }
}
