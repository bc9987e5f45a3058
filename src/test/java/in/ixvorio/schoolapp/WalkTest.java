/*
 * Walks by touch the way a user first goes through the app on a 360 by 740 dp phone: login, the
 * forgot-password screen and back, sign-in, the landing screen and its notice board, then the
 * drawer and its search screen. Each stop is checked with assertWhole, which requires
 * Screen.faults to report nothing for the view tree and prints Screen.dump of that tree when it
 * does. The steps must run in this order, because later taps reuse the login and landing
 * activities opened earlier.
 */
package in.ixvorio.schoolapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.host.Screen;

/** The way in from the app's start, by touch on a phone of 360 by 740 dp: each screen shows its controls and texts whole. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {

    @Test
    public void eachScreenOnTheWayInIsWholeAndReachedByTouch() {
        Activity login = Host.startApp();
        assertWhole(login.getWindow().getDecorView());
        Screen.tap(login.findViewById(R.id.txtForgotPswd));
        Activity forgot = Host.nextScreen();
        assertWhole(forgot.getWindow().getDecorView());
        // Finishing the forgot screen brings back the login screen, whose fields are filled next.
        forgot.finish();

        ((EditText) login.findViewById(R.id.email)).setText("teacher");
        ((EditText) login.findViewById(R.id.password)).setText("teacher123");
        // Sign-in is tapped only once the "regid" preferences hold a "registrationid" key, waiting
        // up to 5 s.
        Host.waitFor(() -> login.getSharedPreferences("regid", Context.MODE_PRIVATE).contains("registrationid"), 5000);
        Screen.tap(login.findViewById(R.id.sign_in_button));
        Activity landing = Host.waitForScreen(30000);
        // The condition is never true, so this only lets 2 s pass for the landing screen to fill
        // before it is checked.
        Host.waitFor(() -> false, 2000);
        assertWhole(landing.getWindow().getDecorView());

        Screen.tap(withText(landing.getWindow().getDecorView(), "Notice board"));
        Activity notices = Host.nextScreen();
        Host.waitFor(() -> false, 2000);
        assertWhole(notices.getWindow().getDecorView());
        notices.finish();

        ArrayList<View> menu = new ArrayList<>();
        // The drawer toggle has no text, so it is found on the toolbar by its content description,
        // the drawer_open string; get(0) throws if no view carries it.
        landing.findViewById(R.id.toolbar).findViewsWithText(menu, landing.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        Screen.tap(menu.get(0));
        View drawer = landing.findViewById(R.id.fragment_navigation_drawer);
        assertWhole(drawer);
        // The whole row, the label's parent, is what gets tapped.
        Screen.tap((View) withText(drawer, "Search").getParent());
        Activity search = Host.nextScreen();
        Host.waitFor(() -> false, 1000);
        assertWhole(search.getWindow().getDecorView());
    }

    /**
     * findViewsWithText matches case-insensitively on contained text, so a longer label holding
     * the text also matches; the first match in tree order is returned, and a miss fails with a
     * dump of the tree.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text + " in " + Screen.dump(root), found.size() > 0);
        return found.get(0);
    }

    private static void assertWhole(View root) {
        assertEquals(Screen.dump(root), Collections.emptyList(), Screen.faults(root));
    }
}
