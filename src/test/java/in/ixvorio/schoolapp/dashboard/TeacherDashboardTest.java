/*
 * Checks the teacher's landing screen against attendance and homework it first writes to the
 * server. The expandable list is read through helpers: open taps a group header and waits, row
 * picks a shown row by its class/section text and a second text (the total for attendance rows,
 * the subject for homework rows), and counts reads a row's four numbers. The previous and next
 * arrows in an attendance row page its day, and next is expected to stop at today.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.school_activites.CreateUpdateHomework;
import in.ixvorio.schoolapp.school_activites.LeaveActivity;
import in.ixvorio.schoolapp.school_activites.MarkAttendance;
import in.ixvorio.schoolapp.utils.Constants;

/** The teacher's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDashboardTest {

    /**
     * Dates as the rows show them, day first; the homework save below uses month first instead.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a group's header, as the user opens it. */
    private static ExpandableListView open(Activity landing, int group) {
        ExpandableListView list = (ExpandableListView) landing.findViewById(R.id.statics_list);
        // The click is given the group's flat position, converted from its packed position as a
        // tap on the header would be, and the group is then selected so its rows scroll into view.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        list.setSelectedGroup(group);
        // The condition never holds, so this only lets the full 300 ms pass while the group
        // expands.
        Host.waitFor(() -> false, 300);
        return list;
    }

    /** The shown row of a class and section (and subject), as "I/A", "2", ... */
    private static View row(ExpandableListView list, String classSection, String second) {
        // Only laid-out children are searched, so a row scrolled out of view is not found and null
        // comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Views with no date view are passed over, and the second text is read from the
            // total-count view in both kinds of row.
            if (row.findViewById(R.id.datemiddle) != null && text(row, R.id.class_section).equals(classSection)
                    && text(row, R.id.total_count).equals(second)) {
                return row;
            }
        }
        return null;
    }

    private static List<String> counts(View row) {
        // The order is total, positive, negative, neutral; the rows below show these as total,
        // present, absent and on leave.
        return Arrays.asList(text(row, R.id.total_count), text(row, R.id.positive_count), text(row, R.id.negative_count),
                text(row, R.id.nutral_count));
    }

    @Test
    public void aTeacherSeesTheirSectionsAttendanceDayByDayButNotPastToday() {
        LocalDate today = LocalDate.now();
        // Students 1 and 3 are present, 4 absent and 2 on leave today, giving Total 4, Present 2,
        // Absent 1, OnLeave 1; yesterday all four are present.
        School.mark(today, "1,4,2,3", "1,3,2,1");
        School.mark(today.minusDays(1), "1,4,2,3", "1,1,1,1");
        Activity landing = Host.signIn("teacher", "teacher123");
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Present\n2"), 30000));
        List<String> texts = Host.texts(landing);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Class\nI", "Section\nA", "Class/Section\n2",
                "Total\n4", "Absent\n1", "OnLeave\n1")));

        ExpandableListView list = open(landing, 1);
        View first = row(list, "I/A", "2");
        // I/A's two students are one present and one absent, and V/A's one present and one on
        // leave, which together make up today's totals.
        assertEquals(Arrays.asList("2", "1", "1", "0"), counts(first));
        assertEquals(Arrays.asList("2", "1", "0", "1"), counts(row(list, "V/A", "2")));
        assertEquals(today.format(SHOWN), text(first, R.id.datemiddle));

        // Previous moves the row to yesterday, when all were present, so its counts turn to 2, 2,
        // 0, 0; the row is looked up again each time because the shown views may be replaced.
        first.findViewById(R.id.previous).performClick();
        assertTrue(Host.waitFor(() -> row(list, "I/A", "2") != null
                && text(row(list, "I/A", "2"), R.id.datemiddle).equals(today.minusDays(1).format(SHOWN)), 5000));
        assertTrue(Host.waitFor(() -> counts(row(list, "I/A", "2")).equals(Arrays.asList("2", "2", "0", "0")), 5000));

        row(list, "I/A", "2").findViewById(R.id.next).performClick();
        assertTrue(Host.waitFor(() -> counts(row(list, "I/A", "2")).equals(Arrays.asList("2", "1", "1", "0")), 5000));
        // A second next from today must leave the date at today rather than moving into the
        // future.
        row(list, "I/A", "2").findViewById(R.id.next).performClick();
        // The condition never holds, so this only waits the full 500 ms for any date change to
        // show.
        Host.waitFor(() -> false, 500);
        assertEquals(today.format(SHOWN), text(row(list, "I/A", "2"), R.id.datemiddle));
    }

    @Test
    public void homeworkRowsTheLeaveCountAndThePlusMenuOpenTheirScreens() throws Exception {
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // Homework is saved for class 1, section 1, subject 102 today, with a unique topic; the
        // I/A Mathematics row is then expected as "Given", while V/A English reads "Pending".
        School.call("HomeworkAPI/SaveHomework", new JSONObject().put("ModifiedBy", 1003).put("HomeWorkId", 0)
                .put("ClassId", 1).put("SectionId", 1).put("HomeWorkSubjectId", 102).put("HomeWorkDate", today)
                .put("HomeWorkTopic", "Tables " + System.nanoTime()).put("HomeWorkContent", "Learn the table of 7."));
        Activity landing = Host.signIn("teacher", "teacher123");
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Class Homework Info"), 30000));
        ExpandableListView list = open(landing, 2);
        assertEquals("Given", text(row(list, "I/A", "Mathematics"), R.id.homework_status));
        View english = row(list, "V/A", "English");
        assertEquals("Pending", text(english, R.id.homework_status));
        // Tapping a pending row opens the homework editor with that row's class, section and
        // subject ids as strings.
        english.findViewById(R.id.relativeLayout2).performClick();
        Intent create = School.started();
        assertEquals(CreateUpdateHomework.class.getName(), create.getComponent().getClassName());
        assertEquals(Arrays.asList("5", "4", "501"), Arrays.asList(create.getStringExtra("ClassId"),
                create.getStringExtra("SectionId"), create.getStringExtra("SubjectId")));

        GridView tiles = (GridView) list.findViewById(R.id.gridview);
        MenuModel leave = (MenuModel) tiles.getAdapter().getItem(0);
        // The tile's count is compared with what the server reports for employee 3 rather than a
        // fixed number, so earlier leave requests do not break the check.
        JSONObject server = School.call("EmployeeAPI/TeacherDashboardInfo?empId=3", null).getJSONObject("ResponseData");
        assertEquals("Leave Requests", leave.getMenuName());
        assertEquals(server.getInt("LeaveRequestCount"), leave.getNotificationcount());
        tiles.performItemClick(null, 0, 0);
        assertEquals(LeaveActivity.class.getName(), School.started().getComponent().getClassName());

        landing.findViewById(R.id.addButton).performClick();
        // The plus menu reuses the circular, news and event slots for Attendance, Homework and
        // Feedback, so the first slot's icon opens the attendance screen.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Attendance", "Homework", "Feedback"), Arrays.asList(text(menu.findViewById(R.id.circularLayout),
                R.id.textCircular), text(menu.findViewById(R.id.newsLayout), R.id.textNews), text(menu.findViewById(R.id.eventLayout), R.id.textEvent)));
        menu.findViewById(R.id.iconCircular).performClick();
        Intent mark = School.started();
        assertEquals(MarkAttendance.class.getName(), mark.getComponent().getClassName());
        assertEquals("Attendance", mark.getStringExtra(Constants.click_type));
    }
}
