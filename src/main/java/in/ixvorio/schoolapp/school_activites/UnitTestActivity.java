/*
 * Shows a paged list of unit tests for one calendar day, where the role of the logged-in user
 * decides how class, section and subject are chosen. onCreate sets up the toolbar and views, then
 * init picks a role branch and calls getCurrentDate. getCurrentDate fetches the server date on a
 * worker thread and passes it to mainHandler on the UI thread. The handler fills the class spinner
 * for staff roles, builds the horizontal calendar and, for parents and students, loads the first
 * page at once. Spinner picks, calendar taps, month arrows, swipe-to-refresh and the Load More
 * footer all lead to getUnitTests, whose results are added to mListUnitTest and drawn by
 * setPagerAdapter; recallUnittest is the only place that resets pageCount, moredata and the list.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.HorizontalCalenderAdapter;
import in.ixvorio.schoolapp.adapters.UnitTestAdapter;
import in.ixvorio.schoolapp.adapters.UnitTestFragmentPager;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.TwoWayView;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.UnitTestParser;
import in.ixvorio.schoolapp.model.UnitTestResponse;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InterfacesAll.Paging, so loadMore can be reached through the paging field as well as
 * from the footer button.
 */
public class UnitTestActivity extends AppCompatActivity implements InterfacesAll.Paging {

    Context ctx;
    SharedPreferences sharedpreferences;

    Spinner spClass, spSection, spSubject, spMonth;
    ArrayAdapter<String> classAdapter, sectionAdapter, subjectAdapter, monthsAdapter;
    TwoWayView twoway;
    UnitTestFragmentPager pagerAdapter;
    TextView txtNoDetails;
    /**
     * Index of the last tapped calendar cell; the month-change methods use a local variable of the
     * same name instead.
     */
    int pager_pos;
    ListView listUnittest;
    LoadingProgress pw_four;
    RelativeLayout rl_selection, pb, calendar_title_view;
    Toolbar mToolbar;
    /**
     * Theme colour and its light variant, resolved once in onCreate and reused for the toolbar,
     * spinner popups, selection bar, calendar title and Load More button.
     */
    int color, color_light;
    /**
     * Id taken from the launching intent's "Id" extra; when it is non-zero, getUnitTests looks for
     * it among the returned test ids, warns once if it is not found, then sets it back to 0.
     */
    int notifyId;
    /*Classes*/
    ArrayList<String> mClasses, mSections, mSubjects;
    /**
     * Codes kept index-aligned with mClasses, mSections and mSubjects, so a spinner position reads
     * its code directly; index 0 always holds code 0 for the placeholder entry.
     */
    ArrayList<Integer> mClassesCodes, mSectionsCodes, mSubjectsCodes;
    SwipeRefreshLayout swipeRefreshLayout;
    ConnectionDetector connectionDector;
    NotificationSession notificationSession;
    /*Members*/
    int classCode, sectionCode, subjectCode, studentId, selectedMonth;
    /**
     * Every test fetched so far for the current filter; getUnitTests adds each page to it and
     * recallUnittest replaces it with an empty list.
     */
    List<UnitTestResponse> mListUnitTest;
    LoginInfo info;
    public HorizontalCalenderAdapter adapter;
    /*Calender*/
    public GregorianCalendar gregoriancal;
    int month, year;
    /**
     * month_count is the calendar month plus one (1 to 12); currentMonth holds the same form for
     * the month of the fetched date, so the month arrows can tell when they are back on it.
     */
    int currentMonth, month_count;
    TextView mMonthTitle;
    Button mNext, mPrevious;
    String[] months;
    /**
     * Day-of-month numbers, stored as strings, of every Sunday in the month last passed to
     * getSundays.
     */
    List<String> is_sunday;
    /*Dates*/
    String date, selected_Date;
    /**
     * Date from the "AnyDate" extra; while it is set it overrides both the calendar position and
     * the request date, and setPagerAdapter clears it after its first use.
     */
    String anyDate;
    Button btnLoadMore;
    InterfacesAll.Paging paging;
    /**
     * Cleared when a page comes back empty and set again by recallUnittest; together with the list
     * size it decides whether the Load More footer is shown.
     */
    public boolean moredata;
    /**
     * Page index sent with the next request; it goes up by one after each non-empty page.
     */
    public int pageCount = 0;
    int day;

    /**
     * Sets the default locale to US before the calendar instance is created. It computes Sundays
     * for the device's current month as a placeholder until the server date arrives, then calls
     * init, which starts the date fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unittest_layout);
        BasicFunctions.setStatusbarColor(this);
        BasicFunctions.clearNotifcations();
        info = BasicFunctions.Current_login();
        ctx = this;
        paging = this;
        moredata = true;
        pageCount = 0;
        mListUnitTest = new ArrayList<>();
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        color_light = ContextCompat.getColor(ctx, BasicFunctions.get_color_light(ctx));
        connectionDector = new ConnectionDetector(this);
        notificationSession = new NotificationSession(this);
        Locale.setDefault(Locale.US);
        gregoriancal = (GregorianCalendar) GregorianCalendar.getInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        months = getResources().getStringArray(R.array.Months);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(getIntent().getStringExtra(Constants.type_of_open));
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        is_sunday = new ArrayList<String>();
        month_count = gregoriancal.get(GregorianCalendar.MONTH);
        getSundays(month_count);
        // MONTH is zero-based, so a value of 2 becomes month_count 3; getSundays has to receive
        // the zero-based value before this step.
        month_count = month_count + 1;
        init();
        // The title shows the device month for now; setHorizontalAdapter rewrites it once
        // gregoriancal holds the server date.
        mMonthTitle.setText(DateFormat.format("MMMM yyyy", gregoriancal));
    }

    /**
     * Binds views, wires every listener and chooses the role branch. Each branch calls
     * getCurrentDate, so the first data load always waits for the server date.
     */
    @SuppressLint("NewApi")
    private void init() {
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        pb = (RelativeLayout) findViewById(R.id.progressbar);
        rl_selection = (RelativeLayout) findViewById(R.id.rl_selection);
        calendar_title_view = (RelativeLayout) findViewById(R.id.calendar_title_view);
        rl_selection.setBackgroundColor(color_light);
        // One drawable object is tinted once and then set on all three spinner popups.
        final GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
        sd.setColor(color);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Teachers need class, section and subject before a refresh; a toast names the
                // first missing level, checked in the order class, section, subject. Other roles
                // reload with whatever codes they already have.
                if (connectionDector.isConnectingToInternet()) {
                    if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
                        if (classCode != 0) {
                            if (sectionCode != 0) {
                                if (subjectCode != 0) {
                                    recallUnittest();
                                } else {
                                    BasicFunctions.show_toast(ctx, "Select Subject");
                                }
                            } else {
                                BasicFunctions.show_toast(ctx, "Select Section");
                            }
                        } else {
                            BasicFunctions.show_toast(ctx, "Select Class");
                        }
                    } else {
                        recallUnittest();
                    }
                } else {
                    BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
                }
            }
        });
        calendar_title_view.setBackgroundColor(color);
        twoway = (TwoWayView) findViewById(R.id.twoway);
        listUnittest = (ListView) findViewById(R.id.unitlist);
        // Created in code rather than in the layout; setPagerAdapter adds it to the list as a
        // footer or removes it.
        btnLoadMore = new Button(ctx);
        btnLoadMore.setText("Load More");
        btnLoadMore.setBackgroundColor(color);
        btnLoadMore.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        mMonthTitle = (TextView) findViewById(R.id.mMonthTitle);
        mPrevious = (Button) findViewById(R.id.calendar_left_arrow);
        mNext = (Button) findViewById(R.id.calendar_right_arrow);
        txtNoDetails.setText("No Data Found");
        // Students take class, section and user id from the stored login, and subjectCode stays 0;
        // the intent extras must be present here, because getExtras is read without a null check.
        if (info.getRole_id() == Constants.return_student(info.getCmserp())) {
            classCode = Integer.parseInt(info.getClasscode());
            sectionCode = Integer.parseInt(info.getSectioncode());
            subjectCode = 0;
            studentId = Integer.parseInt(info.getUserIdentityKey());
            anyDate = getIntent().getExtras().getString("AnyDate", null);
            notifyId = getIntent().getExtras().getInt("Id", 0);
            getCurrentDate();
        } else if (info.getRole_id() == Constants.return_parent(info.getCmserp())) {
            ChildData cd = getIntent().getExtras().getParcelable("com.child.data");
            anyDate = getIntent().getExtras().getString("AnyDate", null);
            notifyId = getIntent().getExtras().getInt("Id", 0);
            classCode = Integer.parseInt(cd.getFnClassCode());
            sectionCode = Integer.parseInt(cd.getFnSectionCode());
            subjectCode = 0;
            studentId = cd.getFnStudentCode();
            getCurrentDate();
        } else if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
            rl_selection.setVisibility(View.VISIBLE);
            txtNoDetails.setVisibility(View.VISIBLE);
            listUnittest.setVisibility(View.GONE);
            txtNoDetails.setText("Select Class Section And Subject to see Data");
            getCurrentDate();
        } else {
            rl_selection.setVisibility(View.VISIBLE);
            getCurrentDate();
        }
        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);
        spSubject = (Spinner) findViewById(R.id.spSubject);
        spMonth = (Spinner) findViewById(R.id.spMonth);
        spClass.setPopupBackgroundDrawable(sd);
        spSection.setPopupBackgroundDrawable(sd);
        spSubject.setPopupBackgroundDrawable(sd);
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Picking a class clears the section and subject codes and rebuilds the section
                // spinner. Admins and principals reload at once, and picking the placeholder (code
                // 0) sends a request with no class filter; teachers only clear the list on screen.
                classCode = mClassesCodes.get(arg2);
                mSections.clear();
                mSectionsCodes.clear();
                sectionCode = 0;
                subjectCode = 0;
                setSections();
                if (info.getRole_id() == Constants.return_admin(info.getCmserp()) || info.getRole_id() == Constants.return_principal(info.getCmserp())) {
                    recallUnittest();
                } else if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
                    mListUnitTest = new ArrayList<UnitTestResponse>();
                    setPagerAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The same pattern one level down: the subject is reset and its spinner rebuilt,
                // and admins and principals reload only once class and section are both non-zero.
                sectionCode = mSectionsCodes.get(arg2);
                mSubjects.clear();
                mSubjectsCodes.clear();
                subjectCode = 0;
                setSubjects();
                if ((info.getRole_id() == Constants.return_admin(info.getCmserp()) || info.getRole_id() == Constants.return_principal(info.getCmserp())) && classCode != 0 && sectionCode != 0) {
                    recallUnittest();
                } else if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
                    mListUnitTest = new ArrayList<UnitTestResponse>();
                    setPagerAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Both branches reload only when all three codes are non-zero, so choosing the
                // Subject placeholder just stores 0.
                subjectCode = mSubjectsCodes.get(arg2);
                if ((info.getRole_id() == Constants.return_admin(info.getCmserp()) || info.getRole_id() == Constants.return_principal(info.getCmserp())) && classCode != 0 && sectionCode != 0 && subjectCode != 0) {
                    recallUnittest();
                } else if (info.getRole_id() == Constants.return_teacher(info.getCmserp()) && classCode != 0 && sectionCode != 0 && subjectCode != 0) {
                    recallUnittest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPreviousMonth();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextMonth();
            }
        });
        twoway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                pager_pos = arg2;
                // Calendar cell strings are split on "-" and reordered as parts 1/2/0, so
                // year-month-day parts Y, MM, DD become "MM/DD/Y", the month/day/year form the
                // request uses.
                selected_Date = HorizontalCalenderAdapter.dayString.get(arg2).split("-")[1] + "/" + HorizontalCalenderAdapter.dayString.get(arg2).split("-")[2] + "/" + HorizontalCalenderAdapter.dayString.get(arg2).split("-")[0];
                if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
                    if (classCode != 0) {
                        if (sectionCode != 0) {
                            if (subjectCode != 0) {
                                recallUnittest();
                            } else {
                                BasicFunctions.show_toast(ctx, "Select Subject");
                            }
                        } else {
                            BasicFunctions.show_toast(ctx, "Select Section");
                        }
                    } else {
                        BasicFunctions.show_toast(ctx, "Select Class");
                    }
                } else {
                    recallUnittest();
                }
            }
        });
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the next page index, with the number of records already held as the skip
                // value.
                loadMore(pageCount, mListUnitTest.size());
            }
        });
        listUnittest.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only when the list is empty or its first row is shown
                // and not scrolled above the top edge, so pulling down in mid-list scrolls the list
                // instead of refreshing.
                int topRowVerticalPosition =
                        (listUnittest == null || listUnittest.getChildCount() == 0) ?
                                0 : listUnittest.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    /*Classes*/
    private void setClasses() {
        // Creates all six lists fresh, then fills classes from local Sugar ORM tables. Admins and
        // principals use allclasses rows with saveid 0, and teachers use their assignedsubjects
        // rows. Any other role, or a role whose table is empty, gets a toast and the activity
        // closes.
        mClasses = new ArrayList<String>();
        mClassesCodes = new ArrayList<Integer>();
        mSections = new ArrayList<String>();
        mSectionsCodes = new ArrayList<Integer>();
        mSubjects = new ArrayList<String>();
        mSubjectsCodes = new ArrayList<Integer>();
        mClasses.clear();
        mSections.clear();
        mClassesCodes.clear();
        mSectionsCodes.clear();
        if ((info.getRole_id() == Constants.return_admin(info.getCmserp()) || info.getRole_id() == Constants.return_principal(info.getCmserp())) && allclasses.listAll(allclasses.class).size() > 0) {
            List<allclasses> ab = allclasses.find(allclasses.class, "saveid=0");
            Log.e("Class Size", "SIZE OF CLASS=" + ab.size());
            for (int i = 0; i < ab.size(); i++) {
                mClasses.add(ab.get(i).getClassname());
                mClassesCodes.add(Integer.valueOf(ab.get(i).getClasscode()));
            }
            setClassAdapter();
        } else {
            if (info.getRole_id() == Constants.return_teacher(info.getCmserp())) {
                if (info.getCmserp() == 1) {
                    if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                        List<assignedsubjects> as = assignedsubjects.listAll(assignedsubjects.class);
                        for (int i = 0; i < as.size(); i++) {
                            assignedsubjects s = as.get(i);
                            mClasses.add(s.getClassname());
                            mClassesCodes.add(Integer.valueOf(s.getClasscode()));
                        }
                        setClassAdapter();
                    } else {
                        BasicFunctions.show_toast(this, "Not authorized to view tests");
                        finish();
                    }
                } else {
                    if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                        List<assignedsubjects> as = assignedsubjects.listAll(assignedsubjects.class);
                        for (int i = 0; i < as.size(); i++) {
                            assignedsubjects s = as.get(i);
                            mClasses.add(s.getClassname());
                            mClassesCodes.add(Integer.valueOf(s.getClasscode()));
                        }
                        setClassAdapter();
                    } else {
                        BasicFunctions.show_toast(this, "Not Authenticated to view attendance");
                        finish();
                    }
                }
            } else {
                BasicFunctions.show_toast(getApplicationContext(), "Not authorized to mark Attendance.....");
                finish();
            }
        }
    }

    /**
     * Teacher rows hold one entry per class, section and subject, so a class can appear several
     * times. Names and codes are therefore deduplicated separately with a LinkedHashSet, which
     * keeps first-seen order, before the placeholder is put at index 0.
     */
    private void setClassAdapter() {
        Set<String> s = new LinkedHashSet<String>(mClasses);
        mClasses.clear();
        mClasses.addAll(s);
        Set<Integer> s1 = new LinkedHashSet<Integer>(mClassesCodes);
        mClassesCodes.clear();
        mClassesCodes.addAll(s1);
        // The "Class" placeholder with code 0 makes position 0 mean no selection; when the adapter
        // is set, position 0 becomes selected, and the resulting onItemSelected call resets
        // sections.
        mClasses.add(0, "Class");
        mClassesCodes.add(0, 0);
        if (mClasses.contains("-")) {
            mClassesCodes.remove(mClasses.indexOf("-"));
            mClasses.remove(mClasses.indexOf("-"));
        }
        if (mClassesCodes.contains("11"))
            mClassesCodes.remove(mClassesCodes.indexOf("11"));
        Log.i("TAG", "classes=" + mClasses);
        classAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, mClasses);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(classAdapter);
    }

    /**
     * Fills sections for the chosen class and always puts the "Section" placeholder with code 0
     * first, so classCode 0 shows only the placeholder. Teachers get distinct section names and
     * codes from their assignedsubjects rows for that class. Other roles get allclasses rows with
     * saveid 0 for the class, without deduplication.
     */
    private void setSections() {
        if (classCode != 0) {
            if (info.getRole_id() == (Constants.return_teacher(info.getCmserp()))) {
                if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                    List<assignedsubjects> sections = Select.from(assignedsubjects.class)
                            .where(Condition.prop("classcode").eq(Integer.valueOf(classCode))).list();
                    Set<String> s1 = new LinkedHashSet<String>();
                    Set<Integer> s2 = new LinkedHashSet<Integer>();
                    for (int i = 0; i < sections.size(); i++) {
                        assignedsubjects s = sections.get(i);
                        s1.add(s.getSectionname());
                        s2.add(s.getSectioncode());
                    }
                    // The teacher branch replaces both lists outright; the other branch appends to
                    // them, so it relies on the class listener having cleared them first.
                    mSections.clear();
                    mSections.addAll(s1);
                    mSectionsCodes.clear();
                    mSectionsCodes.addAll(s2);
                } else {
                    BasicFunctions.show_toast(ctx, "Not authorized to mark attendance");
                    finish();
                }
            } else {
                if (allclasses.listAll(allclasses.class).size() > 0) {
                    List<allclasses> data = Select.from(allclasses.class)
                            .where(Condition.prop("saveid").eq("0"),
                                    Condition.prop("classcode").eq(Integer.valueOf(classCode))).list();
                    for (int i = 0; i < data.size(); i++) {
                        allclasses s = data.get(i);
                        mSections.add(s.getName());
                        mSectionsCodes.add(Integer.valueOf(s.getCode()));
                    }
                } else {
                    BasicFunctions.show_toast(ctx, "Not authorized to mark attendance");
                    finish();
                }
            }
        }
        mSections.add(0, "Section");
        mSectionsCodes.add(0, 0);
        sectionAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, mSections);
        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSection.setAdapter(sectionAdapter);
    }

    /**
     * Builds the subject spinner with the "Subject"/0 placeholder first. Teachers query
     * assignedsubjects by class and section; other roles query allclasses rows with saveid 1 by
     * class only. mSubjectsCodes is not cleared here, so the section listener clears it before
     * calling.
     */
    private void setSubjects() {
        mSubjects.clear();
        if (classCode != 0 && sectionCode != 0) {
            if (info.getRole_id() == (Constants.return_teacher(info.getCmserp()))) {
                List<assignedsubjects> sections = Select.from(assignedsubjects.class)
                        .where(Condition.prop("classcode").eq(Integer.valueOf(classCode)),
                                Condition.prop("sectioncode").eq(Integer.valueOf(sectionCode))).list();
                for (int i = 0; i < sections.size(); i++) {
                    assignedsubjects s = sections.get(i);
                    mSubjects.add(s.getSubjectname());
                    mSubjectsCodes.add(Integer.valueOf(s.getSubjectcode()));
                }
            } else {
                List<allclasses> data1 = Select.from(allclasses.class)
                        .where(Condition.prop("saveid").eq("1"),
                                Condition.prop("classcode").eq(Integer.valueOf(classCode))).list();
                for (int i = 0; i < data1.size(); i++) {
                    allclasses s = data1.get(i);
                    mSubjects.add(s.getName());
                    mSubjectsCodes.add(Integer.valueOf(s.getCode()));
                }
            }
        }
        mSubjects.add(0, "Subject");
        mSubjectsCodes.add(0, 0);
        subjectAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, mSubjects);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubject.setAdapter(subjectAdapter);
    }

    /**
     * Created on the UI thread while the activity is built, so getCurrentDate's worker thread
     * reaches the views through it. Every message hides the progress views, and only message 1,
     * sent after a usable server date, continues setup.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                pb.setVisibility(View.GONE);
                pw_four.hide();
                switch (message.what) {
                    case 1:
                        // The server date is day-month-year, so parts DD, MM, Y become "MM/DD/Y",
                        // the month/day/year order that the request and the calendar lookup both
                        // use.
                        selected_Date = date.split("-")[1] + "/" + date.split("-")[0] + "/" + date.split("-")[2];
                        if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
                            // Keeps only the part before the first space and rebuilds it as
                            // month/day/year, with month and day passed through
                            // BasicFunctions.padZero.
                            String[] split = anyDate.split(" ")[0].split("/");
                            anyDate = BasicFunctions.padZero(split[0]) + "/" + BasicFunctions.padZero(split[1]) + "/" + split[2];
                        }
                        // Parents and students already have fixed codes from init, so only other
                        // roles load class lists. selected_Date is set above first because the
                        // spinner callbacks that setClasses triggers lead into setPagerAdapter,
                        // which splits it.
                        if (info.getRole_id() != Constants.return_parent(info.getCmserp()) && info.getRole_id() != Constants.return_student(info.getCmserp()))
                            setClasses();
                        setHorizontalAdapter();
                        // Parents and students fetch page 0 straight away, using the calendar,
                        // which has already been moved to the server date or to anyDate.
                        if (info.getRole_id() == Constants.return_parent(info.getCmserp()) || info.getRole_id() == Constants.return_student(info.getCmserp()))
                            getUnitTests(month_count, gregoriancal.get(Calendar.YEAR), pageCount, 0);
                        break;
                    default:
                        break;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    });

    /**
     * Fetches the server's current date on a new thread, keeps it in date and in the "ace"
     * preferences under "current_date", and points gregoriancal at it, or at anyDate when that is
     * set. Results reach the views only through mainHandler; with no network a dialog is shown and
     * nothing else happens.
     */
    private void getCurrentDate() {
        if (connectionDector.isConnectingToInternet()) {
            /* Handling Progress */
            pb.setVisibility(View.VISIBLE);
            pw_four.show();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    JSONObject params = new JSONObject();
                    String URL = "https://dateservice.example/ACECommonService.svc/GetCurrentDate";
                    String json = new JSONParser().makeHttpRequest(URL, "GET", params);
                    try {
                        if (json != null) {
                            JSONObject job = new JSONObject(json);
                            if (job.getBoolean("IsSucess")) {
                                JSONObject jb = job.getJSONObject("ResponseData");
                                // A Date value of two characters or fewer is treated as missing.
                                if (jb.getString("Date").length() > 2) {
                                    date = jb.getString("Date");
                                    getSharedPreferences("ace", MODE_PRIVATE).edit()
                                            .putString("current_date", jb.getString("Date")).commit();
                                    // Parts are ordered day, month, year, so s[2] is the year and
                                    // s[0] the day of month.
                                    String[] s = jb.getString("Date").split("-");
                                    int monthnunmber = Integer.parseInt(s[1]);
                                    gregoriancal.set(Integer.parseInt(s[2]), monthnunmber - 1, Integer.parseInt(s[0]));
                                    // A notification date (month/day/year before any space) moves
                                    // the calendar to that day instead, while the year field below
                                    // still comes from the server date.
                                    if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
                                        String[] sp = anyDate.split(" ")[0].split("/");
                                        int month = Integer.parseInt(BasicFunctions.padZero(sp[0]));
                                        gregoriancal.set(Integer.parseInt(sp[2]), month - 1, Integer.parseInt(BasicFunctions.padZero(sp[1])));
                                    }
                                    // Same zero-based-then-plus-one sequence as in onCreate;
                                    // currentMonth stores the result so the month arrows can
                                    // restore the exact day later.
                                    month_count = gregoriancal.get(GregorianCalendar.MONTH);
                                    getSundays(month_count);
                                    month_count = month_count + 1;
                                    currentMonth = month_count;
                                    year = Integer.parseInt(s[2]);
                                    mainHandler.sendMessage(mainHandler.obtainMessage(1));
                                } else {
                                    BasicFunctions.show_toast(ctx, "Current date required");
                                }
                            } else {
                                mainHandler.sendMessage(mainHandler.obtainMessage(0));
                            }
                        } else {
                            // A null response sends message 0, which only hides the progress
                            // views.
                            mainHandler.sendMessage(mainHandler.obtainMessage(0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mainHandler.sendMessage(mainHandler.obtainMessage(0));
                    }
                }
            }).start();
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }

    /**
     * Posts a JSON filter and page model to the unit test service; on success it adds the returned
     * tests to mListUnitTest and redraws through setPagerAdapter. A request is built only when
     * getCmserp() is 1. The date sent is selected_Date, or anyDate for parents and students while
     * a notification date is pending.
     */
    private void getUnitTests(int selectedMonth, int year, final int page, final int skip) {
        if (connectionDector.isConnectingToInternet()) {
            try {
                ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Hides the empty-state text and shows the calendar and progress views
                        // before the request goes out.
                        txtNoDetails.setVisibility(View.GONE);
                        twoway.setVisibility(View.VISIBLE);
                        /* Handling Progress */
                        pb.setVisibility(View.VISIBLE);
                        pw_four.show();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Log.e("onSuccess", content);
                        Gson gson = new Gson();
                        UnitTestParser parser = gson.fromJson(content, UnitTestParser.class);
                        if (parser != null && parser.getIsSucess()) {
                            Log.i("Size data ", "" + (parser.getResponseData() == null ? 0 : parser.getResponseData().size()));
                            // A non-empty page moves pageCount forward for the next loadMore; an
                            // empty page clears moredata, so the footer is not offered again.
                            if (parser.getResponseData() != null && parser.getResponseData().size() > 0) {
                                pageCount++;
                                mListUnitTest.addAll(parser.getResponseData());
                            } else {
                                moredata = false;
                            }
                            // When the screen was opened from a notification, the pending id must
                            // appear in this page; if it does not, a dialog appears and notifyId
                            // drops to 0, so later pages do not show the dialog again.
                            boolean isAssesment = false;
                            if (parser.getResponseData() != null)
                            for (UnitTestResponse unitTestResponse : parser.getResponseData()) {
                                if (notifyId != 0 && notifyId == unitTestResponse.getUnitTestId()) {
                                    isAssesment = true;
                                }
                            }
                            if (notifyId != 0 && !isAssesment) {
                                notifyId = 0;
                                BasicFunctions.confirm_dialog_simple(ctx, "Last notification data not found");
                            }
                        }
                        Log.i("More Data", "" + moredata);
                        // Redraws even when parsing fails or IsSucess is false, so the screen
                        // always matches the current list.
                        setPagerAdapter();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        /* Handling Progress */
                        pb.setVisibility(View.GONE);
                        pw_four.hide();
                        // onFinish runs after both success and failure, so the swipe spinner
                        // always stops here.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        error.printStackTrace();
                        /* Handling Progress */
                        pb.setVisibility(View.GONE);
                        pw_four.hide();
                    }
                };
                if (info.getCmserp() == 1) {
                    JSONObject json = new JSONObject();
                    json.put("UnitTestDate", selected_Date);
                    json.put("ProfileId", info.getRole_id());
                    json.put("SessionId", info.getAcsessionid());
                    // Parents and students always send the student profile id, the student id and
                    // all three codes, with their own class and section taken from init.
                    if (info.getRole_id() == (Constants.return_parent(info.getCmserp())) || info.getRole_id() == (Constants.return_student(info.getCmserp()))) {
                        json.put("StudentId", studentId);
                        if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
                            json.put("UnitTestDate", anyDate);
                        }
                        json.put("ProfileId", Constants.return_student(info.getCmserp()));
                        json.put("ClassId", classCode);
                        json.put("SectionId", sectionCode);
                        json.put("UnitTestSubjectId", subjectCode);


                    } else if (info.getRole_id() == (Constants.return_admin(info.getCmserp())) || info.getRole_id() == (Constants.return_principal(info.getCmserp()))) {
                        // Admins and principals leave out any filter that is still 0, so a request
                        // can carry a class alone, or no filter at all.
                        if (classCode != 0)
                            json.put("ClassId", classCode);
                        if (sectionCode != 0)
                            json.put("SectionId", sectionCode);
                        if (subjectCode != 0)
                            json.put("UnitTestSubjectId", subjectCode);
                    } else {
                        // Teachers send all three codes; every caller checks first that they are
                        // non-zero.
                        json.put("ClassId", classCode);
                        json.put("SectionId", sectionCode);
                        json.put("UnitTestSubjectId", subjectCode);

                    }
                    // Each page holds 30 records, newest CreatedDate first; Page and Skip come
                    // from the caller, which is 0 and 0 from recallUnittest, or pageCount and the
                    // list size from loadMore.
                    JSONObject pageModel = new JSONObject();
                    pageModel.put("Page", page);
                    pageModel.put("PageSize", 30);
                    pageModel.put("Skip", skip);
                    pageModel.put("SortDir", "desc");
                    pageModel.put("SortBy", "CreatedDate");
                    json.put("pageModel", pageModel);
                    // The body is sent as raw UTF-8 JSON bytes with content type application/json.
                    ByteArrayEntity entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
                    Log.e("json", "https://testservice.example/UnitTestAPI/GetUnitTests///" + json.toString());
                    BasicFunctions.getClient().post(this, "https://testservice.example/UnitTestAPI/GetUnitTests", entity, "application/json", rhi);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }

    /**
     * Builds a new adapter from gregoriancal on every call, so the calendar must already point at
     * the wanted month; the title is refreshed from the same calendar.
     */
    private void setHorizontalAdapter() {
        mMonthTitle.setText(DateFormat.format("MMMM yyyy", gregoriancal));
        adapter = new HorizontalCalenderAdapter(this, gregoriancal);
        twoway.setAdapter(adapter);
    }

    /**
     * Starts a fresh search by setting the page to 0, turning paging back on and replacing the
     * list, so the skip sent is 0. With no connection the list is still emptied, but no request is
     * made and the old adapter stays on screen.
     */
    private void recallUnittest() {
        pageCount = 0;
        moredata = true;
        mListUnitTest = new ArrayList<UnitTestResponse>();
        if (connectionDector.isConnectingToInternet())
            getUnitTests(month_count, gregoriancal.get(Calendar.YEAR), pageCount, mListUnitTest.size());
    }

    /**
     * Walks day by day from the first of the given zero-based month, in gregoriancal's year, and
     * records each Sunday's day number until the month changes. A 30-day month that starts on a
     * Sunday yields 1, 8, 15, 22 and 29.
     */
    protected void getSundays(int month_count) {
        is_sunday.clear();
        GregorianCalendar cal = new GregorianCalendar(gregoriancal.get(Calendar.YEAR), month_count, 1);
        // do-while, so day 1 is checked before the month test runs.
        do {
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                is_sunday.add(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
        } while (cal.get(Calendar.MONTH) == month_count);
    }

    /**
     * Moves the calendar forward one month and recomputes Sundays and the 1-based month_count. It
     * then picks the first of the month, or the server date when back on currentMonth, and redraws
     * the calendar. Non-teachers reload at once; teachers only get the matching day highlighted.
     */
    protected void setNextMonth() {
        // December wraps to the minimum month of the next year on day 1; any other month also
        // moves to day 1 first.
        if (gregoriancal.get(GregorianCalendar.MONTH) == gregoriancal.getActualMaximum(GregorianCalendar.MONTH)) {
            gregoriancal.set(gregoriancal.get(GregorianCalendar.YEAR) + 1, gregoriancal.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else {
            gregoriancal.set(GregorianCalendar.DAY_OF_MONTH, 1);
            gregoriancal.set(GregorianCalendar.MONTH, gregoriancal.get(GregorianCalendar.MONTH) + 1);
        }
        month_count = gregoriancal.get(GregorianCalendar.MONTH);
        getSundays(month_count);
        month_count = month_count + 1;
        year = gregoriancal.get(GregorianCalendar.YEAR);

        // For a month other than currentMonth, month_count 4 gives padZero("4") followed by "/01/"
        // and the year; returning to currentMonth restores the server day instead.
        if (currentMonth != month_count || year != Integer.parseInt(date.split("-")[2])) {
            selected_Date = BasicFunctions.padZero(String.valueOf(month_count)) + "/01/" + year;
        } else {
            selected_Date = date.split("-")[1] + "/" + date.split("-")[0] + "/" + date.split("-")[2];
        }
        setHorizontalAdapter();
        if (info.getRole_id() != Constants.return_teacher(info.getCmserp()))
            recallUnittest();
        else {
            // Teachers look up the cell whose key is year-month-day; a pending anyDate takes
            // priority, and if no cell matches, the first cell is checked.
            String[] s = selected_Date.split("/");
            if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
                s = anyDate.split("/");
            }
            int pager_pos = HorizontalCalenderAdapter.dayString.indexOf(s[2] + "-" + s[0] + "-" + s[1]);
            if (pager_pos != -1) {
                twoway.setItemChecked(pager_pos, true);
                twoway.setSelection(pager_pos);
            } else {
                twoway.setItemChecked(0, true);
                twoway.setSelection(0);
            }
        }
    }

    /**
     * Mirrors setNextMonth going back one month: January wraps to the maximum month of the
     * previous year on day 1, and the date choice, calendar redraw and reload rules are the same.
     */
    protected void setPreviousMonth() {
        if (gregoriancal.get(GregorianCalendar.MONTH) == gregoriancal.getActualMinimum(GregorianCalendar.MONTH)) {
            gregoriancal.set(gregoriancal.get(GregorianCalendar.YEAR) - 1, gregoriancal.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            gregoriancal.set(GregorianCalendar.DAY_OF_MONTH, 1);
            gregoriancal.set(GregorianCalendar.MONTH, gregoriancal.get(GregorianCalendar.MONTH) - 1);
        }
        month_count = gregoriancal.get(GregorianCalendar.MONTH);
        getSundays(month_count);
        month_count = month_count + 1;
        year = gregoriancal.get(GregorianCalendar.YEAR);
        if (currentMonth != month_count || year != Integer.parseInt(date.split("-")[2])) {
            selected_Date = BasicFunctions.padZero(String.valueOf(month_count)) + "/01/" + year;
        } else {
            selected_Date = date.split("-")[1] + "/" + date.split("-")[0] + "/" + date.split("-")[2];
        }
        setHorizontalAdapter();
        if (info.getRole_id() != Constants.return_teacher(info.getCmserp()))
            recallUnittest();
        else {
            String[] s = selected_Date.split("/");
            if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
                s = anyDate.split("/");
            }
            int pager_pos = HorizontalCalenderAdapter.dayString.indexOf(s[2] + "-" + s[0] + "-" + s[1]);
            if (pager_pos != -1) {
                twoway.setItemChecked(pager_pos, true);
                twoway.setSelection(pager_pos);
            } else {
                twoway.setItemChecked(0, true);
                twoway.setSelection(0);
            }
        }
    }

    /**
     * Rebuilds the list adapter from all of mListUnitTest and highlights the calendar cell for the
     * selected or notification date. It then chooses between showing the list, adding the Load
     * More footer, or showing the empty-state text.
     */
    private void setPagerAdapter() {
        UnitTestAdapter mAdapter = new UnitTestAdapter(ctx);
        mAdapter.addAll(mListUnitTest);
        listUnittest.setAdapter(mAdapter);
        String[] s = selected_Date.split("/");
        // The first display after a notification passes 0 and null to the notification session for
        // this student and drops anyDate. It also moves the calendar back to the server date, so
        // later loads and month moves use normal dates.
        if (anyDate != null && !anyDate.equalsIgnoreCase("")) {
            s = anyDate.split("/");
            notificationSession.setNotification(14, 0, String.valueOf(studentId));
            notificationSession.setDate(14, null, String.valueOf(studentId));
            anyDate = null;
            String[] sp = date.split("-");
            int monthnunmber = Integer.parseInt(sp[1]);
            // Calendar months are zero-based
            gregoriancal.set(Integer.parseInt(sp[2]), monthnunmber - 1, Integer.parseInt(sp[0]));
            month_count = gregoriancal.get(GregorianCalendar.MONTH);
            getSundays(month_count);
            month_count = month_count + 1;
            currentMonth = month_count;
            year = Integer.parseInt(sp[2]);
        }
        // The lookup key is year-month-day rebuilt from month/day/year parts, so "MM/DD/Y" gives
        // "Y-MM-DD"; when nothing matches, the first cell is checked.
        int pager_pos = HorizontalCalenderAdapter.dayString.indexOf(s[2] + "-" + s[0] + "-" + s[1]);
        if (pager_pos != -1) {
            twoway.setItemChecked(pager_pos, true);
            twoway.setSelection(pager_pos);
        } else {
            twoway.setItemChecked(0, true);
            twoway.setSelection(0);
        }
        txtNoDetails.setVisibility(View.GONE);
        listUnittest.setVisibility(View.VISIBLE);
        // The footer is offered once a full page of 30 tests is held and moredata is still true;
        // a list of 1 to 29 tests has the footer removed.
        if (mListUnitTest.size() >= 30 && moredata) {
            if (listUnittest.getFooterViewsCount() == 0)
                listUnittest.addFooterView(btnLoadMore);
        } else if (mListUnitTest.size() == 0) {
            // The empty-list text depends on role: a teacher still missing a class, section or
            // subject gets the selection prompt, and everyone else gets "No Data Found".
            if ((classCode != 0 && sectionCode != 0 && subjectCode != 0) || info.getRole_id() != Constants.return_teacher(info.getCmserp())) {
                txtNoDetails.setText("No Data Found");
            } else {
                txtNoDetails.setText("Select Class Section And Subject to see Data");
            }
            txtNoDetails.setVisibility(View.VISIBLE);
            listUnittest.setVisibility(View.GONE);
        } else {
            listUnittest.removeFooterView(btnLoadMore);
        }
    }

    /**
     * Recomputes month_count from the calendar, then asks for the given page, skipping the records
     * already held.
     */
    @Override
    public void loadMore(int page, int skipRecord) {
        Log.i("PAGE=", page + "\nRecords=" + skipRecord);
        month_count = gregoriancal.get(GregorianCalendar.MONTH) + 1;
        getUnitTests(month_count, gregoriancal.get(Calendar.YEAR), page, skipRecord);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's Up arrow closes the activity rather than opening another screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return false;
    }
}
