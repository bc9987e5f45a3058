/*
 * Exercises attendance marking and viewing through the app's screens and the CMS API. toMonth
 * steps a month title with the previous and next arrows, choosing the direction by comparing the
 * parsed title with the target. row finds a list row by building each adapter view and testing it
 * with Ui.shows, and totals reads the present, absent and leave texts from such a row. counts
 * polls the calendar's three counts until they match or time runs out. The tests cover a class
 * teacher marking from the dashboard and checking the counts on the server, staff reading totals
 * and then marking from that screen, and a student stepping months by arrow and by swipe.
 */
package in.ixvorio.schoolapp.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.Attendance_RadioButton;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.leave.Screens;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Marking attendance, the staff's month totals, and a child's month calendar. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Reads a TextView's text under any view; it is used both on rows and on a screen's decor
     * view.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Steps the screen's month with its arrows until its title names the month. */
    private static void toMonth(Activity screen, int title, int previous, int next, YearMonth month) {
        // The pattern matches the title text, so YearMonth.of(2026, 12) gives "December 2026".
        // Locale.US keeps the month names in English whatever the default locale is.
        String want = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
        // The cap of 24 clicks limits the walk to two years; if the target is still not reached,
        // the assertion after the loop fails.
        for (int i = 0; i < 24 && !want.equals(text(screen.getWindow().getDecorView(), title)); i++) {
            YearMonth shown = YearMonth.parse(text(screen.getWindow().getDecorView(), title),
                    DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
            // Example: with the title "January 2027" and the target December 2026, the shown month
            // is after the target, so previous is clicked once.
            screen.findViewById(shown.isAfter(month) ? previous : next).performClick();
            // A fixed pause lets the screen redraw its title before the next comparison.
            Host.waitFor(() -> false, 300);
        }
        assertEquals(want, text(screen.getWindow().getDecorView(), title));
    }

    /** The row of the list that shows the name, as its adapter draws it. */
    private static View row(Activity screen, int list, String name) {
        AdapterView<?> rows = (AdapterView<?>) screen.findViewById(list);
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0, 10000));
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are built fresh from the adapter with no convertView instead of being taken
            // from the laid-out list, so rows that are off screen are found too.
            View row = rows.getAdapter().getView(i, null, rows);
            if (Ui.shows(row, name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static List<String> totals(Activity screen, String name) {
        View row = row(screen, R.id.list, name);
        return Arrays.asList(text(row, R.id.present), text(row, R.id.absent), text(row, R.id.leave));
    }

    /** The calendar's present, absent and leave counts, once they are the expected ones or after a while. */
    private static List<String> counts(Activity calendar, List<String> expected) {
        View screen = calendar.getWindow().getDecorView();
        // The list is refilled inside the wait's condition, so the last values read come back even
        // when they never match. The caller's assertEquals then shows the actual counts.
        List<String> shown = new java.util.ArrayList<>();
        Host.waitFor(() -> {
            shown.clear();
            shown.addAll(Arrays.asList(text(screen, R.id.txt_present), text(screen, R.id.txt_absent), text(screen, R.id.txt_leave)));
            return shown.equals(expected);
        }, 5000);
        return shown;
    }

    @Test
    public void aClassTeacherMarksTheSectionFromTheDashboardAndTheCountsFollow() throws Exception {
        Activity landing = Host.signIn("teacher", "teacher123");
        landing.findViewById(R.id.addButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iconCircular).performClick();
        Activity mark = Host.waitForScreen(3000);
        Host.waitFor(() -> mark.findViewById(R.id.progressbar).getVisibility() == View.GONE, 5000);
        Ui.pickDate(mark, R.id.edtDate, LocalDate.of(2026, 11, 16));
        Ui.choose(mark, R.id.spClass, "I");
        Ui.choose(mark, R.id.spSection, "A");
        // Finding a row first waits until the section's students have loaded, before everyone is
        // marked present.
        row(mark, R.id.list, "Aarav Kapoor");
        Ui.menu(mark, R.id.all_present);
        ((RadioButton) row(mark, R.id.list, "Ishita Singh").findViewById(R.id.absent)).setChecked(true);
        // An Attendance_RadioButton built from attributes with checked set to true must draw white
        // text, the same colour as one checked from a layout.
        RadioButton checkedByLayout = new Attendance_RadioButton(mark,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build());
        assertEquals("drawn as checked", Color.WHITE, checkedByLayout.getCurrentTextColor());
        Ui.menu(mark, R.id.save);
        Ui.yes();
        assertTrue(Host.waitFor(mark::isFinishing, 10000));
        assertEquals("Attendance saved successfully", ShadowToast.getTextOfLatestToast());

        // The day's counts for the class are read straight from the CMS API, with the date in the
        // query given as M/d/yyyy.
        JSONObject counts = Host.call(Ui.CMS + "AttendanceAPI/StudentAttendancebyClass?empId=3&forDate=11/16/2026", null)
                .getJSONArray("ResponseData").getJSONObject(0).getJSONObject("AttendanceInfo");
        // Expected: two students in total, one present and one absent.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(counts.getInt("TotalStudentCount"),
                counts.getInt("PresentCount"), counts.getInt("AbsentCount")));
        // Fields of the month record are named d plus the day of the month, so d16 is 16 November,
        // the day marked above.
        JSONObject calendar = Host.call(Ui.CMS + "AttendanceAPI/GetAttendanceDetail", new JSONObject()
                .put("AttendanceFromDate", "11/1/2026").put("ClassId", 1).put("SectionId", 1).put("StudentId", 4));
        assertEquals(4, calendar.getJSONArray("ResponseData").getJSONArray(0).getJSONObject(0).getInt("d16"));
    }

    @Test
    public void staffSeeMonthTotalsOpenAStudentsCalendarAndMarkFromThere() {
        Activity view = Host.drawer(Host.signIn("erp.teacher", "teacher123"), "Attendance");
        Ui.choose(view, R.id.spClass, "V");
        Ui.choose(view, R.id.spSection, "A");
        // The totals belong to the month the title shows, so that month is set first.
        toMonth(view, R.id.monthTitle, R.id.prevMonth, R.id.nextMonth, YearMonth.of(2026, 12));
        assertEquals(Arrays.asList("2", "0", "1"), totals(view, "Diya Kapoor"));

        // Choosing a student's row opens that student's calendar.
        Ui.choose(view, R.id.list, "Diya Kapoor");
        Activity calendar = Host.waitForScreen(3000);
        assertTrue(Host.texts(calendar).toString(), Host.texts(calendar).get(0).startsWith("Diya Kapoor's Attendance"));
        toMonth(calendar, R.id.title, R.id.calendar_left_arrow, R.id.calendar_right_arrow, YearMonth.of(2026, 12));
        // counts waits for the expected values, so slow loading does not fail the comparison.
        assertEquals(Arrays.asList("2", "0", "1"), counts(calendar, Arrays.asList("2", "0", "1")));

        // Going back to November sets the month of the date that is marked below.
        toMonth(view, R.id.monthTitle, R.id.prevMonth, R.id.nextMonth, YearMonth.of(2026, 11));
        view.findViewById(R.id.markBtn).performClick();
        Activity mark = Host.waitForScreen(3000);
        Ui.choose(mark, R.id.spClass, "V");
        Ui.choose(mark, R.id.spSection, "A");
        row(mark, R.id.list, "Diya Kapoor");
        Ui.pickDate(mark, R.id.edtDate, LocalDate.of(2026, 11, 17));
        // Everyone is set to leave first, and then one student is switched to present.
        Ui.menu(mark, R.id.all_leave);
        ((RadioButton) row(mark, R.id.list, "Rohan Gupta").findViewById(R.id.present)).setChecked(true);
        Ui.menu(mark, R.id.save);
        Ui.yes();
        assertTrue(Host.waitFor(mark::isFinishing, 10000));
        Screens.back(view, mark);
        // The expected totals, 0-0-1 and 1-0-0, match the one leave day and the one present day
        // marked on 17 November.
        assertEquals(Arrays.asList("0", "0", "1"), totals(view, "Diya Kapoor"));
        assertEquals(Arrays.asList("1", "0", "0"), totals(view, "Rohan Gupta"));
    }

    @Test
    public void aStudentSeesTheMonthColouredAndStepsMonthsByArrowAndSwipe() {
        // Ui.choose on the dashboard grid opens the tile named Attendance.
        Ui.choose(Host.signIn("student", "student123"), R.id.menuGrid, "Attendance");
        Activity calendar = Host.waitForScreen(3000);
        View screen = calendar.getWindow().getDecorView();
        toMonth(calendar, R.id.title, R.id.calendar_left_arrow, R.id.calendar_right_arrow, YearMonth.of(2026, 12));
        assertEquals(Arrays.asList("2", "1", "0"), counts(calendar, Arrays.asList("2", "1", "0")));
        // Day cells are found like list rows, by building each grid item and matching the day
        // number it shows.
        View absent = row(calendar, R.id.gridview, "16").findViewById(R.id.calendar_tv);
        assertEquals(Color.WHITE, ((TextView) absent).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) row(calendar, R.id.gridview, "13").findViewById(R.id.calendar_tv)).getCurrentTextColor());

        // One step right shows January 2027, which has no present days.
        calendar.findViewById(R.id.calendar_right_arrow).performClick();
        Host.waitFor(() -> false, 500);
        assertEquals(Arrays.asList("January 2027", "0"), Arrays.asList(text(screen, R.id.title), text(screen, R.id.txt_present)));
        View grid = calendar.findViewById(R.id.gridview);
        // A left-to-right swipe: down at x=20, a move to 150 and up at 300 over 40 ms, with y
        // almost steady. It is expected to step back one month.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 52, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 54, 0));
        // Waits for December's present count of 2 before both the title and the count are checked.
        Host.waitFor(() -> "2".equals(text(screen, R.id.txt_present)), 5000);
        assertEquals(Arrays.asList("December 2026", "2"), Arrays.asList(text(screen, R.id.title), text(screen, R.id.txt_present)));
    }
}
