/*
 * Feeds pushes into MyGcmListenerService through a started-service intent, then reads the
 * notification it posts, taps that notification's pending intent and checks the screens the app
 * asks to open. A tap must yield exactly two started intents, the landing screen and the screen
 * for the message, and tap returns the latter. Because the grouped notification lines are held in
 * statics, each test first clears them, and one test empties the service's list to act as a
 * freshly started app.
 */
package in.ixvorio.schoolapp.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import in.ixvorio.schoolapp.LandingActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.gcm.MyGcmListenerService;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.school_activites.SubjectWiseHomework;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

/** A push reaches MyGcmListenerService, is grouped into one notification, and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        BasicFunctions.clearNotifcations(); // the grouped lines live in statics, which outlast a test
    }

    /**
     * Real view animations are on during each test and off after it, as in the dashboard tests.
     */
    @Rule
    public final TestRule animations = School.heldAnimations();

    /** Delivers a push as the push service does: its data, and its sender under "from". */
    private static void push(String... data) {
        // The push arrives as a service intent from sender "1234" under "from"; the varargs must
        // be key/value pairs, since an odd count makes the loop read past the end of the array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class).putExtra("from", "1234");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        RuntimeEnvironment.getApplication().startService(intent);
        Host.runServices();
    }

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push here is expected under notification id 0, the one grouped notification.
        return shadowOf(manager).getNotification(0);
    }

    /** Taps the notification; returns the screen it opens over the landing screen put under it. */
    private static Intent tap(Notification notification) throws Exception {
        // Sending the content intent records the activities it starts instead of opening them, and
        // the loop drains every recorded start so none leaks into a later School.started call.
        notification.contentIntent.send();
        List<Intent> opened = new ArrayList<>();
        for (Intent next; (next = School.started()) != null; ) {
            opened.add(next);
        }
        // Exactly two starts are required: the landing screen put underneath and the screen that
        // shows the message.
        assertEquals(2, opened.size());
        for (Intent intent : opened) {
            // The screen for the message is the one carrying a "message" extra; if neither carries
            // it, the test fails.
            if (intent.hasExtra("message")) {
                return intent;
            }
        }
        throw new AssertionError("no screen for the message in " + opened);
    }

    @Test
    public void aPushToStaffOpensTheLandingScreensDialogAndIsMarkedRead() throws Exception {
        Host.signIn("teacher", "teacher123");
        // A staff push of type 2 with id 4; the notification is expected to be titled "Leaves"
        // with the message as its text, while the push's own Title shows only in the dialog.
        push("message", "Ishita Singh asks for leave.", "Title", "Leave request", "Type", "2", "Id", "4");
        Notification notification = shown();
        assertEquals("Leaves", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ishita Singh asks for leave.", shadowOf(notification).getContentText().toString());

        Intent top = tap(notification);
        assertEquals(LandingActivity.class.getName(), top.getComponent().getClassName());
        // Building the landing screen with the tapped intent is what shows the dialog, which must
        // carry the push's title and message.
        Robolectric.buildActivity(LandingActivity.class, top).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave request", shadowOf(dialog).getTitle().toString());
        assertEquals("Ishita Singh asks for leave.", shadowOf(dialog).getMessage().toString());
        // The server is polled for up to 10 s until notification 4, the pushed id, reports IsRead
        // for user 1003; an absent or unread entry keeps the polling going.
        assertTrue(Host.waitFor(() -> {
            JSONArray mine = School.call("Notification/UserNotifications/1003", null).optJSONArray("ResponseData");
            for (int i = 0; i < mine.length(); i++) {
                if (mine.optJSONObject(i).optInt("NotificationId") == 4) {
                    return mine.optJSONObject(i).optBoolean("IsRead");
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void aTapAfterTheAppWasRestartedOpensTheLandingScreen() throws Exception {
        Host.signIn("teacher", "teacher123");
        push("message", "Ishita Singh asks for leave.", "Title", "Leave request", "Type", "2", "Id", "4");
        Intent top = tap(shown());
        // Emptying the service's static list leaves the tapped intent pointing at a push the app
        // no longer holds; the landing screen must still open rather than finish.
        MyGcmListenerService.totalnotificationlist.clear(); // a restarted app holds no pushes
        assertFalse(Robolectric.buildActivity(LandingActivity.class, top).setup().get().isFinishing());
    }

    @Test
    public void aHomeworkPushCountsOnTheChildsTileAndOpensTheirHomework() throws Exception {
        Activity landing = Host.signIn("parent", "parent123");
        // The first child's data must be on screen before the push arrives, so the tile count
        // lands on a built dashboard.
        assertTrue(Host.waitFor(() -> Host.texts(landing).contains("Anita Rao"), 30000));
        // The push names class 5, section 4 and its own date, and that date must reach the
        // homework screen unchanged.
        push("message", "Read pages 40 to 42 aloud.", "Title", "Homework", "Type", "12", "Id", "3",
                "ClassId", "5", "SectionId", "4", "AnyDate", "12-18-2026");
        landing.findViewById(R.id.next).performClick(); // the push was for the second child's class
        GridView tiles = (GridView) landing.findViewById(R.id.menuGrid);
        // The homework tile sits at position 1, and after switching to the second child it counts
        // the one unread push.
        MenuModel homework = (MenuModel) tiles.getAdapter().getItem(1);
        assertEquals("Homework", homework.getMenuName());
        assertEquals(1, homework.getNotificationcount());

        Notification notification = shown();
        assertEquals("Homework", shadowOf(notification).getContentTitle().toString());
        Intent top = tap(notification);
        assertEquals(SubjectWiseHomework.class.getName(), top.getComponent().getClassName());
        assertEquals("Homework", top.getStringExtra(Constants.type_of_open));
        assertEquals("12-18-2026", top.getStringExtra("AnyDate"));
        // Student code 2 is the second child, so the tap opens the homework of the child the push
        // was for.
        assertEquals(2, ((ChildData) top.getParcelableExtra(Constants.Child_Data)).getFnStudentCode());
    }
}
