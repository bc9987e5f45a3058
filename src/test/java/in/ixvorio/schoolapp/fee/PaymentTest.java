package in.ixvorio.schoolapp.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.host.Host;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A cycle paid online from its Pay button, through the gateway's page in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private static final int[] COLUMNS = {R.id.cycle_name, R.id.cycle_collected_amount, R.id.cycle_balance_amount,
            R.id.download_receipt, R.id.pay_fee_Btn};

    /** Taps Pay on the cycle's row and on its details; returns the details once the app has posted the gateway's form. */
    private static Activity pay(Activity fee, int position) {
        ListView cycles = (ListView) fee.findViewById(R.id.fee_details);
        cycles.getAdapter().getView(position, null, cycles).findViewById(R.id.pay_fee_Btn).performClick();
        Activity details = Host.waitForScreen(3000);
        details.findViewById(R.id.pay_fee_Btn).performClick();
        WebView page = (WebView) details.findViewById(R.id.payment_web);
        assertTrue(Host.waitFor(() -> Host.form(page) != null, 10000));
        return details;
    }

    /** Waits for the details screen to finish, hands its result to the fee screen and returns the reloaded row. */
    private static List<String> finished(Activity fee, Activity details, int position) {
        assertTrue(Host.waitFor(details::isFinishing, 10000));
        shadowOf(fee).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        View loading = fee.findViewById(R.id.progressbar);
        assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE, 10000));
        return FeeTest.row((ListView) fee.findViewById(R.id.fee_details), position, COLUMNS);
    }

    /** The test plays a gateway that takes the money: it hands the app the success page with its reply. */
    private static void succeed(WebView page) {
        Matcher txnid = Pattern.compile("txnid=(\\w+)").matcher(Host.form(page));
        assertTrue(txnid.find());
        shadowOf(page).getWebViewClient().onPageStarted(page, Constants.SUCCESS_URL + "?mihpayid=7001&status=success&txnid="
                + txnid.group(1) + "&amount=10500.00&mode=NB&bank_ref_num=REF7001&unmappedstatus=captured", null);
    }

    @Test
    public void theGatewayStandInLeavesACycleUnpaidAndAGatewayThatTakesTheMoneyPaysIt() throws Exception {
        Activity fee = FeeTest.erpFee("erp.student", "student123");

        Activity details = pay(fee, 3);
        Host.browse((WebView) details.findViewById(R.id.payment_web));
        assertEquals(Arrays.asList("Jan-Mar", "0.00", "10500.00", "-", "Pay Fee"), finished(fee, details, 3));
        assertEquals("Payment failed: Payment not received", ShadowToast.getTextOfLatestToast());

        details = pay(fee, 3);
        WebView page = (WebView) details.findViewById(R.id.payment_web);
        succeed(page);
        assertEquals(Arrays.asList("Jan-Mar", "10500.00", "0.00", "Receipt", "-"), finished(fee, details, 3));
        assertEquals("Payment successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backingOutOfTheGatewaysPageDeletesTheTransaction() {
        Activity fee = FeeTest.erpFee("erp.student", "student123");
        Activity details = pay(fee, 2);
        WebView page = (WebView) details.findViewById(R.id.payment_web);
        details.onBackPressed();
        assertTrue(Host.waitFor(() -> "Payment cancelled".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, page.getVisibility());

        // the server has forgotten it: a late success for it is refused and pays nothing
        succeed(page);
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString().startsWith("No pending payment"), 10000));
        assertFalse(details.isFinishing());
    }
}
