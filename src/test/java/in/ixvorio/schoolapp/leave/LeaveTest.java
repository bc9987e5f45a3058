/*
 * Drives the leave screens end to end under Robolectric. Each test seeds leaves through the server
 * with Screens.applyLeave or fills the apply form itself, signs in as a role, opens Leave from the
 * drawer and reads the list rows as plain texts. Rows are picked out by their date text, which
 * dates builds from the same dates the test sent. Each test starts from a different offset (40,
 * 45, 50 or 60 days ahead), so that text finds its own rows. heldLeave reads the server directly
 * to check what the app stored.
 */
package in.ixvorio.schoolapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.school_activites.ApplyLeaveActivity;
import in.ixvorio.schoolapp.school_activites.DetailsLeaves;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The leave list, decisions on it and applying for leave. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * Month names are always English ("Mar") and days are padded to two digits, whatever the
     * machine's default locale is.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);

    /**
     * There is no space after either colon. The result has to equal one TextView's whole text,
     * because rows are matched with List.contains and not by substring.
     */
    private static String dates(LocalDate from, LocalDate to) {
        return "From:" + SHOWN.format(from) + " To:" + SHOWN.format(to);
    }

    /**
     * Polls the list until the row holding text also holds status, then reads the list once more.
     * That last read is returned as it is: null when no row has the text, or a row carrying
     * another status. Callers assert on it.
     */
    private static List<String> waitForRow(Activity leaves, String text, String status) {
        Host.waitFor(() -> {
            List<String> row = Screens.row(leaves, R.id.list, text);
            return row != null && row.contains(status);
        }, 10000);
        return Screens.row(leaves, R.id.list, text);
    }

    /**
     * Seeds a pending two-day leave for student 1. The class teacher then filters class I, section
     * A, approves the leave from its detail screen, and sees the same row turn Approved.
     */
    @Test
    public void theClassTeacherApprovesAPendingLeave() {
        LocalDate from = LocalDate.now().plusDays(50);
        Screens.applyLeave(1, from, from.plusDays(1), "Cousin's wedding");
        Activity leaves = Host.drawer(Host.signIn("teacher", "teacher123"), "Leave");
        Screens.select(leaves, R.id.spClass, "I");
        Screens.select(leaves, R.id.spSection, "A");
        String when = dates(from, from.plusDays(1));
        assertTrue(waitForRow(leaves, when, "Pending").containsAll(Arrays.asList("Aarav Kapoor (I/A)", "Travel")));

        // The pending menu is chosen before opening the row. Screens.open lays the list out at
        // 480x20000 px so that the row exists as a child it can click.
        shadowOf(leaves).clickMenuItem(R.id.pending);
        Activity detail = Screens.open(leaves, R.id.list, when);
        assertTrue(detail instanceof DetailsLeaves);
        assertTrue(Host.texts(detail).contains("Cousin's wedding"));
        Screens.tap(detail, R.id.approveBtn);
        // approveBtn asks for a yes/no answer, which Screens.yes gives through the latest dialog's
        // R.id.yes button.
        Screens.yes();
        Host.waitFor(detail::isFinishing, 10000);
        // The detail screen's result code and intent are handed to the list screen before the row
        // is read again.
        Screens.back(leaves, detail);
        assertTrue(waitForRow(leaves, when, "Approved") != null);
    }

    /**
     * Two leaves for student 8 on separate dates are both denied in one step through the
     * select-all box.
     */
    @Test
    public void anAdminDeniesAllPendingLeavesOfASection() {
        LocalDate from = LocalDate.now().plusDays(60);
        Screens.applyLeave(8, from, from, "Fever");
        Screens.applyLeave(8, from.plusDays(3), from.plusDays(4), "Dentist");
        Activity leaves = Host.drawer(Host.signIn("erp.admin", "admin123"), "Leave");
        Screens.select(leaves, R.id.spClass, "II");
        Screens.select(leaves, R.id.spSection, "A");
        waitForRow(leaves, dates(from, from), "Pending");

        shadowOf(leaves).clickMenuItem(R.id.pending);
        assertEquals(View.VISIBLE, Screens.view(leaves, R.id.rl_permession).getVisibility());
        ((CheckBox) Screens.view(leaves, R.id.selectAll)).setChecked(true);
        Screens.tap(leaves, R.id.deniedBtn);
        Screens.yes();
        // Only the first range is waited for. The second range is then read directly.
        assertTrue(waitForRow(leaves, dates(from, from), "Denied") != null);
        assertTrue(Screens.row(leaves, R.id.list, dates(from.plusDays(3), from.plusDays(4))).contains("Denied"));
        shadowOf(leaves).clickMenuItem(R.id.pending);
        // Once denied, the first range no longer appears under the pending menu.
        assertEquals(null, Screens.row(leaves, R.id.list, dates(from, from)));
        shadowOf(leaves).clickMenuItem(R.id.drafts);
        // Under R.id.drafts, exactly 2 rows carry Denied: the two seeded leaves.
        assertEquals(2, Screens.rows(leaves, R.id.list).stream().filter(row -> row.contains("Denied")).count());
    }

    /**
     * Opens the apply form from the leave list and fills in type, both dates and reason without
     * submitting. Tests can then change fields or tap applyBtn. Filling waits until
     * spLeaveDurationTo has items.
     */
    private static Activity applyForm(Activity leaves, String type, LocalDate from, LocalDate to, String reason) {
        Screens.tap(leaves, R.id.leave_apply_Btn);
        Activity apply = Host.nextScreen();
        assertTrue(apply instanceof ApplyLeaveActivity);
        Host.waitFor(() -> Screens.items(apply, R.id.spLeaveDurationTo).size() > 0, 5000);
        Screens.select(apply, R.id.spLeaveType, type);
        Screens.pickDate(apply, R.id.fromdateTxt, from);
        Screens.pickDate(apply, R.id.toDateTxt, to);
        ((EditText) Screens.view(apply, R.id.resaonText)).setText(reason);
        return apply;
    }

    private static JSONObject heldLeave(int classId, int sectionId, String reason) throws Exception {
        JSONArray all = Host.call("http://cms-api.example/AttendanceAPI/GetLeaveDetail", new JSONObject()
                .put("ClassId", classId).put("SectionId", sectionId).put("LeaveStatus", 10)).getJSONArray("ResponseData");
        for (int i = 0; i < all.length(); i++) {
            if (reason.equals(all.getJSONObject(i).getString("LeaveReasion"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void aStudentAppliesForAHalfDayAndTheClassTeacherSeesItPending() throws Exception {
        LocalDate day = LocalDate.now().plusDays(40);
        Activity leaves = Host.drawer(Host.signIn("student", "student123"), "Leave");
        Activity apply = applyForm(leaves, "Medical", day, day, "Eye check-up");
        assertEquals(View.GONE, Screens.view(apply, R.id.spLeaveDurationFrom).getVisibility());
        // With one day chosen, only the to-duration spinner is shown, and it offers the three
        // choices.
        assertEquals(Arrays.asList("Leave", "First half leave", "Second half leave"), Screens.items(apply, R.id.spLeaveDurationTo));
        Screens.select(apply, R.id.spLeaveDurationTo, "First half leave");
        Screens.tap(apply, R.id.applyBtn);
        Host.waitFor(apply::isFinishing, 10000);
        Screens.back(leaves, apply);
        assertTrue(waitForRow(leaves, dates(day, day), "Pending").contains("Medical"));

        // When no stored leave has this reason, held is null and the next line throws.
        JSONObject held = heldLeave(5, 4, "Eye check-up");
        assertEquals(0, held.getInt("LeaveStatus"));
        assertEquals(2, held.getInt("FromDateStatus"));
        assertEquals(2, held.getInt("ToDateStatus"));

        // The second application covers the same day as the first one. It is refused with an
        // alert, and the form stays open.
        Activity again = applyForm(leaves, "Other", day, day.plusDays(1), "Again");
        Screens.tap(again, R.id.applyBtn);
        // Screens.message reads android.R.id.message of the latest dialog, so a non-null value
        // means the alert is up.
        Host.waitFor(() -> Screens.message() != null, 10000);
        assertEquals("Leave already applied for selected dates !", Screens.message());
        assertTrue(!again.isFinishing());
    }

    /**
     * The seeded leave covers days from and from+1. The first request (from+1 to from+2) overlaps
     * it on from+1 and is refused. The moved request (from+2 to from+3) overlaps nothing and is
     * saved as a draft.
     */
    @Test
    public void aStudentSavesAHalfDayDraftWhereNoLeaveIsApplied() throws Exception {
        LocalDate from = LocalDate.now().plusDays(45);
        Screens.applyLeave(5, from, from.plusDays(1), "Trip");
        Activity leaves = Host.drawer(Host.signIn("erp.student", "student123"), "Leave");
        Activity apply = applyForm(leaves, "Travel", from.plusDays(1), from.plusDays(2), "Match");
        Screens.tap(apply, R.id.applyBtn);
        Host.waitFor(() -> Screens.message() != null, 10000);
        assertEquals("Leave already applied for selected dates", Screens.message());

        Screens.pickDate(apply, R.id.fromdateTxt, from.plusDays(2));
        Screens.pickDate(apply, R.id.toDateTxt, from.plusDays(3));
        // Two different days bring up the from-duration spinner as well, unlike the one-day case.
        assertEquals(View.VISIBLE, Screens.view(apply, R.id.spLeaveDurationFrom).getVisibility());
        Screens.select(apply, R.id.spLeaveDurationFrom, "Second half leave");
        ((CheckBox) Screens.view(apply, R.id.leave_draft)).setChecked(true);
        Screens.tap(apply, R.id.applyBtn);
        Host.waitFor(apply::isFinishing, 10000);
        Screens.back(leaves, apply);
        String when = dates(from.plusDays(2), from.plusDays(3));
        assertTrue(waitForRow(leaves, when, "Drafted").contains("Travel"));
        shadowOf(leaves).clickMenuItem(R.id.drafted);
        assertEquals(1, Screens.rows(leaves, R.id.list).size());
        // The draft is not found among the server's records asked for with LeaveStatus 10.
        assertEquals(null, heldLeave(10, 6, "Match"));
    }
}
