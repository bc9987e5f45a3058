/*
 * Drives the suggestion box and the holidays screen under Robolectric. Tests sign in, reach the
 * box from the drawer or from the admin dashboard tile, and read its list rows as texts through
 * Screens. A row is found by the student's "name (class-section)" text and then checked for its
 * type and status texts. Entries the app does not create in the test are seeded through the server
 * first.
 */
package in.ixvorio.schoolapp.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.school_activites.ApplyCommentSuggestion;
import in.ixvorio.schoolapp.school_activites.DetailComplainSuggestion;
import in.ixvorio.schoolapp.school_activites.HolidayActivity;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.Arrays;
import java.util.List;

/** The suggestion box and the holidays screen. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    /**
     * Polls until the row with this name also shows the status, then returns a fresh read, which
     * can be null or carry another status.
     */
    private static List<String> waitForRow(Activity box, String name, String status) {
        Host.waitFor(() -> {
            List<String> row = Screens.row(box, R.id.list, name);
            return row != null && row.contains(status);
        }, 10000);
        return Screens.row(box, R.id.list, name);
    }

    @Test
    public void aStudentSendsAComplaintAndSeesItPending() {
        Activity box = Host.drawer(Host.signIn("student", "student123"), "Suggestion Box");
        // The student's box is expected to hold one resolved suggestion before anything is sent.
        assertTrue(waitForRow(box, "Rohan Gupta (V-A)", "Resolved").contains("Suggestion"));

        Screens.tap(box, R.id.applyBtn);
        Activity form = Host.nextScreen();
        assertTrue(form instanceof ApplyCommentSuggestion);
        Screens.select(form, R.id.spLeaveType, "Complaint");
        ((EditText) Screens.view(form, R.id.resaonText)).setText("The school bus is often late.");
        Screens.tap(form, R.id.applyBtn);
        Host.waitFor(form::isFinishing, 10000);
        Screens.back(box, form);
        // Waiting for exactly two rows relies on the one earlier entry. get(0) is then the new
        // complaint, so the list shows it first.
        Host.waitFor(() -> Screens.rows(box, R.id.list).size() == 2, 10000);
        assertTrue(Screens.rows(box, R.id.list).get(0).containsAll(Arrays.asList("Rohan Gupta (V-A)", "Complaint", "Pending")));
    }

    @Test
    public void theAdminResolvesASuggestionFromTheDashboard() throws Exception {
        JSONObject entry = new JSONObject().put("CompSuggId", 0).put("StudentId", 6).put("CompSuggType", 2)
                .put("CompSuggReasion", "A reading corner in class I-B.").put("CompSuggStatus", 0).put("RequestBy", 7);
        Host.call("http://cmsapi.school.example/AttendanceAPI/SaveCompSuggDetail", new JSONArray().put(entry));
        // Screens.tile lays the dashboard grid out at 480 px wide, so the tile's child view exists
        // before it is clicked.
        Activity box = Screens.tile(Host.signIn("admin", "admin123"), R.id.gridview, "Suggestions");
        waitForRow(box, "Sara Thomas (I-B)", "Pending");

        Activity detail = Screens.open(box, R.id.list, "Sara Thomas (I-B)");
        assertTrue(detail instanceof DetailComplainSuggestion);
        assertTrue(Host.texts(detail).containsAll(Arrays.asList("Suggestion", "A reading corner in class I-B.", "Resolve")));
        // There is no yes() step here, unlike approving a leave. The detail screen is expected to
        // finish after the tap alone.
        Screens.tap(detail, R.id.approveBtn);
        Host.waitFor(detail::isFinishing, 10000);
        Screens.back(box, detail);
        assertTrue(waitForRow(box, "Sara Thomas (I-B)", "Resolved").contains("Suggestion"));
    }

    @Test
    public void theHolidaysScreenSaysWhenItHasNothingToShow() {
        Activity landing = Host.signIn("student", "student123");
        // The holidays screen is started directly with an intent whose Constants.type_of_open
        // extra is "Holidays". It should show rl_negative together with the app's R.string.error
        // text.
        landing.startActivity(new Intent(landing, HolidayActivity.class).putExtra(Constants.type_of_open, "Holidays"));
        Activity holidays = Host.nextScreen();
        assertEquals(View.VISIBLE, Screens.view(holidays, R.id.rl_negative).getVisibility());
        assertTrue(Host.texts(holidays).contains(holidays.getString(R.string.error)));
    }
}
