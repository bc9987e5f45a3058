/*
 * Checks the notification bell, the list and read marking for one parent account against the
 * notification service. The test first reads the unseen count and the parent's notifications
 * straight from the service and picks the first unread one. It then signs in, waits for the app's
 * stored count to match, opens the list from the toolbar and taps that notification. The service
 * is polled after each step, so the app's updates are waited for rather than assumed.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import in.ixvorio.schoolapp.NotificationActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.utils.NotificationSession;

/** The bell's unseen count, the notification list and marking one read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Account id of the "parent" login used below; every service query uses it, so the server's
     * figures match what that user sees only if the id belongs to that login.
     */
    private static final int PARENT = 1005;

    @Rule
    public final TestRule animations = School.heldAnimations();

    /**
     * Searches only the rows currently attached to the list, and returns null when the title is
     * not among them.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theBellCountsTheUnseenTheListShowsThemAndATapMarksOneRead() throws Exception {
        int unseen = School.call("Notification/UnseenNotifications/" + PARENT, null).getJSONArray("ResponseData").length();
        JSONObject unread = null;
        JSONArray mine = School.notifications(PARENT);
        // Stops at the first notification with IsRead false; unread stays null if all of them are
        // read.
        for (int i = 0; i < mine.length() && unread == null; i++) {
            unread = mine.getJSONObject(i).getBoolean("IsRead") ? null : mine.getJSONObject(i);
        }
        Activity landing = Host.signIn("parent", "parent123");
        NotificationSession session = new NotificationSession(landing);
        // NotificationSession reads the count the app keeps, which must reach the service's unseen
        // count within 30 s of sign-in.
        assertTrue(Host.waitFor(() -> session.getNoticationCount() == unseen, 30000));

        shadowOf(landing).clickMenuItem(R.id.notifcation);
        Activity list = Host.waitForScreen(5000);
        assertTrue(list instanceof NotificationActivity);
        // Opening the list empties the server's unseen list; read marking is separate and is
        // checked after the tap.
        assertTrue(Host.waitFor(() -> School.call("Notification/UnseenNotifications/" + PARENT, null)
                .optJSONArray("ResponseData").length() == 0, 10000));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_notification);
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == mine.length(), 10000));
        for (int i = 0; i < mine.length(); i++) {
            assertTrue(Host.texts(list).contains(mine.getJSONObject(i).getString("Title")));
        }

        String title = unread.getString("Title");
        // Tapping a row shows its title and message in a dialog.
        row(rows, title).performClick();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(shown).getTitle().toString());
        assertEquals(unread.getString("Message"), shadowOf(shown).getMessage().toString());
        int id = unread.getInt("NotificationId");
        // Polls the parent's notifications until the tapped one reports IsRead; a missing id
        // counts as not yet read.
        assertTrue(Host.waitFor(() -> {
            JSONArray now = School.call("Notification/UserNotifications/" + PARENT, null).optJSONArray("ResponseData");
            for (int i = 0; i < now.length(); i++) {
                if (now.optJSONObject(i).optInt("NotificationId") == id) {
                    return now.optJSONObject(i).optBoolean("IsRead");
                }
            }
            return false;
        }, 10000));
        // The read row's background turns to the forground colour.
        assertEquals(ContextCompat.getColor(list, R.color.forground),
                ((ColorDrawable) row(rows, title).getBackground()).getColor());
    }
}
