/*
 * Lets a signed-in user browse a school's users by class and section or by department. onCreate
 * fills the class, section and department spinners from local tables, choosing rows by login role;
 * picking a section or department then fetches matching users over HTTP. parseJson turns the
 * response into Userinfo entries. show_data sorts them, and getIndexedBooks adds a header row
 * before each new first letter and records that letter in dealList. dealList drives both the
 * vertical letter column and the letter grid, so touching either scrolls the expandable list to
 * that letter's header; flag and the static touch coordinates keep touch and scroll highlighting
 * apart.
 */
package in.ixvorio.schoolapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.adapters.UserListExpandableAdapter;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.ExpandableLayoutItem;
import in.ixvorio.schoolapp.customViews.ExpandableLayoutListView;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.database.departments;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Header text views declared for class, section and department names; nothing in this class
     * assigns or reads them.
     */
    protected TextView class_name, section_name, dept_name;
    /**
     * Users parsed from the latest response, cleared before each parse and whenever the audience
     * spinner changes, then sorted in place by show_data.
     */
    protected Vector<Userinfo> userVector;
    Spinner spAudience, spClass, spSection, spDepartment;
    LinearLayout linear1, linear_class_section;
    /**
     * Spinner label lists; each one except audience is kept index-aligned with a code list
     * (classcodes, map_sections, map_departments), so a selected position reads its code from the
     * same index.
     */
    ArrayList<String> ar_populate_spinner, ar_populate_spinnersection, ar_populate_spinnerdepartment, audience;
    ArrayList<CodeName> map_departments;
    ArrayList<Integer> map_sections;
    ArrayList<String> classcodes;
    /**
     * Set to 1 by the letter-column touch handler and reset to 0 at the end of each scroll
     * callback, so scrolling caused by a touch does not overwrite the touched highlight.
     */
    private int flag = 0;
    private String School_Code;
    LinearLayout second, tap_to_retry;
    RelativeLayout progressbar;
    TextView txtNoDetails;
    /**
     * Last touch position on the letter column, static so the gesture listener and the touch
     * handler share one value.
     */
    protected static float sideIndexX;
    protected static float sideIndexY;
    protected TextView selectedIndex;
    protected GestureDetector mGestureDetector;
    Toolbar mToolbar;
    LinearLayout alphabetlayout, sideIndex4;
    /**
     * One entry per index letter, in list order: the value is the upper-case letter and the id is
     * the position in the sorted user list of the first user with that letter.
     */
    protected ArrayList<CodeName> dealList = new ArrayList<CodeName>();
    /**
     * Row count of the indexed list, headers included, used to clamp jump targets.
     */
    private int totalListSize = 0;
    AsyncHttpClient client;
    private int p_id = 0;
    int profileid;
    LoadingProgress pw_four;
    LoadingProgress pw_two;
    GridView gridview;
    ListView list;
    private ExpandableLayoutListView booksLV;
    /**
     * Pixel height given to the letter column, computed once in init and divided evenly among the
     * letters.
     */
    private int sideIndexHeight;
    /**
     * Target row for setSelection, found as the letter's first-user index plus the letter's own
     * position in dealList.
     */
    private int listLocation;
    private int textSize = 0;
    int color;
    /**
     * Colour palette cycled through by the grid cells, five at a time.
     */
    private int[] colors;
    /**
     * Class code as text taken from classcodes; "0" means the placeholder is selected.
     */
    private String classid;
    private int sectionid, deptid;
    LoginInfo info;

    Context ctx;
    ConnectionDetector connectionDetector;
    /**
     * has_failed decides whether the retry row shows after a request; work is true only while a
     * request is running.
     */
    boolean has_failed, work;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        // Layout and views must exist before init looks them up, and init must run before the
        // toolbar is coloured because it sets color.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userlist_activity);
        ctx = this;
        BasicFunctions.setStatusbarColor(this);
        connectionDetector=new ConnectionDetector(ctx);
        init();
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // color holds a colour resource id from BasicFunctions.get_color, so it is resolved
        // through ContextCompat here and in every other use.
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
        // Status bar colour can only be set directly on Lollipop and later, which also needs the
        // draw-system-bar-backgrounds flag on and translucent status off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(ctx, color));
        }
        SpannableStringBuilder s = null;
        s = BasicFunctions.getSchoolname_to_actionbar("User's List");
        if (s != null) {
            getSupportActionBar().setTitle(s);
        }
        // Department spinner is only filled when the local department table has rows; the
        // "Department" placeholder with code 0 sits at index 0 so deptid 0 means nothing chosen.
        if (departments.listAll(departments.class).size() > 0) {
            List<departments> dept = departments.find(departments.class, "");
            ar_populate_spinnerdepartment.clear();
            ar_populate_spinnerdepartment.add("Department");
            map_departments.add(new CodeName(0, "Department"));
            for (int i = 0; i < dept.size(); i++) {
                departments s1 = dept.get(i);
                ar_populate_spinnerdepartment.add(s1.getDept());
                map_departments.add(new CodeName(s1.getDeptcode(), s1.getDept()));
            }
            WhiteSpinnerAdapter departmentAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinnerdepartment);
            departmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDepartment.setAdapter(departmentAdapter);
        }
        // Admins and principals get classes from the allclasses table, teachers only the classes
        // in their assigned subjects, and any other role sees the toast and an empty class spinner
        // apart from the placeholder.
        if ((profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants.return_principal(info.getCmserp()))
                && allclasses.listAll(allclasses.class).size() > 0) {
            List<allclasses> ab = allclasses.find(allclasses.class, "saveid=0");
            for (int i = 0; i < ab.size(); i++) {
                ar_populate_spinner.add(ab.get(i).getClassname());
                classcodes.add(String.valueOf(ab.get(i).getClasscode()));
            }
            // Names and codes are deduplicated separately with insertion-ordered sets, keeping the
            // first occurrence of each, before the "Class" placeholder with code "0" goes at index
            // 0.
            Set<String> s1 = new LinkedHashSet<String>(ar_populate_spinner);
            ar_populate_spinner = new ArrayList<String>(s1);
            Set<String> s2 = new LinkedHashSet<String>(classcodes);
            classcodes = new ArrayList<String>(s2);
            ar_populate_spinner.add(0, "Class");
            classcodes.add(0, "0");
        } else if (profileid == Constants.return_teacher(info.getCmserp())
                && assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
            if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                List<assignedsubjects> as = assignedsubjects.listAll(assignedsubjects.class);
                for (int i = 0; i < as.size(); i++) {
                    assignedsubjects s1 = as.get(i);
                    ar_populate_spinner.add(s1.getClassname());
                    classcodes.add(String.valueOf(s1.getClasscode()));
                }
            } else {
                BasicFunctions.show_toast(this, "Not Authenticated to insert data");
                finish();
            }
            Set<String> s1 = new LinkedHashSet<String>(ar_populate_spinner);
            ar_populate_spinner = new ArrayList<String>(s1);
            Set<String> s2 = new LinkedHashSet<String>(classcodes);
            classcodes = new ArrayList<String>(s2);
            ar_populate_spinner.add(0, "Class");
            classcodes.add(0, "0");
            // Each removal computes the index before deleting from either list, so both lists lose
            // the same position and stay aligned.
            if (ar_populate_spinner.contains("-")) {
                classcodes.remove(ar_populate_spinner.indexOf("-"));
                ar_populate_spinner.remove(ar_populate_spinner.indexOf("-"));
            }
            if (classcodes.contains("11")) {
                ar_populate_spinner.remove(classcodes.indexOf("11"));
                classcodes.remove(classcodes.indexOf("11"));
            }
        } else {
            BasicFunctions.show_toast(ctx, "Not Authenticated to custom circular");
        }
        WhiteSpinnerAdapter classAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinner);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(classAdapter);
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the section lists for the chosen class each time; for the placeholder
                // code "0" only the "Section" entry with code 0 remains.
                classid = classcodes.get(position);
                ar_populate_spinnersection.clear();
                map_sections.clear();
                if (!classid.equals("0")) {
                    if (profileid == Constants.return_teacher(info.getCmserp())) {
                        if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                            // Teachers see only sections from their assigned-subject rows for this
                            // class, deduplicated with insertion-ordered sets.
                            List<assignedsubjects> sections = Select.from(assignedsubjects.class).where(Condition.prop("classcode").eq(classid)).list();
                            Set<String> s1 = new LinkedHashSet<String>();
                            Set<Integer> s2 = new LinkedHashSet<Integer>();
                            for (int i = 0; i < sections.size(); i++) {
                                assignedsubjects s3 = sections.get(i);
                                s1.add(s3.getSectionname());
                                s2.add(s3.getSectioncode());
                            }
                            ar_populate_spinnersection = new ArrayList<String>(s1);
                            map_sections = new ArrayList<Integer>(s2);
                        } else {
                            BasicFunctions.show_toast(ctx, "Not Authenticated to custom circular");
                        }
                    } else {
                        if (allclasses.listAll(allclasses.class).size() > 0) {
                            List<allclasses> data = Select.from(allclasses.class).where(Condition.prop("saveid").eq("0"), Condition.prop("classcode").eq(classid)).list();
                            for (int i = 0; i < data.size(); i++) {
                                allclasses s3 = data.get(i);
                                ar_populate_spinnersection.add(s3.getName());
                                map_sections.add(s3.getCode());
                            }
                        } else {
                            BasicFunctions.show_toast(ctx, "Not Authenticated to custom circular");
                        }
                    }
                }
                // Placeholder is added after filling so it always lands at index 0 with code 0,
                // which the section listener treats as no selection.
                ar_populate_spinnersection.add(0, "Section");
                map_sections.add(0,0);
                WhiteSpinnerAdapter sectionAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, ar_populate_spinnersection);
                sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSection.setAdapter(sectionAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Loads users only when a real section is chosen for a class; without a network
                // connection getOffUsers shows a dialog instead of loading.
                sectionid=map_sections.get(position);
                if((sectionid!=0) && classid.length()>0)
                {
                    if(connectionDetector.isConnectingToInternet())
                        getUsers();
                    else
                        getOffUsers();
                }
                else
                {
                    txtNoDetails.setVisibility(View.VISIBLE);
                    booksLV.setVisibility(View.GONE);
                    alphabetlayout.setVisibility(View.GONE);
                    selectedIndex.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Department id comes from the aligned map_departments entry; 0 is the placeholder
                // and clears the list view instead of loading.
                deptid=map_departments.get(position).getId();
                if(deptid!=0)
                {
                    if(connectionDetector.isConnectingToInternet())
                        getUsers();
                    else
                        getOffUsers();
                }
                else
                {
                    txtNoDetails.setVisibility(View.VISIBLE);
                    booksLV.setVisibility(View.GONE);
                    alphabetlayout.setVisibility(View.GONE);
                    selectedIndex.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spAudience.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Student", which uses the class and section row; "Employee" hides
                // that row and shows the department spinner.
                linear_class_section.setVisibility((position == 0)?View.VISIBLE:View.GONE);
                spDepartment.setVisibility((position==0)?View.GONE:View.VISIBLE);
                // Clearing first makes show_data take its empty branch, hiding the list until a
                // new selection loads data.
                userVector.clear();
                show_data();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        booksLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards against empty lists; the rest of this block assumes dealList has entries
                // and every letter has a tagged view in the letter column.
                if (booksLV != null && (booksLV.getChildCount() != 0) && visibleItemCount != 0) {
                    // Takes the first view with the row id found in the list to read the visible
                    // user's first letter.
                    ExpandableLayoutItem ed = (ExpandableLayoutItem) absListView.findViewById(R.id.row);
                    TextView name = (TextView) ed.getHeaderRelativeLayout().findViewById(R.id.nameTV);
                    for (int j = 0; j < dealList.size(); j++) {
                        String s = "";
                        // An empty name leaves s empty, so no letter matches and all letters are
                        // cleared.
                        if( name.getText().toString().length()>0)
                        s = s + name.getText().toString().charAt(0);
                        TextView tv2 = (TextView) alphabetlayout.findViewWithTag(dealList.get(j).getValue());
                        // While flag is 1 neither branch runs, leaving the highlight set by the
                        // touch handler untouched.
                        if (flag == 0 && tv2.getText().toString().equals(s)) {
                            tv2.setBackgroundColor(ContextCompat.getColor(ctx, color));
                            tv2.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        } else if (flag !=1) {
                            tv2.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparent));
                            tv2.setTextColor(ContextCompat.getColor(ctx, color));
                        }
                    }
                    // At the very top the first letter is always highlighted, and when the last
                    // row is visible the last letter is too.
                    if (firstVisibleItem == 0) {
                        TextView tv2 = (TextView) alphabetlayout.findViewWithTag(dealList.get(0).getValue());
                        tv2.setBackgroundColor(ContextCompat.getColor(ctx, color));
                        tv2.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    }
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        TextView tv2 = (TextView) alphabetlayout.findViewWithTag(dealList.get(dealList.size() - 1).getValue());
                        tv2.setBackgroundColor(ContextCompat.getColor(ctx, color));
                        tv2.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    }
                    // Reset so later scrolls, not caused by a touch, update the highlight again.
                    flag = 0;
                }
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hides the letter grid overlay before jumping to the tapped letter.
                sideIndex4.setVisibility(View.GONE);
                if (null != view) {
                    int pos = 0;
                    // Matches the tapped cell's text against each letter; if none matches pos
                    // stays 0 and the list jumps to the first letter.
                    for (int j = 0; j < dealList.size(); j++) {
                        TextView view1 = (TextView) alphabetlayout.findViewWithTag(dealList.get(j).getValue());
                        if (dealList.get(j).getValue().equals(((TextView) view).getText().toString())) {
                            pos = j;
                        }
                    }
                    // Example: users Alice, Amy, Bob give dealList A(0) and B(2); tapping B gives
                    // pos 1 and row 2 + 1 = 3, which is the B header in [A, Alice, Amy, B, Bob].
                    listLocation = dealList.get(pos).getId() + pos;
                    if (listLocation > totalListSize)
                        listLocation = totalListSize;
                    booksLV.setSelection(listLocation);

                }
            }
        });

        alphabetlayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Marks the touch so the scroll callback triggered by setSelection keeps this
                // highlight.
                flag = 1;
                sideIndexX = event.getX();
                sideIndexY = event.getY();
                displayListItem(v);
                // Lifting the finger clears the large letter shown in selectedIndex.
                if (event.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    selectedIndex.setText("");
                    selectedIndex.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparent));
                }

                // Returning false leaves the event unconsumed, so the layout's other handling
                // still runs.
                return false;
            }

        });
    }

    @SuppressLint("NewApi")
    private void init()
    {

        // Role, school code and colour come from the current login and are read later by onCreate
        // and the adapters.
        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();
        color = BasicFunctions.get_color(ctx);
        colors = getResources().getIntArray(R.array.five_colours);
        School_Code = info.getSchool_code();
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        spAudience = (Spinner) findViewById(R.id.spAudience);
        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);
        spDepartment = (Spinner) findViewById(R.id.spDepartment);
        findViewById(R.id.part2).setBackgroundColor(ContextCompat.getColor(ctx, color));
        linear_class_section = (LinearLayout) findViewById(R.id.linear_class_section);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        gridview = (GridView) findViewById(R.id.sideIndex3);
        alphabetlayout = (LinearLayout) findViewById(R.id.sideIndex);
        sideIndex4 = (LinearLayout) findViewById(R.id.sideIndex4);
        booksLV = (ExpandableLayoutListView) findViewById(R.id.booksLV);
        selectedIndex = (TextView) findViewById(R.id.selectedIndex);
        // One drawable tinted with the theme colour is shared as the popup background of all four
        // spinners.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(ctx, color));
        spAudience.setPopupBackgroundDrawable(sd);
        spClass.setPopupBackgroundDrawable(sd);
        spSection.setPopupBackgroundDrawable(sd);
        spDepartment.setPopupBackgroundDrawable(sd);
        ar_populate_spinner = new ArrayList<String>();
        classcodes = new ArrayList<String>();
        ar_populate_spinnersection = new ArrayList<String>();
        ar_populate_spinnerdepartment = new ArrayList<String>();
        audience = new ArrayList<String>();
        map_sections = new ArrayList<Integer>();
        map_departments = new ArrayList<CodeName>();
        audience.add("Student");
        audience.add("Employee");
        WhiteSpinnerAdapter audience_data = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, audience);
        audience_data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAudience.setAdapter(audience_data);
        userVector = new Vector<>();
        // Before layout a view's height is 0, so in onCreate this normally falls back to the full
        // display height.
        sideIndexHeight = alphabetlayout.getHeight();

        if (sideIndexHeight == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            sideIndexHeight = display.getHeight();
        }
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        // Trims the column height and sets letter text size by screen size class; example: a
        // normal screen 1920 px high becomes 1920 - 300 = 1620 px, while one at or below 500 px is
        // not trimmed.
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sideIndexHeight = sideIndexHeight - 180;
                textSize = 10;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                if (sideIndexHeight > 1500) {
                    sideIndexHeight = sideIndexHeight - 300;
                } else if (sideIndexHeight > 1000) {
                    sideIndexHeight = sideIndexHeight - 200;
                } else if (sideIndexHeight > 500) {
                    sideIndexHeight = sideIndexHeight - 180;
                }
                textSize = 15;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sideIndexHeight = sideIndexHeight - 100;
                textSize = 25;
                break;
            case 4:
                sideIndexHeight = sideIndexHeight - 400;
                textSize = 25;
                break;
            default:
                textSize = 12;
                sideIndexHeight = sideIndexHeight - 180;
                break;
        }

        // Fixed 50 px wide column whose height is the trimmed value; getDisplayListOnChange
        // divides it among the letters.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(50, sideIndexHeight);
        param.setMargins(2, 0, 0, 0);
        alphabetlayout.setLayoutParams(param);
        // The detector routes scroll gestures to ListIndexGestureListener, which moves the stored
        // touch position.
        mGestureDetector = new GestureDetector(this, new ListIndexGestureListener());
        progressbar.setOnClickListener(this);
        tap_to_retry.setOnClickListener(this);
        alphabetlayout.setOnClickListener(this);
        sideIndex4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tap_to_retry:
                // Retry repeats the same load as the spinners, using the current selection.
                if(connectionDetector.isConnectingToInternet())
                    getUsers();
                else
                    getOffUsers();
                break;
        }
    }
    private void getUsers()
    {
        String classcode = null,sectioncode=null,deptcode=null;
        // Students are looked up by class and section, employees by department; codes not used
        // stay null, and string concatenation writes them into the path as the text null.
        if(spAudience.getSelectedItemPosition()==0)
        {
            classcode = classid;
            sectioncode = String.valueOf(sectionid);

        }
        else {
            deptcode = String.valueOf(deptid);
        }
        client = new AsyncHttpClient();
        client.setTimeout(Constants.Default_connection_timeout);
        Log.e("url", "https://service.example/ACEService.svc/GetUserListNew/" + School_Code + "/" + classcode + "/" + sectioncode + "/" + deptcode);
        client.get(getApplicationContext(), "https://service.example/ACEService.svc/GetUserListNew/" + School_Code + "/" + classcode + "/" + sectioncode + "/" + deptcode, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressbar.setVisibility(View.VISIBLE);
                pw_four.show();
                tap_to_retry.setVisibility(View.GONE);
                // work is true from here until onFinish.
                work = true;
            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)
                progressbar.setVisibility(View.GONE);
                pw_four.hide();
                // Relies on onSuccess or onFailure having already set has_failed for this request.
                if (has_failed) {
                    tap_to_retry.setVisibility(View.VISIBLE);
                } else {
                    tap_to_retry.setVisibility(View.GONE);
                }
                work = false;

            }

            @Override
            public void onSuccess(String content) {
                parseJson(content);

            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressbar.setVisibility(View.GONE);
                pw_four.hide();
                // Marks failure so onFinish shows the retry row; it stays true until a later
                // response reports success.
                has_failed = true;
            }
        });

    }



    private void parseJson(String content) {
        try {
            // Keeps the progress indicator up while parsing and building the list; it is hidden at
            // the end on every path that does not throw.
            progressbar.setVisibility(View.VISIBLE);
            pw_four.show();
            userVector.clear();
            JSONObject jb = new JSONObject(content);
            // The response is an object with a boolean success field and a ResponseData array of
            // user objects.
            if (jb.getBoolean("IsSucess")) {
                has_failed = false;
                JSONArray jar = jb.getJSONArray("ResponseData");
                if (jar.length() > 0)
                {
                    for (int i = 0; i < jar.length(); i++)
                    {
                        // Each element is turned into a Userinfo and appended to userVector; a
                        // malformed element is skipped without stopping the loop.
                        fetching_data(jar, i, p_id);
                    }
                    if (userVector.size() > 0) {
                        show_data();
                    } else {
                        no_data_found();
                    }
                } else {
                    no_data_found();
                }
            } else {
                // Both branches show the empty state; only a failure that carries a Message also
                // marks has_failed, so the retry row appears.
                if (jb.isNull("Message")) {
                    no_data_found();
                } else {
                    no_data_found();
                    flag = 0;
                    has_failed = true;
                }
            }
            progressbar.setVisibility(View.GONE);
            pw_four.hide();
        } catch (JSONException e) {

            e.printStackTrace();
            // A parse error marks failure so onFinish offers a retry.
            has_failed = true;
        }
    }
    private void fetching_data(JSONArray jar, int i, int sccode) {
        try {
            String firstname = "", lastname = "", gender = "", mobileno = "", email = "", username = "", password = "", image = "";
            // These locals shadow the activity's profileid field, so the stored user profile is
            // the one from the JSON.
            int profileid = 0, userid = 0;

            JSONObject jbo = jar.getJSONObject(i);

            // Every field is optional; a missing key leaves the empty string or 0 default.
            if (jbo.has("UserID"))
                userid = jbo.getInt("UserID");
            if (jbo.has("FirstName"))
                firstname = jbo.getString("FirstName").trim();
            if (jbo.has("LastName"))
                lastname = jbo.getString("LastName");
            if (jbo.has("Gender"))
                gender = jbo.getString("Gender");
            if (jbo.has("MobileNo"))
                mobileno = jbo.getString("MobileNo");
            if (jbo.has("EmailID"))
                email = jbo.getString("EmailID");
            if (jbo.has("UserName"))
                username = jbo.getString("UserName");
            if (jbo.has("Password"))
                password = jbo.getString("Password");
            if (jbo.has("ProfileId"))
                profileid = jbo.getInt("ProfileId");
            if (jbo.has("Image"))
                image = jbo.getString("Image");

            // An empty first name becomes "##", which files the user under a "#" header; a longer
            // name gets its first letter upper-cased, so "ravi" becomes "Ravi".
            if(firstname.length()<=0)
                firstname="##";
            else if(firstname.length()==1)
                firstname = firstname + " ";
            else if(firstname.length()>1) {
                String s = "";
                s = s + firstname.toUpperCase().charAt(0);
                firstname=s+firstname.substring(1, firstname.length());
            }
                // The display name is first name, a space and the trimmed last name, paired with
                // the user id; getIndexedBooks groups on its first character.
                Userinfo info = new Userinfo(new CodeName(userid, firstname + " " + lastname.trim()), gender, mobileno, email, username, password, profileid, image);
                userVector.add(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void show_data() {
        // Sorting must happen before indexing because getIndexedBooks only starts a new header
        // when the first letter changes between neighbours.
        if (userVector.size() > 0) {
                Collections.sort(userVector);
                Vector<Userinfo> subsidiesList = getIndexedBooks(userVector);
                totalListSize = subsidiesList.size();
                // The adapter gets sideIndex4 and dealList together with the indexed rows, so its
                // rows include the letter headers.
                UserListExpandableAdapter userListAdapter = new UserListExpandableAdapter(UserListActivity.this, sideIndex4, subsidiesList, dealList);
                booksLV.setAdapter(userListAdapter);
            booksLV.setVisibility(View.VISIBLE);
            alphabetlayout.setVisibility(View.VISIBLE);
            selectedIndex.setVisibility(View.VISIBLE);
            txtNoDetails.setVisibility(View.GONE);
            // Rebuilds the letter column and grid from the dealList just filled by
            // getIndexedBooks.
            getDisplayListOnChange();
            progressbar.setVisibility(View.GONE);
            pw_four.hide();
        } else {
            txtNoDetails.setVisibility(View.VISIBLE);
            booksLV.setVisibility(View.GONE);
            alphabetlayout.setVisibility(View.GONE);
            selectedIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list, both letter views and the progress indicator, and shows the no-details text.
     */
    private void no_data_found() {
        booksLV.setVisibility(View.GONE);
        alphabetlayout.setVisibility(View.GONE);
        sideIndex4.setVisibility(View.GONE);
        selectedIndex.setVisibility(View.GONE);
        txtNoDetails.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        pw_four.hide();
    }

    /**
     * Walks the sorted users and emits a header row whenever the lowercase first letter differs
     * from the previous one; example: Alice, Amy, Bob yield [A, Alice, Amy, B, Bob] and dealList
     * A(0), B(2).
     */
    private Vector<Userinfo> getIndexedBooks(Vector<Userinfo> booksVector) {
        Vector<Userinfo> v = new Vector<>();
        String idx1;
        String idx2 = null;
        // dealList is rebuilt from scratch on each call, so it always matches the vector returned.
        dealList.clear();

        for (int i = 0; i < booksVector.size(); i++) {
            Userinfo temp = (Userinfo) booksVector.elementAt(i);

            idx1 = temp.getUser().getValue().substring(0, 1).toLowerCase();
            if (!idx1.equalsIgnoreCase(idx2)) {
                // Header rows carry id 0, the upper-case letter and empty details, with the
                // logged-in user's role id as profile.
                Userinfo user_info = new Userinfo(new CodeName(0, idx1.toUpperCase()), "", "", "", "", "",profileid, "");
                v.add(user_info);
                idx2 = idx1;
                dealList.add(new CodeName(i, idx1.toUpperCase()));
            }
            v.add(temp);
        }
        return v;
    }


    /**
     * Replaces the letter column with one centred text view per dealList entry, tagged with its
     * letter so the touch and scroll handlers can find it by tag.
     */
    public void getDisplayListOnChange() {
        alphabetlayout.removeAllViews();
        for (int i = 0; i < dealList.size(); i++) {
            // Integer division gives each letter an equal slice; example: 1620 px over 4 letters
            // gives 405 px each.
            int height = sideIndexHeight / dealList.size();
            TextView tmpTV = new TextView(this);
            tmpTV.setText(dealList.get(i).getValue());
            tmpTV.setTextColor(ContextCompat.getColor(ctx, color));
            tmpTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            tmpTV.setTextSize(textSize);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            tmpTV.setLayoutParams(params);
            tmpTV.setTag(dealList.get(i).getValue());
            alphabetlayout.addView(tmpTV);
        }
        // The grid overlay shows the same letters as the column.
        gridview.setAdapter(new grid_adap(this, dealList));
    }


    /**
     * Grid of index letters; each cell is outlined and coloured from the five-colour palette and
     * turns into a grey rounded box while pressed.
     */
    private class grid_adap extends ArrayAdapter<CodeName> {
        List<CodeName> titl;
        private LayoutInflater inflater;

        public grid_adap(Context context, List<CodeName> titl) {
            super(context, R.layout.grid_item);
            this.titl = titl;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts come straight from the live dealList, so the grid follows it after
            // notifyDataSetChanged or a new adapter.
            return titl.size();
        }

        @Override
        public CodeName getItem(int position) {
            return titl.get(position);
        }

        @TargetApi(16)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item, parent, false);
            }
            TextView alphabet = (TextView) convertView.findViewById(R.id.alphabet);
            GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(UserListActivity.this, R.drawable.square_textview);
            // Colour index cycles every five cells; example: position 7 uses colors[7 % 5] =
            // colors[2].
            if (position < 5) {
                sd.setStroke(3, colors[position]);
                alphabet.setTextColor(colors[position]);
            } else {
                int val = position % 5;
                if (val > colors.length)
                    val = val % 5;
                sd.setStroke(3, colors[val]);
                alphabet.setTextColor(colors[val]);
            }

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(5);
            gd.setStroke(3, Color.WHITE);
            gd.setColor(ContextCompat.getColor(ctx, R.color.gray_background));

            // Pressed state is listed first because a StateListDrawable uses the first state that
            // matches, and the empty state set matches everything.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, gd);
            states.addState(new int[]{}, sd);
            alphabet.setBackground(states);
            alphabet.setText(titl.get(position).getValue());
            return convertView;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebuilds the letter column whenever window focus changes, but only once users are
        // loaded.
        if (userVector.size() > 0) {
            getDisplayListOnChange();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Up first closes the letter grid overlay if it is showing and only finishes the
                // activity otherwise.
                if (sideIndex4.getVisibility() == View.VISIBLE) {
                    sideIndex4.setVisibility(View.GONE);
                } else {
                    finish();
                }
        }
        // Reports every item as handled.
        return true;
    }


    /**
     * Maps the stored touch Y onto a letter, jumps the list to that letter's header and, when
     * given the column view, recolours each letter so only the chosen one is highlighted.
     */
    public void displayListItem(View v)
    {
        // Example: a 1620 px column with 4 letters gives 405 px per letter, so a touch at y = 900
        // selects letter index 2.
        double pixelPerIndexItem = (double) sideIndexHeight / dealList.size();
        int itemPosition = (int) (sideIndexY / pixelPerIndexItem);
        // Clamps touches above or below the column onto the first or last letter.
        if (itemPosition < 0) {
            itemPosition = 0;
        } else if (itemPosition >= dealList.size()) {
            itemPosition = dealList.size() - 1;
        }
        selectedIndex.setText(dealList.get(itemPosition).getValue());
        selectedIndex.setBackgroundResource(R.drawable.alphabet_back_selected);
        // The letter's first-user index plus its position in dealList counts the header rows above
        // it, giving the header's row in the indexed list.
        listLocation = dealList.get(itemPosition).getId() + itemPosition;
            if (listLocation > totalListSize) {
                listLocation = totalListSize;
            }
        booksLV.setSelection(listLocation);
        // Called with null from the gesture listener, which then only moves the list and the large
        // letter.
        if (v != null) {
            for (int j = 0; j < dealList.size(); j++) {
            TextView tv2 = (TextView) v.findViewWithTag(dealList.get(j).getValue());
            if (selectedIndex.getText().equals(dealList.get(j).getValue())) {
                tv2.setBackgroundColor(ContextCompat.getColor(ctx, color));
                tv2.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            } else {
                tv2.setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparent));
                tv2.setTextColor(ContextCompat.getColor(ctx, color));
            }
        }
        }
    }

    /**
     * Moves the stored touch point by each scroll delta and reselects a letter while the point
     * stays at non-negative coordinates.
     */
    private class ListIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            sideIndexX = sideIndexX - distanceX;
            sideIndexY = sideIndexY - distanceY;

            if (sideIndexX >= 0 && sideIndexY >= 0) {
                displayListItem(null);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the letter grid overlay, matching the toolbar Up button.
        if (sideIndex4.getVisibility() == View.VISIBLE) {
            sideIndex4.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // client exists only after a first load; cancelling with true lets running requests for
        // this context be interrupted so their callbacks do not touch a destroyed activity.
        if(client!=null)
            client.cancelRequests(getApplicationContext(), true);
    }

    /**
     * Used whenever there is no network connection; it shows the no-network dialog and loads
     * nothing.
     */
    public void getOffUsers()
    {
        BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
    }

}
