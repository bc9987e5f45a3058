/*
 * Signs in a student, opens iScuela from the drawer, and checks the embedded video and the two
 * download links. opened clicks a link, confirms the dialog by its yes button, and returns the
 * activity the app then started.
 */
package in.ixvorio.schoolapp.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

/** The iScuela page's video, the grade's module and the demo, for a student. */
@RunWith(RobolectricTestRunner.class)
public class IScuelaTest {

    private static Intent opened(Activity screen, int link) {
        screen.findViewById(link).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Taking the intent off the queue means each call sees only the start that followed its
        // own click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aStudentWatchesTheVideoAndGetsTheModuleOfTheGrade() {
        Activity iscuela = Host.drawer(Host.signIn("student", "student123"), "iScuela");
        WebView video = (WebView) iscuela.findViewById(R.id.playVideo);
        // The video is checked through the HTML last given to loadDataWithBaseURL, which must
        // embed a YouTube player.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("src=\"http://www.youtube.com/embed/"));
        // Loading has to finish before the button that depends on the grade is read.
        assertTrue(Host.waitFor(() -> iscuela.findViewById(R.id.progressbar).getVisibility() == View.GONE, 10000));

        // Rohan is in class V: grade 5.
        View get = iscuela.findViewById(R.id.getiScuelaBtn);
        assertEquals(View.VISIBLE, get.getVisibility());
        Intent module = opened(iscuela, R.id.getiScuelaBtn);
        assertEquals(Intent.ACTION_VIEW, module.getAction());
        assertEquals("http://os.apps.example/iscuela/iscuela_grade5_v2.0.apk", module.getDataString());
        assertEquals("http://www.apps.example/demo/app_demo_g5_v1.0.apk", opened(iscuela, R.id.tryDemo).getDataString());
    }
}
