/*
 * Takes a student through one circular's details screen: its title, text and date, then viewing,
 * downloading, reading aloud and sharing its attachment. The view button's ACTION_VIEW link is
 * fetched over HTTP, and the same link must appear in the shared text. A download counts as done
 * when the success toast appears and one file lands in the app's Circulars folder.
 */
package in.ixvorio.schoolapp.notice;

import static in.ixvorio.schoolapp.notice.Board.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** An item's details, its attachment viewed and downloaded, read aloud and shared. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailsTest {

    @Test
    public void aStudentOpensACircularViewsDownloadsHearsAndSharesIt() throws Exception {
        // The audience of class 5, section 4, with student id 0 puts the circular on this
        // student's list, and the seeded upload path gives it an attachment.
        Board.save("Circular", Board.item("Circular", 1001, "Route map for the trip", 2,
                new JSONArray().put(Board.section(5, 4, 0))).put("CircularUploadedFilePath", "trip_map.png"));
        Activity list = Board.open("student", "student123", "Notice Board");
        Board.click(list, "Route map for the trip");
        Activity details = Host.nextScreen();

        assertEquals("Route map for the trip", text(details, R.id.txt_title));
        assertEquals("Route map for the trip text", text(details, R.id.txt_desc));
        // The details screen shows the start date in the English "MMM dd, yyyy" form, for example
        // "Dec 05, 2026".
        assertEquals(TODAY.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH)), text(details, R.id.txt_date));

        details.findViewById(R.id.viewBtn).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Fetching the link checks that the server returns status 200 and the PNG content type for
        // the stored file.
        HttpURLConnection file = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        assertEquals(200, file.getResponseCode());
        assertEquals("image/png", file.getContentType());

        // Both storage permissions are granted before the download button is tapped.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.downloadBtn).performClick();
        // The download runs in the background, so the test waits up to 10 seconds for the success
        // toast.
        assertTrue(Host.waitFor(() -> "Download successfully!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        File folder = new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name) + "/Circulars");
        // The download is saved under external storage in the app's name followed by "/Circulars".
        assertEquals(1, folder.listFiles().length);

        details.findViewById(R.id.speakBtn).performClick();
        // Text-to-speech reads the circular's content, not its title.
        assertEquals("Route map for the trip text",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        shadowOf(details).clickMenuItem(R.id.share);
        // Share launches a chooser, and the real send intent is the one carried in its
        // EXTRA_INTENT.
        Intent shared = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String message = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Circular Title: Route map for the trip"));
        assertTrue(message, message.contains("Circular File: " + view.getDataString()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
