/*
 * Two tests tap the receipt button on the second cycle row of the fee screen, confirm the dialog
 * that follows, and then inspect the view intent the app starts. In the first test storage access
 * is granted up front; it waits for an ACTION_VIEW start and reads the PDF at the intent's path
 * with iText, checking the file name and the text of page 1. In the second test nothing is granted
 * before the tap; it captures the permission request the fee screen made, grants it and replays
 * the answer through onRequestPermissionsResult, and only then expects the view intent.
 */
package in.ixvorio.schoolapp.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;

import java.io.File;

/** A paid cycle's receipt, written as a PDF with the school's logo and opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptTest {

    @Test
    public void aPaidCyclesReceiptIsSavedAsAPdfHoldingItsDetails() throws Exception {
        Activity fee = FeeTest.erpFee("erp.student", "student123");
        // Granting both permissions before the tap makes this test cover the path where storage is
        // already allowed; the other test covers the path where the app has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView cycles = (ListView) fee.findViewById(R.id.fee_details);
        // Position 1 is the second row. getView builds a fresh row with no convertView, and its
        // receipt button is clicked directly rather than through the laid-out list.
        cycles.getAdapter().getView(1, null, cycles).findViewById(R.id.download_receipt).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.yes).performClick();

        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The PDF is located through the file path in the view intent's data URI, so the file
        // checked is the one the app asked to open.
        File pdf = new File(view.getData().getPath());
        assertEquals("Kabir Mehta_Jul-Sep_2026-2027.pdf", pdf.getName());
        // PdfReader opens that file and PdfTextExtractor returns the plain text of page 1. Each
        // expected detail must appear in it, and a failure message prints the whole text.
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        for (String detail : new String[]{"Green Valley Public School", "ONLINE PAYMENT RECEIPT", "Kabir Mehta",
                "Nikhil Mehta", "GV1005", "X/A", "2026-2027", "Jul-Sep", "ORD000402", "TXN000004", "10500.00", "Paid"}) {
            assertTrue(detail + " in " + text, text.contains(detail));
        }
    }

    @Test
    public void aReceiptAskedForBeforeStorageIsAllowedIsSavedOnceItIs() {
        Activity fee = FeeTest.erpFee("erp.student", "student123");
        ListView cycles = (ListView) fee.findViewById(R.id.fee_details);
        cycles.getAdapter().getView(1, null, cycles).findViewById(R.id.download_receipt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The captured request holds the request code and permissions the fee screen asked for, so
        // the grant below answers exactly that request.
        ShadowActivity.PermissionsRequest asked = shadowOf(fee).getLastRequestedPermission();
        // Taking the next started activity off the queue clears anything the tap started, so the
        // later peek only sees a start made after the grant.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The results array holds two granted entries, one for each of the two permissions the
        // request is expected to carry.
        fee.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
