/*
 * Shows homework month by month for a student or for a class section. A horizontal strip of month
 * labels covering the login session sits above a ViewPager of homework pages. Student and parent
 * logins first ask the server for today's date; other roles get the date, class, section and
 * subject from the launching intent. In both cases date_parse fixes the month and year, and
 * setHorizontalMonths builds the strip and starts the first fetch. getHomework requests one month
 * from one of two backends chosen by getCmserp, and parse_homework turns either response shape
 * into DataCommon items for the pager adapter. The strip, pager, pull-to-refresh and retry panel
 * all reload through getHomework using the shared month_selected and year fields.
 */
package in.ixvorio.schoolapp.school_activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.HomeworkPagerAdapter;
import in.ixvorio.schoolapp.adapters.SimpleListAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.TwoWayView;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectWiseHomework extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView txtNoDetails;
    private LinearLayout tap_to_retry;
    private in.ixvorio.schoolapp.customViews.LoadingProgress pw_four;
    private TwoWayView twoway;
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<DataCommon> listhome = new ArrayList<DataCommon>();
    private HashSet<String> list_dates = new HashSet<String>();
    /**
     * Index of the current month in itemList; -1 until setHorizontalMonths sets it, and -1 again
     * whenever the indexOf lookup in parse_homework finds no matching label.
     */
    int pager_pos = -1;
    /**
     * Written by the success and failure callbacks of both the date request and the homework
     * request, and read in their onFinish to show or hide tap_to_retry; only a success callback
     * resets it.
     */
    private boolean has_failed;
    private Spinner spYear, spMonths;
    /**
     * Optional date from the intent in month/day/year form; date_parse uses it instead of the
     * server date once and then clears it, so later parses use the real date.
     */
    private String anyDate;
    private String[] ar;
    private List<String> listYears;
    private ArrayAdapter<String> yearAdapter;
    private ArrayAdapter<String> monthsAdapter;
    private ArrayAdapter<String> calenderTabAdapter;
    private String scode, ccode, classcode;
    private String title, date, smonth, currentDateandTime;
    /**
     * month_selected is the 1-based month on screen and stays 0 until date_parse runs, which the
     * retry handler relies on; month holds a 0-based Calendar month after date_parse.
     */
    int month_selected, year, month, day, months_count, sectioncode,
            subjectcode;
    private RelativeLayout pb;
    private Toolbar mToolbar;
    /**
     * Id passed in the intent and handed to the pager adapter; reset to 0 after the "not found"
     * dialog so that dialog appears only once.
     */
    int notifiyId = 0;
    private NotificationSession notificationSession;
    private HomeworkPagerAdapter pagerAdapter;
    public static final int REQUEST_CODE = 17;

    // Storage Permissions variables
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String studentid;
    private ConnectionDetector connectionDector;
    private LoginInfo info;
    /**
     * Parallel lists filled by setHorizontalMonths: itemList holds labels like "Mar, 2024" and
     * monthlist the month number at the same index, so one strip position maps to both.
     */
    private ArrayList<String> itemList, monthlist;
    private String sessionStartDate, sessionEndDate;
    int color;
    private Context ctx;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subject_wise_homework);

        BasicFunctions.setStatusbarColor(this);
        info = BasicFunctions.Current_login();

        // Keeps only the part before the first space, dropping any time, because
        // setHorizontalMonths later splits the rest on "/".
        sessionStartDate = info.getSessionstartdate().split(" ")[0];
        sessionEndDate = info.getSessionenddate().split(" ")[0];
        BasicFunctions.clearNotifcations();
        ctx = this;
        color = BasicFunctions.get_color(this);
        connectionDector = new ConnectionDetector(this);
        notificationSession = new NotificationSession(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
        ar = getResources().getStringArray(R.array.Months);
        SpannableStringBuilder string;
        // Staff roles get the subject name as the title; student and parent roles get the value
        // passed under Constants.type_of_open.
        if (info.getRole_id() != Constants.return_student(info.getCmserp()) && info.getRole_id() != Constants.return_parent(info.getCmserp()))
            string = BasicFunctions.getSchoolname_to_actionbar(getIntent().getStringExtra("subject_name"));
        else
            string = BasicFunctions.getSchoolname_to_actionbar(getIntent().getStringExtra(Constants.type_of_open));

        if (string != null)
            getSupportActionBar().setTitle(string);

        initViews();

        // Tapping a month moves the pager there and reloads that month; the year comes from the
        // text after the comma of the label, so "Mar, 2024" gives 2024, and monthlist gives the
        // month at the same index.
        twoway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                viewPager.setCurrentItem(position);
                pager_pos = position;
                month_selected = Integer.parseInt(monthlist.get(position));
                year = Integer.parseInt(itemList.get(position).split(",")[1].trim());

                if (connectionDector.isConnectingToInternet()) {
                    getHomework(classcode, sectioncode, subjectcode, year, month_selected);
                } else {
                    getofflineHomework();
                }


            }
        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {


                pager_pos = position;
                // Keeps the strip's checked entry in step with the page the user swiped to.
                twoway.setItemChecked(position, true);

                int pos = twoway.getFirstVisiblePosition();
                int child = twoway.getLastVisiblePosition();


                // The strip scrolls only when the selected entry is off screen, and it scrolls to
                // the label of month_selected and year, the month last loaded; month 3 of 2024
                // gives "Mar, 2024" in an English locale.
                if (position < pos || position >= child) {
                    twoway.setSelection(itemList.indexOf(new DateFormatSymbols().getMonths()[month_selected - 1].substring(0, 3) + ", " + year));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Stops the refresh layout from intercepting touches while the pager is
                // mid-scroll.
                swipeLayout.requestDisallowInterceptTouchEvent(true);
            }

        });

        // Keep pull-to-refresh from stealing horizontal swipes on the pager
        viewPager.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        swipeLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the event to the pager, so it still scrolls; the listener
                // only turns the refresh layout off for the length of the drag.
                return false;
            }
        });

        // An empty listener makes the overlay clickable, so taps during loading are consumed by it
        // rather than reaching the views beneath.
        pb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        tap_to_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // month_selected is still 0 when the date was never parsed, so the retry must
                // fetch the date first; otherwise it only reloads the month.
                if (month_selected == 0)
                    get_date();
                else
                    getHomework(classcode, sectioncode, subjectcode, year, month_selected);

            }
        });

    }




    /**
     * Looks up the views and colors the tab strip and spinner popups with the login's color. It
     * then sets classcode, sectioncode, subjectcode and studentid by role and starts the first
     * load.
     */
    @SuppressLint("NewApi")
    private void initViews() {

        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(ctx, R.color.black));
        findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(ctx, color));
        spYear = (Spinner) findViewById(R.id.spYear);
        spMonths = (Spinner) findViewById(R.id.spMonth);
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, in.ixvorio.schoolapp.R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(ctx, color));
        spYear.setPopupBackgroundDrawable(sd);
        spMonths.setPopupBackgroundDrawable(sd);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current month; without a connection it only shows
                // the no-network dialog.
                if (connectionDector.isConnectingToInternet()) {
                    getHomework(classcode, sectioncode, subjectcode, year, month_selected);
                } else {
                    BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
                }
            }
        });

        twoway = (TwoWayView) findViewById(R.id.twoway);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        txtNoDetails.setText("No Data Found");
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        pw_four = (in.ixvorio.schoolapp.customViews.LoadingProgress) findViewById(R.id.progressBarFour);
        pb = (RelativeLayout) findViewById(R.id.progressbar);

        // Students take their codes from the login and parents from the ChildData parcel. Both set
        // studentid, which parse_homework needs to reset notifications, and both fetch the server
        // date. Other roles read their codes and date from the intent and skip the date request,
        // leaving studentid null.
        if (info.getRole_id() == Constants.return_student(info.getCmserp())) {
            studentid = info.getUserIdentityKey();
            classcode = info.getClasscode();
            // The section code arrives as text and must be numeric, or parseInt throws during
            // onCreate.
            sectioncode = Integer.parseInt(info.getSectioncode());
            subjectcode = 0;
            anyDate = getIntent().getExtras().getString("AnyDate", null);
            notifiyId = getIntent().getIntExtra("Id", 0);
            get_date();

        } else if (info.getRole_id() == Constants.return_parent(info.getCmserp())) {
            ChildData cd = getIntent().getExtras().getParcelable("com.child.data");
            studentid = String.valueOf(cd.getFnStudentCode());
            classcode = cd.getFnClassCode();
            sectioncode = Integer.parseInt(cd.getFnSectionCode());
            anyDate = getIntent().getExtras().getString("AnyDate", null);
            notifiyId = getIntent().getIntExtra("Id", 0);
            get_date();
        } else {


            classcode = getIntent().getStringExtra("classcode");
            sectioncode = getIntent().getIntExtra("sectioncode", 0);
            subjectcode = getIntent().getIntExtra("subjectcode", 0);
            // This date must use the day-month-year dash form that date_parse splits.
            date_parse(getIntent().getStringExtra("date"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one month of homework. onStart shows the progress views, and onSuccess hands the
     * body to parse_homework. onFinish hides progress and shows tap_to_retry only when has_failed
     * is set.
     */
    private void getHomework(final String classcode, final int sectioncode, final int subjectcode, final int year, final int month) {
        try {
            ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    txtNoDetails.setVisibility(View.GONE);
                    tap_to_retry.setVisibility(View.GONE);
                    twoway.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);

                    pb.setVisibility(View.VISIBLE);
                    pw_four.show();
                    swipeLayout.setRefreshing(true);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    Log.e("onSuccess", content);
                    // Cleared before parsing so that a JSON error inside parse_homework can set it
                    // again before onFinish reads it.
                    has_failed = false;


                    parse_homework(content);

                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    // In this library onFinish runs after onSuccess or onFailure, so has_failed
                    // already holds this request's outcome here.
                    pb.setVisibility(View.GONE);
                    pw_four.hide();
                    if (has_failed)
                        tap_to_retry.setVisibility(View.VISIBLE);
                    else
                        tap_to_retry.setVisibility(View.GONE);

                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    error.printStackTrace();

                    pb.setVisibility(View.GONE);
                    pw_four.hide();
                    has_failed = true;
                }
            };
            // A getCmserp value of 1 selects the JSON POST backend; any other value uses the GET
            // backend, with the parameters as path segments.
            if (info.getCmserp() == 1) {
                JSONObject json = new JSONObject();
                json.put("Month", month);
                json.put("Year", year);
                json.put("ClassId", classcode);
                json.put("SectionId", sectioncode);
                json.put("HomeWorkSubjectId", subjectcode);
                json.put("HomeWorkDate", "");
                json.put("SessionId", info.getAcsessionid());
                // For a parent, the profile sent is the student role id, so the server answers as
                // it would for the student.
                if (info.getRole_id() == Constants.return_parent(info.getCmserp()))
                    json.put("ProfileId", Constants.return_student(info.getCmserp()));
                else
                    json.put("ProfileId", info.getRole_id());
                json.put("EncryptedSchoolId", "" + info.getEnschoolid());
                // The body is sent as UTF-8 bytes; the UnsupportedEncodingException that getBytes
                // declares is caught below.
                ByteArrayEntity entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
                Log.e("json", "http://cms.schoolservice.example/HomeworkAPI/GetHomeworks///" + json.toString());
                BasicFunctions.getClient().post(this, "http://cms.schoolservice.example/HomeworkAPI/GetHomeworks", entity, "application/json", rhi);
            } else {

                Log.e("url", "http://app.schoolservice.example/ACEEmployeeService.svc/GetHomeWorkMonthWise/" + info.getName() + "/" + classcode + "/" + sectioncode + "/" + subjectcode + "/" + year + "/" + month);
                // Only the user name is URL-encoded; the codes, year and month are appended as
                // they are.
                BasicFunctions.getClient().get(this, "http://app.schoolservice.example/ACEEmployeeService.svc/GetHomeWorkMonthWise/" + Uri.encode(info.getName()) + "/" + classcode + "/" + sectioncode + "/" + subjectcode + "/" + year + "/" + month, rhi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 0 with RESULT_OK reloads the current month, or shows the
        // no-network dialog when offline.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (connectionDector.isConnectingToInternet()) {
                getHomework(classcode, sectioncode, subjectcode, year, month_selected);
            } else {

                getofflineHomework();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started with this activity as context, interrupting running ones,
        // so their handlers are not left working on a finished screen.
        AsyncHttpClient client = BasicFunctions.getClient();
        if (null != client)
            client.cancelRequests(this, true);

    }

    /**
     * Asks the server for today's date and, on a usable answer, passes it to date_parse, which
     * builds the month strip and loads homework. Offline, it only shows a dialog and loads
     * nothing.
     */
    private void get_date() {
        if (connectionDector.isConnectingToInternet()) {
            BasicFunctions.getClient().get(this, "http://app.schoolservice.example/ACECommonService.svc/GetCurrentDate", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    tap_to_retry.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pb.setVisibility(View.GONE);
                    if (has_failed)
                        tap_to_retry.setVisibility(View.VISIBLE);
                    else
                        tap_to_retry.setVisibility(View.GONE);

                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);

                    has_failed = false;
                    try {
                        JSONObject job = new JSONObject(content);
                        // A false IsSucess flag, like a parse exception, counts as failure, so
                        // onFinish shows the retry panel.
                        if (job.getBoolean("IsSucess")) {
                            JSONObject jb = job.getJSONObject("ResponseData");
                            // A Date of two characters or fewer is treated as missing. A toast is
                            // shown and no month loads, and has_failed stays false, so the retry
                            // panel stays hidden.
                            if (jb.getString("Date").length() > 2) {
                                date = jb.getString("Date");
                                // Caches the date in the "ace" preferences under current_date;
                                // commit writes it synchronously before date_parse starts the
                                // homework request.
                                getSharedPreferences("ace", MODE_PRIVATE).edit().putString("current_date", jb.getString("Date")).commit();
                                date_parse(date);
                            } else
                                BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
                        } else
                            has_failed = true;


                    } catch (Exception e) {
                        has_failed = true;
                    }

                }

                @Override
                @Deprecated
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    has_failed = true;
                    pb.setVisibility(View.GONE);
                    error.printStackTrace();
                }

            });
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }

    /**
     * Splits a day-month-year date, such as "15-03-2024", into year 2024, month 3 and day 15. It
     * then sets month_selected, the 0-based month, smonth and listYears before building the month
     * strip.
     */
    public void date_parse(String date) {

        String[] s = date.split("-");
        Calendar cal = Calendar.getInstance();
        year = Integer.parseInt(s[2]);
        month = Integer.parseInt(s[1]);
        day = Integer.parseInt(s[0]);
        // An unused anyDate overrides the date: "3/7/2024 10:00" drops the time and gives month 3,
        // day 7 and year 2024; clearing it makes the override apply once.
        if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
            s = anyDate.split(" ")[0].split("/");
            anyDate = null;
            year = Integer.parseInt(s[2]);
            month = Integer.parseInt(BasicFunctions.padZero(s[0]));
            day = Integer.parseInt(s[1]);
        }
        int monthIndex = month - 1;
        // Calendar takes a 0-based month, so 3 becomes 2. The year, month and day are then read
        // back from the Calendar, which is lenient by default and rolls an out-of-range day into
        // the next month.
        cal.set(year, monthIndex, day);
        // Keeps the 1-based month before month is overwritten with Calendar's 0-based value.
        month_selected = month;
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        // Full month name in the default locale, e.g. index 2 gives "March" in English.
        smonth = new DateFormatSymbols().getMonths()[month];
        day = cal.get(Calendar.DAY_OF_MONTH);
        listYears = new ArrayList<String>();
        // Holds the previous and the current year, e.g. "2023" and "2024" for 2024.
        listYears.add(String.valueOf(year - 1));
        listYears.add(String.valueOf(year));
        setHorizontalMonths();
    }

    /**
     * Parses a homework response into listhome and the sorted set of grouping keys, builds a new
     * pager adapter, then selects the month_selected and year entry. A false IsSucess flag or an
     * empty list shows the no-data text instead.
     */
    private void parse_homework(String content) {
        try {
            // studentid is set only for student and parent logins; it resets the type 12
            // notification count and date for that student.
            if (null != studentid) {
                notificationSession.setNotification(12, 0, String.valueOf(studentid));
                notificationSession.setDate(12, null, String.valueOf(studentid));
            }
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                // Both collections are cleared so each response replaces, rather than adds to, the
                // previous month.
                listhome.clear();
                list_dates.clear();
                JSONArray jar = job.getJSONArray("ResponseData");

                for (int i = 0; i < jar.length(); i++) {
                    DataCommon hm;
                    JSONObject jb = jar.getJSONObject(i);
                    if (info.getCmserp() == 1) {
                        hm = new DataCommon();
                        hm.setId(jb.getInt("HomeWorkId"));
                        hm.setClassname(new CodeName(jb.getInt("ClassId"), jb.getString("ClassName")));
                        hm.setSection_name(new CodeName(jb.getInt("SectionId"), jb.getString("SectionName")));
                        hm.setSub_name(new CodeName(jb.getInt("HomeWorkSubjectId"), jb.getString("SubjectName")));
                        hm.setTitle(jb.getString("HomeWorkTopic"));
                        hm.setContent(jb.getString("HomeWorkContent"));
                        // This backend's date starts with year-month-day: "2024-03-15T10:00" gives
                        // month index 2, day key "Mar" and entered-on text "15 Mar 2024".
                        String[] s2 = jb.getString("HomeWorkDate").substring(0, 10).split("-");
                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                        hm.setEnterday(new DateFormatSymbols().getMonths()[month_n2].substring(0, 3));
                        hm.setEnteredOn(s2[2] + " " + new DateFormatSymbols().getMonths()[month_n2].substring(0, 3) + " " + s2[0]);
                        list_dates.add(new DateFormatSymbols().getMonths()[month_n2].substring(0, 3));
                        hm.setIsActive(jb.getBoolean("IsActive"));
                        hm.setEnteredBy(jb.getInt("CreatedBy"));
                        // A missing key or the text "null" leaves an empty path, so every item of
                        // this shape gets a non-null path.
                        if (jb.has("HomeWorkUploadedFile") && !jb.getString("HomeWorkUploadedFile").equals(null) && !jb.getString("HomeWorkUploadedFile").equals("null"))
                            hm.setUploadedFilePath(jb.getString("HomeWorkUploadedFile").trim());
                        else
                            hm.setUploadedFilePath("");
                        listhome.add(hm);
                    } else {
                        hm = new DataCommon();
                        hm.setId(jb.getInt("HomeWorkID"));
                        hm.setClassname(new CodeName(jb.getInt("HomeWorkClassId"), jb.getString("fsClassName")));
                        hm.setSection_name(new CodeName(jb.getInt("HomeWorkSectionId"), jb.getString("fsSectionName")));
                        hm.setSub_name(new CodeName(jb.getInt("HomeWorkSubjectId"), jb.getString("fsMasterGroupName")));
                        if (jb.has("HomeWorkUploadMode"))
                            hm.setUpload_mode(jb.getBoolean("HomeWorkUploadMode"));
                        else
                            hm.setUpload_mode(false);
                        hm.setTitle(jb.getString("HomeWorkTopic"));
                        hm.setContent(jb.getString("HomeWorkContent"));
                        // For this backend the second space-separated token of the date is the
                        // grouping key, and the whole string is kept as the entered-on text.
                        String[] s2 = jb.getString("HomeWorkDate").split(" ");
                        hm.setEnteredOn(jb.getString("HomeWorkDate"));
                        hm.setEnterday(s2[1]);
                        list_dates.add(s2[1]);
                        hm.setIsActive(jb.getBoolean("HomeWorkIsActive"));
                        hm.setEnteredBy(jb.getInt("HomeWorkEnteredBy"));
                        hm.setModifyOn(jb.getString("HomeWorkModifyOn"));
                        // Here the path is left unset when the key is absent, and a "null" text is
                        // stored as it is.
                        if (jb.has("HomeWorkUploadedFile"))
                            hm.setUploadedFilePath(jb.getString("HomeWorkUploadedFile"));
                        listhome.add(hm);
                    }

                }

                if (listhome.size() > 0) {
                    viewPager.setVisibility(View.VISIBLE);
                    // The HashSet removes duplicate keys; the copy is sorted as plain strings, so
                    // month abbreviations come out alphabetically, e.g. "Apr" before "Mar".
                    ArrayList<String> dates = new ArrayList<String>(list_dates);
                    Collections.sort(dates);
                    pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager(), listhome, dates, swipeLayout, notifiyId);
                    viewPager.setAdapter(pagerAdapter);
                } else {
                    viewPager.setAdapter(null);
                    viewPager.setVisibility(View.GONE);
                    txtNoDetails.setVisibility(View.VISIBLE);
                    // An empty month when opened from a notification shows a one-time dialog, and
                    // the id is reset.
                    if (notifiyId != 0) {
                        notifiyId = 0;
                        BasicFunctions.confirm_dialog_simple(ctx, "Last notification data not found");
                    }
                }
                // Both branches compute the same thing: pager_pos becomes the itemList index of
                // the month_selected and year label, or -1 when the label is not in the session's
                // months.
                if (pager_pos != -1) {
                    pager_pos = itemList.indexOf(new DateFormatSymbols().getMonths()[month_selected - 1].substring(0, 3) + ", " + year);
                    viewPager.setCurrentItem(pager_pos);
                    twoway.setItemChecked(pager_pos, true);
                    twoway.setSelection(pager_pos);
                } else {
                    pager_pos = itemList.indexOf(new DateFormatSymbols().getMonths()[month_selected - 1].substring(0, 3) + ", " + year);
                    viewPager.setCurrentItem(pager_pos);
                    twoway.setItemChecked(pager_pos, true);
                    twoway.setSelection(pager_pos);
                }
            } else {
                viewPager.setAdapter(null);
                viewPager.setVisibility(View.GONE);
                txtNoDetails.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // A malformed response sets has_failed so onFinish shows the retry panel; any other
            // exception is only logged and leaves the retry panel hidden.
            has_failed = true;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getofflineHomework() {
        // Nothing is cached, so going offline only shows the no-network dialog.
        BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));

    }

    /**
     * Builds one strip label per month of the login session and starts loading the selected month.
     * pager_pos starts as the 0-based month number, and parse_homework later replaces it with the
     * label's index.
     */
    private void setHorizontalMonths() {

        smonth = new DateFormatSymbols().getMonths()[month_selected - 1];
        pager_pos = (month_selected - 1);


        itemList = new ArrayList();
        monthlist = new ArrayList();
        try {
            // The session dates are split on "/" and only the first and third parts are passed on:
            // "04/01/2023" gives "04-2023". The end side adds 1 to the first part, so "03/31/2024"
            // gives "4-2024".
            Calendar startDate = BasicFunctions.stringToCalendar(sessionStartDate.split("/")[0] + "-" + sessionStartDate.split("/")[2]);
            Calendar endDate = BasicFunctions.stringToCalendar(Integer.parseInt(sessionEndDate.split("/")[0]) + 1 + "-" + sessionEndDate.split("/")[2]);
            // The end is one month past the session's last month, so the strict before check still
            // includes that last month, with one label per month.
            while (startDate.before(endDate)) {
                System.out.println("Date:-" + Constants.FORMATTER.format(startDate.getTime()));
                String monthYear = Constants.FORMATTER.format(startDate.getTime());
                // The formatted month-year value is split on "-", and its first part picks the
                // month abbreviation; "03-2024" gives "Mar, 2024".
                itemList.add(new DateFormatSymbols().getMonths()[Integer.parseInt(monthYear.split("-")[0]) - 1].substring(0, 3) + ", " + monthYear.split("-")[1]);
                monthlist.add(monthYear.split("-")[0]);
                startDate.add(Calendar.MONTH, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        // With no months in the session, the no-data text replaces the pager; the strip still gets
        // an empty adapter and a fetch is still attempted.
        if (itemList.size() <= 0) {
            viewPager.setVisibility(View.GONE);
            txtNoDetails.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            txtNoDetails.setVisibility(View.GONE);
        }
        SimpleListAdapter simpleadapter = new SimpleListAdapter(ctx, itemList, 0);
        twoway.setAdapter(simpleadapter);
        // First load for the selected month; offline, this shows the no-network dialog.
        if (connectionDector.isConnectingToInternet())
            getHomework(classcode, sectioncode, subjectcode, year, month_selected);
        else

            getofflineHomework();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so the toast reports the first requested permission.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "PERMISSION_GRANTED", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
