/*
 * Checks that an admin's circular with a file attached is approved on saving, shown on the current
 * month's page, and served back by the server. Editing only its body afterwards must leave the
 * stored file path unchanged. The file is handed to the app by feeding the attachment chooser's
 * result directly to the create screen.
 */
package in.ixvorio.schoolapp.notice;

import static in.ixvorio.schoolapp.notice.Board.TODAY;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.model.DataCommon;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/** Creating and updating a circular, news item or event. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCreateTest {

    @Test
    public void anAdminsCircularWithAnAttachmentIsApprovedAtOnceAndListed() throws Exception {
        Activity list = Board.open("admin", "admin123", "Notice Board");
        Activity create = Board.start(list, R.id.createNew);
        ((EditText) create.findViewById(R.id.title)).setText("Picnic to the lake");
        ((EditText) create.findViewById(R.id.body)).setText("Bring a water bottle.");
        Board.pickDate(create, R.id.start_date, TODAY);

        // The attachment is a small text file in the screen's cache directory, so its served
        // content can be compared line for line.
        File notes = new File(create.getCacheDir(), "picnic.txt");
        Files.write(notes.toPath(), "Leave at 8".getBytes(StandardCharsets.UTF_8));
        // The permission is granted before the attachment menu is tapped, so the app goes on to
        // open the chooser.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(create).clickMenuItem(R.id.attachment);
        Intent chooser = shadowOf(create).getNextStartedActivity();
        // Feeds the chooser's result back by hand, as if the user had picked the file.
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        Board.submit(create);
        Board.back(list, create);

        DataCommon row = Board.rows(list, TODAY).stream()
                .filter(r -> r.getTitle().equals("Picnic to the lake")).findFirst().get();
        // Because the admin created it, the row is already at verified value 2 without a pending
        // step.
        assertEquals(2, row.getVerified());
        String file = row.getUploadedFilePath();
        // The server serves uploads under Upload/Circular/ followed by the stored path, and the
        // first line must match what was written.
        try (Scanner served = new Scanner(new URL(Board.CMS + "Upload/Circular/" + file).openStream(), "UTF-8")) {
            assertEquals("Leave at 8", served.nextLine());
        }

        Board.click(list, "Picnic to the lake");
        Activity details = Host.nextScreen();
        Activity update = Board.start(details, R.id.update);
        ((EditText) update.findViewById(R.id.body)).setText("Bring a water bottle and a cap.");
        Board.submit(update);
        Board.back(details, update);
        JSONObject saved = Board.find(Board.cmsList("Circular", 3, 1001), "CircularTitle", "Picnic to the lake");
        assertEquals("Bring a water bottle and a cap.", saved.getString("CircularContent"));
        // Saving the edited body keeps the original upload path instead of clearing it.
        assertEquals(file, saved.getString("CircularUploadedFilePath"));
    }
}
