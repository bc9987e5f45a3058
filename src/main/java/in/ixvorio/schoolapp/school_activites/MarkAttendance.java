/*
 * Runs a screen where a user picks a class and a section, loads the student roster with attendance
 * for a date, edits each student's status and submits it. onCreate sets up the toolbar and three
 * EventTask requests, each with its own tag, asks the server for the current date, and wires the
 * class and section spinners. Choosing a section calls get_Attendance_all. The TaskCallbacks
 * methods send each response, by tag, to parse_date, parse_get_response or parse_mark_response.
 * The shared fields flag, work and hasFailed drive the retry view and decide which menu actions
 * are allowed. info.getCmserp() picks the request format: 1 posts JSON bodies, and any other value
 * puts its parameters in GET paths.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.AttendanceMarkAdapter;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.model.Attendance;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TaskCallbacks so the three EventTask requests report back here by tag, and
 * OnClickListener so one onClick serves both the date field and the retry view.
 */
public class MarkAttendance extends AppCompatActivity implements
        InterfacesAll.TaskCallbacks, View.OnClickListener {

    /**
     * Each task is built in onCreate with one of the tag strings below, and the callbacks compare
     * the tag they receive to pick the parser, so tags and tasks must stay paired.
     */
    private EventTask get_date, get_attendance, mark_attendance;
    /**
     * Holds the class code string at the selected class spinner position; "0" is the code of the
     * placeholder row.
     */
    String classid = null;
    /**
     * Set by onTaskFailed, by a parser that gets IsSucess false, or by an exception in
     * onTaskSuccess; it is cleared at the start of each onTaskSuccess. While it is true the menu
     * actions are blocked and onTaskFinish shows the retry view.
     */
    boolean hasFailed;
    /**
     * date keeps the server's current date; onClick splits it on "-" into day, month and year.
     * edt_date keeps the date tag used for the last mode-1 load, so a dismissed picker can tell
     * whether the date changed.
     */
    String date = "", edt_date = " ";
    RelativeLayout pb;
    Toolbar mToolbar;
    Context ctx;
    ConnectionDetector connectionDetector;
    Spinner spClass, spSection;
    LinearLayout tap_to_retry;
    private ArrayAdapter<String> classAdapter;
    private ArrayAdapter<CodeName> subjectAdapter;
    private ArrayAdapter<String> sectionAdapter;
    /**
     * Parallel to the section spinner rows: entry i is the section code for row i, and entry 0 is
     * 0 for the "Section" placeholder.
     */
    private ArrayList<Integer> map_sections;
    /**
     * sectionid 0 means no section is chosen. flag records which request started last (0 date, 1
     * roster load, 2 save), so tapping retry issues that same request again.
     */
    int sectionid = 0, flag = 0;
    String schoolname = "", GetAttendance = "get_attendance", GetDate = "get_date",
            markAttendanceTag = "mark_attendance";
    ListView subjectList;
    TextView txtNoDetails;
    EditText edtDate;
    int color;
    /**
     * True from onTaskStart until onTaskFinish or onTaskFailed; while it is true the menu actions
     * are ignored.
     */
    boolean work;
    private final static String TAG = AppCompatActivity.class.getName();
    /**
     * ar_populate_spinner and classcodes are parallel lists behind the class spinner, with the
     * same index giving a class's name and its code.
     */
    ArrayList<String> ar_populate_spinner;
    ArrayList<String> ar_populate_spinnersection;
    ArrayList<String> classcodes;
    /**
     * Indexed by section spinner position. It holds false at index 0 for the placeholder, then one
     * entry per assignedsubjects row of the chosen class.
     */
    private List<Boolean> isClassTeacher_arr;
    boolean isClassTeacher = false;
    /**
     * Set from the login only when the teacher is a class teacher; the section listener compares
     * them with the current selection when getCmserp() is not 1.
     */
    String assignedclassID;
    String assignedSectionID;
    String sectioname;
    LoginInfo info;
    LoadingProgress pw_four;
    /**
     * Bounds handed to the calendar picker. Mode 1 reads them from the login's session fields; the
     * other mode parses them from the roster response.
     */
    String start_date = "", end_date = "";
    /**
     * Backing list for the attendance adapter. It is never reassigned, only cleared, filled and
     * edited in place, so notifyDataSetChanged always refers to the list the adapter holds.
     */
    private ArrayList<Attendance> attend_details = new ArrayList<>();
    AttendanceMarkAdapter adapter;
    /**
     * Set to false when a teacher who is not the class teacher picks a section; save then shows a
     * dialog instead of sending.
     */
    boolean canMark=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_mark);
        BasicFunctions.setStatusbarColor(this);

        // ctx, connectionDetector and color are set before initViews runs, because initViews reads
        // all three.
        ctx = this;
        connectionDetector=new ConnectionDetector(ctx);
        color = BasicFunctions.get_color(this);

        // This local Toolbar is the one configured and used as the action bar, so the mToolbar
        // field is not assigned here.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
        // The helper builds the school-branded title; when it returns null the default title
        // stays.
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Mark Attendance");
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        initViews();
        // The tasks are built after initViews, so the views the callbacks touch (pb, pw_four,
        // tap_to_retry) already exist by the time any request starts.
        get_date = new EventTask(getFragmentManager(), GetDate);
        get_attendance = new EventTask(getFragmentManager(), GetAttendance);
        mark_attendance = new EventTask(getFragmentManager(), markAttendanceTag);

        // The current date is fetched only when online. Without it, date stays "" and every tap on
        // the date field only shows the "Choose class & section first" toast.
        if(connectionDetector.isConnectingToInternet())
            get_date.start("http://portal.example/ACECommonService.svc/GetCurrentDate", null, false);


        // Rebuilds the section list each time a class is chosen, and the placeholder row as well
        // when no class is chosen.
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes classcodes, which stays aligned with the spinner rows; row 0 gives
                // "0".
                classid = classcodes.get(arg2);
                // These lists are emptied before they are refilled; the placeholder row is added
                // back after the role branches.
                ar_populate_spinnersection.clear();
                isClassTeacher_arr.clear();
                map_sections.clear();

                if (!classid.equals("0")) {
                    // Teachers see only the sections stored in assignedsubjects for this class,
                    // and each row carries the class-teacher flag used when a section is picked.
                    if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {

                        if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                            List<assignedsubjects> sections = Select.from(assignedsubjects.class).where(Condition.prop("classcode").eq(classid)).list();
                            // The LinkedHashSets drop duplicates and keep first-seen order, so
                            // names and codes stay aligned when each name has one code. Example:
                            // rows (A,1),(A,1),(B,2) give names [A,B] and codes [1,2].
                            Set<String> s1 = new LinkedHashSet<>();
                            Set<Integer> s2 = new LinkedHashSet<>();
                            // The false at index 0 lines up with the "Section" placeholder that is
                            // inserted at index 0 further down.
                            isClassTeacher_arr.add(0, false);
                            for (int i = 0; i < sections.size(); i++) {
                                assignedsubjects s = sections.get(i);
                                s1.add(s.getSectionname());
                                s2.add(s.getSectioncode());
                                isClassTeacher_arr.add(s.isClassTeacher());
                            }
                            // The fields are replaced with new lists. The adapter built at the end
                            // of this method wraps the new section list.
                            ar_populate_spinnersection = new ArrayList<>(s1);
                            map_sections = new ArrayList<>(s2);
                        } else {
                            // A teacher with no assigned subjects cannot go on, so the screen
                            // closes.
                            BasicFunctions.show_toast(ctx, "Not authorized to mark attendance");
                            finish();
                        }
                    } else {
                        // All other roles get every saved section of the class, taken from
                        // allclasses rows whose saveid is "0" and whose classcode matches.
                        if (allclasses.listAll(allclasses.class).size() > 0) {
                            List<allclasses> data = Select.from(allclasses.class)
                                    .where(Condition.prop("saveid").eq("0"), Condition.prop("classcode").eq(classid)).list();
                            for (int i = 0; i < data.size(); i++) {
                                allclasses s = data.get(i);
                                ar_populate_spinnersection.add(s.getName());
                                map_sections.add(s.getCode());
                            }
                        } else {
                            BasicFunctions.show_toast(ctx, "Not authorized to mark attendance");
                            finish();
                        }
                    }
                }
                // The placeholder goes in at index 0 of both lists on every path, including
                // classid "0", so the section spinner always offers "Section" with code 0.
                ar_populate_spinnersection.add(0, "Section");
                map_sections.add(0, 0);
                // A new adapter is set each time, so the section spinner starts again at its first
                // row.
                sectionAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinnersection);
                sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSection.setAdapter(sectionAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Loads the roster once a real class and section are both chosen, after a class-teacher
        // check for teachers.
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes map_sections; the placeholder row yields 0, which leads to the
                // prompt branch below.
                sectionid = map_sections.get(position);
                if (classid.length() > 0 && sectionid != 0) {
                    if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
                        // In mode 1 the class-teacher flag comes from the assignedsubjects row
                        // stored at this spinner position.
                        if(info.getCmserp()==1){
                            isClassTeacher=isClassTeacher_arr.get(position);
                            if(isClassTeacher){
                                canMark=true;
                                // Online, this loads the roster; offline, getAddJsonOff only shows
                                // the no-network message.
                                if(connectionDetector.isConnectingToInternet())
                                    get_Attendance_all();
                                else
                                    getAddJsonOff();
                                edtDate.setEnabled(true);
                            }else{

                                // Disabling the date field and clearing canMark stops any later
                                // date change and makes save refuse, for a section this teacher
                                // does not own.
                                edtDate.setEnabled(false);
                                BasicFunctions.confirm_dialog_simple(ctx,"Only class teacher can mark Attendance");
                                canMark=false;
                            }
                        }else{
                            // In the other mode the login's class-teacher flag applies, and the
                            // selection must equal the assigned class and section. sectionid is
                            // turned into a string so it can be compared: assigned "3" matches
                            // section code 3.
                            isClassTeacher=info.getIsClassTeacher();
                            if(isClassTeacher&&assignedclassID.equals(classid)&&assignedSectionID.equals(String.valueOf(sectionid))){
                                canMark=true;
                                if(connectionDetector.isConnectingToInternet())
                                    get_Attendance_all();
                                else
                                    getAddJsonOff();
                                edtDate.setEnabled(true);
                            }else{
                                edtDate.setEnabled(false);
                                BasicFunctions.confirm_dialog_simple(ctx,"Only class teacher can mark Attendance");
                                canMark=false;
                            }
                        }
                    } else {
                        // Non-teachers load without a class-teacher check; canMark keeps whatever
                        // value it had.
                        if(connectionDetector.isConnectingToInternet())
                            get_Attendance_all();
                        else
                            getAddJsonOff();
                    }
                }else{
                    // With no section chosen, the list is hidden and the prompt text shows
                    // instead.
                    subjectList.setVisibility(View.GONE);
                    txtNoDetails.setVisibility(View.VISIBLE);
                    txtNoDetails.setText("Please select class and section to mark Attendance");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onTaskStart(String tag) {
        // flag lets retry repeat this request. Loads and saves clear attend_details as soon as
        // they start, so the old roster is gone before any response arrives.
        work = true;
        if (tag.equalsIgnoreCase(GetDate)) {
            flag = 0;
        } else if (tag.equalsIgnoreCase(GetAttendance)) {
            flag = 1;
            attend_details.clear();
        } else if (tag.equalsIgnoreCase(markAttendanceTag)) {
            flag = 2;
            attend_details.clear();
        }
        // Hides any earlier retry view and shows both progress indicators for the whole request.
        tap_to_retry.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        pw_four.show();
    }

    @Override
    public void onTaskFinish(String tag) {
        // Shows the retry view when hasFailed was set for this request by onTaskFailed or
        // onTaskSuccess.
        work = false;
        pb.setVisibility(View.GONE);
        pw_four.hide();
        if (hasFailed) {
            tap_to_retry.setVisibility(View.VISIBLE);
        } else {
            tap_to_retry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskFailed(String tag) {
        // Only records the failure and stops the progress display; the retry view appears through
        // onTaskFinish.
        hasFailed = true;
        work = false;
        pb.setVisibility(View.GONE);
        pw_four.hide();
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        // hasFailed is cleared first so a parser can set it back. The parsers catch JSONException
        // themselves, so only other exceptions, such as NumberFormatException from
        // Integer.parseInt, reach this catch and mark failure.
        hasFailed = false;
        try {
            if (tag.equalsIgnoreCase(GetDate)) {
                parse_date(content);
            } else if (tag.equalsIgnoreCase(GetAttendance)) {
                Log.e("success data", content);
                parse_get_response(content);
            } else if (tag.equalsIgnoreCase(markAttendanceTag)) {
                parse_mark_response(content);
            }
        } catch (Exception e) {
            hasFailed = true;
        }
    }

    @Override
    public void onClick(View v) {
        String[] s;
        switch (v.getId()) {
            // The date picker needs the server date; mode 1 also refreshes the picker bounds from
            // the session fields in the login.
            case R.id.edtDate:
                if (info.getCmserp() == 1) {
                    start_date = info.getSessionstartdate();
                    end_date = info.getSessionenddate();
                    // A date longer than one character means parse_date stored a server date.
                    if (date.length() > 1) {
                        // date is split on "-" as [day, month, year], and those values go to
                        // show_calendar. The dialog itself opens on the device's today; Joda's
                        // month is 1-based and DatePickerDialog's is 0-based, hence the minus 1.
                        s = date.split("-");
                        int year = Integer.parseInt(s[2]);
                        int month = Integer.parseInt(s[1]);
                        int day = Integer.parseInt(s[0]);
                        DateTime now = DateTime.now();
                        final DatePickerDialog calendarDatePickerDialog = new DatePickerDialog(ctx,
                                BasicFunctions.show_calendar(ctx, edtDate, day, month, year, start_date, end_date),
                                now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth());
                        calendarDatePickerDialog.show();
                        // When the picked tag differs from edt_date, the date used for the last
                        // load, the class spinner goes back to row 0. That clears the section, so
                        // the roster has to be picked again for the new date.
                        calendarDatePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!edtDate.getTag().toString().equals(edt_date)) {
                                    spClass.setSelection(0);
                                }
                            }
                        });
                    } else {
                        BasicFunctions.show_toast(ctx, "Choose class & section first");
                    }

                } else {
                    // This mode also needs a class and a section before the picker opens, and it
                    // has no dismiss listener, so changing the date does not reset the selection.
                    if (date.length() > 1 && !classid.equals("0") && sectionid != 0) {
                        s = date.split("-");
                        int year = Integer.parseInt(s[2]);
                        int month = Integer.parseInt(s[1]);
                        int day = Integer.parseInt(s[0]);
                        DateTime now = DateTime.now();
                        new DatePickerDialog(ctx,
                                BasicFunctions.show_calendar(ctx, edtDate, day, month, year, start_date, end_date),
                                now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
                    } else {
                        BasicFunctions.show_toast(ctx, "Choose class & section first");
                    }
                }
                break;
            // Repeats the request named by flag, which onTaskStart recorded.
            case R.id.tap_to_retry:
                if (flag == 0)
                    get_date.start("http://portal.example/ACECommonService.svc/GetCurrentDate", null, false);
                else if (flag == 1) {
                    get_Attendance_all();
                } else if (flag == 2) {
                mark_attendance();
            }
            break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.attendance_mark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!work && !hasFailed) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.save:
                    try {
                        // Saving needs a class, a section, a non-blank date tag and a loaded
                        // roster, and the user must be allowed to mark. mark_attendance then
                        // checks that every student has a status.
                        if (classid.length() > 0 && sectionid != 0 && edtDate.getTag().toString().trim().length() > 0 && attend_details.size() > 0) {
                            if(canMark){
                            mark_attendance();
                            }else{
                                BasicFunctions.confirm_dialog_simple(ctx,"Only class teacher can mark Attendance");
                            }
                        } else {
                            // The tag starts as " " when online, which trims to empty, so this
                            // toast shows until the user picks a date.
                            if (edtDate.getTag().toString().trim().length() <= 0) {
                                BasicFunctions.show_toast(ctx, "No Date Selected");
                            } else {
                                BasicFunctions.show_toast(ctx, "No Selection");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Resets each status to 0. mark_attendance treats 0 as unmarked, so a save right
                // after Clear is refused.
                case R.id.clear:
                    if (attend_details.size() > 0) {
                        for (int i = 0; i < attend_details.size(); i++) {
                            Attendance at = attend_details.get(i);
                            at.setAttend(0);
                            // set(i, at) puts back the same object that was just changed, so the
                            // list already holds the new value before this call.
                            attend_details.set(i, at);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        BasicFunctions.show_toast(ctx, "No Selection");
                    }
                    break;
                case R.id.all_present:
                    if (attend_details.size() > 0) {
                        for (int i = 0; i < attend_details.size(); i++) {
                            Attendance at = attend_details.get(i);
                            at.setAttend(1);
                            attend_details.set(i, at);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        BasicFunctions.show_toast(ctx, "No Selection");
                    }
                    break;
                case R.id.all_absent:
                    if (attend_details.size() > 0) {
                        for (int i = 0; i < attend_details.size(); i++) {
                            Attendance at = attend_details.get(i);
                            // The absent and leave codes depend on getCmserp(), so each service
                            // receives the values its mode uses here.
                            if (info.getCmserp() == 1)
                                at.setAttend(4);
                            else
                                at.setAttend(3);
                            attend_details.set(i, at);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        BasicFunctions.show_toast(ctx, "No Selection");
                    }
                    break;
                case R.id.all_leave:
                    if (attend_details.size() > 0) {
                        for (int i = 0; i < attend_details.size(); i++) {
                            Attendance at = attend_details.get(i);
                            if (info.getCmserp() == 1)
                                at.setAttend(5);
                            else
                                at.setAttend(2);
                            attend_details.set(i, at);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        BasicFunctions.show_toast(ctx, "No Selection");
                    }
                    break;
            }
        } else {
            // While blocked, home first hides the retry view and clears hasFailed, which opens the
            // menu again. A second press calls yes_no_dialog when a roster is loaded and finishes
            // otherwise.
            if (item.getItemId() == android.R.id.home) {
                if (tap_to_retry.getVisibility() == View.VISIBLE) {
                    tap_to_retry.setVisibility(View.GONE);
                    hasFailed = false;
                } else {
                    if (attend_details.size() > 0) {
                        BasicFunctions.yes_no_dialog(this, "");
                    } else {
                        finish();
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    private void initViews() {
        info = BasicFunctions.Current_login();
        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);


        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(ctx, color));
        spClass.setPopupBackgroundDrawable(sd);
        spSection.setPopupBackgroundDrawable(sd);

        subjectList = (ListView) findViewById(R.id.list);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(ctx, color));
        txtNoDetails.setText("Please select class and section to mark Attendance");
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        pb = (RelativeLayout) findViewById(R.id.progressbar);
        edtDate = (EditText) findViewById(R.id.edtDate);
        // The date tag is the value sent to the server, while the field's text is only what the
        // user sees. Online it starts blank so a date must be picked; offline it is preset.
        if(connectionDetector.isConnectingToInternet())
        { edtDate.setTag(" "); }else{ edtDate.setTag("9/25/2016"); }

        // The lists are created before init_data, which clears and fills them, and before any
        // spinner callback reads them.
        map_sections = new ArrayList<>();
        ar_populate_spinner = new ArrayList<>();
        classcodes = new ArrayList<>();
        ar_populate_spinnersection = new ArrayList<>();
        isClassTeacher_arr = new ArrayList<>();
        edtDate.setEnabled(true);
        edtDate.setOnClickListener(this);
        pb.setOnClickListener(this);
        tap_to_retry.setOnClickListener(this);
        init_data();

        // The adapter holds attend_details itself, so later notifyDataSetChanged calls show every
        // change made to that list.
        adapter = new AttendanceMarkAdapter(ctx, attend_details);
    }

    /**
     * Fills the class spinner based on the login role and closes the screen when the role cannot
     * mark attendance.
     */
    private void init_data() {
        ar_populate_spinner.clear();
        map_sections.clear();
        classcodes.clear();
        ar_populate_spinnersection.clear();
        isClassTeacher_arr.clear();
        // Admins and principals pick from all saved classes; without any, fall through to the teacher check
        if ((info.getRole_id() == Constants.return_admin(info.getCmserp()) || info.getRole_id() == Constants.return_principal(info.getCmserp()))
                && allclasses.listAll(allclasses.class).size() > 0) {
            // Only rows with saveid 0 go into the class list; names and codes are added in the
            // same order so they line up.
            List<allclasses> ab = allclasses.find(allclasses.class, "saveid=0");
            Log.e(TAG, "SIZE OF CLASS=" + ab.size());
            for (int i = 0; i < ab.size(); i++) {
                ar_populate_spinner.add(ab.get(i).getClassname());
                classcodes.add(String.valueOf(ab.get(i).getClasscode()));
            }
            // Names and codes are deduplicated on their own; they stay aligned when each class
            // name has exactly one code.
            Set<String> s = new LinkedHashSet<String>(ar_populate_spinner);
            ar_populate_spinner = new ArrayList<String>(s);
            Set<String> s1 = new LinkedHashSet<>(classcodes);
            classcodes = new ArrayList<>(s1);
            // A placeholder at index 0 with code "0" means no class is chosen.
            ar_populate_spinner.add(0, "Class");
            classcodes.add(0, "0");
            classAdapter = new WhiteSpinnerAdapter(ctx,
                    R.layout.spinner_item, ar_populate_spinner);
            classAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spClass.setAdapter(classAdapter);
        } else if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
            // The assigned class and section are read only for class teachers; for others they
            // stay null.
            isClassTeacher = info.getIsClassTeacher();
            if (isClassTeacher) {
                assignedclassID = info.getClasscode();
                assignedSectionID = info.getSectioncode();
            }
            // Both mode branches build the lists in the same way and differ only in the toast
            // shown when nothing is assigned.
            if(info.getCmserp()==1){
                if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                    List<assignedsubjects> as = assignedsubjects.listAll(assignedsubjects.class);
                    for (int i = 0; i < as.size(); i++) {
                        assignedsubjects s = as.get(i);
                        ar_populate_spinner.add(s.getClassname());
                        classcodes.add(String.valueOf(s.getClasscode()));
                    }
                    set_class_data();
                } else {
                    BasicFunctions.show_toast(this, "Not authorized to mark attedance");
                    finish();
                }
            }else{
                if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                    List<assignedsubjects> as = assignedsubjects.listAll(assignedsubjects.class);
                    for (int i = 0; i < as.size(); i++) {
                        assignedsubjects s = as.get(i);
                        ar_populate_spinner.add(s.getClassname());
                        classcodes.add(String.valueOf(s.getClasscode()));
                    }
                    set_class_data();
                } else {
                    BasicFunctions.show_toast(this, "Not Authenticated to mark attendance");
                    finish();
                }
            }
        } else {
            BasicFunctions.show_toast(getApplicationContext(), "Not authorized to mark Attendance.....");
            finish();
        }
    }

    /**
     * Deduplicates the teacher's class lists, adds the placeholder, drops the entry named "-" and
     * the one with code "11", then sets the adapter.
     */
    private void set_class_data() {
        Set<String> s = new LinkedHashSet<String>(ar_populate_spinner);
        ar_populate_spinner = new ArrayList<String>(s);
        Set<String> s1 = new LinkedHashSet<>(classcodes);
        classcodes = new ArrayList<>(s1);
        ar_populate_spinner.add(0, "Class");
        classcodes.add(0, "0");
        // indexOf is taken on the name list before anything is removed, so the same index comes
        // out of both lists. Example: names [Class,A,-] and codes [0,5,9] lose index 2 in both.
        if (ar_populate_spinner.contains("-")) {
            classcodes.remove(ar_populate_spinner.indexOf("-"));
            ar_populate_spinner.remove(ar_populate_spinner.indexOf("-"));
        }
        // Here the index comes from classcodes and the name is removed first, while both lists are
        // still aligned; then the code is removed at that same index.
        if (classcodes.contains("11")) {
            ar_populate_spinner.remove(classcodes.indexOf("11"));
            classcodes.remove(classcodes.indexOf("11"));
        }
        Log.i("TAG", "classes=" + ar_populate_spinner);
        classAdapter = new WhiteSpinnerAdapter(ctx,
                R.layout.spinner_item, ar_populate_spinner);
        classAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(classAdapter);
    }


    /**
     * Mode 1 posts a JSON request built from the date tag, class, section and session; any other
     * mode delegates to get_Attendance.
     */
    private void get_Attendance_all() {
        try {
            if (info.getCmserp() == 1) {
                // Mode 1 needs a chosen date. With none, the section spinner goes back to its
                // placeholder so the user picks again after choosing a date.
                if (edtDate.getTag().toString().trim().length() > 0) {
                    // Records the date this roster is loaded for; the picker's dismiss listener
                    // compares against it.
                    edt_date = edtDate.getTag().toString();
                    JSONObject Json_to_send = new JSONObject();
                    Json_to_send.put("ProfileId", info.getRole_id());
                    Json_to_send.put("AttendanceFromDate", edtDate.getTag().toString());
                    Json_to_send.put("ClassId", Integer.parseInt(classid));
                    Json_to_send.put("SectionId", sectionid);
                    Json_to_send.put("SessionId", info.getAcsessionid());
                    Json_to_send.put("IsAttendanceStatusDropDown", true);
                    // The JSON text is sent as UTF-8 bytes in the POST body.
                    ByteArrayEntity entity = new ByteArrayEntity(Json_to_send.toString().getBytes("UTF-8"));
                    Log.e("FINAL OBJ","http://records.example/AttendanceAPI/GetAttendanceDetail"+"/////"+ Json_to_send.toString());
                    get_attendance.startpost("http://records.example/AttendanceAPI/GetAttendanceDetail", entity, false);

                } else {
                    BasicFunctions.show_toast(ctx, "Choose date first");
                    spSection.setSelection(0);
                }
            } else {
                get_Attendance();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the server date when it is longer than two characters, both in date and in the "ace"
     * preferences under "current_date". IsSucess false marks the request as failed.
     */
    private void parse_date(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONObject jb = job.getJSONObject("ResponseData");
                if (jb.getString("Date").length() > 2) {
                    date = jb.getString("Date");
                    getSharedPreferences("ace", MODE_PRIVATE).edit().putString("current_date", jb.getString("Date")).commit();
                } else {
                    BasicFunctions.show_toast(ctx, "Current date required");
                }
            } else {
                hasFailed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds attend_details from the roster response; the layout of ResponseData depends on
     * getCmserp(). Afterwards it refreshes the list or shows "No Data Found".
     */
    private void parse_get_response(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jb = job.getJSONArray("ResponseData");
                if (jb.length() > 0) {
                    JSONArray jar;
                    if (info.getCmserp() == 1) {
                        // In mode 1 the first element of ResponseData is the array of student
                        // rows.
                        jar = jb.getJSONArray(0);
                        if (jar.length() > 0) {
                            JSONObject at;
                            for (int i = 0; i < jar.length(); i++) {
                                at = jar.getJSONObject(i);
                                Attendance attend = new Attendance();
                                // For a JSON null, getString returns the text "null", so the id is
                                // kept only when it is a real value.
                                if (at.getString("AttendanceDetailId") != null && !at.getString("AttendanceDetailId").trim().equalsIgnoreCase("") && !at.getString("AttendanceDetailId").trim().equalsIgnoreCase("null"))
                                    attend.setAttendanceDetailId(at.getInt("AttendanceDetailId"));
                                attend.setStudent_(new CodeName(at.getInt("StudentId"), at.getString("FullName")));
                                attend.setClass_(new CodeName(at.getInt("ClassId"), at.getString("ClassName")));
                                attend.setSection_(new CodeName(at.getInt("SectionId"), at.getString("SectionName")));
                                attend.setGender(at.getString("GenderName"));
                                attend.setStu_pic(at.getString("StudentImage"));
                                if (at.has("RollNo") && at.getString("RollNo") != null && !at.getString("RollNo").trim().equalsIgnoreCase(""))
                                    attend.setRoll_no(at.getString("RollNo"));
                                else
                                    attend.setRoll_no("N/A");

                                // Each row must carry every key from d1 to d31, because getString
                                // throws on a missing key. The JSONException is caught at the end
                                // and stops the parse, and the list and view updates below are
                                // skipped.
                                if (at.getString("d1") != null && !at.getString("d1").equalsIgnoreCase("null") && !at.getString("d1").trim().equalsIgnoreCase(""))
                                    attend.setD1(at.getInt("d1"));

                                if (at.getString("d2") != null && !at.getString("d2").equalsIgnoreCase("null") && !at.getString("d2").trim().equalsIgnoreCase(""))
                                    attend.setD2(at.getInt("d2"));

                                if (at.getString("d3") != null && !at.getString("d3").equalsIgnoreCase("null") && !at.getString("d3").trim().equalsIgnoreCase(""))
                                    attend.setD3(at.getInt("d3"));

                                if (at.getString("d4") != null && !at.getString("d4").equalsIgnoreCase("null") && !at.getString("d4").trim().equalsIgnoreCase(""))
                                    attend.setD4(at.getInt("d4"));

                                if (at.getString("d5") != null && !at.getString("d5").equalsIgnoreCase("null") && !at.getString("d5").trim().equalsIgnoreCase(""))
                                    attend.setD5(at.getInt("d5"));

                                if (at.getString("d6") != null && !at.getString("d6").equalsIgnoreCase("null") && !at.getString("d6").trim().equalsIgnoreCase(""))
                                    attend.setD6(at.getInt("d6"));

                                if (at.getString("d7") != null && !at.getString("d7").equalsIgnoreCase("null") && !at.getString("d7").trim().equalsIgnoreCase(""))
                                    attend.setD7(at.getInt("d7"));

                                if (at.getString("d8") != null && !at.getString("d8").equalsIgnoreCase("null") && !at.getString("d8").trim().equalsIgnoreCase(""))
                                    attend.setD8(at.getInt("d8"));

                                if (at.getString("d9") != null && !at.getString("d9").equalsIgnoreCase("null") && !at.getString("d9").trim().equalsIgnoreCase(""))
                                    attend.setD9(at.getInt("d9"));

                                if (at.getString("d10") != null && !at.getString("d10").equalsIgnoreCase("null") && !at.getString("d10").trim().equalsIgnoreCase(""))
                                    attend.setD10(at.getInt("d10"));

                                if (at.getString("d11") != null && !at.getString("d11").equalsIgnoreCase("null") && !at.getString("d11").trim().equalsIgnoreCase(""))
                                    attend.setD11(at.getInt("d11"));

                                if (at.getString("d12") != null && !at.getString("d12").equalsIgnoreCase("null") && !at.getString("d12").trim().equalsIgnoreCase(""))
                                    attend.setD12(at.getInt("d12"));

                                if (at.getString("d13") != null && !at.getString("d13").equalsIgnoreCase("null") && !at.getString("d13").trim().equalsIgnoreCase(""))
                                    attend.setD13(at.getInt("d13"));

                                if (at.getString("d14") != null && !at.getString("d14").equalsIgnoreCase("null") && !at.getString("d14").trim().equalsIgnoreCase(""))
                                    attend.setD14(at.getInt("d14"));

                                if (at.getString("d15") != null && !at.getString("d15").equalsIgnoreCase("null") && !at.getString("d15").trim().equalsIgnoreCase(""))
                                    attend.setD15(at.getInt("d15"));

                                if (at.getString("d16") != null && !at.getString("d16").equalsIgnoreCase("null") && !at.getString("d16").trim().equalsIgnoreCase(""))
                                    attend.setD16(at.getInt("d16"));

                                if (at.getString("d17") != null && !at.getString("d17").equalsIgnoreCase("null") && !at.getString("d17").trim().equalsIgnoreCase(""))
                                    attend.setD17(at.getInt("d17"));

                                if (at.getString("d18") != null && !at.getString("d18").equalsIgnoreCase("null") && !at.getString("d18").trim().equalsIgnoreCase(""))
                                    attend.setD18(at.getInt("d18"));

                                if (at.getString("d19") != null && !at.getString("d19").equalsIgnoreCase("null") && !at.getString("d19").trim().equalsIgnoreCase(""))
                                    attend.setD19(at.getInt("d19"));

                                if (at.getString("d20") != null && !at.getString("d20").equalsIgnoreCase("null") && !at.getString("d20").trim().equalsIgnoreCase(""))
                                    attend.setD20(at.getInt("d20"));

                                if (at.getString("d21") != null && !at.getString("d21").equalsIgnoreCase("null") && !at.getString("d21").trim().equalsIgnoreCase(""))
                                    attend.setD21(at.getInt("d21"));

                                if (at.getString("d22") != null && !at.getString("d22").equalsIgnoreCase("null") && !at.getString("d22").trim().equalsIgnoreCase(""))
                                    attend.setD22(at.getInt("d22"));

                                if (at.getString("d23") != null && !at.getString("d23").equalsIgnoreCase("null") && !at.getString("d23").trim().equalsIgnoreCase(""))
                                    attend.setD23(at.getInt("d23"));

                                if (at.getString("d24") != null && !at.getString("d24").equalsIgnoreCase("null") && !at.getString("d24").trim().equalsIgnoreCase(""))
                                    attend.setD24(at.getInt("d24"));

                                if (at.getString("d25") != null && !at.getString("d25").equalsIgnoreCase("null") && !at.getString("d25").trim().equalsIgnoreCase(""))
                                    attend.setD25(at.getInt("d25"));

                                if (at.getString("d26") != null && !at.getString("d26").equalsIgnoreCase("null") && !at.getString("d26").trim().equalsIgnoreCase(""))
                                    attend.setD26(at.getInt("d26"));

                                if (at.getString("d27") != null && !at.getString("d27").equalsIgnoreCase("null") && !at.getString("d27").trim().equalsIgnoreCase(""))
                                    attend.setD27(at.getInt("d27"));

                                if (at.getString("d28") != null && !at.getString("d28").equalsIgnoreCase("null") && !at.getString("d28").trim().equalsIgnoreCase(""))
                                    attend.setD28(at.getInt("d28"));

                                if (at.getString("d29") != null && !at.getString("d29").equalsIgnoreCase("null") && !at.getString("d29").trim().equalsIgnoreCase(""))
                                    attend.setD29(at.getInt("d29"));

                                if (at.getString("d30") != null && !at.getString("d30").equalsIgnoreCase("null") && !at.getString("d30").trim().equalsIgnoreCase(""))
                                    attend.setD30(at.getInt("d30"));

                                if (at.getString("d31") != null && !at.getString("d31").equalsIgnoreCase("null") && !at.getString("d31").trim().equalsIgnoreCase(""))
                                    attend.setD31(at.getInt("d31"));

                                // The current status comes from the day column named by the tag's
                                // second "/" part; the tag is split as [month, day, year], so day
                                // part 7 reads key "d7".
                                if (at.getString("d" + edtDate.getTag().toString().split("/")[1]) != null && !at.getString("d" + edtDate.getTag().toString().split("/")[1]).equalsIgnoreCase("null") && !at.getString("d" + edtDate.getTag().toString().split("/")[1]).trim().equalsIgnoreCase(""))
                                    attend.setAttend(at.getInt("d" + edtDate.getTag().toString().split("/")[1]));
                                // Each entry keeps the date tag, so a change of date does not
                                // carry statuses over to the new day.
                                attend.setAttendance_Date(edtDate.getTag().toString());
                                attend_details.add(attend);
                            }
                        }
                    } else {
                        // In the other mode, ResponseData holds three objects: index 0 has
                        // StudentList as JSON text, index 1 holds the Session array, and index 2
                        // holds CurrentDate as JSON text.
                        JSONObject Student_data = jb.getJSONObject(0);
                        JSONObject date_data = jb.getJSONObject(2);
                        JSONArray date_array = new JSONArray(date_data.getString("CurrentDate"));
                        JSONObject session = jb.getJSONObject(1).getJSONArray("Session").getJSONObject(0);
                        String[] start = session.getString("StartDate").split("/");
                        String[] end = session.getString("EndDate").split("/");
                        // The first two "/" parts of each session date are swapped for the picker;
                        // parts [a,b,c] become "b/a/c".
                        start_date = start[1] + "/" + start[0] + "/" + start[2];
                        end_date = end[1] + "/" + end[0] + "/" + end[2];
                        JSONObject joy = date_array.getJSONObject(0);
                        getSharedPreferences("ace", MODE_PRIVATE).edit().putString("current_date", joy.getString("Date")).commit();
                        // The list is cleared again so that only this response's students remain,
                        // even if entries were added after onTaskStart.
                        attend_details.clear();
                        JSONArray StudentList = new JSONArray(Student_data.getString("StudentList"));
                        if (StudentList.length() > 0) {
                            for (int i = 0; i < StudentList.length(); i++) {
                                JSONObject at = StudentList.getJSONObject(i);
                                Attendance attend = new Attendance();
                                attend.setStudent_(new CodeName(at.getInt("fnStudentCode"), at.getString("FsName")));
                                // The class and section names come from the spinners' current
                                // rows, since this response does not carry them.
                                attend.setClass_(new CodeName(Integer.parseInt(classid), spClass.getSelectedItem().toString()));
                                attend.setSection_(new CodeName(sectionid, spSection.getSelectedItem().toString()));

                                if (at.has("Gender"))
                                    attend.setGender(at.getString("Gender"));
                                else
                                    attend.setGender("default");

                                if (at.has("ProfileImage"))
                                    attend.setStu_pic(at.getString("ProfileImage"));
                                else
                                    attend.setStu_pic("s");

                                if (at.has("RollNo") && at.getString("RollNo") != null && !at.getString("RollNo").trim().equalsIgnoreCase(""))
                                    attend.setRoll_no(at.getString("RollNo"));
                                else
                                    attend.setRoll_no("N/A");
                                // Every student starts at 0, meaning unmarked, so the user must
                                // set each status before a save is accepted.
                                attend.setAttend(0);
                                attend_details.add(attend);

                            }
                        }
                    }
                }
                // setAdapter runs only when there is data; an empty result shows "No Data Found"
                // instead.
                adapter.notifyDataSetChanged();
                if (attend_details.size() <= 0) {
                    subjectList.setVisibility(View.GONE);
                    txtNoDetails.setVisibility(View.VISIBLE);
                    txtNoDetails.setText("No Data Found");
                } else {
                    subjectList.setAdapter(adapter);
                    subjectList.setVisibility(View.VISIBLE);
                    txtNoDetails.setVisibility(View.GONE);
                }

            } else {
                hasFailed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it shows the server message, returns RESULT_OK and closes. On failure, mode 0
     * shows the message and resets the class spinner; any other mode sets hasFailed, so retry
     * sends the save again.
     */
    private void parse_mark_response(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                BasicFunctions.show_toast(ctx, "" + job.getString("Message"));
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            } else {
                if (info.getCmserp() == 0) {
                    BasicFunctions.confirm_dialog_simple(ctx, job.getString("Message"));
                    spClass.setSelection(0);
                } else {
                    hasFailed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses to send while any status is 0, asks for confirmation, then builds the request for
     * the current mode. Example: statuses [1,0,1] stop the loop at the second entry with save
     * false.
     */
    private void mark_attendance() {
        // Starts as true, so an empty list passes this check; the save action in the menu already
        // requires a non-empty roster.
        boolean save = true;
        try {
            for(Attendance at:attend_details){
                if(at.getAttend()==0){
                    save=false;
                    break;
                }else{
                    save=true;
                }
            }
            if(save){
                // The network request starts only from the Yes handler; No just closes the dialog.
                final Dialog dia=BasicFunctions.yes_no_dialog(ctx, "Do you really want to mark Attendance?");
                dia.show();
                Button yes=(Button)dia.findViewById(R.id.yes);
                Button no=(Button)dia.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                        try {
                            // Mode 1 sends one JSON object per student with all 31 day values and
                            // then overwrites the selected day with the current status.
                            if(info.getCmserp()==1){
                                JSONArray json_to_send = new JSONArray();
                                JSONObject job_to_add;
                                for(Attendance at:attend_details){
                                    job_to_add=new JSONObject();
                                    job_to_add.put("AttendanceDetailId", at.getAttendanceDetailId());
                                    job_to_add.put("AttendanceStatusId", at.getAttend());
                                    job_to_add.put("AttendanceFromDate", edtDate.getTag().toString());
                                    job_to_add.put("ClassId", Integer.parseInt(classid));
                                    job_to_add.put("SectionId", sectionid);
                                    job_to_add.put("SessionId", info.getAcsessionid());
                                    job_to_add.put("SchoolId", info.getSchool_code());
                                    job_to_add.put("FullName", at.getStudent_().getValue());
                                    job_to_add.put("StudentId", at.getStudent_().getId());
                                    job_to_add.put("AttendanceDate",edtDate.getTag());
                                    job_to_add.put("ProfileId", info.getRole_id());
                                    job_to_add.put("IsActive", true);
                                    job_to_add.put("d1",at.getD1());
                                    job_to_add.put("d2",at.getD2());
                                    job_to_add.put("d3",at.getD3());
                                    job_to_add.put("d4",at.getD4());
                                    job_to_add.put("d5",at.getD5());
                                    job_to_add.put("d6",at.getD6());
                                    job_to_add.put("d7",at.getD7());
                                    job_to_add.put("d8",at.getD8());
                                    job_to_add.put("d9",at.getD9());
                                    job_to_add.put("d10",at.getD10());
                                    job_to_add.put("d11",at.getD11());
                                    job_to_add.put("d12",at.getD12());
                                    job_to_add.put("d13",at.getD13());
                                    job_to_add.put("d14",at.getD14());
                                    job_to_add.put("d15",at.getD15());
                                    job_to_add.put("d16",at.getD16());
                                    job_to_add.put("d17",at.getD17());
                                    job_to_add.put("d18",at.getD18());
                                    job_to_add.put("d19",at.getD19());
                                    job_to_add.put("d20",at.getD20());
                                    job_to_add.put("d21",at.getD21());
                                    job_to_add.put("d22",at.getD22());
                                    job_to_add.put("d23",at.getD23());
                                    job_to_add.put("d24",at.getD24());
                                    job_to_add.put("d25",at.getD25());
                                    job_to_add.put("d26",at.getD26());
                                    job_to_add.put("d27",at.getD27());
                                    job_to_add.put("d28",at.getD28());
                                    job_to_add.put("d29",at.getD29());
                                    job_to_add.put("d30",at.getD30());
                                    job_to_add.put("d31",at.getD31());
                                    // put replaces the existing key, so for day part 7 the "d7"
                                    // value loaded from the server becomes the status the user
                                    // chose.
                                    int day = Integer.valueOf(edtDate.getTag().toString().split("/")[1]);
                                    job_to_add.put("d" + day, at.getAttend());
                                    json_to_send.put(job_to_add);
                                }
                                ByteArrayEntity entity2 = new ByteArrayEntity(json_to_send.toString().getBytes("UTF-8"));
                                Log.e("json data", json_to_send.toString());
                                // The list is non-empty here, because the empty case was stopped
                                // earlier.
                                if (json_to_send.length() > 0) {
                                    mark_attendance.startpost("http://records.example/AttendanceAPI/SaveAttendanceDetail", entity2, false);
                                }
                            }else{
                                // The other mode joins student ids and statuses into parallel
                                // comma lists, and the trailing comma is cut off. Example: ids 10
                                // and 11 with statuses 1 and 3 give "10,11" and "1,3".
                                String all_codes = "";
                                String all_attend = "";
                                for(Attendance at:attend_details){
                                    all_codes=all_codes+at.getStudent_().getId()+",";
                                    all_attend=all_attend+at.getAttend()+",";
                                }
                                if(all_codes.length()>0){
                                    all_codes=all_codes.substring(0,all_codes.length() - 1);
                                    all_attend=all_attend.substring(0, all_attend.length() - 1);
                                }
                                // The visible date text goes into the URL, while
                                // mark_attendance_for_erp reads the weekday from the date tag.
                                mark_attendance_for_erp(all_codes, all_attend,edtDate.getText().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });
            }else{
                BasicFunctions.show_toast(ctx,"Mark everyone's attendance");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the weekday from the date tag, split on "/" as [month, day, year]. It turns the date
     * argument into dash-separated form for the URL path, so that argument must also have three
     * "/" parts.
     */
    public void mark_attendance_for_erp(final String all_codes,final String all_attend,String date) {
        int month, day, year;
        String[] s = edtDate.getTag().toString().split("/");
        day = Integer.parseInt(s[1]);
        month = Integer.parseInt(s[0]);
        year = Integer.parseInt(s[2]);


        // GregorianCalendar months are 0-based, so the 1-based month from the tag is reduced by
        // one.
        month = month - 1;
        final String date_for_erp=date.split("/")[0]+"-"+ date.split("/")[1]+"-"+ date.split("/")[2];
        GregorianCalendar gcal = new GregorianCalendar(year,
                month, day);

        // Calendar.SUNDAY is 1, so the string "1" test below matches Sunday.
        String dayOfWeek = String.valueOf(gcal.get(Calendar.DAY_OF_WEEK));

        // Sunday needs an extra confirmation
        if (dayOfWeek.equals("1")) {
            final  Dialog dia=BasicFunctions.yes_no_dialog(ctx,"Do you want to mark attendance on Sunday?");
            dia.show();
            Button yes=(Button)dia.findViewById(R.id.yes);
            Button no=(Button)dia.findViewById(R.id.no);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dia.dismiss();
                    // Only the user name is URL-encoded. The id and status lists go into the path
                    // as they are, commas included.
                    mark_attendance.start("http://portal.example/ACEAttendance.svc/MarkAttendance/" + Uri.encode(info.getName()) + "/" + all_codes + "/" + date_for_erp + "/" + all_attend, null, false);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   dia.dismiss();
                }
            });
        } else {
            mark_attendance.start("http://portal.example/ACEAttendance.svc/MarkAttendance/" + Uri.encode(info.getName()) + "/" + all_codes + "/" + date_for_erp + "/" + all_attend, null, false);
        }
    }

    /**
     * Loads the roster in the non-1 mode with a GET request built from the encoded user name,
     * class code and section code; parse_get_response reads the reply in its second branch.
     */
    private void get_Attendance() {
        get_attendance.start("http://portal.example/ACEStudentService.svc/GetStudentClassSectionWise/" + Uri.encode(info.getName()) + "/" + classid + "/" + sectionid, null, false);
    }
    /**
     * Runs when there is no connection; it loads nothing and leaves the current list as it is.
     */
    private void getAddJsonOff() {
        BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
    }
}
