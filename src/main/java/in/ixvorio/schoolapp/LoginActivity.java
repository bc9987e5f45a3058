/*
 * Signs a user in from a name and password, trying a CMS service first and falling back to an ERP
 * service when the CMS reports an unknown user name. Network calls and JSON parsing run on plain
 * background threads, and their results reach the UI through mhandler, whose message codes pick
 * the next step: load bulk admin data, open LandingActivity, retry through ERP, mark a field
 * error, or toast errorMessage. A parsed login is written to the LoginInfo table, and teachers'
 * subjects go to assignedsubjects; admins and principals also fill allclasses and departments
 * before the landing screen opens. The "school_data" preferences keep the school name, logo path,
 * remembered user name and the CMS/ERP flag so the next launch can show them. A push registration
 * token arrives from RegistrationIntentService through a local broadcast and is stored in the
 * "regid" preferences, and neither login request is sent unless that token has been stored.
 */
package in.ixvorio.schoolapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.picasso.Picasso;

import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.database.departments;
import in.ixvorio.schoolapp.gcm.RegistrationIntentService;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements TextWatcher {

    /**
     * Preference keys in the "school_data" file: key holds the school logo path, key2 the school
     * name, key3 the remembered user name, and erp_cms the system flag (1 for CMS, 0 for ERP) that
     * initialize reads to decide how to build the logo URL.
     */
    public static final String key = "SchoolLogo";
    public static final String key2 = "SchoolName";
    public static final String key3 = "remember_me";
    public static final String erp_cms= "ERP_CMS";

    private static final String TAG = LoginActivity.class.getName();
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private Button sign_in;
    private String username;
    /**
     * Time in milliseconds of the last back press, used by onBackPressed for the
     * press-twice-to-exit rule; being static, it is shared by every instance in the process.
     */
    private static long back_pressed;
    private ConnectionDetector cd;
    /**
     * Tracks whether mRegistrationBroadcastReceiver is currently registered, so registerReceiver
     * does not register it twice and onPause can reset it.
     */
    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Last token received by the broadcast receiver; the login requests read the token back from
     * the "regid" preferences rather than from this field.
     */
    private String regId;
    /**
     * Text shown by handler cases 4 and 5; background threads set it before sending the message,
     * so the handler reads the value from the latest failure.
     */
    private String errorMessage;
    /**
     * School id or code from the latest successful login response; parseJson2 copies it into every
     * allclasses row it saves.
     */
    private String school_code = "";
    /**
     * System flag: 1 for CMS, 0 for ERP. The parsers set it, and decideUser passes it to the
     * Constants role lookups so the role id is compared against the numbering of the system that
     * answered.
     */
    private int type = 1;
    private CheckBox save_password;
    private TextView showHideBtn;
    private LoadingProgress pw_four;
    private RelativeLayout progress;

    /**
     * sharedpreferences_2 ("school_data") survives between launches, while sharedpreferences
     * ("ace") is wiped in every onCreate.
     */
    private SharedPreferences sharedpreferences_2;
    private SharedPreferences sharedpreferences;

    private String data_loaded;
    /**
     * Role id taken from the latest login response; parseJson2 stores it in each allclasses row
     * and the parsers pass it to decideUser.
     */
    private int profileid;
    boolean is_running, failed;
    // Email, password edittext
    private EditText mEmailView, mPasswordView;

    private Context ctx;
    private int color;
    /**
     * isCms starts true and is set false when the CMS answers with an unknown user; it picks the
     * bulk-data URL in getDetailsAdmin and the parsing branch in parseJson2.
     */
    boolean isShowPassword = false, isCms = true;

    /**
     * Handler(Callback) binds to the looper of the thread that creates it, and field initializers
     * run while the activity is constructed on the main thread, so handleMessage runs on the UI
     * thread and may touch views that the worker threads must not.
     */
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Every message first re-enables the button and hides the overlay; cases that continue
            // with more work (1 and 3) show it again through disableButton inside getDetailsAdmin
            // or loginERP.
            enableButton();
            switch (message.what) {
                // Sent after an admin or principal login: the class and department lists still
                // have to be fetched before the landing screen can open.
                case 1: {
                    getDetailsAdmin();
                }
                break;
                // Final step of a successful login; finish removes the login screen so going back
                // from the landing screen does not return here.
                case 2: {
                    Class<LandingActivity> abc = LandingActivity.class;
                    startActivity(new Intent(ctx, abc));
                    finish();
                }
                break;

                // Sent when the CMS says the user name is unknown; the fields are read again here
                // on the UI thread and the same credentials go to the ERP service.
                case 3: {
                    loginERP(mEmailView.getText().toString().trim(), mPasswordView.getText().toString());
                }
                break;
                // The senders use code 4 only for these two exact server texts; the user name
                // error also moves focus, the password error does not.
                case 4: {
                    if (errorMessage.equals("Wrong User Name")) {
                        mEmailView.setError(errorMessage);
                        mEmailView.requestFocus();
                    } else if (errorMessage.equals("Wrong Password")) {
                        mPasswordView.setError(errorMessage);
                    }
                }
                break;

                // Generic failure path: any errorMessage set by a worker thread is shown as a
                // toast.
                case 5: {
                    BasicFunctions.show_toast(getApplicationContext(), errorMessage);
                }
                break;
            }
            return true;
        }
    });

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_screen);
        BasicFunctions.setStatusbarColor(this);
        // Clearing "ace" at every start means values written during an earlier sign-in, such as
        // "child" and "Wish", are gone before this one begins.
        sharedpreferences = getSharedPreferences("ace", Context.MODE_PRIVATE);
        sharedpreferences_2 = getSharedPreferences("school_data", Context.MODE_PRIVATE);
        sharedpreferences.edit().clear().apply();
        ctx = this;
        isShowPassword = false;

        cd = new ConnectionDetector(this);
        // The token receiver is created only when a connection is detected at start; the inner
        // check repeats the same test.
        if (cd.isConnectingToInternet()) {
            if (cd.isConnectingToInternet()) {

                mRegistrationBroadcastReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        SharedPreferences sharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        boolean sentToken = sharedPreferences
                                .getBoolean("sentTokenToServer", false);
                        // The token comes in the "registrationToken" extra and is saved as
                        // "registrationid" in the "regid" file, the entry both login methods check
                        // before sending anything.
                        regId = intent.getStringExtra("registrationToken");
                        SharedPreferences shared = getSharedPreferences(
                                "regid", MODE_PRIVATE);
                        shared.edit()
                                .putString("registrationid", regId).apply();
                    }
                };
            }
        }

        // The colour must be resolved before initialize, which paints the sign-in button with it.
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));

        // initialize binds progress and sign_in, so it has to run before the listeners below are
        // attached to them.
        initialize();
        if (!cd.isConnectingToInternet()) {
            BasicFunctions.show_toast(ctx, getResources().getString(R.string.no_network));
        }

        // Swallow clicks while the progress overlay is shown
        progress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The receiver is registered before the registration service starts, so the completion
        // broadcast has a listener when it is sent.
        registerReceiver();
        // The registration service is started only when Play Services is usable and a connection
        // exists; without it no token is stored and both login methods fall back to the
        // connection-failed toast.
        if (checkPlayServices()) {
            if (cd.isConnectingToInternet()) {
                try {
                    Intent intent = new Intent(this,
                            RegistrationIntentService.class);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
            }
        }

        sign_in.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BasicFunctions.hideKeyboard(getCurrentFocus(), LoginActivity.this);
                attemptLogin();
            }
        });
    }

    /**
     * onResume runs right after onCreate, so the flag turns that second call into a no-op and
     * prevents a duplicate registration.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability
                .getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false: a resolvable problem shows the Play
        // Services dialog, while an unresolvable one logs and closes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    /**
     * Unregistering here and clearing the flag lets onResume register again; a token broadcast
     * sent while the activity is paused is not received.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    /**
     * Binds the views, restores the saved school name, remembered user name and logo from
     * "school_data", and attaches the form listeners.
     */
    private void initialize() {
        progress = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        save_password = (CheckBox) findViewById(R.id.save_password);
        mPasswordView = (EditText) findViewById(R.id.password);
        showHideBtn = (TextView) findViewById(R.id.showHideBtn);
        mEmailView = (EditText) findViewById(R.id.email);

        sign_in = (Button) findViewById(R.id.sign_in_button);
        sign_in.setBackgroundColor(color);
        TextView txt_forgot_pswd = (TextView) findViewById(R.id.txtForgotPswd);

        if (sharedpreferences_2.contains(key2)) {
            String school_name = sharedpreferences_2.getString(key2, "");
            // The stored school name is shown only when it is longer than two characters; a
            // shorter value leaves the layout's default text.
            if (school_name.length() > 2) {
                TextView school_name2 = (TextView) findViewById(R.id.school_name);
                school_name2.setSelected(true);
                school_name2.setText(school_name);
            }
        }
        // putString with a null value removes the key, so after the box has been unchecked key3 is
        // usually absent and this block is skipped, leaving the box in its layout state.
        if (sharedpreferences_2.contains(key3)) {
            String rembertxt = sharedpreferences_2.getString(key3, null);
            if (rembertxt != null) {
                save_password.setChecked(true);
                mEmailView.setText(rembertxt.trim());
            } else {
                save_password.setChecked(false);
                mEmailView.setText("");
            }
        }
        if (sharedpreferences_2.contains(key)) {
            String path = sharedpreferences_2.getString(key, "");
            ImageView school_logo = (ImageView) findViewById(R.id.school_logo);
            // type is read here only when a logo path is stored; otherwise it keeps its initial
            // value of 1.
            type = sharedpreferences_2.getInt(erp_cms, 1);
            // For CMS (type 1) the stored file name is lowercased and appended to a fixed image
            // folder; for ERP the stored value is treated as host plus path and only the scheme is
            // prefixed. A path of "Logo.PNG" with type 1 loads the fixed folder plus "logo.png".
            // The same drawable serves as placeholder and error image.
            if (path.length() > 2) {
                if (type == 1) {
                    Picasso.with(ctx).load("http://cms-api.example/Upload/Images/ProfilePictures/ProfileThumbnails/" + path.toLowerCase())
                            .placeholder(R.drawable.logo_b)
                            .error(R.drawable.logo_b)
                            .into(school_logo);
                } else {
                    Picasso.with(ctx).load("http://" + path.toLowerCase())
                            .placeholder(R.drawable.logo_b)
                            .error(R.drawable.logo_b)
                            .into(school_logo);
                }
            }
        }

        // The activity itself is the TextWatcher for both fields, so typing in either one clears
        // the errors on both (see onTextChanged).
        mEmailView.addTextChangedListener(this);
        mPasswordView.addTextChangedListener(this);

        txt_forgot_pswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, ForgotPasswordActivity.class));
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Login starts on an Enter key event or on the editor action with id 6; returning
                // false leaves the event unconsumed so the default editor handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == 6)) {
                    BasicFunctions.hideKeyboard(getCurrentFocus(), LoginActivity.this);
                    attemptLogin();
                }
                return false;
            }
        });

        showHideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips only when the password field holds non-blank text; with an empty
                // field the current state is simply re-applied. With an empty field and
                // isShowPassword false, the field stays masked and the button keeps the "show"
                // label.
                if (mPasswordView.getText().toString().trim().length() > 0) {
                    if (!isShowPassword) {
                        isShowPassword = true;
                    } else {
                        isShowPassword = false;
                    }
                }

                if (isShowPassword) {
                    mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showHideBtn.setText(getResources().getString(R.string.hide));
                } else {
                    mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showHideBtn.setText(getResources().getString(R.string.show));
                }
            }
        });

        // The remembered name is written or removed only when the user name field is non-blank;
        // decideUser writes the same key again after a successful login.
        save_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (mEmailView.getText().toString().trim().length() > 0) {
                    if (b == true) {
                        sharedpreferences_2.edit().putString(key3, mEmailView.getText().toString().trim()).apply();
                    } else {
                        sharedpreferences_2.edit().putString(key3, null).apply();
                    }
                }
            }
        });
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If a field is missing, the error is shown and no actual login
     * attempt is made.
     */
    public void attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        // Errors from the previous attempt are cleared first, so only problems found in this pass
        // remain visible.
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String mEmail = mEmailView.getText().toString().trim();
        // The emptiness check uses the trimmed password, so a password of only spaces counts as
        // missing, while the request itself sends the untrimmed text.
        String mPassword = mPasswordView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // The user name is checked first; when it is empty the password is not checked, so only
        // one field shows an error at a time.
        if (TextUtils.isEmpty(mEmail)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (TextUtils.isEmpty(mPassword)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first form
            // field with an error.
            focusView.requestFocus();
        } else {
            // Online attempts always start with the CMS login; loginERP is reached only through
            // handler case 3. Offline attempts only show the no-network dialog.
            if (cd.isConnectingToInternet()) {
                loginCMS(mEmailView.getText().toString().trim(), mPasswordView.getText().toString());
            } else {
                userLogintaskOff();
            }
        }

    }

    /**
     * Sends the login request to the CMS server on a background thread.
     */
    private void loginCMS(final String user, final String pswd) {
        disableButton();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject login_json = new JSONObject();
                    login_json.put("Email", user);
                    login_json.put("Password", pswd);
                    login_json.put("IsMobile", true);
                    login_json.put("DeviceType", 1);
                    // DeviceId is added only when a registration token is stored; " " is the
                    // fallback if the stored value is missing.
                    if (getSharedPreferences("regid", MODE_PRIVATE).contains(
                            "registrationid")) {
                        login_json.put("DeviceId",
                                getSharedPreferences("regid", MODE_PRIVATE)
                                        .getString("registrationid", " "));
                    }
                    // After four puts login_json.length() is at least four, so whether the request
                    // is sent depends only on the stored registration id; without it the user gets
                    // the connection-failed toast.
                    if (login_json.length() > 0
                            && getSharedPreferences("regid", MODE_PRIVATE)
                            .contains("registrationid")) {
                        JSONParser jsonParser = new JSONParser();
                        cms_parseJsonlogin(jsonParser.makeHttpRequest(
                                "https://cms-api.example/AccountAPI/GetLoginUser", "POST", login_json));
                    } else {
                        errorMessage = getString(R.string.internet_connection_failed);
                        mhandler.sendMessage(mhandler.obtainMessage(5));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    errorMessage = getString(R.string.internet_connection_failed);
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Called from handler case 3 on the UI thread after the CMS reported an unknown user; the
     * connection is checked again, and the overlay is shown because the handler hid it before
     * dispatching.
     */
    private void loginERP(final String user, final String pswd) {
        if (cd.isConnectingToInternet()) {
            disableButton();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject login_json = new JSONObject();
                        String URL;
                        URL = "https://erp-service.example/ACEService.svc/CheckLogin";
                        login_json.put("UserName", user);
                        login_json.put("Password", pswd);
                        login_json.put("IPAddress", "0.0.0.0");
                        login_json.put("Flag", 1);
                        login_json.put("DeviceType", 1);
                        // DeviceID is always put, with " " as the fallback, but the request below
                        // is still sent only if the registration id entry exists.
                        login_json.put("DeviceID", getSharedPreferences("regid",
                                MODE_PRIVATE).getString("registrationid", " "));
                        if (login_json.length() > 0
                                && getSharedPreferences("regid", MODE_PRIVATE)
                                .contains("registrationid")) {
                            JSONParser jsonParser = new JSONParser();
                            String response = jsonParser.makeHttpRequest(URL,
                                    "POST", login_json);
                            // Parsing runs on this worker thread, like the CMS path.
                            erp_parseJsonlogin(response);
                        } else {
                            errorMessage = getString(R.string.internet_connection_failed);
                            mhandler.sendMessage(mhandler.obtainMessage(5));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        errorMessage = getString(R.string.internet_connection_failed);
                        mhandler.sendMessage(mhandler.obtainMessage(5));
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            userLogintaskOff();
        }
    }

    /**
     * Parses the CMS login answer. It checks the top-level "IsSucess" flag, then reads the
     * "ResponseData" object, then chooses between falling back to ERP, reporting bad credentials,
     * or building and saving a LoginInfo row before routing by role.
     */
    private void cms_parseJsonlogin(String conte) {
        try {
            JSONObject job1;
            JSONObject jar = new JSONObject(conte);
            if (jar.getBoolean("IsSucess")) {
                // The stored login row is removed as soon as the envelope reports success, before
                // the branches below, so even the ERP fallback and the bad-password branch start
                // from an empty LoginInfo table.
                LoginInfo.deleteAll(LoginInfo.class);
                LoginInfo info = new LoginInfo(this);
                JSONObject job = jar;
                job1 = job.getJSONObject("ResponseData");

                // The fallback depends on an exact, case-insensitive match of the server's message
                // text; any other wording falls through to the later branches.
                if (job1.has("ErrorMessage")
                        && job1.getString("ErrorMessage").equalsIgnoreCase(
                        "Invalid username !")) {
                    // Not a CMS user, try the ERP login instead
                    isCms = false;
                    mhandler.sendMessage(mhandler.obtainMessage(3));
                } else if (job1.has("ErrorMessage")
                        && job1.getString("ErrorMessage").equalsIgnoreCase(
                        "Invalid username or password !")) {
                    errorMessage = job1.getString("ErrorMessage");
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                } else if (job1.has("ApplicationUserId") && !job1.getString("ApplicationUserId").equalsIgnoreCase("0")) {

                    isCms = true;
                    username = "";
                    // With org.json, a JSON null read through getString comes back as the text
                    // "null", which is what these checks exclude. FirstName "X" and LastName "Y"
                    // give "X Y"; the last name is skipped whenever no first name was taken.
                    if (job1.has("FirstName")
                            && !job1.getString("FirstName").equals(null)
                            && !job1.getString("FirstName").equals("null")) {
                        username = job1.getString("FirstName");
                    }
                    if (job1.has("LastName")
                            && username.length() > 0
                            && !job1.getString("LastName").equals(null)
                            && !job1.getString("LastName").equals("null")) {
                        username = username + " "
                                + job1.getString("LastName");
                    }
                    // The typed login id is stored as the name; the display name built above is
                    // stored separately through setNameofuser.
                    info.setName(mEmailView.getText().toString().trim());
                    if (job1.has("ApplicationUserId")) {
                        info.setAppuserid(job1.getString("ApplicationUserId"));
                    } else {
                        info.setAppuserid("0");
                    }
                    if (job1.has("ProfileId")) {
                        // getInt also accepts numeric strings; a value that is not a number throws
                        // JSONException and ends in the connection-failed toast.
                        profileid = job1.getInt("ProfileId");
                        info.setRole_id(profileid);
                    }

                    //for erp and cms

                    type = 1;
                    // Persisting 1 under erp_cms makes the next launch build the logo URL the CMS
                    // way and gives decideUser the CMS role numbering.
                    info.setCmserp(1);
                    sharedpreferences_2.edit().putInt(erp_cms, type).apply();

                    if (job1.has("FileDownloadPath")) {
                        info.setHello(job1.getString("FileDownloadPath"));
                    } else {
                        info.setHello(" ");
                    }

                    // getBoolean accepts a JSON boolean or the strings "true" and "false"; any
                    // other text throws and lands in the connection-failed toast.
                    if (job1.has("SchoolIsIScuela") && !job1.getString("SchoolIsIScuela").equals(null) && !job1.getString("SchoolIsIScuela").equals("null")) {
                        if (job1.getBoolean("SchoolIsIScuela")) {
                            info.setSchoolIscuela(1);
                        } else {
                            info.setSchoolIscuela(0);
                        }
                    } else {
                        info.setSchoolIscuela(0);
                    }

                    if (job1.has("DOB") && !job1.getString("DOB").equals(null) && !job1.getString("DOB").equals("null")) {
                        info.setDob(job1.getString("DOB"));
                    } else {
                        info.setDob(null);
                    }

                    // For parents and students the whole raw response is kept as "child" in the
                    // "ace" preferences, which onCreate clears again on the next start.
                    if (profileid == Constants.return_parent(1)
                            || profileid == Constants.return_student(1)) {
                        sharedpreferences.edit().putString("child", conte).apply();
                    }

                    if (job1.has("IsIScuela") && !job1.getString("IsIScuela").equals(null) && !job1.getString("IsIScuela").equals("null")) {
                        if (job1.getBoolean("IsIScuela")) {
                            info.setIscuela(1);
                        } else {
                            info.setIscuela(0);
                        }
                    } else {
                        info.setIscuela(0);
                    }

                    if (job1.has("OwnerId")) {
                        info.setOwnerid(job1.getString("OwnerId"));
                    }
                    if (job1.has("SchoolId")) {
                        school_code = job1.getString("SchoolId");
                        info.setSchool_code(job1.getString("SchoolId"));
                    } else {
                        info.setSchool_code(" ");
                    }
                    if (job1.has("EncriptApplicationUserId")) {
                        info.setEnappuserid(job1
                                .getString("EncriptApplicationUserId"));
                    }
                    if (job1.has("EncriptProfileId")) {
                        info.setEnprofileid(job1.getString("EncriptProfileId"));
                    }
                    if (job1.has("EncriptSchoolId")) {
                        info.setEnschoolid(job1.getString("EncriptSchoolId"));
                    }

                    // The identity key falls back to "0" when it is absent, blank or the text
                    // "null".
                    if (job1.has("UserIdentityKey") && job1.getString("UserIdentityKey") != null && !job1.getString("UserIdentityKey").trim().equalsIgnoreCase("null") && job1.getString("UserIdentityKey").trim().length() > 0) {
                        info.setUserIdentityKey(job1.getString("UserIdentityKey"));
                    } else {
                        info.setUserIdentityKey("0");
                    }

                    info.setNameofuser(username);
                    if (job1.has("FullAddress")) {
                        info.setFulladdress(job1.getString("FullAddress"));
                    }
                    // SchoolName is preferred over OrganisationName, and either one is also saved
                    // to key2 so the login screen shows it next time; the "No Name" fallback is
                    // not persisted.
                    if (job1.has("SchoolName")) {
                        info.setSchoolName(job1.getString("SchoolName"));
                        sharedpreferences_2.edit()
                                .putString(key2, job1.getString("SchoolName")).apply();
                    } else if (job1.has("OrganisationName")) {//for iscuela
                        info.setSchoolName(job1.getString("OrganisationName"));
                        sharedpreferences_2.edit()
                                .putString(key2, job1.getString("OrganisationName")).apply();
                    } else {
                        info.setSchoolName("No Name");
                    }
                    if (job1.has("ProfileName")) {
                        info.setProfilename(job1.getString("ProfileName"));
                    } else {
                        info.setProfilename(" ");
                    }
                    if (job1.has("GenderName")
                            && job1.getString("GenderName").trim().length() > 0) {
                        if (!job1.getString("GenderName").equals(null)
                                && !job1.getString("GenderName").equals("null")) {
                            info.setGender(job1.getString("GenderName"));
                        } else {
                            info.setGender("default");
                        }
                    } else {
                        info.setGender("default");
                    }
                    if (job1.has("ProfileImage") && !job1.getString("ProfileImage").equals(null)) {
                        info.setImagepath(job1.getString("ProfileImage"));
                    } else {
                        info.setImagepath("Profile_Picture.png");
                    }

                    // The logo value is also saved under key, which initialize uses on the next
                    // start to load the image.
                    if (job1.has("SchoolLogo") && job1.getString("SchoolLogo")!=null) {
                        String logo = job1.getString("SchoolLogo");
                        info.setSchoollogo(logo);
                        sharedpreferences_2.edit()
                                .putString(key, logo).apply();
                    } else {
                        info.setSchoollogo(" ");
                    }

                    if (job1.has("ActiveSessionId")) {
                        info.setAcsessionid(job1.getString("ActiveSessionId"));
                    } else {
                        info.setAcsessionid("0");
                    }
                    if (job1.has("SessionStartDate")) {

                        info.setSessionstartdate(job1
                                .getString("SessionStartDate"));
                    } else {
                        info.setSessionstartdate(" ");
                    }
                    if (job1.has("SessionEndDate")) {
                        info.setSessionenddate(job1.getString("SessionEndDate"));
                    } else {
                        info.setSessionenddate(" ");
                    }
                    if (job1.has("ActiveSessionName")) {
                        info.setAcsessionname(job1
                                .getString("ActiveSessionName"));
                    } else {
                        info.setAcsessionname(" ");
                    }
                    if (job1.has("IsActive")) {
                        info.setIsactive(job1.getString("IsActive"));
                    } else {
                        info.setIsactive("true");
                    }
                    if (job1.has("IsExpiredUser")) {
                        info.setExpireduser(job1.getString("IsExpiredUser"));
                    } else
                        info.setExpireduser("false");
                    // When the response has no AccessRights, a fixed list of rights is stored
                    // instead.
                    if (job1.has("AccessRights")) {
                        info.setAccessrights(job1.getString("AccessRights"));
                    } else
                        info.setAccessrights("6,8,12,13");// static access
                    // rights
                    if (job1.has("Password")) {
                        info.setPassword(job1.getString("Password"));
                    } else {
                        info.setPassword(mPasswordView.getText().toString());
                    }
                    if (job1.has("ParentId")) {
                        info.setPaid(job1.getString("ParentId"));
                    }
                    // The checkbox state at parse time decides the stored savepass flag (1 or 0).
                    if (save_password.isChecked()) {
                        info.setSavepass(1);
                    } else {
                        info.setSavepass(0);
                    }
                    if (job1.has("ProfileBackGround")) {
                        info.setProfileback(job1.getString("ProfileBackGround"));
                    } else {
                        info.setProfileback(" ");
                    }
                    // Class and section codes default to "0"; only the student and teacher blocks
                    // below may replace them.
                    info.setClasscode("0");
                    info.setSectioncode("0");

                    if (profileid == Constants.return_student(1)) {
                        if (job1.has("ClassId"))
                            info.setClasscode(job1.getString("ClassId"));
                        if (job1.has("SectionId"))
                            info.setSectioncode(job1.getString("SectionId"));
                        // ClassAbbreviation is read with getInt, so a numeric string is accepted,
                        // an empty string gives 0 and any other text throws, ending in the
                        // connection-failed toast.
                        if (job1.has("ClassAbbreviation")
                                && !job1.getString("ClassAbbreviation")
                                .equals("")
                                && job1.getString("ClassAbbreviation") != null) {
                            info.setClassAbbreviation(job1.getInt("ClassAbbreviation"));
                        } else {
                            info.setClassAbbreviation(0);
                        }
                        if (job1.has("ClassName") && job1.getString("ClassName") != null)
                            info.setClassname(job1.getString("ClassName"));
                        if (job1.has("SectionName") && job1.getString("SectionName") != null)
                            info.setSectionname(job1.getString("SectionName"));
                    }
                    if (job1.has("AdmissionNo") && job1.getString("AdmissionNo") != null) {
                        info.setAdmissionnumber(job1.getString("AdmissionNo"));
                    } else {
                        info.setAdmissionnumber(" ");
                    }
                    if (job1.has("RollNo") && job1.getString("RollNo") != null) {
                        info.setRollnumber(job1.getString("RollNo"));
                    } else {
                        info.setRollnumber(" ");
                    }

                    // Teacher block: class, section and department come from the login record, and
                    // the assignedsubjects table is replaced only when the response carries a
                    // non-empty subject array, so an empty or missing array leaves earlier rows in
                    // place.
                    if (profileid == Constants.return_teacher(1)) {
                        if (job1.has("IsClassTeacher") && job1.getString("IsClassTeacher") != null)
                            info.setIsClassTeacher(job1.getBoolean("IsClassTeacher"));
                        else
                            info.setIsClassTeacher(false);
                        if (job1.has("ClassId"))
                            info.setClasscode(job1.getString("ClassId"));
                        if (job1.has("SectionId"))
                            info.setSectioncode(job1.getString("SectionId"));
                        if (job1.has("ClassName"))
                            info.setClassname(job1.getString("ClassName"));
                        if (job1.has("SectionName"))
                            info.setSectionname(job1.getString("SectionName"));
                        if (job1.has("DepartmentId"))
                            info.setDeptcode(job1.getInt("DepartmentId"));
                        if (job1.has("DepartmentName"))
                            info.setDeptname(job1.getString("DepartmentName"));
                        if (job1.has("DesignationName"))
                            info.setDesiname(job1.getString("DesignationName"));
                        if (job1.has("assignSubjectsToTeachers") && job1.getJSONArray("assignSubjectsToTeachers").length() > 0) {
                            assignedsubjects.deleteAll(assignedsubjects.class);
                            JSONArray AssignedSubjects = job1.getJSONArray("assignSubjectsToTeachers");
                            Log.i(TAG, "Assigned Subjects size=" + job1.length());
                            // One assignedsubjects row is saved per array entry; fields missing
                            // from an entry are simply not set on that row.
                            for (int i1 = 0; i1 < AssignedSubjects.length(); i1++) {
                                JSONObject job2 = AssignedSubjects.getJSONObject(i1);
                                assignedsubjects as = new assignedsubjects(this);
                                if (job2.has("ClassId"))
                                    as.setClasscode(job2.getInt("ClassId"));
                                if (job2.has("ClassName"))
                                    as.setClassname(job2.getString("ClassName"));
                                if (job2.has("SectionId"))
                                    as.setSectioncode(job2.getInt("SectionId"));
                                if (job2.has("SectionName"))
                                    as.setSectionname(job2.getString("SectionName"));
                                if (job2.has("SubjectName"))
                                    as.setSubjectname(job2.getString("SubjectName"));
                                if (job2.has("MasterSubjectId"))
                                    as.setSubjectcode(job2.getInt("MasterSubjectId"));
                                if (job2.has("IsClassTeacher"))
                                    as.setClassTeacher(job2.getBoolean("IsClassTeacher"));
                                as.save();
                            }
                        }
                    }
                    // The login row is saved only for the five recognised roles; for any other
                    // role the table stays empty because it was cleared above, and the size check
                    // below reports "Invalid User!!".
                    if (profileid == Constants.return_admin(1)
                            || profileid == Constants.return_principal(1)
                            || profileid == Constants.return_teacher(1)
                            || profileid == Constants.return_student(1)
                            || profileid == Constants.return_parent(1)) {
                        info.save();
                    }
                    // allclasses and departments are emptied before routing, so admin data always
                    // comes from the fetch started by handler case 1.
                    if (LoginInfo.listAll(LoginInfo.class).size() > 0) {
                        allclasses.deleteAll(allclasses.class);
                        departments.deleteAll(departments.class);
                        if ((profileid == Constants.return_admin(1) || profileid == Constants.return_principal(1))) {
                            mhandler.sendMessage(mhandler.obtainMessage(1));
                        } else if (profileid == Constants.return_parent(1)
                                && (job1.has("studentDetailModel") && job1.getJSONArray("studentDetailModel").length() > 0)) {
                            decideUser(profileid);
                        } else if ((profileid == Constants.return_teacher(1)
                                || profileid == Constants.return_student(1))) {
                            decideUser(profileid);

                        } else {
                            errorMessage = "Unable to maintain session due to insufficient data!!";
                            mhandler.sendMessage(mhandler.obtainMessage(5));
                        }
                    } else {
                        errorMessage = "Invalid User!!";
                        mhandler.sendMessage(mhandler.obtainMessage(5));
                    }
                } else {
                    // Reached when ApplicationUserId is missing or "0" and the message matched
                    // neither known text; without an ErrorMessage key the toast shows whatever
                    // errorMessage last held.
                    if (job1.has("ErrorMessage")) {
                        errorMessage = job1.getString("ErrorMessage");
                    }
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                }

            } else {
                // A failed envelope maps to field errors only for the two exact texts handled by
                // case 4; any other message is replaced with the generic connection-failed text.
                errorMessage = jar.getString("Message");
                if (errorMessage.equals("Wrong User Name")) {
                    mhandler.sendMessage(mhandler.obtainMessage(4));
                } else if (errorMessage.equals("Wrong Password")) {
                    mhandler.sendMessage(mhandler.obtainMessage(4));
                } else {
                    errorMessage = getString(R.string.internet_connection_failed);
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                }
            }
        } catch (JSONException e) {
            errorMessage = getString(R.string.internet_connection_failed);
            mhandler.sendMessage(mhandler.obtainMessage(5));
            e.printStackTrace();
        }
    }

    /**
     * Parses the ERP login answer. "ResponseData" is an array read from its text: element 0 is the
     * user record, element 1 holds class data and children, element 2 the home-room list and
     * element 3 the assigned subjects. The login row is removed before the success flag is read,
     * so a failed ERP answer also leaves the table empty.
     */
    private void erp_parseJsonlogin(String conte) {
        try {
            JSONObject job1, jar = new JSONObject(conte);
            LoginInfo.deleteAll(LoginInfo.class);
            LoginInfo info = new LoginInfo(this);
            if (jar.getBoolean("IsSucess")) {
                isCms = false;
                // getString returns the JSON text of a real array too, so this parses whether the
                // server sends the array itself or a string that contains it.
                JSONArray jar12 = new JSONArray(jar.getString("ResponseData"));
                job1 = jar12.getJSONObject(0);

                if (job1.has("UserName")) {
                    info.setName(job1.getString("UserName"));
                }
                info.setClasscode("0");
                info.setSectioncode("0");
                if (job1.has("AccessRights")) {
                    info.setAccessrights(job1.getString("AccessRights"));
                }

                //for erp and cms
                info.setCmserp(0);
                // Persisting 0 under erp_cms switches the next launch's logo URL building and
                // decideUser's role numbering to ERP.
                type = 0;
                sharedpreferences_2.edit().putInt(erp_cms, type).apply();
                info.setAcsessionname(" ");
                if (job1.has("ProfileID")) {
                    // ERP role ids are compared with the Constants lookups called with 0, unlike
                    // the CMS path, which uses 1.
                    info.setRole_id(job1.getInt("ProfileID"));
                    profileid = job1.getInt("ProfileID");
                }
                if (job1.has("ProfileName") && job1.getString("ProfileName") != null) {
                    info.setProfilename(job1.getString("ProfileName"));
                }
                if (job1.has("SchoolCode")) {
                    school_code = job1.getString("SchoolCode");
                    info.setSchool_code(job1.getString("SchoolCode"));
                } else {
                    info.setSchool_code(" ");
                }
                // The identity key falls back to "0" only when it is absent or blank.
                if (job1.has("UserIdentityKey") && job1.getString("UserIdentityKey") != null && job1.getString("UserIdentityKey").trim().length() > 0) {
                    info.setUserIdentityKey(job1.getString("UserIdentityKey"));
                } else {
                    info.setUserIdentityKey("0");
                }
                if (job1.has("FileDownloadPath")) {
                    info.setHello(job1.getString("FileDownloadPath"));
                } else {
                    info.setHello(" ");
                }
                if (job1.has("Password")) {
                    info.setPassword(job1.getString("Password"));
                } else {
                    info.setPassword(mPasswordView.getText().toString());
                }
                if (job1.has("FileDownloadPath")) {
                    info.setHello(job1.getString("FileDownloadPath"));
                } else {
                    info.setHello(" ");
                }
                if (job1.has("ParentId")) {
                    info.setPaid(job1.getString("ParentId"));
                }
                // The display name prefers Name, then UserName, then a single space.
                if (job1.has("Name")) {
                    info.setNameofuser(job1.getString("Name"));
                } else if (job1.has("UserName")) {
                    info.setNameofuser(job1.getString("UserName"));
                } else {
                    info.setNameofuser(" ");
                }
                if (save_password.isChecked()) {
                    info.setSavepass(1);
                } else {
                    info.setSavepass(0);
                }
                if (job1.has("SchoolName")) {
                    info.setSchoolName(job1.getString("SchoolName"));
                    sharedpreferences_2.edit()
                            .putString(key2, job1.getString("SchoolName")).apply();
                } else {
                    info.setSchoolName(" ");
                }

                if (job1.has("Gender")) {
                    if (job1.getString("Gender") != null) {
                        info.setGender(job1.getString("Gender"));
                    } else {
                        info.setGender(" ");
                    }
                } else {
                    info.setGender("default");
                }
                if (job1.has("ProfileImage")) {
                    if (job1.getString("ProfileImage") != null) {
                        info.setImagepath(job1.getString("ProfileImage"));
                    } else {
                        info.setImagepath(" ");
                    }
                } else {
                    info.setImagepath(" ");
                }

                if (job1.has("SchoolLogo")) {
                    info.setSchoollogo(job1.getString("SchoolLogo"));
                    sharedpreferences_2.edit()
                            .putString(key, job1.getString("SchoolLogo")).apply();
                } else {
                    info.setSchoollogo(" ");
                }
                if (job1.has("ImagePath")) {
                    info.setProfileback(job1.getString("ImagePath"));
                } else {
                    info.setProfileback(" ");
                }
                // Session dates and the active session id are set only when non-blank; a blank
                // date is not set on the row, while a blank session id becomes "0".
                if (job1.has("SessionStartDate") && job1.getString("SessionStartDate") != null && !job1.getString("SessionStartDate").trim().isEmpty()) {
                    info.setSessionstartdate(job1
                            .getString("SessionStartDate"));
                }
                if (job1.has("SessionEndDate") && job1.getString("SessionEndDate") != null && !job1.getString("SessionEndDate").trim().isEmpty()) {
                    info.setSessionenddate(job1.getString("SessionEndDate"));
                }

                if (job1.has("ActiveSessionId") && job1.getString("ActiveSessionId") != null && !job1.getString("ActiveSessionId").trim().isEmpty()) {
                    info.setAcsessionid(job1.getString("ActiveSessionId"));
                } else {
                    info.setAcsessionid("0");
                }

                // As in the CMS path, parents and students keep the raw response as "child" in the
                // "ace" preferences.
                if (profileid == Constants.return_parent(0)
                        || profileid == Constants.return_student(0)) {
                    sharedpreferences.edit().putString("child", conte).apply();
                }

                // Students take class and section from the first ClassData entry in element 1;
                // with a one-element array the defaults of "0" stay.
                if (jar12.length() > 1 && profileid == Constants.return_student(0)) {
                    JSONObject job3 = jar12.getJSONObject(1);
                    JSONArray ClassData = new JSONArray(job3.getString("ClassData"));
                    if (ClassData.length() > 0) {
                        JSONObject job2 = ClassData.getJSONObject(0);
                        if (job2.has("Class")) {
                            info.setClasscode(job2
                                    .getString("Class"));
                        }
                        if (job2.has("Section")) {
                            info.setSectioncode(job2
                                    .getString("Section"));
                        }
                    }
                }

                // Teachers take department codes from the first ClassData entry; the subjects and
                // home-room lists are read only when the array is long enough to hold them.
                if (profileid == Constants.return_teacher(0) && jar12.length() > 1) {
                    JSONArray ClassData = new JSONArray(jar12.getJSONObject(1).getString("ClassData"));
                    if (ClassData.length() > 0) {
                        JSONObject job2 = ClassData.getJSONObject(0);
                        if (job2.has("fanDepartmentCode"))
                            info.setDeptcode(job2.getInt("fanDepartmentCode"));
                        if (job2.has("fanDCode"))
                            info.setDpcode(job2.getInt("fanDCode"));
                    }
                    // With more than three elements the subject table is cleared even if the list
                    // turns out empty. Each class entry carries its own Subjects array, and one
                    // row is saved per subject with the class and section copied from the outer
                    // entry, so one class with three subjects gives three rows.
                    if (jar12.length() > 3) {
                        assignedsubjects.deleteAll(assignedsubjects.class);
                        JSONArray AssignedSubjects = new JSONArray(jar12.getJSONObject(3).getString("AssignedSubjects"));
                        if (AssignedSubjects.length() > 0) {
                            for (int i = 0; i < AssignedSubjects.length(); i++) {
                                JSONObject job2 = AssignedSubjects.getJSONObject(i);
                                JSONArray Subjects = new JSONArray(job2.getString("Subjects"));
                                if (Subjects.length() > 0) {
                                    for (int j = 0; j < Subjects.length(); j++) {
                                        JSONObject job = Subjects.getJSONObject(j);
                                        assignedsubjects as = new assignedsubjects(this);
                                        if (job2.has("FanClassCode"))
                                            as.setClasscode(job2.getInt("FanClassCode"));
                                        if (job2.has("FsClassName"))
                                            as.setClassname(job2.getString("FsClassName"));
                                        if (job2.has("fanSectionCode"))
                                            as.setSectioncode(job2.getInt("fanSectionCode"));
                                        if (job2.has("FsSectionName"))
                                            as.setSectionname(job2.getString("FsSectionName"));
                                        if (job.has("Name"))
                                            as.setSubjectname(job.getString("Name"));
                                        if (job.has("Code"))
                                            as.setSubjectcode(job.getInt("Code"));
                                        as.save();
                                    }
                                }
                            }
                        }
                    }

                    // A non-empty HomeRoom list marks the user as class teacher, and its first
                    // entry then overrides the class and section taken from ClassData; without
                    // element 2 the flag is set to false.
                    if (jar12.length() > 2) {
                        JSONArray HomeRoom = new JSONArray(jar12.getJSONObject(2).getString("HomeRoom"));
                        info.setIsClassTeacher(HomeRoom.length() > 0);
                        if (HomeRoom.length() > 0) {
                            JSONObject job2 = HomeRoom.getJSONObject(0);
                            if (job2.has("Class")) {
                                info.setClasscode(job2.getString("Class"));
                            }
                            if (job2.has("Section")) {
                                info.setSectioncode(job2.getString("Section"));
                            }
                            if (job2.has("ClassName"))
                                info.setClassname(job2.getString("ClassName"));
                            if (job2.has("SectionName"))
                                info.setSectionname(job2.getString("SectionName"));
                        }
                    } else
                        info.setIsClassTeacher(false);
                }
                // Unlike the CMS path, the row is saved here for every role before routing.
                info.save();
                // UserName is required at this point because getDetailsAdmin builds the ERP bulk
                // URL from it; if it is missing, getString throws and the user gets the
                // connection-failed toast even though the row was saved.
                username = job1.getString("UserName");

                if (LoginInfo.listAll(LoginInfo.class).size() > 0) {
                    allclasses.deleteAll(allclasses.class);
                    departments.deleteAll(departments.class);
                    Log.e("type", profileid + "/" + Constants.return_admin(0) + "/" + Constants.return_principal(0));
                    if ((profileid == Constants.return_admin(0) || profileid == Constants.return_principal(0))) {
                        mhandler.sendMessage(mhandler.obtainMessage(1));
                    } else if (profileid == Constants.return_parent(0)
                            && (jar12.getJSONObject(1).has("Children") && jar12.getJSONObject(1).getJSONArray("Children").length() > 0)) {
                        decideUser(profileid);
                    } else if ((profileid == Constants.return_teacher(0)
                            || profileid == Constants.return_student(0))) {
                        decideUser(profileid);
                    } else {
                        // Failed routing removes the saved row so no half-built session is left
                        // for other screens.
                        LoginInfo.deleteAll(LoginInfo.class);
                        errorMessage = "Unable to maintain session due to insufficient data!!";
                        mhandler.sendMessage(mhandler.obtainMessage(5));
                    }

                } else {
                    // This branch runs only if the save above did not leave a row; the table is
                    // cleared and "Invalid User!!" is shown.
                    LoginInfo.deleteAll(LoginInfo.class);
                    errorMessage = "Invalid User!!";
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                }
            } else {
                // Same mapping as the CMS path: only the two exact texts become field errors, and
                // everything else becomes the generic connection-failed toast.
                errorMessage = jar.getString("Message");
                if (errorMessage.equals("Wrong User Name")) {
                    mhandler.sendMessage(mhandler.obtainMessage(4));
                } else if (errorMessage.equals("Wrong Password")) {
                    mhandler.sendMessage(mhandler.obtainMessage(4));
                } else {
                    errorMessage = getString(R.string.internet_connection_failed);
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                }
            }

        } catch (JSONException e) {
            errorMessage = getString(R.string.internet_connection_failed);
            mhandler.sendMessage(mhandler.obtainMessage(5));
            e.printStackTrace();
        }

    }

    /**
     * Runs at the start of every handler message; calling it with the overlay already hidden only
     * re-enables the button and hides the spinner.
     */
    private void enableButton() {
        sign_in.setEnabled(true);
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
        pw_four.hide();
    }

    /**
     * Must run on the UI thread; its callers run there (attemptLogin, and handler cases 1 and 3).
     * While the overlay is visible, its no-op click listener and onBackPressed both block input.
     */
    private void disableButton() {
        progress.setVisibility(View.VISIBLE);
        pw_four.show();
        sign_in.setEnabled(false);
    }

    /**
     * Fills allclasses and departments from the bulk response fetched by getDetailsAdmin, then
     * hands over to decideUser. Each class gets one row per section (kind 0) and one per subject
     * (kind 1), so a class with two sections and three subjects gives five rows. Classes named "-"
     * are skipped.
     */
    private void parseJson2(String content) {

        allclasses.deleteAll(allclasses.class);
        departments.deleteAll(departments.class);

        try {
            JSONObject job = new JSONObject(content);
            Log.i(TAG, "SUCCESS=" + job.getBoolean("IsSucess"));
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = new JSONArray(job.getString("ResponseData"));
                if (isCms) {
                    // CMS layout: element 0 lists the classes and element 2 the departments;
                    // element 1 is not read here.
                    JSONArray jarclass = jar.getJSONArray(0);
                    Log.e(TAG, "all classes="
                            + allclasses.listAll(allclasses.class).size());

                    JSONArray jardept = jar.getJSONArray(2);
                    if (jardept.length() > 0) {
                        for (int i1 = 0; i1 < jardept.length(); i1++) {
                            JSONObject job1 = jardept.getJSONObject(i1);
                            new departments(ctx, job1.getInt("DepartmentId"),
                                    job1.getString("DepartmentName")).save();
                        }
                    }

                    int i, j, k;
                    if (jarclass.length() > 0) {
                        for (i = 0; i < jarclass.length(); i++) {
                            JSONObject job1 = jarclass.getJSONObject(i);
                            int fanClassCode = job1.getInt("ClassId");
                            String fsClassName = job1.getString("ClassName");
                            if (!fsClassName.equalsIgnoreCase("-")) {
                                JSONArray jar1 = new JSONArray(job1.getString("sectionModel"));
                                JSONArray jar2 = new JSONArray(job1.getString("assignSubjectToClassModel"));
                                if (jar1.length() > 0) {
                                    for (j = 0; j < jar1.length(); j++) {
                                        JSONObject job2 = jar1.getJSONObject(j);
                                        new allclasses(ctx, fanClassCode,
                                                fsClassName, 0,
                                                job2.getInt("SectionId"),
                                                job2.getString("SectionName"),
                                                profileid, school_code).save();
                                    }
                                }
                                if (jar2.length() > 0) {
                                    for (k = 0; k < jar2.length(); k++) {
                                        JSONObject job3 = jar2.getJSONObject(k);
                                        // Subjects without a MasterSubjectId are skipped, while a
                                        // section entry missing its keys throws and ends in the
                                        // insufficient-data toast.
                                        if (job3.has("MasterSubjectId")) {
                                            new allclasses(ctx, fanClassCode,
                                                    fsClassName, 1,
                                                    job3.getInt("MasterSubjectId"),
                                                    job3.getString("SubjectName"),
                                                    profileid, school_code).save();
                                        }
                                    }
                                }

                            }
                        }
                    }
                } else if (!isCms) {

                    JSONArray jarclass, jardept;
                    int i1, j, k;
                    // ERP layout: element 0 holds "ClassData" and element 1 holds "Department",
                    // both read from their JSON text.
                    JSONObject job01 = jar.getJSONObject(0);
                    JSONObject job11 = jar.getJSONObject(1);
                    jarclass = new JSONArray(job01.getString("ClassData"));
                    for (i1 = 0; i1 < jarclass.length(); i1++) {
                        JSONObject job1 = jarclass.getJSONObject(i1);
                        int fanClassCode = job1.getInt("fanClassCode");
                        String fsClassName = job1.getString("fsClassName");
                        JSONArray jar1 = new JSONArray(job1.getString("Section"));
                        JSONArray jar2 = new JSONArray(job1.getString("Subject"));
                        // Besides "-" names, ERP classes with code 11 are skipped, so neither
                        // their sections nor their subjects are saved.
                        if (fanClassCode != 11
                                && !fsClassName.equalsIgnoreCase("-")) {
                            for (j = 0; j < jar1.length(); j++) {
                                JSONObject job2 = jar1.getJSONObject(j);
                                new allclasses(this, fanClassCode, fsClassName,
                                        0, job2.getInt("fanSectionCode"), job2
                                        .getString("fsSectionName"),
                                        profileid, school_code).save();
                            }
                            for (k = 0; k < jar2.length(); k++) {
                                JSONObject job3 = jar2.getJSONObject(k);
                                if(job3.has("Code"))
                                    new allclasses(this, fanClassCode, fsClassName, 1, job3.getInt("Code"),
                                            job3.getString("Name"), profileid,
                                            school_code).save();
                            }
                        }
                    }
                    jardept = new JSONArray(job11.getString("Department"));
                    if (jardept != null) {
                        for (i1 = 0; i1 < jardept.length(); i1++) {
                            JSONObject job1 = jardept.getJSONObject(i1);
                            new departments(this,
                                    job1.getInt("DepartmentCode"), job1
                                    .getString("Department")).save();
                        }
                    }
                }
                // decideUser checks that all three tables hold rows for admins and principals, so
                // an empty departments list here still ends in the insufficient-data toast.
                decideUser(profileid);
                failed = false;
            } else {
                // A failed envelope clears the login row, so the user has to sign in again from
                // scratch; is_running and failed record the outcome.
                is_running = false;
                failed = true;
                LoginInfo.deleteAll(LoginInfo.class);
                errorMessage = "Unable to maintain session due to insufficient data!!";
                mhandler.sendMessage(mhandler.obtainMessage(5));

            }
        } catch (JSONException e) {
            // Parsing errors also clear the login row; rows already saved to allclasses or
            // departments before the error stay in place.
            e.printStackTrace();
            LoginInfo.deleteAll(LoginInfo.class);
            errorMessage = "Unable to maintain session due to insufficient data!!";
            mhandler.sendMessage(mhandler.obtainMessage(5));
        }
    }

    /**
     * Final routing step, run on the UI thread because it reads the checkbox and user name field
     * and may be called from worker threads. It resets "Wish", saves or removes the remembered
     * user name, then opens the landing screen through case 2 only if the needed tables hold data.
     * The parameter shadows the profileid field.
     */
    private void decideUser(final int profileid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSharedPreferences("ace", MODE_PRIVATE).edit().putBoolean("Wish", false).apply();
                if (save_password.isChecked()) {
                    sharedpreferences_2.edit()
                            .putString(key3, mEmailView.getText().toString().trim()).apply();

                } else {
                    sharedpreferences_2.edit().putString(key3, null).apply();
                }
                // type still holds the value set by whichever parser ran, so the role numbering
                // matches the system that accepted the login. Admins and principals need rows in
                // all three tables; other roles need only a login row.
                if ((profileid == Constants.return_admin(type) || profileid == Constants.return_principal(type))) {
                    // Admins and principals also need the class and department data
                    if (LoginInfo.listAll(LoginInfo.class).size() > 0
                            && allclasses.listAll(allclasses.class).size() > 0
                            && departments.listAll(departments.class).size() > 0) {
                        mhandler.sendMessage(mhandler.obtainMessage(2));
                    } else {
                        errorMessage = "Unable to maintain session due to insufficient data!!";
                        mhandler.sendMessage(mhandler.obtainMessage(5));
                    }
                } else if (LoginInfo.listAll(LoginInfo.class).size() > 0) {
                    mhandler.sendMessage(mhandler.obtainMessage(2));
                } else {
                    errorMessage = "Unable to maintain session due to insufficient data!!";
                    mhandler.sendMessage(mhandler.obtainMessage(5));
                }
            }
        });

    }

    /**
     * Reached through handler case 1 on the UI thread. A worker thread reads the saved login row,
     * clears the class and department tables, fetches the bulk data with a GET and passes the text
     * to parseJson2. The CMS URL is built from the active session id and the encrypted school id,
     * and the ERP URL from the user name.
     */
    private void getDetailsAdmin() {
        if (cd.isConnectingToInternet()) {
            disableButton();
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoginInfo info = BasicFunctions.Current_login();
                        allclasses.deleteAll(allclasses.class);
                        departments.deleteAll(departments.class);
                        JSONParser jsonParser = new JSONParser();

                        // Both ids come from the row that cms_parseJsonlogin just saved; fields
                        // that were never set there become part of the URL as they stand.
                        String URL = "http://cms-api.example/CommonSetupAPI/GetCommonDataForMobileApp/"
                                + info.getAcsessionid() + "/" + info.getEnschoolid();
                        if (!isCms) {
                            URL = "http://erp-service.example/ACEService.svc/GetBulkInformation/"
                                    + username;
                        }

                        parseJson2(jsonParser.makeHttpRequest(URL, "GET", null));
                        Log.i("TAG", "" + URL);
                    }
                }).start();

            } catch (Exception e1) {
                errorMessage = "Unable to maintain session due to insufficient data!!";
                mhandler.sendMessage(mhandler.obtainMessage(5));
            }
        } else {
            userLogintaskOff();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the overlay and spinner when the activity is torn down.
        progress.setVisibility(View.GONE);
        pw_four.hide();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the overlay is visible. Otherwise a second press within 2000 ms
        // closes the screen: a press at time t followed by one at t+1500 finishes, while one at
        // t+2500 only shows the toast again and resets the timer.
        if (progress.getVisibility() != View.VISIBLE) {

            if (back_pressed + 2000 > System.currentTimeMillis())
                finish();
            else
                BasicFunctions.show_toast(this, "Press again to exit");
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any non-empty text in either field clears the errors on both; emptying a field keeps
        // them.
        if (charSequence.length() > 0) {
            mEmailView.setError(null);
            mPasswordView.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Offline path for every login step: only a dialog is shown, and the button state is left
     * unchanged.
     */
    private void userLogintaskOff() {
        BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
    }

}
