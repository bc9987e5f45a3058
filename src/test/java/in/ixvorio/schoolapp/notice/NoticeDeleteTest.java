/*
 * Covers deletion in two stages: an admin removes one student from a circular's audience through
 * the details dialog, then deletes the whole circular. A teacher sees the delete action only on
 * their own items, and the server refuses when the teacher deletes another user's item. Each
 * server-side effect is checked through Board.cmsList before the list screen is checked.
 */
package in.ixvorio.schoolapp.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

/** Deleting part of an item's audience, then the item. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDeleteTest {

    @Test
    public void anAdminDropsOneStudentFromACircularThenDeletesIt() throws Exception {
        // The circular is seeded already approved (2) for two students of class 5, section 4, with
        // ids 2 and 3.
        Board.save("Circular", 1001, "Bus route change", 2,
                new JSONArray().put(Board.section(5, 4, 2)).put(Board.section(5, 4, 3)));
        Activity list = Board.open("admin", "admin123", "Notice Board");
        // The student-audience circular is listed only after the toolbar spinner shows "Student".
        Board.choose(list, R.id.spinner_toolbar, "Student");

        Board.row(list, "Bus route change").findViewById(R.id.details_icon).performClick();
        ListView audience = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.list_selected)).getChildAt(0);
        // Runs the main looper so the audience list has laid out its child rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < audience.getChildCount(); i++) {
            View child = audience.getChildAt(i);
            // Rows are matched by their shown text, and only "Diya Kapoor" is tapped.
            if ("Diya Kapoor".equals(((TextView) child).getText().toString())) {
                audience.performItemClick(child, i, i);
            }
        }
        // Confirms the audience change, then the yes confirmation that stores it.
        Board.answer(R.id.ok);
        Board.answer(R.id.yes);
        JSONObject left = Board.find(Board.cmsList("Circular", 3, 1001), "CircularTitle", "Bus route change");
        JSONArray students = left.getJSONArray("circularNewsStudentDetail");
        // Only the untapped student, "Rohan Gupta", remains in the stored audience.
        assertEquals(1, students.length());
        assertEquals("Rohan Gupta", students.getJSONObject(0).getString("StudentName"));

        Board.click(list, "Bus route change");
        Activity details = Host.nextScreen();
        shadowOf(details).clickMenuItem(R.id.delete);
        Board.answer(R.id.yes);
        assertNull(Board.find(Board.cmsList("Circular", 3, 1001), "CircularTitle", "Bus route change"));
        // The details screen was opened by tapping a row, not through Board.start, so its result
        // is handed to the list by hand from the list's recorded request.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // Lets the list reload after receiving the result, so the deleted title is gone from the
        // page.
        Board.settle();
        assertFalse(Board.titles(list).contains("Bus route change"));
    }

    @Test
    public void aTeacherMayDeleteTheirOwnItemsOnly() throws Exception {
        // The first circular is by user 1001 and the second by user 1003, whose items the teacher
        // is allowed to delete.
        Board.save("Circular", 1001, "Holiday homework", 2, new JSONArray());
        Board.save("Circular", 1003, "Class I-A library books", 2, new JSONArray());
        Activity list = Board.open("teacher", "teacher123", "Notice Board");

        Board.click(list, "Holiday homework");
        Activity others = Host.nextScreen();
        // On another user's item the delete menu entry is hidden.
        assertFalse(shadowOf(others).getOptionsMenu().findItem(R.id.delete).isVisible());
        int id = Board.find(Board.cmsList("Circular", 6, 1003), "CircularTitle", "Holiday homework").getInt("CircularId");
        // Calls the delete endpoint as user 1003 directly, so the server's own refusal is tested
        // apart from the hidden menu item.
        JSONObject refused = Host.call(Board.CMS + "CircularAPI/DeleteCircularDetail", new JSONObject()
                .put("DelCircularId", new JSONArray().put(id)).put("DeletedBy", 1003));
        assertFalse(refused.getBoolean("IsSucess"));

        Board.click(list, "Class I-A library books");
        Activity mine = Host.nextScreen();
        // On the teacher's own item the delete entry is visible.
        assertTrue(shadowOf(mine).getOptionsMenu().findItem(R.id.delete).isVisible());
    }
}
