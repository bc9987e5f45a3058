/*
 * Drives the signed-in landing screen the way a parent or student would, against data it first
 * writes to the school server through School. Each test marks today's attendance and, where
 * needed, saves a circular, then signs in and reads the pager page found by admission number:
 * attendance wording, vehicles, photo, the previous and next arrows, the latest-news line and the
 * menu tiles. Taps are not followed into the new screen; School.started pops the intent the app
 * asked for, so each check reads that intent's target class and extras.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Arrays;
import java.util.List;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.school_activites.DetailsCircularNewsEventsPtmFeedback;
import in.ixvorio.schoolapp.school_activites.SubjectWiseHomework;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

/** The student and parent dashboard, one page a child. */
@RunWith(RobolectricTestRunner.class)
public class ParentDashboardTest {

    /**
     * Real view animations stay on for each test and are switched off after it, so the dashboard's
     * animated views behave as on a device.
     */
    @Rule
    public final TestRule animations = School.heldAnimations();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The pager's page showing this admission number. */
    private static View page(Activity landing, String admission) {
        // Only the pager's current child views are scanned, not its adapter, so a page must
        // already be laid out to be found; if none matches, the test ends with an AssertionError.
        ViewPager pager = (ViewPager) landing.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The admission text carries the "Admission No: " prefix, so the match must include it
            // exactly.
            if (text(pager.getChildAt(i), R.id.text_admission).equals("Admission No: " + admission)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + admission);
    }

    @Test
    public void aParentPagesBetweenChildrenAndOpensTheLatestCircularAndTheTiles() throws Exception {
        LocalDate today = LocalDate.now();
        // Student 1 is marked present and student 2 on leave today (codes as School.mark lists
        // them), which the pages below show as "Present" for Aarav and "Leave" for Diya.
        School.mark(today, "1,2", "1,2");
        // The nanosecond suffix makes the title unique, so the latest line can only match the
        // circular saved by this run.
        String title = "Science models " + System.nanoTime();
        // The circular runs only today and targets class 5, section 4, the ids the push test also
        // uses for the second child's class, so it is expected as Diya's latest line.
        School.call("CircularAPI/SaveCircularDetail", new JSONObject().put("CircularTitle", title)
                .put("CircularContent", "Bring the models.").put("CircularAppllicableFor", 1).put("CircularVerified", 2)
                .put("CreatedBy", 1002).put("StartDate", today.toString()).put("EndDate", today.toString())
                .put("circularNewsStudentDetail", new JSONArray().put(new JSONObject().put("ClassId", 5).put("SectionId", 4))));

        Activity landing = Host.signIn("parent", "parent123");
        // Up to 30 s is allowed for the first child's data to load from the server before anything
        // is read.
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Anita Rao"), 30000));
        View aarav = page(landing, "GV1001");
        // The name and class line is found from the window's root rather than from the page, since
        // it sits outside the pager's pages and changes as the pager moves.
        assertEquals("Aarav Kapoor Class :I-A", text(landing.getWindow().getDecorView(), R.id.name_class));
        assertEquals(Arrays.asList("Your Child is", "Present"), Arrays.asList(text(aarav, R.id.t1), text(aarav, R.id.attendancetxt)));
        assertTrue(Host.texts(landing).containsAll(Arrays.asList("Pick Up:KA-01-F-1001", "Drop off:KA-01-F-1001")));
        ImageView photo = (ImageView) aarav.findViewById(R.id.img_profile);
        // Picasso hands its pictures over in batches a moment apart, so the clock has to move.
        assertTrue(Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Any other drawable class, such as a placeholder, keeps the loop polling until the 5
            // s limit.
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        }, 5000));
        // The first of the two pages has no previous arrow.
        assertEquals(View.GONE, landing.findViewById(R.id.previous).getVisibility());

        landing.findViewById(R.id.next).performClick();
        // The condition never holds, so the call only lets its full 300 ms pass while the pager
        // moves to the second page.
        Host.waitFor(() -> false, 300);
        View diya = page(landing, "GV1002");
        assertEquals("Diya Kapoor Class :V-A", text(landing.getWindow().getDecorView(), R.id.name_class));
        assertEquals(Arrays.asList("Your Child is on", "Leave"), Arrays.asList(text(diya, R.id.t1), text(diya, R.id.attendancetxt)));
        List<String> texts = Host.texts(landing);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Suresh Nair", "Pick Up:KA-01-F-1001", "Drop off:KA-01-F-1002")));
        // With two children the second page is also the last: previous appears and next is hidden.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.previous).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.next).getVisibility());

        TextView latest = (TextView) landing.findViewById(R.id.message);
        // On one fixed day of the year the latest line is expected to be a birthday wish for Diya
        // instead of the circular, so the expected text is chosen by today's month and day.
        boolean birthday = MonthDay.from(today).equals(MonthDay.of(7, 9));
        assertEquals(birthday ? landing.getString(R.string.birthdat_message) + " Diya Kapoor !!" : title, latest.getText().toString());
        latest.performClick();
        Intent details = School.started();
        assertEquals(DetailsCircularNewsEventsPtmFeedback.class.getName(), details.getComponent().getClassName());
        // Tapping the latest line must open the details screen with click type 1 and the circular
        // itself as a parcelable extra.
        assertEquals(1, details.getIntExtra(Constants.click_type, 0));
        assertEquals(title, ((DataCommon) details.getParcelableExtra("com.circular.data")).getTitle());

        GridView tiles = (GridView) landing.findViewById(R.id.menuGrid);
        int homework = -1;
        // The tile index is found by name rather than fixed; if several tiles were named
        // "Homework" the last one would win, and with none it stays -1.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (((MenuModel) tiles.getAdapter().getItem(i)).getMenuName().equals("Homework")) {
                homework = i;
            }
        }
        tiles.performItemClick(null, homework, homework);
        Intent open = School.started();
        assertEquals(SubjectWiseHomework.class.getName(), open.getComponent().getClassName());
        assertEquals("Homework", open.getStringExtra(Constants.type_of_open));
        // Student code 2 is Diya, the child on the page now shown, so the tile opens the homework
        // of the child being viewed, not the first one.
        assertEquals(2, ((ChildData) open.getParcelableExtra(Constants.Child_Data)).getFnStudentCode());
    }

    @Test
    public void anErpStudentSeesTheirOwnPage() throws Exception {
        LocalDate today = LocalDate.now();
        // Student 5 is marked with code 3, absent, which the page words for a student as "You are"
        // and "Absent".
        School.mark(today, "5", "3");
        School.call("CircularAPI/SaveCircularDetail", new JSONObject().put("CircularTitle", "Board exam timetable")
                .put("CircularContent", "Exams begin in March.").put("CircularAppllicableFor", 1).put("CircularVerified", 2)
                .put("CreatedBy", 1002).put("StartDate", today.toString()).put("EndDate", today.toString())
                .put("circularNewsStudentDetail", new JSONArray().put(new JSONObject().put("ClassId", 10).put("SectionId", 6))));
        Activity landing = Host.signIn("erp.student", "student123");
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Kavita Joshi"), 30000));
        View kabir = page(landing, "GV1005");
        assertEquals("Kabir Mehta Class :X-A", text(landing.getWindow().getDecorView(), R.id.name_class));
        assertEquals(Arrays.asList("You are", "Absent"), Arrays.asList(text(kabir, R.id.t1), text(kabir, R.id.attendancetxt)));
        assertTrue(Host.texts(landing).containsAll(Arrays.asList("Pick Up:KA-01-F-1002", "Drop off:KA-01-F-1001")));
        // A student sees only their own page, so the next arrow is hidden from the start.
        assertEquals(View.GONE, landing.findViewById(R.id.next).getVisibility());
        // On one fixed day of the year the tap is skipped; on every other day the latest line
        // opens today's circular, whose active-on text must end with a space and the current year.
        if (!MonthDay.from(today).equals(MonthDay.of(10, 2))) {
            landing.findViewById(R.id.message).performClick();
            String activeOn = ((DataCommon) School.started().getParcelableExtra("com.circular.data")).getActiveOn();
            assertTrue(activeOn, activeOn.endsWith(" " + today.getYear()));
        }
    }

    @Test
    public void onTheStudentsBirthdayTheLatestLineWishesThem() {
        Activity landing = Host.signIn("student", "student123");
        LoginInfo info = BasicFunctions.Current_login();
        // Setting the stored date of birth to today's month and day in 2016, a leap year so that a
        // run on 29 February still yields a valid date, makes today the student's birthday; the
        // time part follows the stored date-time form.
        info.setDob(LocalDate.now().withYear(2016) + "T00:00:00");
        info.save();
        // The dashboard is opened again from the drawer after the save, and the last fragment in
        // the content frame is the one read.
        Host.drawer(landing, "Dashboard");
        View shown = School.dashboard(landing).getView();
        String wish = landing.getString(R.string.birthdat_message) + " Rohan Gupta !!";
        assertTrue(Host.waitFor(() -> text(shown, R.id.message).equals(wish), 30000));
        // On the birthday the birthday animation view is shown as well.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.gifBirthday).getVisibility());
    }
}
