/*
 * Shows a fee cycle's heads and drives its online payment as a chain of ERP calls. Every call goes
 * through request, which does the HTTP work on a new thread and passes the outcome to mhandler on
 * the main thread. The message code picks the next step: 1 fills the head list, 2 opens the
 * gateway page, 3 reports the recorded result and closes the screen, 4 reports a cancellation, and
 * 0 shows errorMessage. payU is set by step 2 and shared by openGateway, record and cancelPayment,
 * so those act only after a transaction has been opened. Back and the up arrow both pass through
 * cancelPayment while the page is showing.
 */
package in.ixvorio.schoolapp.school_activites;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.FeeAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.FeeCycle;
import in.ixvorio.schoolapp.model.FeeDetailModel;
import in.ixvorio.schoolapp.model.PayUModel;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fee cycle (FeeCycle under "8") of a student ("StudentId"): its total, paid and balance
 * amounts and its fee heads from ACEFee.svc/GetFeeHeadWiseDetailsaccordingtoCycle. A cycle that can
 * be paid online (CanOnlinePay "1") offers Pay: the ERP server opens a transaction (PayUModel), the
 * gateway's page takes it in a WebView, and the reply the gateway sends to SUCCESS_URL or
 * FAILURE_URL is recorded on the server; backing out of the page deletes the transaction. The
 * screen then finishes with result 100, so the fee screen reloads its cycles.
 */
public class FeeDetailsActivity extends AppCompatActivity {
    private Context mContext;
    private LoginInfo loginInfo;
    private FeeCycle feeCycle;
    /**
     * errorMessage is written on the worker thread just before a code-0 message and read by
     * mhandler when that message arrives; successful calls leave it untouched.
     */
    private String studentId, errorMessage;
    private RecyclerView fee_heads;
    private TextView txtNoDetails1;
    private RelativeLayout progressbar;
    private LoadingProgress pw_four;
    private WebView payment_web;
    /**
     * Null until a code-2 reply arrives; record later replaces it with a copy that carries the
     * gateway's reply fields.
     */
    private PayUModel payU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_cycle_details);
        BasicFunctions.setStatusbarColor(this);
        mContext = this;
        loginInfo = BasicFunctions.Current_login();
        // The cycle under key "8" is dereferenced throughout onCreate, so the screen needs that
        // extra to be present.
        feeCycle = getIntent().getParcelableExtra("8");
        studentId = getIntent().getStringExtra(Constants.STUDENT_ID);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int color = ContextCompat.getColor(mContext, BasicFunctions.get_color(mContext));
        mToolbar.setBackgroundColor(color);
        // The title is replaced only when the helper returns a builder; otherwise the action bar
        // keeps its default title.
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(feeCycle.getCycleName());
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        findViewById(R.id.ll_header).setBackgroundColor(color);
        ((TextView) findViewById(R.id.cycle_name)).setText("" + feeCycle.getCycleName());
        ((TextView) findViewById(R.id.cycle_total_amount)).setText("" + feeCycle.getFeeTotalAmount());
        ((TextView) findViewById(R.id.cycle_collected_amount)).setText("" + feeCycle.getFeeDepositAmount());
        ((TextView) findViewById(R.id.cycle_balance_amount)).setText("" + feeCycle.getFeeBalanceAmount());
        fee_heads = (RecyclerView) findViewById(R.id.fee_heads);
        fee_heads.setLayoutManager(new LinearLayoutManager(this));
        txtNoDetails1 = (TextView) findViewById(R.id.txtNoDetails1);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        payment_web = (WebView) findViewById(R.id.payment_web);
        // The comparison is made on the literal, so a null CanOnlinePay leaves the Pay button
        // hidden instead of failing.
        if ("1".equalsIgnoreCase(feeCycle.getCanOnlinePay())) {
            View pay = findViewById(R.id.pay_fee_Btn);
            pay.setVisibility(View.VISIBLE);
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a transaction for the cycle's whole current balance. The path is the
                    // URI-encoded user name, then student, cycle and balance, and the reply
                    // arrives as code 2.
                    request(Constants.GET_TRASECTION_ERP + Uri.encode(loginInfo.getName()) + "/" + studentId + "/"
                            + feeCycle.getCycleId() + "/" + feeCycle.getFeeBalanceAmount(), "GET", null, 2);
                }
            });
        }
        // The head list loads on every create, whether or not Pay is offered, and its reply
        // arrives as code 1.
        request(Constants.FEE_CYCLE_DETAIL + Uri.encode(loginInfo.getName()) + "/" + feeCycle.getCycleId() + "/" + studentId,
                "GET", null, 1);
    }

    /** Makes an ERP call on a worker thread; its ResponseData goes to mhandler under what, a failure under 0. */
    private void request(final String url, final String method, final JSONObject params, final int what) {
        // With no connection nothing is started and the spinner stays hidden, so mhandler gets no
        // message for this call.
        if (!new ConnectionDetector(mContext).isConnectingToInternet()) {
            BasicFunctions.confirm_dialog_simple(mContext, getResources().getString(R.string.no_network));
            return;
        }
        progressbar.setVisibility(View.VISIBLE);
        pw_four.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A failure in the request or in parsing its body lands in the catch. A reply
                    // with IsSucess false uses the server's Message instead.
                    JSONObject jsonObject = new JSONObject(new JSONParser().makeHttpRequest(url, method, params));
                    if (jsonObject.getBoolean("IsSucess")) {
                        // ResponseData is passed as whatever type opt returns; branch 1 tolerates
                        // a value that is not an array.
                        mhandler.sendMessage(mhandler.obtainMessage(what, jsonObject.opt("ResponseData")));
                        return;
                    }
                    errorMessage = jsonObject.getString("Message");
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = getResources().getString(R.string.not_accessible);
                }
                // Reached only on failure, because the early return above keeps a success from
                // also sending code 0.
                mhandler.sendMessage(mhandler.obtainMessage(0));
            }
        }).start();
    }

    /**
     * The handler is built with the activity on the main thread, so handleMessage runs there and
     * may touch views.
     */
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The spinner is hidden for every code, failures included.
            progressbar.setVisibility(View.GONE);
            pw_four.hide();
            Gson gson = new Gson();
            if (msg.what == 1) {
                // A missing or non-array ResponseData counts as no heads, so the no-details text
                // is shown.
                JSONArray jsonArray = msg.obj instanceof JSONArray ? (JSONArray) msg.obj : new JSONArray();
                List<FeeDetailModel> heads = new ArrayList<FeeDetailModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    heads.add(gson.fromJson(jsonArray.opt(i).toString(), FeeDetailModel.class));
                }
                fee_heads.setAdapter(new FeeAdapter(mContext, heads, null));
                txtNoDetails1.setVisibility(heads.size() > 0 ? View.GONE : View.VISIBLE);
            } else if (msg.what == 2) {
                // The reply's string form is parsed into the transaction, and the gateway page
                // opens at once.
                payU = gson.fromJson(msg.obj.toString(), PayUModel.class);
                openGateway();
            } else if (msg.what == 3) {
                Toast.makeText(mContext, "success".equalsIgnoreCase(payU.getStatus()) ? "Payment successful"
                        : "Payment failed" + (payU.getErrorMessage() == null ? "" : ": " + payU.getErrorMessage()),
                        Toast.LENGTH_LONG).show();
                // The result is set for both success and failure, so the caller reloads after
                // either one.
                setResult(100);
                finish();
            } else if (msg.what == 4) {
                // After a cancel the screen stays open with its details, so Pay can be pressed
                // again.
                Toast.makeText(mContext, "Payment cancelled", Toast.LENGTH_SHORT).show();
            } else {
                // Code 0, and any code not handled above, shows the last errorMessage.
                BasicFunctions.confirm_dialog_simple(mContext, errorMessage);
            }
            return true;
        }
    });

    /** Posts the transaction to the gateway's page and waits for the page to reach a return address. */
    private void openGateway() {
        // The return addresses are set before the form is built, so the gateway redirects to the
        // same addresses that onPageStarted watches for.
        payU.setSurl(Constants.SUCCESS_URL);
        payU.setFurl(Constants.FAILURE_URL);
        // This order becomes the order of the form body. A null value is sent as an empty value
        // rather than failing.
        String[][] fields = {{"key", payU.getKey()}, {"txnid", payU.getTxnid()}, {"amount", payU.getAmount()},
                {"productinfo", payU.getProductinfo()}, {"firstname", payU.getFirstname()},
                {"email", payU.getEmail()}, {"phone", payU.getPhoneno()}, {"surl", payU.getSurl()},
                {"furl", payU.getFurl()}, {"hash", payU.getHashSequence()}};
        StringBuilder form = new StringBuilder();
        try {
            for (String[] field : fields) {
                // Pairs are joined with PARAMETER_SEP between them and PARAMETER_EQUALS inside,
                // and values are URL-encoded as UTF-8. For example, key with value "a b" is
                // written as key, PARAMETER_EQUALS, then a+b.
                form.append(form.length() > 0 ? Constants.PARAMETER_SEP : "").append(field[0])
                        .append(Constants.PARAMETER_EQUALS).append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        payment_web.getSettings().setJavaScriptEnabled(true);
        payment_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Matching is by prefix, so the gateway may append a query string. Loading stops
                // so the return page itself is not rendered.
                if (url.startsWith(Constants.SUCCESS_URL) || url.startsWith(Constants.FAILURE_URL)) {
                    view.stopLoading();
                    record(url);
                }
            }
        });
        payment_web.setVisibility(View.VISIBLE);
        // The form body is sent as a POST to the base URL supplied in the transaction.
        payment_web.postUrl(payU.getPayuBaseUrl(), form.toString().getBytes());
    }

    /** Reads the gateway's reply (name=value&... after the return address) into the transaction and records it. */
    private void record(String url) {
        payment_web.setVisibility(View.GONE);
        try {
            // The reply starts as the transaction serialized to JSON, so the server receives every
            // payU field, with the gateway's values overwriting any of the same name.
            JSONObject reply = new JSONObject(new Gson().toJson(payU));
            // Only the part after the first '?' is read. A URL without one yields an empty query,
            // which produces no pairs.
            String query = url.indexOf('?') < 0 ? "" : url.substring(url.indexOf('?') + 1);
            for (String parameter : query.split(Constants.PARAMETER_SEP)) {
                // The limit of 2 keeps any later separators inside the value, and a parameter with
                // no separator is dropped. For example, status followed by PARAMETER_EQUALS and
                // success sets status to success.
                String[] pair = parameter.split(Constants.PARAMETER_EQUALS, 2);
                if (pair.length == 2) {
                    reply.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
                }
            }
            // payU is rebuilt from the merged JSON so that branch 3 can read the status and error
            // message from the gateway's reply.
            payU = new Gson().fromJson(reply.toString(), PayUModel.class);
            request(Constants.SAVE_TRASECTION_ERP, "POST", reply, 3);
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Backing out of the gateway's page deletes the transaction on the server. */
    private boolean cancelPayment() {
        // Returns false when no payment page is showing, which lets the normal back or up handling
        // run.
        if (payment_web.getVisibility() != View.VISIBLE) {
            return false;
        }
        payment_web.stopLoading();
        payment_web.setVisibility(View.GONE);
        // Deletes the transaction by the txnid of the one opened. The reply arrives as code 4, and
        // the screen stays open.
        request(Constants.DEL_TRASECTION_ERP + Uri.encode(loginInfo.getName()) + "/" + payU.getTxnid(), "GET", null, 4);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes a showing payment page first, so only a second back leaves the screen.
        if (!cancelPayment()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen unless a payment page was showing, in which case only the page
        // closes.
        if (item.getItemId() == android.R.id.home && !cancelPayment()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
