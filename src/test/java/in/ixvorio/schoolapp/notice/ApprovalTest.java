/*
 * Three Robolectric tests follow circulars through approval: each seeds the school server with
 * Board.save, a direct HTTP call outside the app, then drives the app's screens and checks the
 * result in two places. Board.start opens a screen and records its request so that Board.back can
 * deliver that screen's result to the screen below it, which then reloads. The server's own record
 * is read through Board.cmsList, and what the list draws is read through Board.titles or
 * Board.row.
 */
package in.ixvorio.schoolapp.notice;

import static in.ixvorio.schoolapp.notice.Board.CMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

/** Pending items, approval and drafts, and a teacher's circular waiting for approval. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

    /**
     * An empty audience makes Board.item write 0 to AppllicableFor, while any non-empty array
     * writes 1.
     */
    private static final JSONArray PUBLIC = new JSONArray();

    @Test
    public void anAdminApprovesOneTeachersCircularAndRejectsAnotherWithAReason() throws Exception {
        // Both circulars come from user 1003 with a verified value of 0, so the admin's month page
        // must leave them out until one is approved.
        Board.save("Circular", 1003, "Uniform check", 0, PUBLIC);
        Board.save("Circular", 1003, "Canteen menu", 0, PUBLIC);
        // Board.open returns only after settle has let the list's first load finish, so the
        // assertion below reads loaded rows.
        Activity list = Board.open("admin", "admin123", "Notice Board");
        assertFalse(Board.titles(list).contains("Uniform check"));

        // The request is recorded here so that Board.back can later hand the pending screen's
        // result to this list.
        Activity pending = Board.start(list, R.id.pending);
        ListView rows = (ListView) pending.findViewById(R.id.subjects);
        // Board.row draws the row fresh through the adapter's getView, so the tap goes to the
        // listener on that drawn row.
        Board.row(rows, "Uniform check").findViewById(R.id.approve).performClick();
        Board.row(rows, "Canteen menu").findViewById(R.id.reject).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.reason)).setText("Menu not final");
        // The reject dialog is confirmed only after its reason field is filled, so the reason
        // travels with the rejection.
        Board.answer(R.id.ok);
        // Nothing reaches the server until Save is tapped and the confirmation is answered with
        // yes.
        shadowOf(pending).clickMenuItem(R.id.save);
        Board.answer(R.id.yes);

        // Reads the server's list as user 1001 with profile 3 to check the stored verified values
        // and comments.
        JSONArray all = Board.cmsList("Circular", 3, 1001);
        // Approving stores 2 in CircularVerified, the value that lets the item onto the list.
        assertEquals(2, Board.find(all, "CircularTitle", "Uniform check").getInt("CircularVerified"));
        JSONObject rejected = Board.find(all, "CircularTitle", "Canteen menu");
        // Rejecting stores 1 in CircularVerified and keeps the typed reason in VerifiedComment.
        assertEquals(1, rejected.getInt("CircularVerified"));
        assertEquals("Menu not final", rejected.getString("VerifiedComment"));

        // Board.back waits for the pending screen to finish, then passes its result to the list so
        // the list reloads.
        shadowOf(pending).clickMenuItem(android.R.id.home);
        Board.back(list, pending);
        assertTrue(Board.titles(list).contains("Uniform check"));
        assertFalse(Board.titles(list).contains("Canteen menu"));
    }

    @Test
    public void aTeachersCircularForTheirClassWaitsAndTheyReadItsStateOrTheReason() throws Exception {
        Board.save("Circular", 1003, "Field trip forms", 0, PUBLIC);
        // The id comes from the server's list as user 1003 with profile 6, the same view the later
        // assertions use.
        int id = Board.find(Board.cmsList("Circular", 6, 1003), "CircularTitle", "Field trip forms").getInt("CircularId");
        // Rejects the circular directly on the server with three parallel arrays (id, verified
        // value 1, comment), the same shape of outcome the admin's reject dialog produced in the
        // first test.
        Host.call(CMS + "CircularAPI/VerifyCircularDetail", new JSONObject().put("ModifiedBy", 1001)
                .put("DelCircularId", new JSONArray().put(id)).put("UpdateCircularVerified", new JSONArray().put(1))
                .put("UpdateVerifiedComment", new JSONArray().put("Dates missing")));

        Activity list = Board.open("teacher", "teacher123", "Notice Board");
        Activity create = Board.start(list, R.id.createNew);
        ((EditText) create.findViewById(R.id.title)).setText("Spelling bee for I-A");
        ((EditText) create.findViewById(R.id.body)).setText("Practise the word list.");
        Board.pickDate(create, R.id.start_date, Board.TODAY);
        create.findViewById(R.id.student_).performClick();
        Board.choose(create, R.id.spClass, "I");
        Board.choose(create, R.id.spSection, "A");
        Board.tick((ListView) create.findViewById(R.id.list), "Aarav Kapoor", "Ishita Singh");
        // Confirms the ticked students before saving.
        create.findViewById(R.id.ok).performClick();
        // Board.submit also confirms the audience dialog when one is shown, then answers yes.
        Board.submit(create);
        Board.back(list, create);
        JSONObject mine = Board.find(Board.cmsList("Circular", 6, 1003), "CircularTitle", "Spelling bee for I-A");
        assertEquals(0, mine.getInt("CircularVerified"));
        // The two ticked students are stored as a single student-detail entry, and the new
        // circular starts unverified.
        assertEquals(1, mine.getJSONArray("circularNewsStudentDetail").length());

        Activity pending = Board.start(list, R.id.pending);
        ListView rows = (ListView) pending.findViewById(R.id.subjects);
        // A rejected row shows "Rejected: " followed by the stored comment.
        assertEquals("Rejected: Dates missing", reason(rows, "Field trip forms"));
        // The student-audience circular shows only after the toolbar spinner is switched to
        // "Student".
        Board.choose(pending, R.id.spinner_toolbar, "Student");
        // An unverified row shows "Pending" in place of a reason.
        assertEquals("Pending", reason(rows, "Spelling bee for I-A"));
    }

    @Test
    public void aTeacherOpensADraftAndSendsIt() throws Exception {
        // IsActive false turns the seeded circular into a draft, which is why it appears on the
        // drafts screen.
        Board.save("Circular", Board.item("Circular", 1003, "Sports kit list", 0, PUBLIC).put("IsActive", false));
        Activity list = Board.open("teacher", "teacher123", "Notice Board");
        Activity drafts = Board.start(list, R.id.drafts);
        Board.click((ListView) drafts.findViewById(R.id.subjects), "Sports kit list");
        Activity details = Host.nextScreen();
        Activity update = Board.start(details, R.id.update);
        CheckBox draft = (CheckBox) update.findViewById(R.id.save_to_draft);
        // The update form reads the draft state from the item, so the box starts checked.
        assertTrue(draft.isChecked());
        // Unchecking the box is what sends the draft on the next save.
        draft.setChecked(false);
        Board.submit(update);
        Board.back(details, update);

        JSONObject sent = Board.find(Board.cmsList("Circular", 6, 1003), "CircularTitle", "Sports kit list");
        // Sending makes the item active, but a teacher's circular still stays at 0 and waits for
        // approval.
        assertTrue(sent.getBoolean("IsActive"));
        assertEquals(0, sent.getInt("CircularVerified"));
    }

    /**
     * Reads the reason text from a freshly drawn row, so it reflects the adapter's current data.
     */
    private static String reason(ListView rows, String title) {
        return ((TextView) Board.row(rows, title).findViewById(R.id.textView_reason)).getText().toString();
    }
}
