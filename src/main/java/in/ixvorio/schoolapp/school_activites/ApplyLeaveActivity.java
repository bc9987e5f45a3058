/*
 * Lets a user fill in and submit a leave request for one student, or reopen a request passed in
 * the "leavedata" extra so it can be edited or given remarks by staff. onCreate first calls
 * initViews, which loads the current login and the student's identity and fills the leave type
 * spinner. initViews then builds the half-day duration choices, either directly or after asking
 * the server which format to use on a background thread. The date fields cannot be typed into:
 * each shows a readable date as text and keeps a slash-separated month/day/year string in its tag,
 * and validate and applyLeave read that tag. applyLeave posts a one-element JSON array through the
 * save_leave EventTask. The TaskCallbacks methods show and hide the progress overlay, and
 * parseJson closes the screen with RESULT_OK when the server accepts the request.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.LeaveData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLeaveActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks, View.OnClickListener {
    private static final String TAG = ApplyLeaveActivity.class.getName();
    Context ctx;
    Toolbar mToolbar;
    ConnectionDetector connectionDetector;
    /**
     * Identity of the student the leave is for. initViews fills these from the login (students) or
     * the "com.child.data" extra (parents), and the "leavedata" branch of onCreate overwrites them
     * with the stored request's values.
     */
    private String Student_Name, sectionid, classid, username, requestedId, sectionName, className, studentid;
    private int profileId;
    private Button applyBtn;
    private int finyear;
    private int finmonth;
    private int finday;
    /**
     * 0 sends LeaveId 0 as a new request; any other value sends leaveData's id. It is set to 1
     * when a stored request is opened and when the save menu is confirmed.
     */
    private int type = 0;
    private int color;
    private EditText resaon_edit, input_remarks;

    private EventTask save_leaves, get_leave_format;
    private EditText fromDateText, toDateText;
    private boolean work;
    /**
     * Set by onTaskFailed and read by onTaskFinish to decide whether to toast a connection
     * failure; onTaskStart clears it.
     */
    private boolean hasFailed;

    private LinearLayout tap_to_retry, ll_duration;
    private RelativeLayout pb, splayout;
    private LoadingProgress pw_four;
    private LeaveData leaveData;
    /**
     * Default of 10 keeps the save menu hidden, because onCreateOptionsMenu shows it only when the
     * status is 0; an opened request replaces it with its own status.
     */
    private int leaveStatus = 10;

    private Spinner spLeaveType, spLeaveDurationFrom, spLeaveDurationTo;

    /**
     * leaveDurationArray holds spinner labels and leaveDurationarrId holds the status codes at the
     * same indexes, so a spinner position maps straight to the code that is sent.
     */
    private List<String> leaveTypearr, leaveDurationArray;
    private List<Integer> leaveDurationarrId;

    /**
     * leaveType is the leave type spinner position, where 0 is the "Leave type" placeholder that
     * validate rejects; the two duration values are codes taken from leaveDurationarrId.
     */
    private int leaveType, leaveDurationFrom = 0, leaveDurationTo = 0;
    private CheckBox isDraft;
    private LoginInfo info;

    /**
     * True when both date fields show the same text. applyLeave then sends the "to" duration for
     * both ends.
     */
    boolean isSameDay = false;

    /**
     * Order matters here: initViews must run before the extras branch because that branch reads
     * info and the spinners it sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.apply_leave_layout);
        BasicFunctions.setStatusbarColor(this);
        BasicFunctions.clearNotifcations();

        ctx = this;
        color = BasicFunctions.get_color(ApplyLeaveActivity.this);
        connectionDetector = new ConnectionDetector(ctx);

        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
        SpannableStringBuilder sb = BasicFunctions.getSchoolname_to_actionbar("Leaves");
        if (sb != null)
            getSupportActionBar().setTitle(sb);
        initViews();

        save_leaves = new EventTask(getFragmentManager(), "save_leave");
        get_leave_format = new EventTask(getFragmentManager(), "get_leave_format");
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        applyBtn.setOnClickListener(this);

        // Opening a stored request: the dates are rebuilt from the server's format into display
        // text ("dd-Mon-yyyy") and a month/day/year tag, and the rest of the form is filled from
        // leaveData. Any exception here, such as a non-numeric status, is only logged and leaves
        // the remaining fields as they were.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("leavedata")) {
            try {
                type = 1;
                leaveData = getIntent().getParcelableExtra("leavedata");

                // This backend sends ISO-style values "yyyy-MM-ddT...". After cutting at "T", part
                // 1 is the month, so month "03" picks getMonths()[2] and keeps its first three
                // letters for display. The tag is reordered to MM/dd/yyyy.
                if (info.getCmserp() == 1) {
                    String fdate = leaveData.getLeaveFromDate().split("T")[0];
                    String tdate = leaveData.getLeaveToDate().split("T")[0];
                    fromDateText.setText(fdate.split("-")[2] + "-" + new DateFormatSymbols().getMonths()[Integer.parseInt(fdate.split("-")[1]) - 1].substring(0, 3) + "-" + fdate.split("-")[0]);
                    toDateText.setText(tdate.split("-")[2] + "-" + new DateFormatSymbols().getMonths()[Integer.parseInt(tdate.split("-")[1]) - 1].substring(0, 3) + "-" + tdate.split("-")[0]);
                    fromDateText.setTag(fdate.split("-")[1] + "/" + fdate.split("-")[2] + "/" + fdate.split("-")[0]);
                    toDateText.setTag(tdate.split("-")[1] + "/" + tdate.split("-")[2] + "/" + tdate.split("-")[0]);
                } else {
                    // This backend sends "M/d/yyyy time". Only the part before the first space is
                    // kept, and it is used as the tag unchanged because it is already in
                    // month/day/year order.
                    String fdate = leaveData.getLeaveFromDate().split(" ")[0];
                    String tdate = leaveData.getLeaveToDate().split(" ")[0];
                    fromDateText.setText(fdate.split("/")[1] + "-" + new DateFormatSymbols().getMonths()[Integer.parseInt(fdate.split("/")[0]) - 1].substring(0, 3) + "-" + fdate.split("/")[2]);
                    toDateText.setText(tdate.split("/")[1] + "-" + new DateFormatSymbols().getMonths()[Integer.parseInt(tdate.split("/")[0]) - 1].substring(0, 3) + "-" + tdate.split("/")[2]);
                    fromDateText.setTag("" + fdate);
                    toDateText.setTag("" + tdate);
                }
                resaon_edit.setText("" + leaveData.getLeaveReasion());
                resaon_edit.setSelection(resaon_edit.getText().length());
                classid = leaveData.getClassId();
                sectionid = leaveData.getSectionId();
                studentid = leaveData.getStudentId();
                Student_Name = leaveData.getStuFullName();
                className = leaveData.getClassName();
                sectionName = leaveData.getSectionName();
                requestedId = leaveData.getRequestBy();
                // Both values must parse as integers. The leave type number doubles as the spinner
                // position, so codes 1 to 3 select Medical, Travel and Other.
                leaveStatus = Integer.parseInt(leaveData.getLeaveStatus());
                leaveType = Integer.parseInt(leaveData.getLeaveType());
                spLeaveType.setSelection(leaveType);
                // An opened request starts with the draft box ticked, so resubmitting keeps it as
                // a draft (LeaveStatus 3) unless the user unticks it.
                isDraft.setChecked(true);

                if (leaveData.getVerifiedComment() != null && !leaveData.getVerifiedComment().trim().equalsIgnoreCase("")){
                    input_remarks.setVisibility(View.VISIBLE);
                    input_remarks.setText("" + leaveData.getVerifiedComment());
                }

                // Admin, principal and teacher roles may only add remarks. Type, reason, the apply
                // button and the draft box are locked or hidden, and the draft box is unticked so
                // a later save sends LeaveStatus 0.
                if (profileId == Constants.return_admin(info.getCmserp()) || profileId == Constants.return_principal(info.getCmserp()) ||
                        profileId == Constants.return_teacher(info.getCmserp())) {
                    input_remarks.setVisibility(View.VISIBLE);
                    input_remarks.setEnabled(true);
                    spLeaveType.setEnabled(false);
                    resaon_edit.setEnabled(false);
                    applyBtn.setVisibility(View.GONE);
                    isDraft.setChecked(false);
                    isDraft.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A single space marks "no date chosen"; validate and onBackPressed compare the tags
            // against this exact value.
            fromDateText.setTag(" ");
            toDateText.setTag(" ");
        }

        resaon_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error that validate puts on the reason field as soon as the user
                // types.
                resaon_edit.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Swallow clicks while the progress overlay is shown
        pb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        spLeaveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leaveType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Maps the selected position through leaveDurationarrId. With the three-option list built
        // for cmserp 1, position 2 ("Second half leave") gives code 8.
        spLeaveDurationFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leaveDurationFrom = leaveDurationarrId.get(position);
                Log.i("Leave Duration ID ARRAY", "" + leaveDurationFrom);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spLeaveDurationTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leaveDurationTo = leaveDurationarrId.get(position);
                Log.i("Leave Duration ID ARRAY", "" + leaveDurationTo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Chooses which duration spinners show. The "From Date" placeholder hides both, a date
        // equal to the "to" text shows only the "to" spinner, and any other date shows both. The
        // last case applies only once a "to" date exists; otherwise visibility is left unchanged.
        fromDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equalsIgnoreCase("From Date")) {
                    spLeaveDurationFrom.setVisibility(View.GONE);
                    spLeaveDurationTo.setVisibility(View.GONE);
                } else {
                    if (toDateText.getText().toString().trim().equalsIgnoreCase(s.toString().trim())) {
                        isSameDay = true;
                        spLeaveDurationFrom.setVisibility(View.GONE);
                        spLeaveDurationTo.setVisibility(View.VISIBLE);
                    } else {
                        if (!toDateText.getText().toString().trim().equalsIgnoreCase("To Date")) {
                            isSameDay = false;
                            spLeaveDurationFrom.setVisibility(View.VISIBLE);
                            spLeaveDurationTo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Mirror of the from-date watcher. Matching texts mean a one-day leave with only the "to"
        // spinner shown. Both spinners show only when both fields hold real, differing dates, and
        // any placeholder hides both.
        toDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fromDateText.getText().toString().trim().equalsIgnoreCase(s.toString().trim())) {
                    isSameDay = true;
                    spLeaveDurationFrom.setVisibility(View.GONE);
                    spLeaveDurationTo.setVisibility(View.VISIBLE);
                } else {
                    if (!fromDateText.getText().toString().trim().equalsIgnoreCase("From Date")) {
                        if (!s.toString().trim().equalsIgnoreCase("To Date")) {
                            if (!fromDateText.getText().toString().trim().equalsIgnoreCase(s.toString().trim())) {
                                isSameDay = false;
                                spLeaveDurationFrom.setVisibility(View.VISIBLE);
                                spLeaveDurationTo.setVisibility(View.VISIBLE);
                            } else {
                                spLeaveDurationFrom.setVisibility(View.GONE);
                                spLeaveDurationTo.setVisibility(View.GONE);
                            }
                        } else {
                            spLeaveDurationFrom.setVisibility(View.GONE);
                            spLeaveDurationTo.setVisibility(View.GONE);
                        }
                    } else {
                        spLeaveDurationFrom.setVisibility(View.GONE);
                        spLeaveDurationTo.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // Calendar.MONTH is zero-based, so one is added to keep finmonth in the 1 to 12 range
        // passed to the date picker helper.
        Calendar now = Calendar.getInstance();
        finyear = now.get(Calendar.YEAR);

        finmonth = now.get(Calendar.MONTH);
        finmonth = finmonth + 1;
        finday = now.get(Calendar.DAY_OF_MONTH);

        // info must be loaded here because onCreate, onCreateOptionsMenu and every request read it
        // afterwards. requestedId starts as the user's role id, and an opened request replaces it
        // with its RequestBy value.
        info = BasicFunctions.Current_login();
        profileId = info.getRole_id();
        requestedId = String.valueOf(profileId);

        tap_to_retry = findViewById(R.id.tap_to_retry);
        pw_four = findViewById(R.id.progressBarFour);
        pb = findViewById(R.id.progressbar);
        splayout = findViewById(R.id.splayout);
        ll_duration = findViewById(R.id.ll_duration);
        spLeaveType = findViewById(R.id.spLeaveType);
        spLeaveDurationFrom = findViewById(R.id.spLeaveDurationFrom);
        spLeaveDurationTo = findViewById(R.id.spLeaveDurationTo);
        // One drawable, tinted with the school colour, becomes the popup background of all three
        // spinners.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(ctx, color));
        spLeaveType.setPopupBackgroundDrawable(sd);
        spLeaveDurationFrom.setPopupBackgroundDrawable(sd);
        spLeaveDurationTo.setPopupBackgroundDrawable(sd);
        splayout.setBackgroundColor(ContextCompat.getColor(ctx, color));
        ll_duration.setBackgroundColor(ContextCompat.getColor(ctx, color));
        fromDateText = findViewById(R.id.fromdateTxt);
        toDateText = findViewById(R.id.toDateTxt);
        // With no input type and no touch focus, tapping a date field opens no keyboard. The tap
        // reaches onClick, which opens a date picker instead.
        fromDateText.setInputType(InputType.TYPE_NULL);
        fromDateText.setCursorVisible(false);
        fromDateText.setFocusableInTouchMode(false);
        toDateText.setInputType(InputType.TYPE_NULL);
        toDateText.setCursorVisible(false);
        toDateText.setFocusableInTouchMode(false);
        resaon_edit = findViewById(R.id.resaonText);
        input_remarks = findViewById(R.id.input_remarks);
        applyBtn = findViewById(R.id.applyBtn);
        isDraft = findViewById(R.id.leave_draft);

        applyBtn.setBackgroundColor(ContextCompat.getColor(ctx, color));

        // Students take their class, section and identity from the login. Parents take them from
        // the ChildData extra. Other roles leave these fields null until an opened request fills
        // them.
        if (profileId == Constants.return_student(info.getCmserp())) {
            classid = info.getClasscode();
            sectionid = info.getSectioncode();
            studentid = info.getUserIdentityKey();
            Student_Name = info.getNameofuser();
            className = info.getClassname();
            sectionName = info.getSectionname();
        } else if (profileId == Constants.return_parent(info.getCmserp())) {
            ChildData cd = getIntent().getExtras().getParcelable("com.child.data");
            classid = cd.getFnClassCode();
            sectionid = cd.getFnSectionCode();
            studentid = String.valueOf(cd.getFnStudentCode());
            Student_Name = cd.getFsName();
            className = cd.getFsClassName();
            sectionName = cd.getFsSectionName();
        }
        Log.i(TAG, "Class Name=" + className);
        Log.i(TAG, "Section Name=" + sectionName);

        //for leave type
        leaveTypearr = new ArrayList<>();
        // Position 0 is a placeholder, and the selected position itself is sent as LeaveType, so
        // this order must match the server's leave type codes.
        leaveTypearr.add("Leave type");
        leaveTypearr.add("Medical");
        leaveTypearr.add("Travel");
        leaveTypearr.add("Other");

        WhiteSpinnerAdapter leaveAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, leaveTypearr);
        leaveAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLeaveType.setAdapter(leaveAdapter);

        // With cmserp 0 the server decides whether half-day choices are offered. Otherwise the
        // fixed three-option list is built at once.
        if (info.getCmserp() == 0) {
            getLeaveFormat();
        } else {
            setLeaveDuration(0);
        }
    }

    /**
     * Runs the POST on a plain thread and hands the ResponseData integer to mainHandler as
     * msg.what, so the spinners are only touched on the main thread. A null response sends 2,
     * which the handler uses only to hide the progress overlay. Without a connection, a dialog is
     * shown and no request is made.
     */
    private void getLeaveFormat() {
        if (connectionDetector.isConnectingToInternet()) {
            pb.setVisibility(View.VISIBLE);
            pw_four.show();

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject params = new JSONObject();
                        String URL = "http://school-service.example/ACEStudentService.svc/GetApplyLeaveFormat/" + Uri.encode(info.getName()) + "/" + profileId;
                        JSONParser parser = new JSONParser();
                        Log.i("GET FORMAT", "" + URL);
                        String json = parser.makeHttpRequest(URL, "POST", params);
                        try {
                            if (json != null) {
                                JSONObject job = new JSONObject(json);
                                if (job.getBoolean("IsSucess") && job.has("ResponseData") && job.getString("ResponseData") != null && !job.getString("ResponseData").trim().equalsIgnoreCase("")) {
                                    mainHandler.sendMessage(mainHandler.obtainMessage(job.getInt("ResponseData")));
                                }
                            } else {
                                mainHandler.sendMessage(mainHandler.obtainMessage(2));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                pb.setVisibility(View.GONE);
                pw_four.hide();

                switch (msg.what) {
                    case 0:
                        setLeaveDuration(0);
                        break;
                    case 1:
                        setLeaveDuration(1);
                        break;
                }
            } catch (Resources.NotFoundException e) {
            }
        }
    };

    /**
     * Builds the labels and the parallel code list, and gives one shared adapter to both duration
     * spinners. With cmserp 1 the codes are 5, 2 and 8. Otherwise "Leave" is code 2, and mode 1
     * adds 6 and 7 for the half days.
     */
    private void setLeaveDuration(int mode) {
        //for leave duration
        leaveDurationArray = new ArrayList<>();
        leaveDurationarrId = new ArrayList<>();
        leaveDurationArray.add("Leave");
        if (info.getCmserp() == 1) {
            leaveDurationArray.add("First half leave");
            leaveDurationArray.add("Second half leave");

            leaveDurationarrId.add(5);//normal leave
            leaveDurationarrId.add(2);//first half
            leaveDurationarrId.add(8);//second half
        } else {
            leaveDurationarrId.add(2);
            if (mode == 1) {
                leaveDurationArray.add("First half leave");
                leaveDurationArray.add("Second half leave");
                leaveDurationarrId.add(6);//first half
                leaveDurationarrId.add(7);//second half
            }
        }

        WhiteSpinnerAdapter leaveDurationAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, leaveDurationArray);
        leaveDurationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLeaveDurationFrom.setAdapter(leaveDurationAdapter);
        spLeaveDurationTo.setAdapter(leaveDurationAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_menu, menu);
        menu.findItem(R.id.attachment).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);


        // Save is hidden for students and parents, and for everyone else unless the opened request
        // has status 0. A new request keeps the default of 10, so save is hidden there too.
        if (profileId==Constants.return_student(info.getCmserp()) || profileId==Constants.return_parent(info.getCmserp())) {//not allowed to save leave
            menu.findItem(R.id.save).setVisible(false);
        } else if (leaveStatus != 0) {
            menu.findItem(R.id.save).setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Confirming save marks the request as an existing one (type 1) and goes through the
            // same validate and applyLeave path as the apply button.
            case R.id.save:
                final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to save?");
                dia.show();
                Button yes = dia.findViewById(R.id.yes);
                Button no = dia.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                        type = 1;
                        validate();
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Joda months run 1 to 12 while DatePickerDialog expects 0 to 11, hence the minus one. The
        // picker always opens on today. The helper receives both current tags along with the field
        // to update.
        DateTime now = DateTime.now();
        switch (view.getId()) {
            case R.id.fromdateTxt:
                new DatePickerDialog(ctx,
                        BasicFunctions.show_calendar_dialog_comparing_dates1(getApplicationContext(), finyear, finmonth, finday,
                                fromDateText.getTag().toString(), toDateText.getTag().toString(), fromDateText, 1, 1),
                        now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
                break;
            case R.id.toDateTxt:
                new DatePickerDialog(ctx,
                        BasicFunctions.show_calendar_dialog_comparing_dates1(getApplicationContext(), finyear, finmonth, finday,
                                fromDateText.getTag().toString(), toDateText.getTag().toString(), toDateText, 2, 2),
                        now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
                break;
            case R.id.applyBtn:
                validate();
                break;
        }
    }

    /**
     * Checks run in a fixed order (leave type, from date, to date, reason), and only the first
     * failure is reported. The dates count as chosen when their tag is no longer the single-space
     * marker.
     */
    private void validate() {
        if (leaveType != 0) {
            if (!fromDateText.getTag().equals(" ")) {
                if (!toDateText.getTag().equals(" ")) {
                    if (resaon_edit.getText().toString().trim().length() > 0) {
                        applyLeave();
                    } else resaon_edit.setError("Enter Reason of leave");
                } else BasicFunctions.confirm_dialog_simple(this, "Enter To Date");
            } else BasicFunctions.confirm_dialog_simple(this, "Enter From Date");
        } else BasicFunctions.confirm_dialog_simple(this, "Select Leave Type");
    }

    /**
     * Shows the blocking overlay, hides the retry panel and clears hasFailed, so a toast only
     * follows a failure in the current task.
     */
    @Override
    public void onTaskStart(String tag) {
        pb.setVisibility(View.VISIBLE);
        pw_four.show();
        tap_to_retry.setVisibility(View.GONE);
        work = true;
        hasFailed = false;
        if (tag.equals("save_leave")) {
        }
    }

    /**
     * The connection-failure toast is shown here rather than in onTaskFailed, so it appears only
     * after the overlay is gone.
     */
    @Override
    public void onTaskFinish(String tag) {
        pb.setVisibility(View.GONE);
        pw_four.hide();
        work = false;
        if (hasFailed) {
            BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
        }
    }

    @Override
    public void onTaskFailed(String tag) {
        pb.setVisibility(View.GONE);
        pw_four.hide();
        hasFailed = true;
        work = false;
    }

    /**
     * Sends the response to the parser for its task tag: save_leave goes to parseJson,
     * get_leave_format to parseLeaveFormat.
     */
    @Override
    public void onTaskSuccess(String content, String tag) {
        Log.i(TAG, "RESULT=" + content);
        work = false;
        if (tag.equals("save_leave")) {
            parseJson(content);
        } else if (tag.equalsIgnoreCase("get_leave_format")) {
            parseLeaveFormat(content);
        }
    }

    /**
     * Same result as the mainHandler path: a non-empty integer ResponseData on success rebuilds
     * the duration list with that mode. Failure responses and bad JSON change nothing.
     */
    private void parseLeaveFormat(String content){
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.getBoolean("IsSucess")) {
                    if (jsonObject.has("ResponseData") && jsonObject.getString("ResponseData") != null && !jsonObject.getString("ResponseData").equalsIgnoreCase("")) {
                        setLeaveDuration(jsonObject.getInt("ResponseData"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The month/day/year tags are reordered to year/month/day, with 07:00 added to the start and
     * 15:00 to the end, to get two Dates for the day count. The tags themselves, not these
     * strings, are sent as LeaveFromDate and LeaveToDate.
     */
    private void applyLeave() {
        if (connectionDetector.isConnectingToInternet()) {
            String dt1 = fromDateText.getTag().toString().split("/")[2] + "/" + fromDateText.getTag().toString().split("/")[0] + "/" + fromDateText.getTag().toString().split("/")[1] + " 07:00:00";
            String dt2 = toDateText.getTag().toString().split("/")[2] + "/" + toDateText.getTag().toString().split("/")[0] + "/" + toDateText.getTag().toString().split("/")[1] + " 15:00:00";
            java.util.Date fromDate = BasicFunctions.convertStringtoDate(dt1);
            java.util.Date toDate = BasicFunctions.convertStringtoDate(dt2);
            // If the helper gives 0 for a range inside one day, the +1 below makes such a leave
            // count as 1 day.
            int dayCount = BasicFunctions.getTimeRemaining(fromDate, toDate);
            String URL;
            try {
                // both end days count as leave days
                dayCount = dayCount + 1;
                JSONArray leaveArray = new JSONArray();
                JSONObject leaveObject = new JSONObject();
                if (type == 0) {
                    leaveObject.put("LeaveId", 0);
                } else {
                    leaveObject.put("LeaveId", leaveData.getLeaveId());
                }
                leaveObject.put("StudentId", studentid);
                leaveObject.put("SessionId", info.getAcsessionid());
                leaveObject.put("SchoolId", info.getSchool_code());
                leaveObject.put("StuFullName", Student_Name);
                leaveObject.put("LeaveType", leaveType);
                leaveObject.put("LeaveReasion", resaon_edit.getText().toString().trim());
                leaveObject.put("LeaveFromDate", fromDateText.getTag());
                leaveObject.put("FromDateStatus", leaveDurationFrom);
                leaveObject.put("LeaveToDate", toDateText.getTag());
                // On a one-day leave the second put of FromDateStatus replaces the value stored
                // just above, so both statuses come from the "to" spinner.
                if (!isSameDay)
                    leaveObject.put("ToDateStatus", leaveDurationTo);
                else {
                    // a one-day leave shows only the "to" status spinner
                    leaveObject.put("FromDateStatus", leaveDurationTo);
                    leaveObject.put("ToDateStatus", leaveDurationTo);
                }
                leaveObject.put("TotalLeaveCount", dayCount);

                leaveObject.put("VerifiedComment", input_remarks.getText().toString().trim());
                if (isDraft.isChecked())
                    leaveObject.put("LeaveStatus", 3);//Save as draft
                else
                    leaveObject.put("LeaveStatus", 0);//Apply
                leaveObject.put("RequestBy", requestedId);
                leaveObject.put("ClassId", classid);
                leaveObject.put("SectionId", sectionid);
                leaveObject.put("ClassName", className);
                leaveObject.put("SectionName", sectionName);

                // The cmserp 1 service takes no user name in the path and gets no RoleID. The
                // other service gets the encoded user name in the URL and RoleID in the body.
                if (info.getCmserp() == 1) {
                    URL = "http://cms-api.example/AttendanceAPI/SaveLeaveDetail";
                } else {
                    URL = "http://school-service.example/ACEStudentService.svc/SaveLeaveDetail/" + Uri.encode(info.getName());
                    leaveObject.put("RoleID", info.getRole_id());
                }
                leaveArray.put(leaveObject);

                Log.e("TAG", "JSON TO SEND" + leaveArray.toString());
                // The body is the JSON array as UTF-8 bytes. getBytes can throw a checked encoding
                // exception, which the generic catch below turns into the "Something went wrong"
                // toast.
                ByteArrayEntity entity = new ByteArrayEntity(leaveArray.toString().getBytes("UTF-8"));
                save_leaves.startpost(URL, entity, false);

            } catch (JSONException e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            } catch (Exception e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            }

        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }


    }

    /**
     * For cmserp 1, a successful response still has to carry ResponseData 1 to close the screen,
     * while 2 means the dates overlap an existing leave and other values do nothing. For cmserp 0
     * any success closes the screen. A failure shows the server's Message only for cmserp 0.
     */
    private void parseJson(String content) {
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.getBoolean("IsSucess")) {
                    if (info.getCmserp() == 1) {
                        if (jsonObject.has("ResponseData") && jsonObject.getInt("ResponseData") == 1) {
                            refresh();
                        } else if (jsonObject.has("ResponseData") && jsonObject.getInt("ResponseData") == 2) {
                            BasicFunctions.confirm_dialog_simple(ctx, "Leave already applied for selected dates !");
                        }
                    } else {
                        refresh();
                    }

                } else {
                    if (info.getCmserp() == 0) {
                        BasicFunctions.confirm_dialog_simple(ctx, "" + jsonObject.getString("Message"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns RESULT_OK with an empty intent so the calling screen knows a request was saved.
     */
    private void refresh() {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A visible retry panel is dismissed first. The screen closes straight away only when the form
     * is untouched (placeholder type, both date tags at the single-space marker, empty reason).
     * Otherwise yes_no_dialog is called and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (tap_to_retry.getVisibility() == View.VISIBLE) {
            tap_to_retry.setVisibility(View.GONE);
            hasFailed = false;
        } else {
            if (leaveType == 0 && fromDateText.getTag().equals(" ") && toDateText.getTag().equals(" ") && resaon_edit.getText().toString().trim().length() <= 0) {
                super.onBackPressed();
            } else {
                BasicFunctions.yes_no_dialog(this, "");
            }
        }
    }

    /**
     * Fetches the logged-in student's details with the shared async client. The key must parse as
     * an integer, and a parse failure is only logged. The progress overlay is shown on start and
     * hidden on finish or failure.
     */
    public void getstudentInfo() {

        try {
            int stu_id = Integer.parseInt(info.getUserIdentityKey());
            Log.e("url", "http://school-service.example/ACEStudentService.svc/GetStudentPersonalInformation/" + info.getName() + "/" + stu_id);
            ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    pb.setVisibility(View.VISIBLE);
                    pw_four.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pb.setVisibility(View.GONE);
                    pw_four.hide();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    parseStuInfo(content);
                }

                @Override
                @Deprecated
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    pb.setVisibility(View.GONE);
                    pw_four.hide();
                }
            };

            BasicFunctions.getClient().get(ctx, "http://school-service.example/ACEStudentService.svc/GetStudentPersonalInformation/" + Uri.encode(info.getName()) + "/" + stu_id, rhi);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Takes the first ResponseData entry and overwrites the name, class and section names that the
     * next applyLeave sends. A failure response or bad JSON leaves them unchanged.
     */
    public void parseStuInfo(String content) {
        try {
            Log.e("onSuccess", content);
            JSONObject jb = new JSONObject(content);
            if (jb.getBoolean("IsSucess")) {
                JSONObject jon = jb.getJSONArray("ResponseData").getJSONObject(0);
                Student_Name = jon.getString("StuName");
                className = jon.getString("ClassName");
                sectionName = jon.getString("SectionName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
