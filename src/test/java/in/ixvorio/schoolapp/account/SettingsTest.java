/*
 * Covers three Settings rows reached by the principal account: row 0 picks a theme colour, row 2
 * starts a support mail and row 3 opens About. The theme test confirms the choice in a dialog,
 * then checks the toolbar and status bar colours on the theme screen. It checks them again after
 * Host.startApp brings the app back, which shows that the choice outlives the activities.
 */
package in.ixvorio.schoolapp.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.AboutUs;
import in.ixvorio.schoolapp.LandingActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

/** The theme colour, the support mail and the About page, from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Activity settings() {
        return Host.drawer(Host.signIn("principal", "principal123"), "Settings");
    }

    private static void tapRow(Activity screen, int position) {
        shadowOf((ListView) screen.findViewById(R.id.settingList)).performItemClick(position);
    }

    /**
     * The toolbar's background must be a plain ColorDrawable, or the cast fails.
     */
    private static int toolbarColour(Activity screen, int toolbar) {
        return ((ColorDrawable) screen.findViewById(toolbar).getBackground()).getColor();
    }

    @Test
    public void theChosenThemeColoursTheBarsAndStaysAfterARestart() {
        Activity settings = settings();
        tapRow(settings, 0);
        Activity themes = Host.nextScreen();
        ListView colours = (ListView) themes.findViewById(R.id.settingList);
        // Six colours are offered; row 4 is chosen and is expected to give gmail_red.
        assertEquals(6, colours.getAdapter().getCount());
        tapRow(themes, 4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The colour is applied only after the confirm dialog's yes button.
        confirm.findViewById(R.id.yes).performClick();

        int red = ContextCompat.getColor(themes, R.color.gmail_red);
        assertEquals(red, toolbarColour(themes, R.id.toolbar_actionbar));
        assertEquals(red, themes.getWindow().getStatusBarColor());

        Activity again = Host.startApp();
        // The restart goes straight to the landing screen, so the session is kept; that screen's
        // toolbar has the id toolbar, not toolbar_actionbar.
        assertTrue(again instanceof LandingActivity);
        assertEquals(red, toolbarColour(again, R.id.toolbar));
        assertEquals(red, again.getWindow().getStatusBarColor());
    }

    @Test
    public void supportWritesAMailAndAboutShowsTheVersion() {
        Activity settings = settings();
        tapRow(settings, 2);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        // The mail is a plain-text send intent addressed to the single support address.
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tapRow(settings, 3);
        Activity about = Host.nextScreen();
        assertTrue(about instanceof AboutUs);
        String text = String.join("\n", Host.texts(about));
        // The texts are joined into one string so the version may sit inside any longer text on
        // the page.
        assertTrue(text, text.contains("Version 1.0"));
    }
}
