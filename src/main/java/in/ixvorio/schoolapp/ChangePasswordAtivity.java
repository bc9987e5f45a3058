/*
 * Shows a form where the signed-in user changes their password and sends the change to a server.
 * Pressing Save trims the three fields into the old_password, new_password and confirm_password
 * fields and checks them; valid input with a network connection goes to change_pass, and invalid
 * input goes to check, which marks the first problem. change_pass posts JSON to one of two
 * endpoints, chosen by the login's getCmserp value. Its response callbacks share the isfail flag:
 * onSuccess or onFailure sets it, and onFinish reads it to decide whether to show the generic
 * failure toast. The static client is cancelled and cleared in onDestroy.
 */
package in.ixvorio.schoolapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordAtivity extends AppCompatActivity implements
        TextWatcher {
    /**
     * Progress indicator shown inside the progressBar1 overlay while a request is running.
     */
    LoadingProgress pw_four;
    Context ctx;
    ConnectionDetector connectiondetector;
    String old_password, new_password, confirm_password;
    Button save;
    EditText old_pass, new_pass, confirm_pass;
    RelativeLayout progressBar1;
    /**
     * Static, so it is shared by every instance of this screen; change_pass replaces it and
     * onDestroy cancels its requests.
     */
    private static AsyncHttpClient client;
    /**
     * Set when a request fails or the server's answer is not understood, and read in onFinish to
     * show one generic error toast; change_pass does not reset it, so only a successful response
     * clears it.
     */
    private boolean isfail = false;
    String username;
    LoginInfo info;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        BasicFunctions.setStatusbarColor(this);
        ctx = this;
        info = BasicFunctions.Current_login();
        connectiondetector = new ConnectionDetector(ctx);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(getResources().getColor(
                BasicFunctions.get_color(ctx)));
        // The title is replaced only when the helper returns a builder; on null the toolbar keeps
        // its default title.
        SpannableStringBuilder changepassword = BasicFunctions
                .getSchoolname_to_actionbar("Change Password");
        if (changepassword != null) {
            getSupportActionBar().setTitle(changepassword);
        }

        username = BasicFunctions.Current_login().getName();
        save = (Button) findViewById(R.id.save);

        old_pass = (EditText) findViewById(R.id.current_password);
        new_pass = (EditText) findViewById(R.id.new_password);
        confirm_pass = (EditText) findViewById(R.id.confirm_password);

        save.setBackgroundColor(getResources().getColor(
                BasicFunctions.get_color(ctx)));

        // The same TextWatcher watches all three fields, so typing in any of them runs
        // afterTextChanged.
        old_pass.addTextChangedListener(this);
        new_pass.addTextChangedListener(this);
        confirm_pass.addTextChangedListener(this);

        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        progressBar1 = (RelativeLayout) findViewById(R.id.progressbar);
        // The empty listener makes the overlay clickable, so while it is visible it absorbs taps
        // that would otherwise reach the form behind it.
        progressBar1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                old_password = old_pass.getText().toString().trim();
                new_password = new_pass.getText().toString().trim();
                confirm_password = confirm_pass.getText().toString().trim();

                // Every rule must pass before a request is sent. For example, old "abc", new
                // "secret1" and confirm "secret1" pass; new "abc12" (5 characters) fails, and
                // check() then flags the new field.
                if (old_password.length() > 0 && new_password.length() >= 6
                        && confirm_password.length() >= 6
                        && new_password.equals(confirm_password)
                        && !old_password.equals(new_password)) {
                    // The keyboard is hidden only once the input has passed validation.
                    hidekeyboard();
                    if (connectiondetector.isConnectingToInternet()) {
                        change_pass();
                    } else {
                        BasicFunctions.confirm_dialog_simple(
                                ctx,
                                getResources().getString(R.string.no_network));
                    }
                } else {
                    check();
                }

            }

        });
    }

    //This code is used for detecting the outside click of the screen and close the activity
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press that starts outside the window bounds counts. With typed text the user is
        // asked through a dialog instead of losing input; with every field empty the screen simply
        // closes.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
            if (old_pass.getText().toString().trim().length() > 0 || new_pass.getText().toString().trim().length() > 0
                    || confirm_pass.getText().toString().trim().length() > 0) {
                BasicFunctions.yes_no_dialog(this, "");
            } else {
                finish();
            }
            return true;
        }
        return false;
    }
    private boolean isOutOfBounds(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        // The window touch slop widens the bounds on every side. With a decor width of 720 and a
        // slop of 16, x = 737 counts as outside, while x = 736 and x = -16 do not.
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after change_pass has run, so it may still be null here; clearing
        // it drops this screen's reference from the static field.
        if (client != null) {
            client.cancelRequests(getApplicationContext(), true);
            client = null;
        }
    }

    public void change_pass() {
        // Disabling Save blocks a second submission until onFinish, or a rejected response,
        // enables it again.
        save.setEnabled(false);
        client = new AsyncHttpClient();
        client.setTimeout(Constants.Default_connection_timeout);
        String URL;
        JSONObject login_json = new JSONObject();
        try {
            // A getCmserp value of 1 selects the first API, keyed by the app user id; any other
            // value selects the second API, keyed by the username.
            if (info.getCmserp() == 1) {
                login_json.put("PwdApplicationUserId", info.getAppuserid());
                URL = "http://api1.example/AccountAPI/ChangeUserPassword";
            } else {
                login_json.put("UserName", username);
                URL = "http://api2.example/ACEService.svc/Changepasswordnew";
            }
            login_json.put("OldPassword", old_password);
            login_json.put("NewPassword", new_password);

            Log.i("URL/JSON SNED", URL);

            if (login_json.length() > 0) {
                // The JSON text is sent as UTF-8 bytes with an application/json content type; an
                // encoding failure is caught below and no request is sent.
                ByteArrayEntity entity = new ByteArrayEntity(login_json
                        .toString().getBytes("UTF-8"));
                client.post(getApplicationContext(), URL, entity,
                        "application/json", new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                // Showing the full-screen overlay also blocks touches on the form
                                // during the request.
                                progressBar1.setVisibility(View.VISIBLE);
                                pw_four.show();
                            }

                            @Override
                            public void onSuccess(String response) {
                                try {

                                    JSONObject job = new JSONObject(response);
                                    // The success flag is read under the key as spelled here, so
                                    // the key must match the server's field exactly; a missing key
                                    // throws JSONException and is treated as a failure.
                                    if (job.getBoolean("IsSucess")) {
                                        isfail = false;
                                        if (info.getCmserp() == 1) {
                                            // For the first API a true success flag is not enough:
                                            // a ResponseData of 1 means the password changed; any
                                            // other value is reported as a wrong current password,
                                            // and only the current field is cleared.
                                            if (job.getInt("ResponseData") == 1) {
                                                BasicFunctions
                                                        .show_toast(
                                                                getApplicationContext(),
                                                                job.getString("Message"));
                                                finish();
                                            } else {
                                                BasicFunctions
                                                        .show_toast(
                                                                getApplicationContext(),
                                                                "Wrong password entered");
                                                old_pass.setText("");
                                                old_pass.requestFocus();
                                            }
                                        } else {
                                            BasicFunctions
                                                    .show_toast(
                                                            getApplicationContext(),
                                                            job.getString("Message"));
                                            finish();
                                        }

                                    } else {

                                        // A rejection with exactly this message clears all three
                                        // fields so the user starts over; any other message sets
                                        // isfail, which makes onFinish show the connection-failed
                                        // toast.
                                        if (job.getString("Message").equals(
                                                "Wrong password entered")) {
                                            BasicFunctions
                                                    .show_toast(
                                                            getApplicationContext(),
                                                            job.getString("Message"));
                                            old_pass.setText("");
                                            new_pass.setText("");
                                            confirm_pass.setText("");
                                        } else {
                                            isfail = true;
                                        }
                                        save.setEnabled(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // An unparseable body is reported like a network failure,
                                    // through onFinish.
                                    isfail = true;
                                }

                            }

                            @Override
                            public void onFinish() {

                                // The library calls onFinish after onSuccess or onFailure. It
                                // hides the overlay and enables Save in every case, and shows the
                                // failure toast only when isfail is set.
                                progressBar1.setVisibility(View.GONE);
                                pw_four.hide();
                                if (isfail) {
                                    BasicFunctions
                                            .show_toast(
                                                    getApplicationContext(),
                                                    getResources()
                                                            .getString(
                                                                    R.string.internet_connection_failed));
                                }
                                save.setEnabled(true);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // Only the flag is set here; the message is shown in onFinish.
                                isfail = true;
                            }

                        });
            } else {
                BasicFunctions.show_toast(this, "Invalid details");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Only the first failing rule is reported, in this order: empty fields, then lengths below 6,
     * then a mismatch between new and confirm, then a new password equal to the old one. The last
     * two rules clear the new and confirm fields and put focus back on the new field.
     */
    private void check() {
        if (TextUtils.isEmpty(old_password)) {
            old_pass.setError(getString(R.string.error_field_required));
            old_pass.requestFocus();
        } else if (TextUtils.isEmpty(new_password)) {
            new_pass.setError(getString(R.string.error_field_required));
            new_pass.requestFocus();
        } else if (TextUtils.isEmpty(confirm_password)) {
            confirm_pass.setError(getString(R.string.error_field_required));
            confirm_pass.requestFocus();
        } else if (new_password.length() < 6) {
            new_pass.setError("Must enter atleast 6 characters");
            new_pass.requestFocus();
        } else if (confirm_password.length() < 6) {
            confirm_pass.setError("Must enter atleast 6 characters");
            confirm_pass.requestFocus();
        } else if (!confirm_password.equals(new_password)) {
            BasicFunctions.show_toast(ChangePasswordAtivity.this,
                    "New password & confirm password must be same");
            new_pass.setText("");
            confirm_pass.setText("");
            new_pass.requestFocus();
        } else if (old_password.equals(new_password)) {
            BasicFunctions.show_toast(ChangePasswordAtivity.this,
                    "Old password & New password are same");
            new_pass.setText("");
            confirm_pass.setText("");
            new_pass.requestFocus();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty edit in any of the three fields clears the error markers on the current
        // and new fields; the confirm field's marker is left as it is.
        if (s.length() > 0) {
            old_pass.setError(null);
            new_pass.setError(null);
        }

    }

    private void hidekeyboard() {
        // Called only from the Save handler, while a field normally has focus, so the window token
        // can be taken from the focused view.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {

        // Back follows the same rule as a touch outside the window: with typed text the dialog is
        // shown instead of leaving.
        if (old_pass.getText().toString().trim().length() > 0 || new_pass.getText().toString().trim().length() > 0
                || confirm_pass.getText().toString().trim().length() > 0) {
            BasicFunctions.yes_no_dialog(this, "");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up arrow closes the screen at once, without the unsaved-text prompt
            // used for Back.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
