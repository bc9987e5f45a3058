/*
 * Shows leave requests for the signed-in user and, for staff roles, lets them approve or deny
 * pending requests as a batch. Students and parents load their own leaves at once and get an apply
 * button. Staff first choose a class and section from spinners filled from local ORM tables. Each
 * fetch or status update is posted through an EventTask, and the result returns through the
 * TaskCallbacks methods, keyed by the task's tag. Loaded rows are split into status lists that the
 * options menu switches between. The fields class_id, section_id, leaveStatus and the list fields
 * are shared by the listeners, the request builders and the parsers.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.LeavesAdapter;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.LeaveData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for its own EventTasks and as the click listener for the approve, deny
 * and apply buttons; onClick tells them apart by view id.
 */
public class LeaveActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks, View.OnClickListener {
    private Spinner spClass, spSection;
    private ChildData cdata;
    /**
     * Each task is built with a tag string that is passed back to onTaskStart and onTaskSuccess,
     * which is how the callbacks tell a leave fetch from a status update; get_date is started only
     * from the retry tap.
     */
    private EventTask get_leaves, get_date, response_leave;
    private String class_id = "", className;
    private NotificationSession notificationSession;
    /**
     * leaveStatus serves two roles: it is the filter sent with every fetch (reset to 10 on the
     * refetch paths) and the new status that prepareJson writes (2 approve, 1 deny). flag records
     * which task last started so the retry tap knows what to resend.
     */
    private int section_id = 0, flag = 0, profileId, leaveStatus = 10, student_id;
    private ConnectionDetector connectionDetector;
    private RelativeLayout progressbar, approveLayout;
    private static final String TAG = LeaveActivity.class.getName();
    private ListView leavesList;
    private LeavesAdapter adapter;
    /**
     * Set by onTaskFailed and by parse errors, cleared at the start of onTaskSuccess; onTaskFinish
     * reads it to decide whether the retry strip is shown.
     */
    private boolean hasFailed;
    private CheckBox select_all;
    private LoadingProgress pw_four;
    private TextView class_section;
    /**
     * Parallel lists: position i of ar_populate_spinner is the class label shown and class_codes
     * holds its code. Likewise the section names, map_sections and isClassTeacher_arr line up by
     * position in the section spinner. Each list has a placeholder at position 0.
     */
    private ArrayList<String> ar_populate_spinner, class_codes,ar_populate_spinner_section;
    private ArrayList<Integer> map_sections;
    /**
     * Batch built by prepareJson and posted by responseLeave; unchecking select all replaces it
     * with an empty array.
     */
    private JSONArray leaveArray;
    private LinearLayout line1, tap_to_retry;
    private LoginInfo info;
    private ArrayAdapter<String> sectionAdapter;
    private String section_name;
    private Button  leave_apply_Btn;
    private Context ctx;
    /**
     * Stays null until onCreateOptionsMenu runs, so toggleMenus does nothing before the menu
     * exists.
     */
    private Menu menuView = null;
    private int color,color_light;
    private TextView txtNoDetails;
    /**
     * Class-teacher flag per section spinner position, with false for the placeholder;
     * is_class_Teacher takes the entry for the chosen position and is passed on to the detail
     * screens.
     */
    private ArrayList<Boolean> isClassTeacher_arr;
    private boolean is_class_Teacher=false;

    /**
     * all_leaves keeps every fetched row; the other lists split the same rows by status and are
     * what the menu items show.
     */
    private List<LeaveData> all_leaves;
    private List<LeaveData> pending,denied,approved,drafted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_details);
        ctx = this;
        // Both theme colours are resolved once here and reused for the toolbar, spinner popups,
        // the header strip and the apply button.
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        color_light = ContextCompat.getColor(ctx, BasicFunctions.get_color_light(ctx));
        BasicFunctions.setStatusbarColor(this);
        connectionDetector = new ConnectionDetector(ctx);
        notificationSession = new NotificationSession(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setBackgroundColor(color);
        }
        // Created before initViews, because the listeners and fetch callbacks set up there clear
        // and fill these lists.
        pending = new ArrayList<LeaveData>();
        denied = new ArrayList<LeaveData>();
        approved = new ArrayList<LeaveData>();
        all_leaves = new ArrayList<LeaveData>();
        drafted = new ArrayList<LeaveData>();

        SpannableStringBuilder s = BasicFunctions.getSchoolname_to_actionbar("Leaves");
        if(null != s)getSupportActionBar().setTitle(s);
        // The tag strings given here must match the ones compared in onTaskStart and
        // onTaskSuccess, or results are dropped.
        get_leaves = new EventTask(getFragmentManager(), "get_leaves");
        get_date = new EventTask(getFragmentManager(), "get_date");
        response_leave = new EventTask(getFragmentManager(), "response_leave");
        initViews();
        // leave_apply_Btn is only looked up inside initViews, so this listener must be set after
        // that call.
        leave_apply_Btn.setOnClickListener(this);
        // swallow taps while the progress overlay is shown
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

    }

    @SuppressLint("NewApi")
    private void initViews() {
        // The login record read here supplies the role, school, session and name used in every
        // request built later.
        info = BasicFunctions.Current_login();
        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);
        profileId = info.getRole_id();

        // A single tinted drawable is set as the popup background of both spinners.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx,R.drawable.spinner_bg);
        sd.setColor(color);
        spClass.setPopupBackgroundDrawable(sd);
        spSection.setPopupBackgroundDrawable(sd);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        leavesList = (ListView) findViewById(R.id.list);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        line1 = (LinearLayout) findViewById(R.id.line1);
        approveLayout = (RelativeLayout) findViewById(R.id.rl_permession);
        select_all = (CheckBox) findViewById(R.id.selectAll);
        class_section = (TextView) findViewById(R.id.class_section);
        TextView approveBtn = (TextView) findViewById(R.id.approveBtn);
        TextView deniedBtn = (TextView) findViewById(R.id.deniedBtn);
        leave_apply_Btn = (Button) findViewById(R.id.leave_apply_Btn);

        line1.setBackgroundColor(color_light);
        leave_apply_Btn.setBackgroundColor(color);


        approveBtn.setOnClickListener(this);
        deniedBtn.setOnClickListener(this);
        txtNoDetails.setText(getResources().getString(R.string.select_leave));

        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        map_sections = new ArrayList<>();
        ar_populate_spinner = new ArrayList<>();
        isClassTeacher_arr = new ArrayList<>();
        class_codes = new ArrayList<>();
        ar_populate_spinner_section = new ArrayList<>();

        adapter = new LeavesAdapter(this);
        leavesList.setAdapter(adapter);


        // Students and parents skip the spinners and load their own leaves; every other role goes
        // through init_data and the class and section listeners.
        if (profileId == Constants.return_parent(info.getCmserp())
                || profileId == Constants.return_student(info.getCmserp())) {
            getstudentinfo();
        } else {
            init_data();
            spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The selected position indexes the parallel class lists, so position 0 gives
                    // the placeholder code "0".
                    class_id = class_codes.get(arg2);
                    className = ar_populate_spinner.get(arg2);
                    ar_populate_spinner_section.clear();
                    isClassTeacher_arr.clear();
                    // Filter menu items stay hidden until a section is chosen and a load starts.
                    toggleMenus(false);
                    map_sections.clear();
                    if (!class_id.equals("0")) {
                        if(info.getRole_id() == Constants.return_teacher(info.getCmserp())) {

                            // For a teacher, sections come only from their assigned subjects rows
                            // for this class code; with no such rows, the screen shows a toast and
                            // closes.
                            if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                                List<assignedsubjects> sectionCombo = Select.from(assignedsubjects.class).where(Condition.prop("classcode").eq(class_id)).list();
                                // LinkedHashSet drops repeats while keeping first-seen order; a
                                // class-teacher flag is added only when a section code is new, so
                                // the flags follow the order of map_sections.
                                Set<String> temp = new LinkedHashSet<String>();
                                Set<Integer> temp2 = new LinkedHashSet<>();
                                assignedsubjects s;
                                // The false at index 0 lines up with the "Section" placeholder
                                // that is inserted later.
                                isClassTeacher_arr.add(0, false);
                                for (int i = 0; i < sectionCombo.size(); i++) {
                                    s = sectionCombo.get(i);
                                    temp.add(s.getSectionname());
                                    if (temp2.add(s.getSectioncode()))
                                        isClassTeacher_arr.add(s.isClassTeacher());
                                }

                                ar_populate_spinner_section = new ArrayList<>(temp);
                                map_sections = new ArrayList<>(temp2);
                            } else {
                                BasicFunctions.show_toast(ctx, "Not Authenticated to view leaves");

                                finish();
                            }
                        } else {
                            if (allclasses.listAll(allclasses.class).size() > 0) {
                                // For non-teachers, sections are the allclasses rows with saveid
                                // "0" and this class code, added one name and code per row.
                                List<allclasses> ab = Select.from(allclasses.class).where(Condition.prop("saveid").eq("0"), Condition.prop("classcode").eq(class_id)).list();
                                for (int i = 0; i < ab.size(); i++) {
                                    ar_populate_spinner_section.add(ab.get(i).getName());
                                    map_sections.add(ab.get(i).getCode());
                                }
                            }else {
                                BasicFunctions.show_toast(ctx, "Not Authenticated to view leaves");
                                finish();
                            }
                        }

                    } else {
                        // The placeholder class becomes "All"; when getCmserp() is 0, class_id is
                        // also set to "11", which is the value later sent as ClassId.
                        className = "All";
                        if(info.getCmserp() == 0){
                            class_id = "11";
                        }
                    }

                    // The placeholder goes in after the fill, so real section k sits at position
                    // k+1. For example, sections A and B give names [Section, A, B] and codes [0,
                    // codeA, codeB].
                    ar_populate_spinner_section.add(0, "Section");
                    map_sections.add(0, 0);
                    // A fresh adapter puts the section spinner back at position 0, and the section
                    // listener then runs for the placeholder.
                    sectionAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinner_section);
                    sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spSection.setAdapter(sectionAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The same position indexes map_sections, the section names and, for teachers,
                    // isClassTeacher_arr.
                    section_id = map_sections.get(arg2);
                    section_name = ar_populate_spinner_section.get(arg2);
                    is_class_Teacher = false;
                    adapter.clear();
                    // A real section loads that class and section with leaveStatus 10 after
                    // clearing earlier results.
                    if (class_id.length() > 0 && section_id != 0) {
                        if(info.getRole_id() == Constants.return_teacher(info.getCmserp()))
                            is_class_Teacher =isClassTeacher_arr.get(arg2);
                        class_section.setText(className + "-" + section_name);
                        resetAll();
                        leaveStatus = 10;
                        get_Leaves();
                    } else {
                        // With no section chosen, admins and principals still load "All" when
                        // allclasses has rows; with getCmserp() 0, section_id becomes 11. Other
                        // roles just see the select prompt.
                        if(info.getRole_id() == Constants.return_admin(info.getCmserp()) ||
                                info.getRole_id() == Constants.return_principal(info.getCmserp())){
                            if(allclasses.listAll(allclasses.class).size() > 0) {
                                toggleMenus(true);
                                section_name = "All";
                                if(info.getCmserp() == 0)section_id = 11;
                                resetAll();
                                get_Leaves();
                            }
                            else {
                                approveLayout.setVisibility(View.GONE);
                                leavesList.setVisibility(View.GONE);
                                txtNoDetails.setVisibility(View.VISIBLE);
                                txtNoDetails.setText(getResources().getString(R.string.select_leave));
                            }
                        }else {
                            approveLayout.setVisibility(View.GONE);
                            leavesList.setVisibility(View.GONE);
                            txtNoDetails.setVisibility(View.VISIBLE);
                            txtNoDetails.setText(getResources().getString(R.string.select_leave));
                        }
                        class_section.setText(className + "-" + section_name);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }


        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });


        // Retry resends whatever last started: flag 0 re-requests the date and flag 1 refetches
        // leaves with the current class, section and status.
        tap_to_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (flag == 0) {
                    get_date.start("http://school-api.example/ACECommonService.svc/GetCurrentDate", null, false);
                } else if (flag == 1) {
                    get_Leaves();
                }
            }
        });

        // Both screens are opened with request code 0, so onActivityResult refetches when either
        // returns RESULT_OK.
        leavesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

                // Status "3" rows open ApplyLeaveActivity with the leave and the child data for
                // editing; all other statuses open the read-only DetailsLeaves screen.
                if (adapter.getItem(arg2).getLeaveStatus() != null && adapter.getItem(arg2).getLeaveStatus().equalsIgnoreCase("3")) {
                    Intent it = new Intent(LeaveActivity.this,ApplyLeaveActivity.class);
                    it.putExtra("com.child.data",cdata);
                    it.putExtra("leavedata", (Parcelable) adapter.getItem(arg2));
                    it.putExtra("isClassTeacher",is_class_Teacher);
                    startActivityForResult(it,0);
                } else {
                    Intent it = new Intent(LeaveActivity.this, DetailsLeaves.class);
                    it.putExtra("leavedata", (Parcelable) adapter.getItem(arg2));
                    it.putExtra("isClassTeacher",is_class_Teacher);
                    startActivityForResult(it,0);
                }
            }
        });

        // Only unchecking has an effect here; checking enables approve and deny through onClick.
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    leaveArray = new JSONArray();
                }
            }
        });
    }

    /**
     * Builds one JSON object for each row in pending whose status is "0", stamped with the current
     * leaveStatus as the new status. It posts the batch only if at least one row was added. Any
     * exception, such as a null date, stops the build before anything is posted.
     */
    private void prepareJson() {

        try {
            leaveArray = new JSONArray();
            for (LeaveData leaveData : pending) {
                if (leaveData.getLeaveStatus().equalsIgnoreCase("0")) {
                    JSONObject leaveObject = new JSONObject();
                    Log.i(TAG, "LEAVE ID TO SEND=" + leaveData.getLeaveId());
                    leaveObject.put("LeaveId", leaveData.getLeaveId());
                    leaveObject.put("StudentId", leaveData.getStudentId());
                    leaveObject.put("SessionId", leaveData.getSessionId());
                    leaveObject.put("SchoolId", info.getSchool_code());
                    leaveObject.put("StuFullName", leaveData.getStuFullName());
                    leaveObject.put("LeaveType", 1);
                    leaveObject.put("LeaveReasion", leaveData.getLeaveReasion());
                    leaveObject.put("VerifiedComment", leaveData.getVerifiedComment());
                    // When getCmserp() is 1, the date before 'T' is reordered. For example,
                    // yyyy-mm-ddThh:mm:ss becomes mm/dd/yyyy by joining dash parts 1, 2 and 0 with
                    // slashes.
                    if(info.getCmserp() ==1) {
                        String fdate = leaveData.getLeaveFromDate().split("T")[0];
                        String tdate = leaveData.getLeaveToDate().split("T")[0];
                        leaveObject.put("LeaveFromDate", fdate.split("-")[1] + "/" + fdate.split("-")[2] + "/"+ fdate.split("-")[0]);
                        leaveObject.put("LeaveToDate", tdate.split("-")[1] + "/" + tdate.split("-")[2] + "/"+ tdate.split("-")[0]);
                    }else {
                        // Otherwise the text before the first space is sent unchanged, and the
                        // role id is added as RoleID.
                        String fdate = leaveData.getLeaveFromDate().split(" ")[0];
                        String tdate = leaveData.getLeaveToDate().split(" ")[0];
                        leaveObject.put("LeaveFromDate", fdate);
                        leaveObject.put("LeaveToDate", tdate);
                        leaveObject.put("RoleID", info.getRole_id());
                    }



                    leaveObject.put("LeaveStatus", leaveStatus);
                    leaveObject.put("RequestBy", leaveData.getRequestBy());
                    // Approval (2) records profileId as ApprovedBy and denial (1) as RejectedBy;
                    // no other value adds either field.
                    if (leaveStatus == 2) {
                        leaveObject.put("ApprovedBy", profileId);
                    } else if (leaveStatus == 1) {
                        leaveObject.put("RejectedBy", profileId);
                    }

                    leaveObject.put("ClassName", leaveData.getClassName());
                    leaveObject.put("SectionName", leaveData.getSectionName());
                    leaveArray.put(leaveObject);
                }
            }
            // An empty batch sends no request, so no progress or result follows.
            if (leaveArray.length() > 0) {
                responseLeave();
            }
            Log.i("ARRAY JSON", "DATA=" + leaveArray.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Fills the class spinner for staff and hides the apply button. Roles with no usable local
     * rows get a toast and the activity closes.
     */
    private void init_data() {
        line1.setVisibility(View.VISIBLE);
        leave_apply_Btn.setVisibility(View.GONE);
        // Admins and principals get classes from the allclasses rows with saveid 0.
        if((info.getRole_id() == Constants.return_admin(info.getCmserp()) || info.getRole_id() == Constants.return_principal(info.getCmserp()))
                && allclasses.listAll(allclasses.class).size() > 0) {
            List<allclasses> ab = allclasses.find(allclasses.class, "saveid=0");
            for (int i = 0; i < ab.size(); i++) {
                ar_populate_spinner.add(ab.get(i).getClassname());
                class_codes.add(String.valueOf(ab.get(i).getClasscode()));
            }

            // Names and codes are each deduplicated on their own, keeping first-seen order, before
            // the placeholder goes in at index 0.
            Set<String> temp = new LinkedHashSet<String>(ar_populate_spinner);
            ar_populate_spinner = new ArrayList<String>(temp);

            Set<String> temp2 = new LinkedHashSet<String>(class_codes);
            class_codes = new ArrayList<String>(temp2);

            ar_populate_spinner.add(0, "Class");
            class_codes.add(0, "0");


            ArrayAdapter<String> classAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinner);
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spClass.setAdapter(classAdapter);
        } else {

            // Teachers get classes from all their assigned subjects rows, with one entry per row
            // before deduplication.
            if(info.getRole_id() == Constants.return_teacher(info.getCmserp()) && assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                if(assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                    List<assignedsubjects> ab = assignedsubjects.listAll(assignedsubjects.class);
                    for (int i = 0; i < ab.size(); i++) {
                        assignedsubjects x = ab.get(i);
                        ar_populate_spinner.add(x.getClassname());
                        class_codes.add(String.valueOf(x.getClasscode()));
                    }
                }else {
                    BasicFunctions.show_toast(this, "Not Authenticated to view leaves...");
                    finish();
                }
                Set<String> temp = new LinkedHashSet<String>(ar_populate_spinner);

                ar_populate_spinner = new ArrayList<String>(temp);

                Set<String> temp2 = new LinkedHashSet<String>(class_codes);
                class_codes = new ArrayList<String>(temp2);
                ar_populate_spinner.add(0, "Class");
                class_codes.add(0, "0");


                ArrayAdapter<String> classAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinner);
                classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spClass.setAdapter(classAdapter);

            }else {
                // Any role that reaches here, including a teacher with no assigned subjects, is
                // shown a toast and the activity closes.
                BasicFunctions.show_toast(getApplicationContext(), "Not Authorized to view leaves...");
                finish();
            }
        }
    }

    /**
     * Sets class, section and student ids without spinners. Students read them from the login
     * record, while parents need a ChildData extra named "com.child.data" in the launch intent.
     * Integer.parseInt throws on a non-numeric code.
     */
    private void getstudentinfo() {
        txtNoDetails.setText(getResources().getString(R.string.nodata));
       leave_apply_Btn.setVisibility(View.VISIBLE);
        if (info.getRole_id() == Constants.return_student(info.getCmserp())) {
            class_id = info.getClasscode();
            section_id = Integer.parseInt(info.getSectioncode());
            student_id = Integer.parseInt(info.getUserIdentityKey());
            info.getNameofuser();
        } else if (info.getRole_id() == Constants.return_parent(info.getCmserp())) {
            cdata = getIntent().getExtras().getParcelable("com.child.data");
            class_id = cdata.getFnClassCode();
            section_id = Integer.parseInt(cdata.getFnSectionCode());
            student_id = cdata.getFnStudentCode();
            cdata.getFsName();
        }

        // Loads only when both a class code and a non-zero section exist; otherwise shows the
        // no-record text.
        if (class_id.length() > 0 && section_id != 0) {
            get_Leaves();
        } else {
            leavesList.setVisibility(View.GONE);
            txtNoDetails.setVisibility(View.VISIBLE);
            txtNoDetails.setText(getResources().getString(R.string.no_record));
        }
    }

    /**
     * Keeps the menu so toggleMenus can reach it later. Staff see the filter items only once a
     * class or section is set; students and parents always see them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.leave_menu, menu);
        menuView = menu;
        if (profileId == Constants.return_admin(info.getCmserp()) ||
                profileId == Constants.return_principal(info.getCmserp())||
                profileId == Constants.return_teacher(info.getCmserp()))
            if((class_id.equals("") || class_id.equals("0")) &&  section_id == 0)toggleMenus(false);
            else toggleMenus(true);
        else toggleMenus(true);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Showing also resets the three titles, and only parents and students see the drafted item.
     * Hiding turns off all four items.
     */
    private void toggleMenus(boolean value){
        if(value && (null != menuView)) {
            menuView.findItem(R.id.search).setVisible(true);
            menuView.findItem(R.id.pending).setVisible(true);
            menuView.findItem(R.id.drafts).setVisible(true);
            if (profileId == Constants.return_parent(info.getCmserp()) || profileId == Constants.return_student(info.getCmserp()))
                menuView.findItem(R.id.drafted).setVisible(true);
            else menuView.findItem(R.id.drafted).setVisible(false);
            menuView.findItem(R.id.search).setTitle("All");
            menuView.findItem(R.id.pending).setTitle("Pending");
            menuView.findItem(R.id.drafts).setTitle("Denied");

        }else if (null != menuView) {
            menuView.findItem(R.id.search).setVisible(false);
            menuView.findItem(R.id.pending).setVisible(false);
            menuView.findItem(R.id.drafts).setVisible(false);
            menuView.findItem(R.id.drafted).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;


            // "All" hides the approve bar and shows every loaded row.
            case R.id.search:
                approveLayout.setVisibility(View.GONE);
                refreshList(all_leaves);
                break;
            // Refresh clears every list and refetches with the current leaveStatus.
            case R.id.refresh:
                resetAll();
                get_Leaves();


                break;
            // Only staff see the approve bar with the pending list; it acts on the whole pending
            // list, not on rows picked in the list.
            case R.id.pending:
                Log.i(TAG, "PENDING SIZE=" + pending.size());
                if (profileId == Constants.return_parent(info.getCmserp()) || profileId == Constants.return_student(info.getCmserp())) {
                    approveLayout.setVisibility(View.GONE);
                } else approveLayout.setVisibility(View.VISIBLE);
                   refreshList(pending);

                adapter.notifyDataSetChanged();
                break;
            case R.id.drafts:
                approveLayout.setVisibility(View.GONE);
                refreshList(denied);
                break;
            case R.id.drafted:
                approveLayout.setVisibility(View.GONE);
                refreshList(drafted);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the adapter contents with the given list, or shows the no-data text if it is empty.
     * For parents and students it also updates the notification session with the student id.
     */
    private void refreshList(List<LeaveData> listdata) {
        adapter.clear();
        if(listdata.size() > 0) {
            leavesList.setVisibility(View.VISIBLE);
            txtNoDetails.setVisibility(View.GONE);
            adapter.addAll(listdata);
        }else {
            leavesList.setVisibility(View.GONE);
            txtNoDetails.setVisibility(View.VISIBLE);
            txtNoDetails.setText(getResources().getString(R.string.nodata));
        }
        adapter.notifyDataSetChanged();

        if (profileId == Constants.return_parent(info.getCmserp()) || profileId == Constants.return_student(info.getCmserp()))
            notificationSession.setNotification(2, 0, String.valueOf(student_id));
    }

    /**
     * Clears every status list and the adapter; parseJson only appends, so call this before each
     * fetch to avoid duplicate rows.
     */
    private void resetAll() {
        all_leaves.clear();
        approved.clear();
        pending.clear();
        denied.clear();
        adapter.clear();
        drafted.clear();
        adapter.notifyDataSetChanged();

    }



    /**
     * Posts the class, section, session and status filter, sorted by RequestDate descending.
     * StudentId is added only for parents and students. With no connection, a dialog is shown and
     * no task starts, so flag keeps its last value.
     */
    private void get_Leaves() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                JSONObject Json_to_send = new JSONObject();
                Json_to_send.put("ClassId", class_id);
                Json_to_send.put("SectionId", "" + section_id);
                Json_to_send.put("SessionId", info.getAcsessionid());
                Json_to_send.put("LeaveStatus", leaveStatus);

                if (profileId == Constants.return_parent(info.getCmserp()) || profileId == Constants.return_student(info.getCmserp()))
                    Json_to_send.put("StudentId",  student_id);

                boolean is_Search = false;
                if (is_Search) {
                    Json_to_send.put("AdmissionNo", "");
                    Json_to_send.put("RollNo", "");
                    Json_to_send.put("LeaveFromDate", null);
                    Json_to_send.put("LeaveToDate", null);
                }
                JSONObject pageModel = new JSONObject();
                pageModel.put("SortDir", "desc");
                pageModel.put("SortBy", "RequestDate");
                Json_to_send.put("pageModel", pageModel);


                String URL_GET_LEAVE;
                // When getCmserp() is 1, one endpoint is used for all roles. Otherwise parents and
                // students use a per-student path and other roles a class-and-section path, each
                // ending with the URL-encoded login name.
                if (info.getCmserp() == 1) {
                    URL_GET_LEAVE = "http://cms-api.example/AttendanceAPI/GetLeaveDetail";
                } else if (profileId == Constants.return_parent(info.getCmserp()) || profileId == Constants.return_student(info.getCmserp()))
                    URL_GET_LEAVE = "http://school-api.example/ACEStudentService.svc/GetLeaveDetail/" + Uri.encode(info.getName());
                else URL_GET_LEAVE = "http://school-api.example/ACEStudentService.svc/GetApplyLeaveByClassAndSection/" + Uri.encode(info.getName());
                // The JSON text is sent as the raw UTF-8 request body.
                ByteArrayEntity entity = new ByteArrayEntity(Json_to_send.toString().getBytes("UTF-8"));
                Log.e(TAG, "JSON TO SEND" + Json_to_send.toString());
                get_leaves.startpost(URL_GET_LEAVE, entity, false);
            } catch (JSONException | UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx,getResources().getString(R.string.no_network));
        }
    }

    /**
     * Every task hides the retry strip and shows the overlay; only get_date and get_leaves change
     * flag, so a status update leaves it as it was.
     */
    @Override
    public void onTaskStart(String tag) {
        tap_to_retry.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        pw_four.show();

        if (tag.equalsIgnoreCase("get_date")) {
            flag = 0;
        } else if (tag.equalsIgnoreCase("get_leaves")) {
            flag = 1;
        }
    }

    /**
     * Hides the overlay and shows the retry strip only if hasFailed was set during this task.
     */
    @Override
    public void onTaskFinish(String tag) {
        pw_four.hide();
        progressbar.setVisibility(View.GONE);
        if (hasFailed) {
            tap_to_retry.setVisibility(View.VISIBLE);
        } else {
            tap_to_retry.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the failure so the retry strip appears when the task finishes; the lists keep their
     * earlier contents.
     */
    @Override
    public void onTaskFailed(String tag) {
        hasFailed = true;
        progressbar.setVisibility(View.GONE);
        pw_four.hide();
    }

    /**
     * Clears hasFailed and then routes by tag; a successful get_date result is only logged. Any
     * exception from parsing, such as a non-numeric status, marks the run as failed.
     */
    @Override
    public void onTaskSuccess(String content, String tag) {
        hasFailed = false;
        Log.i(TAG, "Result=" + content);

        try {
            if (tag.equals("get_leaves")) {
                parseJson(content);
            } else if (tag.equalsIgnoreCase("response_leave")) {
                parseResponse(content);
            }
        } catch (Exception e) {
            hasFailed = true;
            e.printStackTrace();
        }

    }

    /**
     * Approve and deny ask for confirmation only while select all is checked; value 0 means
     * approve and 1 means deny.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.approveBtn:

                if (select_all.isChecked()) {
                    showDialog(0, "Do you want to approve all!");
                }
                break;
            case R.id.deniedBtn:
                if (select_all.isChecked()) {
                    showDialog(1, "Do you want to deny all!");

                }


                break;


            // Only parents pass the child data; students open the form without it.
            case R.id.leave_apply_Btn:
                Intent it = new Intent(LeaveActivity.this,ApplyLeaveActivity.class);
                if  (info.getRole_id() == Constants.return_parent(info.getCmserp()))
                    it.putExtra("com.child.data",cdata);
                startActivityForResult(it,0);
                break;


        }
    }

    /**
     * The yes button sets leaveStatus before prepareJson runs, because prepareJson writes that
     * value into each row and chooses ApprovedBy or RejectedBy from it.
     */
    private void showDialog(final int value, String title) {
        final Dialog Dia = BasicFunctions.yes_no_dialog(ctx, ""+title);

        Button yes = (Button) Dia.findViewById(R.id.yes);
        Button no = (Button) Dia.findViewById(R.id.no);

       yes.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Dia.dismiss();
               if (value == 0) {
                   leaveStatus = 2;
                   prepareJson();
               } else {
                   leaveStatus = 1;
                   prepareJson();
               }
           }
       });

       no.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Dia.dismiss();
           }
       });
       Dia.show();

    }



    /**
     * Every screen started here uses request code 0; RESULT_OK clears the lists and refetches with
     * whatever leaveStatus currently holds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0) {
            if(resultCode == Activity.RESULT_OK){
                resetAll();
                get_Leaves();
            }
        }
    }

    /**
     * On IsSucess true, clears the lists, resets the filter to 10 and refetches. On false, nothing
     * changes. A missing key throws JSONException, which is logged.
     */
    private void parseResponse(String content) {
        try {
            if (null != content) {
                JSONObject jsonObj = new JSONObject(content);
                boolean issuccess = jsonObj.getBoolean("IsSucess");
                if (issuccess) {
                    resetAll();
                    leaveStatus = 10;
                    get_Leaves();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null, empty or "null" bodies. On success it turns each ResponseData element into
     * LeaveData with Gson and files it by status; on failure it shows the server Message only when
     * getCmserp() is 0.
     */
    private void parseJson(String content) {
        try {
            if ((content != null) && (!content.equals("")) && (!content.equals("null"))) {
                JSONObject jsonObject = new JSONObject(content);
                boolean isSucess = jsonObject.getBoolean("IsSucess");
                if (isSucess) {
                    // This local array holds the response rows and hides the leaveArray field used
                    // for posting.
                    JSONArray leaveArray = jsonObject.getJSONArray("ResponseData");
                    adapter.notifyDataSetChanged();
                    List<LeaveData> fetched_data = new ArrayList<LeaveData>();

                    if (leaveArray.length() > 0) {
                        Gson gson = new Gson();
                        for (int i = 0; i < leaveArray.length(); i++) {
                            LeaveData leaveData = gson.fromJson(leaveArray.get(i).toString(), LeaveData.class);
                            fetched_data.add(leaveData);
                        }


                        // Rows are appended to what is already held, which relies on resetAll
                        // having run before the fetch.
                        all_leaves.addAll(fetched_data);
                        leavesList.setVisibility(View.VISIBLE);
                        txtNoDetails.setVisibility(View.GONE);
                        for(LeaveData d: fetched_data){
                            // Statuses 0, 1, 2 and 3 go to pending, denied, approved and drafted;
                            // any other number is kept only in all_leaves, and a null or
                            // non-numeric status throws.
                            switch (Integer.parseInt(d.getLeaveStatus())){
                                case 0:
                                    pending.add(d);
                                    break;
                                case 1:
                                    denied.add(d);
                                    break;
                                case 2:
                                    approved.add(d);
                                    break;

                                case 3:
                                    drafted.add(d);
                                    break;


                            }
                        }
                    } else if(all_leaves.size() == 0){
                        leavesList.setVisibility(View.GONE);
                        txtNoDetails.setVisibility(View.VISIBLE);
                        txtNoDetails.setText(getResources().getString(R.string.nodata));

                        approveLayout.setVisibility(View.GONE);
                    }


                    // The approve bar is hidden after every successful load, and the full list is
                    // shown whenever any rows are held.
                    approveLayout.setVisibility(View.GONE);
                    if(all_leaves.size() > 0){
                        refreshList(all_leaves);
                    }
                } else {
                    if(info.getCmserp() ==0){
                        leavesList.setVisibility(View.GONE);
                        txtNoDetails.setVisibility(View.VISIBLE);
                        txtNoDetails.setText(jsonObject.getString("Message"));
                    }
                }
            }
        } catch (JSONException e1) {
            hasFailed = true;
            e1.printStackTrace();
        }
    }


    /**
     * Posts the batch from prepareJson to the save endpoint chosen by getCmserp(); the reply
     * arrives tagged response_leave and goes to parseResponse. With no connection, a toast is
     * shown and nothing is sent.
     */
    private void responseLeave() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                String URL_RESPONSE_LEAVE;
                if (info.getCmserp() == 1) {
                    URL_RESPONSE_LEAVE = "http://cms-api.example/AttendanceAPI/SaveLeaveDetail";
                } else URL_RESPONSE_LEAVE = "http://school-api.example/ACEStudentService.svc/SaveLeaveDetail/" + Uri.encode(info.getName());
                Log.e("TAG", "JSON TO SEND" + leaveArray.toString());
                ByteArrayEntity entity = new ByteArrayEntity(leaveArray.toString().getBytes("UTF-8"));
                response_leave.startpost(URL_RESPONSE_LEAVE, entity, false);
            } catch (Exception e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            }
        } else {
            BasicFunctions.show_toast(ctx, getResources().getString(R.string.data_notsaved));
        }
    }


}
