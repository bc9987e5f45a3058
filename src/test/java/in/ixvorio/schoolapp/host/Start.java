/*
 * Starts the app as its host does, under Robolectric: launches SplashActivity, lets its delay
 * pass, and prints and draws the screen it reaches. Given -Dstart.user and -Dstart.password it
 * signs in through the login screen and does the same for the screen it lands on.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.user=.. -Dstart.password=..]
 */
package in.ixvorio.schoolapp.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import in.ixvorio.schoolapp.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Host.startApp();
        show(screen, "start-1");
        String user = System.getProperty("start.user");
        if (user != null && screen instanceof LoginActivity) {
            Activity next = Host.signIn(screen, user, System.getProperty("start.password", ""));
            show(next != null ? next : screen, "start-2");
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        Host.waitFor(() -> false, 3000);
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) {
            System.out.println("   " + text);
        }
        System.out.println("   screenshot: " + Host.screenshot(screen, name));
    }
}
