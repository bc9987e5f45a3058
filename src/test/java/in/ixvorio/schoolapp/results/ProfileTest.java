/*
 * Checks the profile screens reached by different sign-ins: the tabs a pager offers, the texts
 * each tab fills in, and where tapping or searching leads. titles reads the pager's tab names. tab
 * turns to a tab by name, waits until its fragment shows the given texts and returns all of them.
 */
package in.ixvorio.schoolapp.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.StudentImage;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.leave.Screens;
import in.ixvorio.schoolapp.school_activites.HealthStatus;
import in.ixvorio.schoolapp.student_parent.ActivityProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile's tabs and the health status, and the Details of a CMS student and parent. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** Turns to the tab and waits until it shows these texts; returns its texts. */
    private static List<String> tab(ViewPager pager, String title, String... texts) {
        // The title must be one of the tab names; otherwise indexOf gives -1.
        int at = titles(pager).indexOf(title);
        pager.setCurrentItem(at);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        // Relies on the app's adapter returning from getItem the same fragment the pager shows. An
        // adapter that built a new fragment on each call would never have a view, and the wait
        // would run out.
        Host.waitFor(() -> adapter.getItem(at).getView() != null
                && Screens.texts(adapter.getItem(at).getView()).containsAll(Arrays.asList(texts)), 10000);
        List<String> shown = Screens.texts(adapter.getItem(at).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
        return shown;
    }

    @Test
    public void aStudentsProfileShowsDetailsHealthResultAndFeeAndOpensThePhoto() {
        Activity profile = Host.drawer(Host.signIn("student", "student123"), "Profile");
        ViewPager pager = Screens.view(profile, R.id.pager);
        assertEquals(Arrays.asList("Details", "Health", "Result", "Fee"), titles(pager));
        tab(pager, "Details", "GV1003", "V A", "Male", "Green Valley Public School",
                "Rohan Gupta", "18 Hill Street, Springfield", "Amit");
        tab(pager, "Health", "142 CM", "35 KG", "A+", "Allergic To", "Peanuts", "Teeth", "Healthy", "Left Eye", "6/6");
        tab(pager, "Result", "English", "87.7", "Social Studies", "A1");
        // With no texts the wait ends as soon as the Fee tab has a view, and the size check only
        // asks that it shows something.
        assertTrue(tab(pager, "Fee").size() > 0);

        // Turns back to Details before tapping the photo, which is expected to open StudentImage.
        pager.setCurrentItem(0);
        Screens.tap(profile, R.id.imgProfilePic);
        assertTrue(Host.nextScreen() instanceof StudentImage);
    }

    @Test
    public void aParentsProfileShowsTheChosenChildsDetails() {
        Activity landing = Host.signIn("parent", "parent123");
        // the dashboard chooses the first child once it has loaded
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Anita Rao"), 30000));
        Activity profile = Host.drawer(landing, "Profile");
        tab(Screens.view(profile, R.id.pager), "Details", "Aarav Kapoor", "I A", "GV1001",
                "4 Lake View, Springfield", "Vikram Kapoor");
    }

    @Test
    public void anAdminOpensAFoundStudentsProfileWithAttendanceByMonth() {
        Activity search = Host.drawer(Host.signIn("erp.admin", "admin123"), "Search");
        ((EditText) Screens.view(search, R.id.edtSearch)).setText("mehta");
        Screens.tap(search, R.id.btnSearch);
        ListView found = Screens.view(search, R.id.searchList);
        // Exactly one match is expected, so item 0 is the found student.
        Host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 10000);
        shadowOf(found).performItemClick(0);
        Activity profile = Host.nextScreen();
        assertTrue(profile instanceof ActivityProfile);
        ViewPager pager = Screens.view(profile, R.id.pager);
        // The searched student's profile adds an Attendance tab that the student's own profile
        // lacks.
        assertEquals(Arrays.asList("Details", "Attendance", "Health", "Result", "Fee"), titles(pager));
        tab(pager, "Details", "Kabir Mehta", "X-A", "Oct 02, 2010");
        List<String> month = tab(pager, "Attendance", "December 2026");
        // Checks the month title and the three counts that follow it, in the order the tab shows
        // them.
        assertEquals(Arrays.asList("December 2026", "2", "1", "3"), month.subList(month.indexOf("December 2026"), month.indexOf("December 2026") + 4));
        tab(pager, "Result", "English", "B1", "Social Science", "B2");
    }

    @Test
    public void theHealthTileShowsEachEye() {
        Activity health = Screens.tile(Host.signIn("erp.student", "student123"), R.id.menuGrid, "Health Status");
        assertTrue(health instanceof HealthStatus);
        ResultTest.waitForTexts(health, "163 CM", "52 KG", "AB+", "Allergic To", "Pollen", "Left Eye", "6/12", "Right Eye", "6/9");
        // Unlike the student profile's Health tab, this screen is expected not to show Teeth.
        assertTrue(!Host.texts(health).contains("Teeth"));
    }
}
