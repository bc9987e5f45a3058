/*
 * Lets a student or parent send a complaint or suggestion, or view one that already exists when it
 * is passed in through the intent. onCreate calls initViews, which fills the student, class and
 * section fields from the login record or from a child passed in the intent; an incoming
 * CommentData then overwrites those fields and locks the form. The Send button and the save menu
 * item both run validate, which checks the spinner and the text before saveComment posts a
 * one-element JSON array through EventTask. EventTask reports back through the TaskCallbacks
 * methods, keyed by the tag "save_compsugg", and a successful reply makes parseJson return
 * RESULT_OK and close the screen.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.CommentData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCommentSuggestion extends AppCompatActivity implements InterfacesAll.TaskCallbacks,
        View.OnClickListener {
    private final static String TAG = ApplyCommentSuggestion.class.getName();
    Context ctx;
    int color;
    Toolbar mToolbar;
    ConnectionDetector connectionDetector;
    TextView fromDateText;
    TextView toDateText;
    EditText resaon_edit;
    EventTask save_compsugg;
    Button applyBtn;
    LinearLayout tap_to_retry;
    RelativeLayout pb;
    RelativeLayout splayout;
    /**
     * Set by onTaskFailed and read by onTaskFinish to show the connection toast; it is cleared
     * by onTaskFinish after the toast and in onBackPressed.
     */
    boolean hasFailed;
    /**
     * Set to true in onTaskStart and back to false on finish, failure or success.
     */
    boolean work;
    Spinner spcompsugg;
    LoadingProgress pw_four;
    /**
     * A value of 0 sends CompSuggId 0. Any other value sends the id of commentData, so it may only
     * be non-zero once commentData is set.
     */
    int type = 0;
    int profileId;
    LoginInfo info;
    /**
     * The default 10 is not 0, so for a non-parent the save item stays hidden unless an incoming
     * CommentData sets the status to 0.
     */
    int leaveStatus = 10;
    /**
     * Today's date with a 1-based month, filled in by initViews.
     */
    int finyear, finmonth, finday;
    /**
     * requestedId starts as the role id of the current login and is replaced by the entry's
     * RequestBy when a CommentData arrives.
     */
    int classid, sectionid, studentid, requestedId;
    String Student_Name;

    CommentData commentData;
    List<String> compsuggTypearr;
    /**
     * This holds the raw spinner position, sent as is: 0 is the "Select type" placeholder, and 1
     * to 3 match the order of compsuggTypearr.
     */
    int compsuggType;
    String className, sectionName;
    String username;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_leave_layout);
        BasicFunctions.setStatusbarColor(this);
        ctx = this;
        color = BasicFunctions.get_color(this);
        connectionDetector = new ConnectionDetector(ctx);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Complaint/Suggestion");
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        initViews();
        // The tag given here is the string every callback switches on. The task must exist before
        // the button can trigger saveComment.
        save_compsugg = new EventTask(getFragmentManager(), "save_compsugg");
        applyBtn.setOnClickListener(this);
        // An existing entry must be applied after initViews, because it overwrites the ids and
        // names that initViews took from the login or child data.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("CommentData")) {
            try {
                type = 1;
                commentData = getIntent().getParcelableExtra("CommentData");
                resaon_edit.setText(commentData.getCompSuggReasion() + "");
                // The text is locked and Send is hidden, so the entry is shown read-only. Only the
                // save menu item, when visible, can post it again.
                resaon_edit.setEnabled(false);
                classid = commentData.getClassId();
                sectionid = commentData.getSectionId();
                studentid = commentData.getStudentId();
                Student_Name = commentData.getStuFullName();
                className = commentData.getClassName();
                sectionName = commentData.getSectionName();
                requestedId = commentData.getRequestBy();
                leaveStatus = commentData.getCompSuggStatus();
                applyBtn.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            // On a new entry both date views get a single-space tag; initViews has already hidden
            // them.
            fromDateText.setTag(" ");
            toDateText.setTag(" ");
        }
        resaon_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears the error that validate puts on an empty field.
                resaon_edit.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The empty listener makes the progress overlay take every tap, so the form beneath cannot
        // be used while a request runs.
        pb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        spcompsugg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                compsuggType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews() {
        Calendar cal = Calendar.getInstance();
        finyear = cal.get(Calendar.YEAR);
        finmonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so March reads as 2 and is stored as 3.
        finmonth = finmonth + 1;
        finday = cal.get(Calendar.DAY_OF_MONTH);
        info = BasicFunctions.Current_login();
        profileId = info.getRole_id();
        requestedId = profileId;
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        pb = (RelativeLayout) findViewById(R.id.progressbar);
        splayout = (RelativeLayout) findViewById(R.id.splayout);
        spcompsugg = (Spinner) findViewById(R.id.spLeaveType);
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(ctx, color));
        spcompsugg.setPopupBackgroundDrawable(sd);
        splayout.setBackgroundColor(ContextCompat.getColor(ctx, color));
        fromDateText = (TextView) findViewById(R.id.fromdateTxt);
        toDateText = (TextView) findViewById(R.id.toDateTxt);
        fromDateText.setVisibility(View.GONE);
        toDateText.setVisibility(View.GONE);
        resaon_edit = (EditText) findViewById(R.id.resaonText);
        resaon_edit.setHint("Enter Complaint/Suggestion");
        applyBtn = (Button) findViewById(R.id.applyBtn);
        applyBtn.setText("Send");
        applyBtn.setBackgroundColor(ContextCompat.getColor(ctx, color));
        // For a student, the codes stored as strings in the login record must be numeric, or
        // parseInt throws a NumberFormatException that nothing here catches.
        if (profileId == Constants.return_student(info.getCmserp())) {

            classid = Integer.parseInt(info.getClasscode());
            sectionid = Integer.parseInt(info.getSectioncode());
            studentid = Integer.parseInt(info.getUserIdentityKey());
            Student_Name = info.getNameofuser();
            className = info.getClassname();
            sectionName = info.getSectionname();

        } else if (profileId == Constants.return_parent(info.getCmserp())) {

            // For a parent, the launching intent must carry the selected child under
            // "com.child.data". Its class and section codes are parsed the same way.
            ChildData cd = getIntent().getExtras().getParcelable("com.child.data");
            classid = Integer.parseInt(cd.getFnClassCode());
            sectionid = Integer.parseInt(cd.getFnSectionCode());
            studentid = cd.getFnStudentCode();
            Student_Name = cd.getFsName();
            className = cd.getFsClassName();
            sectionName = cd.getFsSectionName();

        }
        Log.i(TAG, "Class Name=" + className);
        Log.i(TAG, "Section Name=" + sectionName);
        // The list order sets the type codes that are sent. Index 0 is the placeholder, which
        // validate rejects.
        compsuggTypearr = new ArrayList<String>();
        compsuggTypearr.add("Select type");
        compsuggTypearr.add("Complaint");
        compsuggTypearr.add("Suggestion");
        compsuggTypearr.add("Other");
        WhiteSpinnerAdapter leaveAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, compsuggTypearr);
        leaveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spcompsugg.setAdapter(leaveAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_menu, menu);
        menu.findItem(R.id.attachment).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        // A parent never gets the save item. Any other role gets it only when leaveStatus is 0.
        if (profileId == Constants.return_parent(info.getCmserp())) {
            menu.findItem(R.id.save).setVisible(false);
        } else {
            if (leaveStatus != 0) {
                menu.findItem(R.id.save).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.save:
                // Confirming sets type to 1 before validating, so the post reuses commentData's
                // CompSuggId instead of creating a new entry.
                final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to save?");
                dia.show();
                Button yes = (Button) dia.findViewById(R.id.yes);
                Button no = (Button) dia.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dia.dismiss();
                        type = 1;
                        validate();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dia.dismiss();
                    }
                });
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view) {
        DateTime dateTime = DateTime.now();

        switch (view.getId()) {

            case R.id.applyBtn:
                validate();
                break;
        }
    }

    private void validate() {
        // The type is checked before the text. Text made only of spaces trims to length 0 and
        // counts as empty, so nothing is posted.
        if (compsuggType != 0) {
            if (resaon_edit.getText().toString().trim().length() > 0) {
                saveComment();
            } else {
                resaon_edit.setError("Enter Complaint/suggestion");
            }
        } else {
            BasicFunctions.confirm_dialog_simple(this, "Select Type");
        }
    }


    @Override
    public void onTaskStart(String tag) {
        // The overlay and loader are shown and any retry view is hidden before the request runs.
        pb.setVisibility(View.VISIBLE);
        pw_four.show();
        tap_to_retry.setVisibility(View.GONE);
        work = true;
        switch (tag) {
            case "save_compsugg":

                break;
        }
    }

    @Override
    public void onTaskFinish(String tag) {
        pb.setVisibility(View.GONE);
        pw_four.hide();
        work = false;
        // The toast shows once for a failed request, and the flag is then cleared.
        if (hasFailed) {
            BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
            hasFailed = false;
        }
    }

    @Override
    public void onTaskFailed(String tag) {
        // A failure only hides the progress and records the flag; the message itself comes from
        // onTaskFinish.
        pb.setVisibility(View.GONE);
        pw_four.hide();
        hasFailed = true;
        work = false;
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        Log.i(TAG, "RESULT=" + content);
        work = false;
        // The response is handled only for the save tag; any other tag is logged and ignored.
        switch (tag) {
            case "save_compsugg":
                parseJson(content);
                break;
        }
    }


    private void saveComment() {
        // Connectivity is checked first. When offline, a dialog is shown and no request is built.
        if (connectionDetector.isConnectingToInternet()) {

            String URL = null;
            try {
                JSONArray compsuggArray = new JSONArray();
                JSONObject compsuggObject = new JSONObject();
                // The JSON object is filled and added only when getCmserp returns 1.
                if (info.getCmserp() == 1) {
                    URL = "https://cmsapi.schoolapp.example/AttendanceAPI/SaveCompSuggDetail";
                    if (type == 0) {
                        // Id 0 marks a new entry, so it is used when no existing entry is being
                        // resent.
                        compsuggObject.put("CompSuggId", 0);
                    } else {
                        compsuggObject.put("CompSuggId", commentData.getCompSuggId());
                    }
                    compsuggObject.put("StudentId", studentid);
                    compsuggObject.put("SessionId", info.getAcsessionid());
                    compsuggObject.put("SchoolId", info.getSchool_code());
                    compsuggObject.put("StuFullName", Student_Name);
                    compsuggObject.put("CompSuggType", compsuggType);
                    compsuggObject.put("CompSuggReasion", resaon_edit.getText().toString().trim());
                    // Status is always sent as 0, whatever status the loaded entry had.
                    compsuggObject.put("CompSuggStatus", 0);
                    compsuggObject.put("RequestBy", requestedId);
                    // Class and section fields go only into a parent's post; a student's post
                    // leaves them out.
                    if (profileId == Constants.return_parent(info.getCmserp())) {
                        compsuggObject.put("ClassId", classid);
                        compsuggObject.put("SectionId", sectionid);
                        compsuggObject.put("ClassName", className);
                        compsuggObject.put("SectionName", sectionName);
                    }
                    // The server receives an array that always holds this single object, for
                    // example [{"CompSuggId":0,"StudentId":...}].
                    compsuggArray.put(compsuggObject);
                }
                Log.e("TAG", "JSON TO SEND" + compsuggArray.toString());
                // The array text is encoded as UTF-8 bytes for the POST body.
                ByteArrayEntity entity = new ByteArrayEntity(compsuggArray.toString().getBytes("UTF-8"));
                save_compsugg.startpost(URL, entity, false);

            } catch (JSONException j) {
                j.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            } catch (Exception e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }

    private void parseJson(String content) {
        try {
            // A null reply is ignored. A reply without the "IsSucess" key throws a JSONException,
            // and false leaves the screen open; both show a message. {"IsSucess":true} closes it.
            if (content != null) {
                JSONObject jsonObject = new JSONObject(content);
                boolean issuccess = jsonObject.getBoolean("IsSucess");
                if (issuccess) {
                    Intent result = new Intent();
                    // The caller gets RESULT_OK with an empty intent and no data about the saved
                    // entry.
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    BasicFunctions.show_toast(ctx, "Something went wrong");
                }
            }
        } catch (JSONException j) {
            j.printStackTrace();
            BasicFunctions.show_toast(ctx, "Something went wrong");
        }
    }


    @Override
    public void onBackPressed() {
        // When the retry view is visible, Back only hides it and clears hasFailed; a second press
        // leaves the screen.
        if (tap_to_retry.getVisibility() == View.VISIBLE) {
            tap_to_retry.setVisibility(View.GONE);
            hasFailed = false;
        } else {
            super.onBackPressed();
        }
    }
}
