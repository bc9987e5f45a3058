/*
 * Shows each student's attendance totals for one month, for a class and section picked from two
 * spinners. Teachers get the classes and sections from their assigned subjects, and other staff
 * get the locally stored classes. Choosing a section, stepping the month, tapping retry, or coming
 * back with RESULT_OK from the mark screen all call getAttendance. getAttendance clears the
 * adapter and starts the month's request on the single EventTask. The task callbacks share
 * hasFailed to switch the progress overlay and the retry bar, and a successful response is parsed
 * into Attendance rows in the adapter. classid, sectionid and month hold the current selection,
 * and every request and row click reads them.
 */
package in.ixvorio.schoolapp.school_activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.AttendanceViewAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Staff attendance view: for a class, section and month, each student's totals of present,
 * absent and leave days (CMS also first half, second half and short leave), counted from the
 * day codes that the calendar screen reads. A student opens CalendarViewAttendanceActivity with
 * the extras of its staff branch; the Mark button opens MarkAttendance and a save there reloads
 * the totals.
 */
public class AttendanceViewMark extends AppCompatActivity implements InterfacesAll.TaskCallbacks, View.OnClickListener {
    private static final String TAG = AttendanceViewMark.class.getName();
    private Context ctx;
    private LoginInfo info;
    /**
     * True when the login's role id equals the teacher role for its cmserp flag; it picks which
     * local table supplies the classes and sections.
     */
    private boolean isTeacher;
    private Spinner spClass, spSection;
    private TextView monthTitle, txtNoDetails;
    private ListView studentList;
    private LinearLayout tap_to_retry;
    private RelativeLayout progressbar;
    private LoadingProgress pw_four;
    private AttendanceViewAdapter adapter;
    /**
     * Every attendance load, from any trigger, goes through this one task tagged "get_attendance".
     */
    private EventTask get_attendance;
    private ConnectionDetector connectionDetector;
    /**
     * Parallel lists: a spinner position indexes both, and index 0 is always the "Class"/"0"
     * placeholder.
     */
    private List<String> classNames = new ArrayList<>(), classCodes = new ArrayList<>();
    private List<String> sectionNames = new ArrayList<>();
    /**
     * Parallel to sectionNames, with the placeholder code 0 at index 0, so position 0 means no
     * section.
     */
    private List<Integer> sectionCodes = new ArrayList<>();
    /**
     * "0" and 0 mean nothing is chosen yet; getAttendance and showList test these values before
     * requesting or picking the empty message.
     */
    private String classid = "0";
    private int sectionid = 0;
    /**
     * Only its month and year are used. It is set to day 1 when the stored date parses, otherwise
     * it keeps today's day.
     */
    private Calendar month = Calendar.getInstance();
    /**
     * Set by onTaskFailed or by a parse error in onTaskSuccess, cleared in onTaskStart, and read
     * in onTaskFinish to decide whether the retry bar shows.
     */
    private boolean hasFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendance_view_mark);
        BasicFunctions.setStatusbarColor(this);
        ctx = this;
        int color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        connectionDetector = new ConnectionDetector(ctx);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Attendance");
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        info = BasicFunctions.Current_login();
        isTeacher = info.getRole_id() == Constants.return_teacher(info.getCmserp());
        get_attendance = new EventTask(getFragmentManager(), "get_attendance");

        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);
        monthTitle = (TextView) findViewById(R.id.monthTitle);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        studentList = (ListView) findViewById(R.id.list);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        Button markBtn = (Button) findViewById(R.id.markBtn);
        markBtn.setBackgroundColor(color);
        findViewById(R.id.prevMonth).setOnClickListener(this);
        findViewById(R.id.nextMonth).setOnClickListener(this);
        markBtn.setOnClickListener(this);
        tap_to_retry.setOnClickListener(this);
        progressbar.setOnClickListener(this);
        adapter = new AttendanceViewAdapter(ctx);
        studentList.setAdapter(adapter);

        // The stored date is split on "-" as day, month, year. The middle part is one-based while
        // Calendar months are zero-based, so 8 becomes index 7. Any other part count keeps the
        // current date, and non-numeric parts make parseInt throw.
        String current = getSharedPreferences("ace", MODE_PRIVATE).getString("current_date", "");
        if (current.split("-").length == 3) {
            String[] s = current.split("-");
            month.set(Integer.parseInt(s[2]), Integer.parseInt(s[1]) - 1, 1);
        }
        monthTitle.setText(DateFormat.format("MMMM yyyy", month));
        txtNoDetails.setText("Please select class and section");

        // Placeholder at index 0, so choosing the first entry clears the class selection.
        classNames.add("Class");
        classCodes.add("0");
        if (isTeacher) {
            // Several assigned subjects can share a class; addClass keeps one entry per class
            // code.
            for (assignedsubjects s : assignedsubjects.listAll(assignedsubjects.class)) {
                addClass(s.getClassname(), String.valueOf(s.getClasscode()));
            }
        } else {
            // Non-teachers get every locally stored class row whose saveid is "0".
            for (allclasses c : Select.from(allclasses.class).where(Condition.prop("saveid").eq("0")).list()) {
                addClass(c.getClassname(), String.valueOf(c.getClasscode()));
            }
        }
        spClass.setAdapter(spinnerAdapter(classNames));
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each class choice rebuilds the section lists from scratch, starting again with
                // the placeholder.
                classid = classCodes.get(position);
                sectionNames.clear();
                sectionCodes.clear();
                sectionNames.add("Section");
                sectionCodes.add(0);
                if (isTeacher) {
                    // A section that appears in several assigned subjects of this class is listed
                    // once, keyed by its section code.
                    for (assignedsubjects s : Select.from(assignedsubjects.class).where(Condition.prop("classcode").eq(classid)).list()) {
                        if (!sectionCodes.contains(s.getSectioncode())) {
                            sectionNames.add(s.getSectionname());
                            sectionCodes.add(s.getSectioncode());
                        }
                    }
                } else {
                    // For other staff, each allclasses row of the chosen class (saveid "0") gives
                    // one section from its name and code, with no de-duplication.
                    for (allclasses c : Select.from(allclasses.class).where(Condition.prop("saveid").eq("0"),
                            Condition.prop("classcode").eq(classid)).list()) {
                        sectionNames.add(c.getName());
                        sectionCodes.add(c.getCode());
                    }
                }
                spSection.setAdapter(spinnerAdapter(sectionNames));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder sets sectionid to 0, so getAttendance only clears the
                // list and shows the selection prompt.
                sectionid = sectionCodes.get(position);
                getAttendance();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The calendar screen gets the class id as an int, the section, and the tapped
                // student's id and name.
                Attendance at = adapter.getItem(position);
                startActivity(new Intent(ctx, CalendarViewAttendanceActivity.class)
                        .putExtra(Constants.Class_id, Integer.parseInt(classid))
                        .putExtra(Constants.Section_id, sectionid)
                        .putExtra(Constants.Student_id, at.getStudent_().getId())
                        .putExtra(Constants.Student_name, at.getStudent_().getValue()));
            }
        });
    }

    /**
     * De-duplicates by code, so the first name seen for a class code is the one shown.
     */
    private void addClass(String name, String code) {
        if (!classCodes.contains(code)) {
            classNames.add(name);
            classCodes.add(code);
        }
    }

    /**
     * Shared by both spinners: the white closed-item layout plus the platform's standard drop-down
     * row.
     */
    private ArrayAdapter<String> spinnerAdapter(List<String> items) {
        ArrayAdapter<String> spinnerAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, items);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerAdapter;
    }

    /**
     * Asks for the chosen month of the whole section: CMS AttendanceAPI/GetAttendanceDetail
     * without a student, ERP ACEAttendance.svc/GetAttendance with student 0.
     */
    private void getAttendance() {
        // Clearing first means a new selection or month never shows the previous rows, even when
        // the request cannot start.
        adapter.clear();
        // With the class or section still on its placeholder, showList puts up the "Please select
        // class and section" prompt instead of requesting.
        if (classid.equals("0") || sectionid == 0) {
            showList();
            return;
        }
        if (!connectionDetector.isConnectingToInternet()) {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
            return;
        }
        // Calendar months run 0 to 11, so adding one gives the server's month number; index 2 is
        // sent as 3.
        int month_no = month.get(Calendar.MONTH) + 1;
        int year = month.get(Calendar.YEAR);
        try {
            // A cmserp value of 1 selects the CMS JSON POST; any other value uses the ERP GET URL.
            if (info.getCmserp() == 1) {
                JSONObject Json_to_send = new JSONObject();
                Json_to_send.put("ProfileId", info.getRole_id());
                // The first day of the month as month/1/year; for month 3 the string begins
                // "3/1/".
                Json_to_send.put("AttendanceFromDate", month_no + "/1/" + year);
                Json_to_send.put("ClassId", Integer.parseInt(classid));
                Json_to_send.put("SectionId", sectionid);
                Json_to_send.put("SessionId", info.getAcsessionid());
                Json_to_send.put("IsAttendanceStatusDropDown", true);
                Log.i(TAG, "JSON TO SEND" + Json_to_send.toString());
                ByteArrayEntity entity = new ByteArrayEntity(Json_to_send.toString().getBytes("UTF-8"));
                get_attendance.startpost(Constants.INITIAL_URL + "AttendanceAPI/GetAttendanceDetail", entity, false);
            } else {
                // Path segments in order: the URL-encoded login name, class, section, student 0
                // for the whole section, month number, and year.
                get_attendance.start(Constants.AttendanceServiceURL + "GetAttendance/" + Uri.encode(info.getName()) + "/" + classid
                        + "/" + sectionid + "/0/" + month_no + "/" + year, null, false);
            }
        } catch (Exception e) {
            // A failure while building the request is only printed; no task starts, so neither the
            // overlay nor the retry bar appears.
            e.printStackTrace();
        }
    }

    /**
     * Called after every clear or parse so the list and the message never show together. The
     * message tells an incomplete selection apart from an empty result.
     */
    private void showList() {
        adapter.notifyDataSetChanged();
        boolean empty = adapter.getCount() == 0;
        studentList.setVisibility(empty ? View.GONE : View.VISIBLE);
        txtNoDetails.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            txtNoDetails.setText(classid.equals("0") || sectionid == 0 ? "Please select class and section"
                    : getResources().getString(R.string.nodata));
        }
    }

    /**
     * CMS answers one row per student with the day codes d1 to d31; ERP one object per student
     * with its days in "Days". The codes are counted as CalendarViewAttendanceActivity counts them.
     */
    private void parseJson(String content) throws Exception {
        // "IsSucess" is the key as the server spells it. When it is false nothing is added, and
        // showList shows the no-data text.
        JSONObject job = new JSONObject(content);
        if (job.getBoolean("IsSucess")) {
            JSONArray rows = job.getJSONArray("ResponseData");
            boolean cms = info.getCmserp() == 1;
            // The CMS response nests the student rows as the first element of ResponseData.
            if (cms && rows.length() > 0) {
                rows = rows.getJSONArray(0);
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject at = rows.getJSONObject(i);
                Attendance attend = new Attendance();
                int present = 0, absent = 0, leave = 0, fhalf = 0, shalf = 0, shortl = 0;
                if (cms) {
                    attend.setStudent_(new CodeName(at.getInt("StudentId"), at.getString("FullName")));
                    // The loop always reads d1 to d31. optInt returns 0 for a missing day, and any
                    // code outside the six cases is skipped. For example, d1 PRESENT, d2 CABSENT
                    // and no d3 gives present 1 and absent 1.
                    for (int d = 1; d <= 31; d++) {
                        switch (at.optInt("d" + d)) {
                            case Constants.PRESENT:
                                present++;
                                break;
                            case Constants.CABSENT:
                                absent++;
                                break;
                            case Constants.CLEAVE:
                                leave++;
                                break;
                            case Constants.C_FIRST_HALF_LEAVE:
                                fhalf++;
                                break;
                            case Constants.C_SECOND_HALF_LEAVE:
                                shalf++;
                                break;
                            case Constants.C_SHORT_LEAVE:
                                shortl++;
                                break;
                        }
                    }
                } else {
                    attend.setStudent_(new CodeName(at.getInt("fanStudentcode"), at.getString("fsName")));
                    JSONArray days = at.getJSONArray("Days");
                    for (int d = 0; d < days.length(); d++) {
                        // Each entry of "Days" carries its code under "d". Only present, absent
                        // and leave are counted here, so the half-day and short-leave totals stay
                        // 0 for ERP.
                        switch (days.getJSONObject(d).getInt("d")) {
                            case Constants.PRESENT:
                                present++;
                                break;
                            case Constants.EABSENT:
                                absent++;
                                break;
                            case Constants.ELEAVE:
                                leave++;
                                break;
                        }
                    }
                }
                attend.setPresent(present);
                attend.setAbsent(absent);
                attend.setLeave(leave);
                attend.setFhalf(fhalf);
                attend.setShalf(shalf);
                attend.setShortl(shortl);
                // The roll number falls back to "N/A". The gender and picture keys differ by
                // backend, and optString gives an empty string when a key is missing.
                attend.setRoll_no(at.optString("RollNo", "N/A"));
                attend.setGender(at.optString(cms ? "GenderName" : "Gender"));
                attend.setStu_pic(at.optString(cms ? "StudentImage" : "ProfileImage"));
                adapter.add(attend);
            }
        }
        // Runs on both success and IsSucess false, so the view always matches the adapter after a
        // response.
        showList();
    }

    @Override
    public void onTaskStart(String tag) {
        // A new load clears the previous failure and hides the retry bar while the overlay is up.
        hasFailed = false;
        tap_to_retry.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        pw_four.show();
    }

    @Override
    public void onTaskFinish(String tag) {
        // The retry bar shows only if onTaskFailed or a parse error set hasFailed during this
        // load.
        progressbar.setVisibility(View.GONE);
        pw_four.hide();
        tap_to_retry.setVisibility(hasFailed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskFailed(String tag) {
        hasFailed = true;
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        Log.i(TAG, "Result=" + content);
        try {
            // A malformed body counts as a failure, so onTaskFinish shows the retry bar.
            parseJson(content);
        } catch (Exception e) {
            hasFailed = true;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prevMonth:
            case R.id.nextMonth:
                // Calendar.add carries across years, so stepping back from January lands on
                // December of the year before. The new month is reloaded at once.
                month.add(Calendar.MONTH, v.getId() == R.id.prevMonth ? -1 : 1);
                monthTitle.setText(DateFormat.format("MMMM yyyy", month));
                getAttendance();
                break;
            case R.id.markBtn:
                // Request code 0 is what onActivityResult matches to reload the totals.
                startActivityForResult(new Intent(ctx, MarkAttendance.class), 0);
                break;
            case R.id.tap_to_retry:
                getAttendance();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; cancelling the mark screen keeps the current rows.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            getAttendance();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen; the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
