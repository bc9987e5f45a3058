/*
 * Shows a principal's message screen. On create it themes the toolbar, binds the views and, when
 * online, posts a JSON request through an EventTask tagged "getPricipleMsg", with this activity
 * receiving that task's callbacks. The start, finish and failed callbacks toggle the loading
 * overlay and the retry row using the shared hasFailed flag. A successful response is parsed into
 * three fields (image file name, message text, full name), which updateUI pushes to the views.
 * Tapping the retry row repeats the request, and tapping the photo opens StudentImage once an
 * image name is known.
 */
package in.ixvorio.schoolapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class PricipleDeskActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks {
    Context ctx;
    Toolbar mToolbar;
    EventTask getPricipleMsg;
    ConnectionDetector connectionDetector;
    LoginInfo info;
    int color;
    RelativeLayout progressbar;
    LinearLayout ll_logo, tap_to_retry;
    ImageView school_logo, pricipleAdminImg;
    TextView name_priciple, message;
    private static final String TAG = PricipleDeskActivity.class.getName();
    String responseMessage, namePrinciple, imageUrl;
    LoadingProgress pw_two;
    /**
     * Recorded by the success, failure and parse paths, and read by onTaskFinish to decide whether
     * the retry row reappears.
     */
    boolean hasFailed;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priciple_desk);
        ctx = this;
        connectionDetector = new ConnectionDetector(this);
        // The login record chosen here drives both the request parameters and the parse guard,
        // since both branch on getCmserp() equal to 1.
        info = BasicFunctions.Current_login();
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        BasicFunctions.setStatusbarColor(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Principal's Message");
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        // The tag given here must match the string compared in onTaskSuccess, or a successful
        // response is logged but never parsed.
        getPricipleMsg = new EventTask(getFragmentManager(), "getPricipleMsg");
        // init must run before the listeners below, because it assigns tap_to_retry,
        // pricipleAdminImg and progressbar; calling it later would dereference null views.
        init();
        tap_to_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectionDetector.isConnectingToInternet()) {
                    getPricipleMessage();
                } else {
                    BasicFunctions.show_toast(ctx, getResources().getString(R.string.no_network));
                }

            }
        });

        // The first load is tried once; when offline a dialog is shown instead, and the retry row
        // is the only later way to fetch.
        if (connectionDetector.isConnectingToInternet()) {
            getPricipleMessage();
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }

        pricipleAdminImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUrl != null) {
                    // Only the bare file name parsed from the response is passed on, not the full
                    // URL that updateUI builds.
                    startActivity(new Intent(ctx, StudentImage.class).putExtra("ImagePath", imageUrl).putExtra("Gender", "Male").putExtra(Constants.click_type, 1));
                }
            }
        });
        // Swallow taps while the loading overlay is shown
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }


    private void init() {
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) findViewById(R.id.progressBarFour);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        school_logo = (ImageView) findViewById(R.id.school_logo);
        ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
        ll_logo.setBackgroundColor(color);
        message = (TextView) findViewById(R.id.priciple_message);
        name_priciple = (TextView) findViewById(R.id.name_priciple);
        pricipleAdminImg = (ImageView) findViewById(R.id.priciple_adminImg);
    }

    @Override
    public void onTaskStart(String tag) {
        tap_to_retry.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
    }

    @Override
    public void onTaskFinish(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
        // Because hasFailed is set only by the other callbacks and parseJson, the retry row shows
        // only when the last recorded outcome was a failure.
        if (hasFailed) {
            tap_to_retry.setVisibility(View.VISIBLE);
        } else {
            tap_to_retry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskFailed(String tag) {
        hasFailed = true;
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    @Override
    public void onTaskSuccess(String response, String tag) {
        hasFailed = false;
        Log.i(TAG, "Response=" + response);
        if (tag.equals("getPricipleMsg")) {
            parseJson(response);
        }
    }

    private void getPricipleMessage() {

        // The overlay is shown here as well as in onTaskStart, so it is visible even before the
        // task reports its start.
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
        try {
            JSONObject postparams = new JSONObject();
            String URL = null;
            // Parameters are filled only for the cmserp value 1; for any other value postparams
            // stays empty and the else branch below shows "Invalid Record" instead of posting.
            if (info.getCmserp() == 1) {
                URL = "http://cmsapi.schoolportal.example/CommonSetupAPI/GetContentDetail";
                postparams.put("SchoolId", info.getSchool_code());
                postparams.put("SessionId", info.getAcsessionid());
                postparams.put("ContentTypeId", "3");
                postparams.put("IsMobileShowApp", true);
            }

            Log.i(TAG, "FINAL OBJ=" + URL + "///" + postparams.toString());

            if (postparams.length() > 0) {
                // The JSON text is sent as a raw UTF-8 byte body rather than as form fields.
                ByteArrayEntity entity = new ByteArrayEntity(postparams.toString().getBytes("UTF-8"));
                getPricipleMsg.startpost(URL, entity, false);
            } else {
                BasicFunctions.show_toast(ctx, "Invalid Record");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Home closes the screen, and the item is still handed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BasicFunctions.getClient() != null) {
            // Cancelling with true drops pending requests registered for the application context
            // when this screen is destroyed.
            BasicFunctions.getClient().cancelRequests(getApplicationContext(), true);
        }
    }

    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getBoolean throws if "IsSucess" is missing, which lands in the catch, marks the load
            // failed and skips updateUI.
            boolean sucess = jsonObject.getBoolean("IsSucess");

            if (sucess && info.getCmserp() == 1) {
                // Android's org.json returns the text "null" from getString for a JSON null, so
                // the equalsIgnoreCase check is what stops getJSONObject from being called on a
                // null value.
                if (jsonObject.getString("ResponseData") != null && !jsonObject.getString("ResponseData").equalsIgnoreCase("null")) {
                    JSONObject responseData = jsonObject.getJSONObject("ResponseData");

                    // Each field is kept only when present and not JSON null. Earlier values are
                    // never cleared, so a retry that omits a field keeps the previous one.
                    if (responseData.getString("ImageUrl") != null && !responseData.isNull("ImageUrl")) {
                        imageUrl = responseData.getString("ImageUrl");
                    }

                    // Empty content is rejected. For example
                    // {"ImageUrl":"p.jpg","Content":"","FullName":null} sets only imageUrl, so the
                    // placeholder message shows and the name view is hidden.
                    if (responseData.getString("Content") != null && !responseData.isNull("Content") && responseData.getString("Content").length() > 0 && !responseData.getString("Content").equals("")) {
                        responseMessage = responseData.getString("Content");
                    }

                    if (responseData.getString("FullName") != null && !responseData.isNull("FullName")) {
                        namePrinciple = responseData.getString("FullName");
                    }

                }
            }
            // Runs even when IsSucess is false, so the screen then shows the placeholder text and
            // hides the name.
            updateUI();
        } catch (Exception e) {
            hasFailed = true;
            e.printStackTrace();
        }
    }

    private void updateUI() {
        Log.i(TAG, "imgPath=http://cmsapi.schoolportal.example/Upload/Images/ProfilePictures/ProfileImages/" + imageUrl);
        if (imageUrl != null) {
            // The stored value is a file name appended to the profile-images path; the placeholder
            // and error drawable cover loading and failed fetches.
            Glide.with(ctx)
                    .load("http://cmsapi.schoolportal.example/Upload/Images/ProfilePictures/ProfileImages/" + imageUrl)
                    .placeholder(R.drawable.student_profile_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.student_profile_user)
                    .transform(new CircleTransform(ctx))
                    .into(pricipleAdminImg);
        }

        if (responseMessage != null) {
            message.setText(responseMessage);
        } else {
            message.setText("No message from Principal");
        }

        if (namePrinciple != null) {
            name_priciple.setText(namePrinciple);
        } else {
            // With no name, the view is hidden rather than left blank.
            name_priciple.setVisibility(View.GONE);
        }

    }
}
