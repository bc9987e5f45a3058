/*
 * Shows one complaint or suggestion record, passed in the launching intent under "commentdata",
 * and lets non-parent users resolve or deny it while it is pending. onCreate reads the record and
 * sets up the toolbar, then initView binds the views, picks which buttons show and calls setData
 * to fill the fields. A button click sets compsuggStatus, and responseLeave posts a one-element
 * JSON array through the EventTask. The task callbacks toggle the progress overlay and record
 * failure. onTaskSuccess hands the reply to parseJson, which returns RESULT_OK and finishes when
 * the server reports success.
 */
package in.ixvorio.schoolapp.school_activites;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.CommentData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.text.DateFormatSymbols;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailComplainSuggestion extends AppCompatActivity implements InterfacesAll.TaskCallbacks, View.OnClickListener {
    private static final String TAG = DetailComplainSuggestion.class.getName();
    Toolbar mToolbar;
    Context ctx;
    int color;
    ConnectionDetector connectionDetector;
    ImageView studentImg;
    TextView studentName, studentClass;
    TextView applydate, compsuggType, leaveDates, typel, datesl, descl, reasonleave;
    Button resolveBtn, deniedBtn;
    LinearLayout tap_to_retry;
    LoadingProgress pw_four;
    RelativeLayout pb;
    boolean work;

    String adate;
    String fdate, tdate;
    /**
     * Cleared in onTaskStart and set in onTaskFailed, so onTaskFinish shows the connection toast
     * only for the request that just failed.
     */
    boolean hasFailed;
    CommentData compsuggData;
    int profileId, studentid;
    int sectionid = 0;
    LoginInfo info;
    int flag = 0;
    /**
     * Starts at 10, is replaced in initView by the record's status, then by 2 or 1 on a button
     * click; the value sent as CompSuggStatus is whatever it holds at post time.
     */
    int compsuggStatus=10;

    EventTask response_compsugg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_leaves);
        BasicFunctions.setStatusbarColor(this);
        // The record must be present: initView reads it without a null check, so launching without
        // this extra crashes at the status lookup.
        compsuggData = getIntent().getParcelableExtra("commentdata");
        ctx = this;
        color = BasicFunctions.get_color(this);
        connectionDetector = new ConnectionDetector(ctx);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx,color));
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Details Complaint/Suggestion");
        if (builder != null)
            getSupportActionBar().setTitle(builder);
        initView();
        // The tag string here is the same one onTaskSuccess checks before parsing, so the two must
        // be changed together.
        response_compsugg = new EventTask(getFragmentManager(), "response_compsugg");
        // swallow clicks while the progress overlay is shown
        pb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initView() {
        info = BasicFunctions.Current_login();
        profileId = info.getRole_id();
        // The record's own status is read before the buttons are configured because it decides
        // whether the resolve and deny buttons appear.
        compsuggStatus=compsuggData.getCompSuggStatus();
        studentImg = findViewById(R.id.profileImg);
        studentName = findViewById(R.id.student_name);
        studentClass = findViewById(R.id.student_class);
        applydate = findViewById(R.id.leave_apply_date);
        compsuggType = findViewById(R.id.leave_type);
        leaveDates = findViewById(R.id.leave_dates);
        typel = findViewById(R.id.typel);
        typel.setText("Type");
        datesl = findViewById(R.id.datesl);
        datesl.setVisibility(View.GONE);
        descl = findViewById(R.id.descl);
        // Type codes 1, 2 and 3 map to Complaint, Suggestion and Other; any other code leaves the
        // layout's default text in place.
        switch (compsuggData.getCompSuggType()) {
            case 1:
                descl.setText("Complaint");
                break;
            case 2:
                descl.setText("Suggestion");
                break;
            case 3:
                descl.setText("Other");
                break;
            default:
                break;
        }
        leaveDates.setVisibility(View.GONE);
        reasonleave = findViewById(R.id.txt_desc);
        // The approve button from the shared layout is relabelled Resolve below, and onClick still
        // identifies it by the approveBtn id.
        resolveBtn = findViewById(R.id.approveBtn);
        deniedBtn = findViewById(R.id.deniedBtn);
        tap_to_retry = findViewById(R.id.tap_to_retry);
        pw_four = findViewById(R.id.progressBarFour);
        pb = findViewById(R.id.progressbar);
        resolveBtn.setText("Resolve");
        resolveBtn.setOnClickListener(this);
        deniedBtn.setOnClickListener(this);
        Log.i(TAG,"complaint  STATUS="+compsuggStatus);
        // Parents never get the buttons; for other roles they are made visible only when the
        // status is 0, and any other status leaves the layout's own visibility.
        if (profileId == Constants.return_parent(info.getCmserp())) {
            resolveBtn.setVisibility(View.GONE);
            deniedBtn.setVisibility(View.GONE);
        } else {
            if (compsuggStatus == 0) {
                resolveBtn.setVisibility(View.VISIBLE);
                deniedBtn.setVisibility(View.VISIBLE);
            }
        }
        setData();
    }

    private void setData() {
        try {
            Glide.with(ctx)
                    .load("http://cms.school.example/Upload/Images/ProfilePictures/ProfileImages/" + compsuggData.getStudentImage()).placeholder(R.drawable.student_profile_user)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.student_profile_user)
                    .transform(new CircleTransform(ctx)).into(studentImg);
            studentName.setText(compsuggData.getStuFullName());
            studentClass.setText(compsuggData.getClassName());
            studentName.setSelected(true);
            // The time part after "T" is dropped, then the date is split on "-": a month part of
            // 04 gives index 3, so the name is cut to "Apr", and the text reads the month, then
            // the day, then the year.
            adate = compsuggData.getRequestDate().split("T")[0];
            applydate.setText("Apply date :" + new DateFormatSymbols().getMonths()[Integer.parseInt(adate.split("-")[1]) - 1].substring(0, 3) + " " + adate.split("-")[2] + ", " + adate.split("-")[0]);
            switch (compsuggData.getCompSuggType()) {
                case 1:
                    compsuggType.setText("Complaint");
                    break;
                case 2:
                    compsuggType.setText("Suggestion");
                    break;
                case 3:
                    compsuggType.setText("Other");
                    break;
                default:
                    break;
            }
            reasonleave.setText(compsuggData.getCompSuggReasion());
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
        // The home button finishes the activity, and the event is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.approveBtn:
                // Resolve sends status 2 and Deny sends status 1; responseLeave uses the same
                // numbers to choose between ApprovedBy and RejectedBy.
                compsuggStatus=2;
                responseLeave();
                break;
            case R.id.deniedBtn:
                compsuggStatus=1;
                responseLeave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskStart(String tag) {
        // The overlay becomes visible and its empty click listener absorbs taps, so the buttons
        // can't start a second post while one is running.
        pb.setVisibility(View.VISIBLE);
        pw_four.show();
        tap_to_retry.setVisibility(View.GONE);
        work = true;
        hasFailed = false;
        if (tag.equals("save_compsugg")) {
        }
    }

    @Override
    public void onTaskFinish(String tag) {
        pb.setVisibility(View.GONE);
        pw_four.hide();
        work = false;
        // onTaskFailed must run before this for the toast to appear, because it is the only place
        // that sets hasFailed.
        if (hasFailed)
            BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
    }

    @Override
    public void onTaskFailed(String tag) {
        pb.setVisibility(View.GONE);
        pw_four.hide();
        hasFailed = true;
        work = false;
    }

    @Override
    public void onTaskSuccess(String result, String tag) {
        Log.i(TAG,"RESULT="+result);
        work = false;
        // Only replies carrying the response tag are parsed; results with any other tag are logged
        // and ignored.
        if (tag.equals("response_compsugg")) {
            parseJson(result);
        }
    }
    private void responseLeave() {
        // When offline, nothing is posted and a "not saved" toast is shown instead; compsuggStatus
        // still holds the value set by the click.
        if (connectionDetector.isConnectingToInternet()) {
            String URL = null;
            try {
                JSONArray compsuggArray = new JSONArray();
                JSONObject compsuggObject = new JSONObject();
               // The URL is set and the request object filled only when the login's getCmserp() is
               // 1.
               if (info.getCmserp() == 1) {
                    URL = "https://cms.school.example/AttendanceAPI/SaveCompSuggDetail";
                    compsuggObject.put("CompSuggId", compsuggData.getCompSuggId());
                    compsuggObject.put("StudentId", compsuggData.getStudentId());
                    compsuggObject.put("SessionId", compsuggData.getSessionId());
                    compsuggObject.put("SchoolId", info.getSchool_code());
                    compsuggObject.put("StuFullName", compsuggData.getStuFullName());
                    compsuggObject.put("CompSuggType", compsuggData.getCompSuggType());
                    compsuggObject.put("CompSuggReasion", compsuggData.getCompSuggReasion());
                    compsuggObject.put("CompSuggStatus", compsuggStatus);
                    compsuggObject.put("RequestBy", compsuggData.getRequestBy());
                    // The current user's role id is recorded as the approver for status 2 or as
                    // the rejecter for status 1, and only one of the two keys is sent.
                    if (compsuggStatus == 2) {
                        compsuggObject.put("ApprovedBy", profileId);
                    } else if (compsuggStatus == 1) {
                        compsuggObject.put("RejectedBy", profileId);
                    }
                    compsuggObject.put("ClassName", compsuggData.getClassName());
                    compsuggObject.put("SectionName",compsuggData.getSectionName());
                    // The server receives the record as the single element of a JSON array, not as
                    // a bare object.
                    compsuggArray.put(compsuggObject);
                }
                Log.e("TAG", "JSON TO SEND" + compsuggArray.toString());
                ByteArrayEntity entity = null;
                // The array is serialised and sent as UTF-8 bytes.
                entity = new ByteArrayEntity(compsuggArray.toString().getBytes("UTF-8"));
                response_compsugg.startpost(URL, entity, false);
            } catch (JSONException e1) {
                e1.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            } catch (Exception e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            }
        } else {
            BasicFunctions.show_toast(ctx, getResources().getString(R.string.data_notsaved));
        }
    }

    private void parseJson(String response) {
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                // The key is read exactly as "IsSucess"; if it is missing, getBoolean throws and
                // the catch shows the generic error toast.
                boolean IsSucess = jsonObject.getBoolean("IsSucess");
                // A false flag leaves the activity open with no message, so the user can press a
                // button again.
                if (IsSucess) {
                    Intent result = new Intent();
                    setResult(RESULT_OK,result);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BasicFunctions.show_toast(ctx, "Something went wrong");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a child activity started with request code 0 is passed on to this
        // activity's caller, and this screen closes.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}
