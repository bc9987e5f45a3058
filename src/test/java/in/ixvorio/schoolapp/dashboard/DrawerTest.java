/*
 * Checks the navigation drawer's rows for parent, teacher and student accounts, and the screen
 * each tapped row starts. The drawer's RecyclerView is read row by row from position 1, scrolling
 * and laying out so each row is bound. A row is tapped through its title's parent, and
 * School.started then gives the intent it started, if any. The parent test also checks that the
 * dashboard row swaps in a new dashboard fragment, and the teacher test logs out through the
 * confirm dialog and signs in again on the screen that follows.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.fragments.DashBoardParent;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.AttendanceViewMark;
import in.ixvorio.schoolapp.school_activites.CalendarViewAttendanceActivity;
import in.ixvorio.schoolapp.school_activites.HomeworkDetails;
import in.ixvorio.schoolapp.school_activites.NewFeeActivity;
import in.ixvorio.schoolapp.utils.Constants;

/** The drawer's rows for each role, and what a tap on one opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public final TestRule animations = School.heldAnimations();

    /** The drawer's row at this position (the header is 0), laid out as the user scrolls to it. */
    private static TextView row(RecyclerView list, int position) {
        // RecyclerView binds only rows inside its laid-out area, so after scrolling, a measure and
        // layout pass at the list's current size is run; without it
        // findViewHolderForAdapterPosition returns null for the row and the next call fails.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title);
    }

    private static RecyclerView drawer(Activity landing) {
        // the drawer fragment's list takes the id of the <fragment> tag that holds it
        return (RecyclerView) landing.findViewById(R.id.fragment_navigation_drawer);
    }

    private static List<String> labels(Activity landing) {
        RecyclerView list = drawer(landing);
        List<String> labels = new ArrayList<>();
        // Each row is scrolled to in turn, so the labels come out in drawer order.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            labels.add(row(list, i).getText().toString());
        }
        return labels;
    }

    /** Taps a row; returns what it asked to open, or null. */
    private static Intent tap(Activity landing, String label) {
        RecyclerView list = drawer(landing);
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i);
            if (title.getText().toString().equals(label)) {
                ((View) title.getParent()).performClick();
                // The condition is never true, so the wait only lets 200 ms pass for the tap to
                // act before the started intent is read.
                Host.waitFor(() -> false, 200);
                return School.started();
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void aParentsRowsOpenTheirScreensForTheChildChosenOnTheDashboard() {
        Activity landing = Host.signIn("parent", "parent123");
        // as a user does, the drawer is opened once the dashboard has loaded
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Anita Rao"), 30000));
        assertEquals(Arrays.asList("Dashboard", "Profile", "Notice Board", "Homework", "Attendance", "Exam Result", "Fee",
                "Assessment", "Leave", "PTM", "Feedback/Message", "Gallery", "Suggestion Box", "Principal's Message",
                "GPS Tracking", "iScuela", "Settings", "Logout"), labels(landing));
        // Moves the dashboard to the parent's next child; the intents below carry that child,
        // whose student code is 2.
        landing.findViewById(R.id.next).performClick();

        Intent attendance = tap(landing, "Attendance");
        assertEquals(CalendarViewAttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals(2, ((ChildData) attendance.getParcelableExtra(Constants.Child_Data)).getFnStudentCode());
        Intent notices = tap(landing, "Notice Board");
        assertEquals(ActivityAllViews.class.getName(), notices.getComponent().getClassName());
        // Notice Board opens the all-views screen with click type 1 and the "Circular" type of
        // open.
        assertEquals(1, notices.getIntExtra(Constants.click_type, 0));
        assertEquals("Circular", notices.getStringExtra(Constants.type_of_open));

        Fragment before = School.dashboard(landing);
        // Dashboard starts no activity; it replaces the dashboard fragment, so the old one is
        // detached and a new DashBoardParent loads the parent's name again.
        assertEquals(null, tap(landing, "Dashboard"));
        Fragment again = School.dashboard(landing);
        assertNotSame(before, again);
        assertFalse(before.isAdded());
        assertTrue(again instanceof DashBoardParent);
        assertTrue(Host.waitFor(() -> ((TextView) again.getView().findViewById(R.id.teacher_name)).getText().toString()
                .equals("Anita Rao"), 30000));
    }

    @Test
    public void aTeacherAndAfterLogoutAnErpStudentGetTheirOwnRows() {
        Activity teacher = Host.signIn("teacher", "teacher123");
        // A teacher lacks Profile, Exam Result, Fee, GPS Tracking and iScuela, and gains Search
        // and Users.
        assertEquals(Arrays.asList("Dashboard", "Notice Board", "Homework", "Attendance", "Assessment", "Leave", "PTM",
                "Feedback/Message", "Gallery", "Suggestion Box", "Principal's Message", "Search", "Users", "Settings",
                "Logout"), labels(teacher));
        // A teacher's Attendance row opens the marking screen rather than the calendar screen a
        // parent gets.
        assertEquals(AttendanceViewMark.class.getName(), tap(teacher, "Attendance").getComponent().getClassName());
        assertEquals(HomeworkDetails.class.getName(), tap(teacher, "Homework").getComponent().getClassName());

        // Logout starts nothing by itself; the yes button of its confirm dialog leads to the
        // sign-in screen that Host.nextScreen returns.
        assertEquals(null, tap(teacher, "Logout"));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Activity student = Host.signIn(Host.nextScreen(), "erp.student", "student123");
        // The student's list is the parent's without Assessment, Gallery, Suggestion Box and
        // Principal's Message.
        assertEquals(Arrays.asList("Dashboard", "Profile", "Notice Board", "Homework", "Attendance", "Exam Result", "Fee",
                "Leave", "PTM", "Feedback/Message", "GPS Tracking", "iScuela", "Settings", "Logout"), labels(student));
        assertEquals(NewFeeActivity.class.getName(), tap(student, "Fee").getComponent().getClassName());
    }
}
