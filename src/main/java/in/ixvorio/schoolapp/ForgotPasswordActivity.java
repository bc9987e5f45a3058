/*
 * Runs the forgot-password form: the user enters a username plus either an email or a mobile
 * number, picked with a radio group, and the request is posted as JSON through an EventTask tagged
 * SendEmail. sendPassword checks the input and connectivity, then calls forget_password_task with
 * from 1, which targets the CMS endpoint. The task callbacks toggle the send button and the
 * progress overlay, and getResponse reads the reply. A "Wrong username." reply clears IsCMSUser
 * and sets the field from to 0, which makes onTaskFinish resend the same data to the second
 * service. A success message closes the screen with a toast.
 */
package in.ixvorio.schoolapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks, View.OnClickListener {

    EditText edtUsername, edtEmail, edtPhone;
    RadioGroup radioGroup1;
    RadioButton radioEmail, radioPhone;
    Button btnSend;

    /**
     * Trimmed values captured by sendPassword; forget_password_task reads userId from here for the
     * UserName key.
     */
    String userId, email, phone;
    RelativeLayout progressbar;
    LoadingProgress pw_two;
    Context ctx;
    /**
     * One EventTask is reused for every request; its SendEmail tag is what the callbacks compare
     * against.
     */
    EventTask sendPswdTask;
    String SendEmail = "SendEmail";
    /**
     * Chooses how getResponse reports a reply whose IsSucess is false: 1 shows the generic
     * connection text, 0 shows the server's Message. A "Wrong username." reply sets it to 0 and
     * nothing sets it back, so it stays 0 for the rest of this screen.
     */
    int from=1;
    ConnectionDetector connectiondetector;
    Toolbar mToolbar;
    /**
     * Set to false by getResponse when the CMS service rejects the username; onTaskFinish checks
     * it to start the fallback request.
     */
    boolean IsCMSUser=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pswd);
        BasicFunctions.setStatusbarColor(this);
        ctx = this;
        connectiondetector = new ConnectionDetector(ctx);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(getResources().
                getColor(BasicFunctions.get_color(ctx)));
        getSupportActionBar().setTitle("Forgot Password");
        // The task is built with the activity's fragment manager and the SendEmail tag, which
        // comes back in every callback.
        sendPswdTask = new EventTask(this.getFragmentManager(), SendEmail);
        initViews();
    }

    private void initViews() {
        edtUsername = (EditText) findViewById(R.id.user);
        edtEmail = (EditText) findViewById(R.id.email);
        edtPhone = (EditText) findViewById(R.id.phone);
        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioEmail = (RadioButton) findViewById(R.id.radioEmail);
        radioPhone = (RadioButton) findViewById(R.id.radioPhone);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setBackgroundColor(getResources().
                getColor(BasicFunctions.get_color(ctx)));

        progressbar = (RelativeLayout) this.findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) this.findViewById(R.id.progressBarFour);
        btnSend.setOnClickListener(this);
        // Email mode is preselected, so a request sends an email address unless the user switches
        // to phone.
        radioEmail.setChecked(true);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the field for the chosen channel is visible; the hidden one keeps any text
                // it had, but sendPassword reads only the checked one.
                if (checkedId == R.id.radioEmail) {
                    edtEmail.setVisibility(View.VISIBLE);
                    edtPhone.setVisibility(View.GONE);
                } else {
                    edtEmail.setVisibility(View.GONE);
                    edtPhone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onTaskStart(String tag) {

        // Shows the overlay and disables the send button, so the form cannot be submitted again
        // while a request is running.
        disableButton();
    }

    @Override
    public void onTaskFinish(String tag) {
        // The CMS service did not know the user: retry with the other service
        if(tag.equalsIgnoreCase(SendEmail) && IsCMSUser==false){
            // Cleared before resending, so only a further "Wrong username." reply starts another
            // resend.
            IsCMSUser=true;
            if (radioEmail.isChecked()) {
                // Resends the same username with the currently chosen channel, now with from 0, so
                // forget_password_task picks the second service's URL.
                forget_password_task(edtUsername.getText().toString().trim(), edtEmail.getText().toString().trim(), 0);
            } else {
                forget_password_task(edtUsername.getText().toString().trim(), edtPhone.getText().toString().trim(), 0);
            }
        }
    }

    @Override
    public void onTaskFailed(String tag) {
        // Any transport failure re-enables the form and shows the connection-failed text, whatever
        // the tag.
        enableButton();
        BasicFunctions.show_toast(getApplicationContext(), getString(R.string.internet_connection_failed));

    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        // The button comes back before parsing, so a malformed reply still leaves the form usable.
        enableButton();
        if (tag.equals(SendEmail)) {
            getResponse(content);
        }
    }

    private void getResponse(String content) {
        Log.i("RESPONSE", "" + content);
        try {
            JSONObject objResponse = new JSONObject(content);
            // The reply must carry a boolean under the key IsSucess; a missing key throws
            // JSONException, which the catch below reports as a connection failure.
            boolean isSuccess = objResponse.getBoolean("IsSucess");
            if (isSuccess) {
                String responseMessage=objResponse.getString("Message");
                // Messages are compared as exact strings, final period included: "Wrong username."
                // arms the fallback without telling the user, "Email sent successfully." ends the
                // screen, and any other message clears both contact fields and appears in a
                // dialog.
                if(responseMessage.equals("Wrong username.")){
                    IsCMSUser=false;
                    from=0;
                }else  if(responseMessage.equals("Email sent successfully.")){
                    BasicFunctions.show_toast(ctx, responseMessage);
                    this.finish();
                }else{
                    edtEmail.setText("");
                    edtPhone.setText("");
                    BasicFunctions.confirm_dialog_simple(ctx, responseMessage);
                }
            } else {
                // While from is still 1 the server's message is replaced by the generic connection
                // text; once a fallback has set from to 0, the server message is shown as is.
                if (from == 1) {
                    BasicFunctions.confirm_dialog_simple(ctx, getString(R.string.internet_connection_failed));

                } else {
                    BasicFunctions.confirm_dialog_simple(ctx, objResponse.getString("Message"));

                }

            }
        } catch (Exception e) {
            // Parse errors and missing keys end here and are shown as the connection-failed toast.
            e.printStackTrace();
            BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                // Hides the soft keyboard tied to the username field before validating.
                BasicFunctions.hideKeyboard(edtUsername, ctx);
                sendPassword();
                break;
        }
    }

    private void sendPassword() {
        // Clears an earlier username error so that only the current result is shown.
        edtUsername.setError(null);
        userId = edtUsername.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Validate the username, then the chosen email or mobile number.
        if (TextUtils.isEmpty(userId)) {
            edtUsername.setError("Please enter Username");
            focusView = edtUsername;
            cancel = true;
        } else if (radioEmail.isChecked()) {
            // Email is read only in email mode, so in phone mode this field keeps its last value.
            email = edtEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                edtEmail.setError("Please enter Email");
                focusView = edtEmail;
                cancel = true;
            } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                edtEmail.setError("Please enter valid Email");
                focusView = edtEmail;
                cancel = true;
            }
        } else {
            phone = edtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                edtPhone.setError("Please enter mobile number");
                focusView = edtPhone;
                cancel = true;
            } else if (phone.length() < 10) {
                edtPhone.setError("Please enter valid mobile number");
                focusView = edtPhone;
                cancel = true;
            }

        }


        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with the error.
            focusView.requestFocus();
        } else {
            // Connectivity is checked only here, before the first request; the fallback started
            // from onTaskFinish posts without this check.
            if (connectiondetector.isConnectingToInternet()) {
                if (radioEmail.isChecked()) {
                    // The first attempt always passes from 1, which selects the CMS endpoint.
                    forget_password_task(edtUsername.getText().toString().trim(), email, 1);
                } else {
                    forget_password_task(edtUsername.getText().toString().trim(), phone, 1);
                }
            } else {
                BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
            }

        }
    }

    /**
     * Builds the JSON body and posts it. The channel comes from the radio state, not from the
     * arguments: email mode puts valueEP under Email with an empty DeviceId and IsMobile false,
     * and phone mode does the reverse with IsMobile true. The from parameter shadows the field and
     * only picks the URL: 1 for the CMS account API, any other value for the service endpoint.
     */
    private void forget_password_task(String trim, String valueEP, int from) {
        JSONObject login_json = new JSONObject();
        try {
            login_json.put("UserName", userId);
            if (radioEmail.isChecked()) {
                login_json.put("Email", valueEP);
                login_json.put("DeviceId", "");
                login_json.put("IsMobile", false);
            } else {
                login_json.put("Email", "");
                login_json.put("DeviceId", valueEP);
                login_json.put("IsMobile", true);
            }
            String URL;

            if (from == 1) {
                URL = "https://cms.schoolportal.example/AccountAPI/ForgotPassword";

            } else {
                URL = "https://service.schoolportal.example/ACEService.svc/ForgotPassword";
            }
            Log.i("Object to send", "URL//" + login_json.toString());
            if (login_json.length() > 0) {
                // The body is the UTF-8 bytes of the JSON text, posted through the shared task so
                // that its callbacks fire with the SendEmail tag.
                ByteArrayEntity entity = new ByteArrayEntity(
                        login_json.toString().getBytes("UTF-8"));
                sendPswdTask.startpost(URL, entity, false);
            } else {

                BasicFunctions.show_toast(ctx, "Invalid data");
            }

        } catch (JSONException e) {
            // JSON errors are only printed, and no request is posted.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay and the loading animation when the screen goes away.
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    /**
     * Undoes disableButton; it is called from both the success and the failure callbacks.
     */
    private void enableButton() {
        btnSend.setEnabled(true);
        if (progressbar.getVisibility() == View.VISIBLE) {
            progressbar.setVisibility(View.GONE);
        }
        pw_two.hide();
    }

    /**
     * Called from onTaskStart, just before a request begins.
     */
    private void disableButton() {
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
        btnSend.setEnabled(false);
    }
}
