/*
 * Runs a screen that writes a feedback message, picks who receives it and posts it to one of two
 * server backends, chosen by info.getCmserp(): 1 uses the erp-api endpoints and 0 uses the
 * school-api endpoints. The class, section and department spinners are filled from local ORM
 * tables. Choosing a section or department starts an EventTask that fetches people, and each
 * checked person is kept as a composite string in selected_student_list or selected_employee_list.
 * On save in Create mode, settle_data groups those strings by section or department into Selected
 * objects and JSON arrays, show_dialog2 lets the user review and remove entries, and
 * call_createAPI posts the JSON. In Update mode, save goes straight to call_createAPI after a
 * confirmation. Task results come back through onTaskStart, onTaskSuccess, onTaskFinish and
 * onTaskFailed, which route on the task tag and share the work, flag and has_failed fields.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.SectionAdapter;
import in.ixvorio.schoolapp.adapters.SpinnerAdapter;
import in.ixvorio.schoolapp.customViews.HeaderListView;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.database.departments;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.CustomData;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.model.Selected;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUpdateFeedback extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener, android.view.View.OnClickListener,
        TextWatcher, InterfacesAll.TaskCallbacks {
    private Toolbar mToolbar;
    /**
     * Each task is built with a tag: "task_create" or the strings in the student and employee
     * fields. onTaskStart and onTaskSuccess compare tags against those strings to decide which
     * parser handles a response, so a tag and its field must stay equal.
     */
    private EventTask task_create, task_getStudentlist, task_getEmployeelist;
    private ConnectionDetector connectionDetector;
    private LoadingProgress pw_two;
    /**
     * type_of_open holds Constants.Create or Constants.Update from the intent. val is set by
     * onCheckedChanged to 0 for the student radio and 1 for the employee radio. color is a color
     * resource id, so it is always resolved through ContextCompat.getColor or
     * getResources().getColor before use.
     */
    private int type_of_open,val,color=0;
    /**
     * has_failed is set by the parsers and by onTaskFailed, and onTaskFinish reads it to show the
     * connection-failed toast. work is true from onTaskStart until the task ends, and while it is
     * true onOptionsItemSelected handles only the home button.
     */
    private boolean has_failed, work;
    private MenuItem menu_mark, menu_refresh, menu_save, menu_attachment;
    private Context ctx;
    private LoginInfo info;
    private EditText title, body;
    private DataCommon cd_data;
    private RadioGroup search_criteria;
    private RadioButton student_, employee_;
    /**
     * The date fields hold today's date with a 1-based month. flag records which fetch last
     * started (0 for students, 1 for employees, 2 for any other tag) so that the tap-to-retry
     * click in onClick knows which request to repeat.
     */
    private int finyear, finmonth, finday,flag=0;
    private ListView list;
    private RelativeLayout progressbar;
    private LinearLayout line1, line2, second, tap_to_retry,linear_class_section;
    private CheckBox save_to_draft;
    private TextView view_selection;
    private Button ok;
    /**
     * ar_populate_spinner and classcodes are parallel lists: position i of the class spinner shows
     * ar_populate_spinner.get(i) and stands for classcodes.get(i). Index 0 is always the "Class"
     * placeholder with code "0". ar_populate_spinnersection plays the same role for the section
     * spinner.
     */
    private ArrayList<String> ar_populate_spinner, classcodes,
            ar_populate_spinnersection;
    /**
     * map_students and map_employees run parallel to student_data and employee_data, which feed
     * the list adapter, so a list position indexes both. Each CodeName id is the person's id, and
     * its value is the grouping string built in the parsers, for example "5____12////Asha::::30".
     */
    private ArrayList<CodeName> map_employees,
            map_students;
    /**
     * Section codes kept parallel to the section spinner entries, with 0 at index 0 for the
     * "Section" placeholder.
     */
    private ArrayList<Integer> map_sections;
    /**
     * The selected lists hold one string per checked person: the CodeName value, then "----", then
     * the id. For example "5____12////Asha::::30----101" is student 101 in class 5, section 12,
     * from a fetch that returned 30 students. student_data and employee_data hold only the display
     * names.
     */
    private ArrayList<String> selected_student_list, selected_employee_list,
            student_data, employee_data;
    private File f;
    private Spinner spClass, spSection, spDepartment;
    /**
     * Groups rebuilt by settle_data: one Selected per class/section for students or per department
     * for employees, each holding the chosen ids and the group's fetched total. show_dialog2
     * displays these groups.
     */
    private ArrayList<Selected> selected_students, selected_employees;
    private String type;
    private SectionAdapter sadap;
    /**
     * settle_data rebuilds these arrays from the selections, and call_createAPI places them in the
     * request body. final_object is recreated on every save.
     */
    private JSONArray jar_student = new JSONArray();
    private JSONArray jar_employee = new JSONArray();
    private JSONObject final_object = new JSONObject();
    /**
     * Read from the "call_from" extra. After a successful save, 0 makes the activity return
     * RESULT_OK to its caller; any other value starts ActivityAllViews instead.
     */
    private int callFrom;
    /**
     * Separators for the composite selection strings. They are also passed to String.split, which
     * takes a regular expression, but none of these characters is a regex metacharacter, so they
     * split literally.
     */
    private String slash = "////", hiphen = "----", colon = "::::", u_score = "____";
    private int profileid;
    private String class_code, section_code;
    /**
     * A value of 0 means the placeholder entry is selected, and the spinner listeners do not fetch
     * in that case.
     */
    private int sectionid = 0, deptid = 0;
    private ArrayList<CodeName> map_departments;
    private ArrayList<String> ar_populate_spinnerdepartment;
    private String student = "task_getStudentlist", employee = "task_getEmployeelist";
    /**
     * shared_with is the comma-separated list of profile ids built when save is pressed. classid
     * is the selected class code as a string: "0" for the placeholder and "" before any class has
     * been chosen.
     */
    private String sectioname = " ";
    private String shared_with = "", classid = "";


    /**
     * Binds the views, creates the three tasks and allocates the working lists. onCreate must set
     * info, ctx, color and profileid before calling this method, because it reads all four.
     */
    @SuppressLint("NewApi")
    private void init_view() {
        Calendar cal = Calendar.getInstance();
        finyear = cal.get(Calendar.YEAR);
        finmonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
        finmonth = finmonth + 1;
        finday = cal.get(Calendar.DAY_OF_MONTH);
        task_create = new EventTask(getFragmentManager(), "task_create");
        task_getStudentlist = new EventTask(getFragmentManager(), student);
        task_getEmployeelist = new EventTask(getFragmentManager(), employee);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        ok = (Button) findViewById(R.id.ok);
        progressbar.setOnClickListener(this);
        pw_two = (LoadingProgress) findViewById(R.id.progressBarFour);
        search_criteria = (RadioGroup) findViewById(R.id.search_criteria);
        // For the teacher profile the student/employee radio group is hidden, so a teacher cannot
        // switch the recipient type.
        if (profileid == Constants.return_teacher(info.getCmserp())) {
            search_criteria.setVisibility(View.GONE);
        }
        student_ = (RadioButton) findViewById(R.id.student_);
        employee_ = (RadioButton) findViewById(R.id.employee_);
        line1 = (LinearLayout) findViewById(R.id.line1);
        line2 = (LinearLayout) findViewById(R.id.line2);
        tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
        linear_class_section = (LinearLayout) findViewById(R.id.linear_class_section);
        second = (LinearLayout) findViewById(R.id.second);
        title = (EditText) findViewById(R.id.title);
        body = (EditText) findViewById(R.id.body);
        list = (ListView) findViewById(R.id.list);
        // Multiple choice mode lets setItemChecked mark several rows at once. The parsers and
        // onClick use it to restore earlier selections.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        spClass = (Spinner) findViewById(R.id.spClass);
        spSection = (Spinner) findViewById(R.id.spSection);
        spDepartment = (Spinner) findViewById(R.id.spDepartment);
        save_to_draft = (CheckBox) findViewById(R.id.save_to_draft);
        // The draft option is hidden for the school backend (0), and the share-with row is hidden
        // for the erp backend (1).
        if (info.getCmserp() == 0) {
            save_to_draft.setVisibility(View.GONE);
        }
        view_selection = (TextView) findViewById(R.id.view_selection);
        if (info.getCmserp() == 1) {
            findViewById(R.id.line_sharewith).setVisibility(View.GONE);
        }
        // Tints the dropdown popup background with the theme color. The same drawable object is
        // handed to all three spinners.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx,R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(ctx,color));
        spClass.setPopupBackgroundDrawable(sd);
        spSection.setPopupBackgroundDrawable(sd);
        spDepartment.setPopupBackgroundDrawable(sd);
        ok.setBackgroundColor(ContextCompat.getColor(ctx,color));
        findViewById(R.id.specifications).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.details).setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.list_name).setBackgroundColor(getResources().getColor(color));
        title.addTextChangedListener(this);
        body.addTextChangedListener(this);
        search_criteria.setOnCheckedChangeListener(this);
        tap_to_retry.setOnClickListener(this);
        ok.setOnClickListener(this);
        second.setOnClickListener(this);
        view_selection.setOnClickListener(this);
        // The lists are created here so that later code can clear and add to them without null
        // checks.
        selected_students = new ArrayList<Selected>();
        selected_employees = new ArrayList<Selected>();
        ar_populate_spinner = new ArrayList<String>();
        classcodes = new ArrayList<String>();
        ar_populate_spinnersection = new ArrayList<String>();
        ar_populate_spinnerdepartment = new ArrayList<String>();
        selected_student_list = new ArrayList<String>();
        selected_employee_list = new ArrayList<String>();
        student_data = new ArrayList<String>();
        employee_data = new ArrayList<String>();
        map_sections = new ArrayList<Integer>();
        map_departments = new ArrayList<CodeName>();
        map_students = new ArrayList<CodeName>();
        map_employees = new ArrayList<CodeName>();
    }

    /**
     * Reads the intent extras and the login, then calls init_view, sets up the toolbar, pre-fills
     * the form in Update mode, and fills the department and class spinners. It also installs the
     * listeners that fetch people and toggle selections.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_feedback);
        BasicFunctions.setStatusbarColor(this);
        // When the extra is missing, the screen defaults to Create mode.
        type_of_open = getIntent().getIntExtra(Constants.type_of_open, Constants.Create);
        type = getIntent().getStringExtra(Constants.click_type);
        callFrom = getIntent().getIntExtra("call_from", 0);
        info = BasicFunctions.Current_login();
        ctx = this;
        connectionDetector = new ConnectionDetector(ctx);
        profileid = info.getRole_id();
        color=BasicFunctions.get_color(ctx);
        init_view();
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx,color));
        String title_actionbar = "";
        if (type_of_open == Constants.Create) {
            title_actionbar = "Create ";
        } else if (type_of_open == Constants.Update) {
            title_actionbar = "Update ";
            // Update mode pre-fills title and body from the DataCommon parcelable and hides both
            // the specification block and part2, so recipients cannot be chosen again in this
            // mode.
            cd_data = getIntent().getExtras().getParcelable(
                    "com.student.circular.data");
            title.setText(cd_data.getTitle());
            body.setText(cd_data.getContent());
            findViewById(R.id.specifications).setVisibility(View.GONE);
            findViewById(R.id.part2).setVisibility(View.GONE);
            // This local val shadows the field val. It holds the current user's id in the form
            // EnteredBy is compared against: the app user id on the erp backend and the identity
            // key on the school backend. Integer.parseInt throws NumberFormatException if the
            // stored id is not numeric.
            int val;
            if(info.getCmserp()==1){
                val=Integer.parseInt(info.getAppuserid());
            }else {
                val=Integer.parseInt(info.getUserIdentityKey());
            }
            // For the user's own record, the draft box starts checked when the record is inactive
            // and unverified (0). For a record created by someone else, the draft box is hidden.
            if (cd_data.getEnteredBy() == val) {
                if (!cd_data.isIsActive() && cd_data.getVerified() == 0) {
                    save_to_draft.setChecked(true);
                }
            } else {
                save_to_draft.setVisibility(View.GONE);
            }
            // Only on the school backend with a non-empty stored list: each role checkbox whose
            // profile id does not appear in the shared list is unchecked. The test is
            // String.contains on the raw comma string, not a split. Checkboxes whose id is found
            // keep their layout state.
            String shared = cd_data.getSharedwith();
            if (shared.length() > 0 && info.getCmserp() == 0) {
                if (!shared.contains(String.valueOf(Constants.return_principal(info.getCmserp())))) {
                    ((CheckBox) findViewById(R.id.principal)).setChecked(false);
                }
                if (!shared.contains(String.valueOf(Constants.return_teacher(info.getCmserp())))) {
                    ((CheckBox) findViewById(R.id.teacher)).setChecked(false);
                }
                if (!shared.contains(String.valueOf(Constants.return_student(info.getCmserp())))) {
                    ((CheckBox) findViewById(R.id.student)).setChecked(false);
                }
                if (!shared.contains(String.valueOf(Constants.return_parent(info.getCmserp())))) {
                    ((CheckBox) findViewById(R.id.parent)).setChecked(false);
                }
            }
            // A non-empty custom_data2 means the record was addressed to employees, so the
            // department spinner is shown in place of the class/section row.
            if (cd_data.getCustom_data2() != null
                    && cd_data.getCustom_data2().size() > 0) {
                linear_class_section.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                spDepartment.setVisibility(View.VISIBLE);
            } else {
                linear_class_section.setVisibility(View.VISIBLE);
                spDepartment.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
            }
        }
        // The action bar title is the mode word plus the click type from the intent, for example
        // "Create " + type.
        SpannableStringBuilder builder = BasicFunctions
                .getSchoolname_to_actionbar(title_actionbar + type);
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        // The placeholder "Department" is given id 0 at index 0, so map_departments.get(position)
        // lines up with the spinner, and choosing the placeholder makes the department listener
        // skip the fetch.
        if (departments.listAll(departments.class).size() > 0) {
            List<departments> dept = departments.find(departments.class, "");
            ar_populate_spinnerdepartment.clear();
            ar_populate_spinnerdepartment.add("Department");
            map_departments.add(new CodeName(0, "Department"));
            for (int i = 0; i < dept.size(); i++) {
                departments s = dept.get(i);
                ar_populate_spinnerdepartment.add(s.getDept());
                map_departments
                        .add(new CodeName(s.getDeptcode(), s.getDept()));
            }
            ArrayAdapter<String> departmentAdapter = new SpinnerAdapter(ctx,
                    R.layout.spinner_item, ar_populate_spinnerdepartment);
            departmentAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDepartment.setAdapter(departmentAdapter);
        }
        // The source of the class list depends on the role. Admin and principal read allclasses
        // rows with saveid=0. A teacher reads assignedsubjects. Any other role gets a toast and
        // empty lists, so the class spinner has no entries.
        if (((profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants.return_principal(info.getCmserp())) && allclasses.listAll(allclasses.class).size() > 0)) {
            List<allclasses> ab = allclasses.find(allclasses.class, "saveid=0");
            for (int i = 0; i < ab.size(); i++) {
                ar_populate_spinner.add(ab.get(i).getClassname());
                classcodes.add(String.valueOf(ab.get(i).getClasscode()));
            }
            // The rows repeat a class (for example once per section), so LinkedHashSet drops
            // repeated names and codes while keeping first-seen order. The placeholder is inserted
            // after de-duplication so that it stays at index 0.
            Set<String> s = new LinkedHashSet<>(ar_populate_spinner);
            ar_populate_spinner = new ArrayList<String>(s);
            Set<String> s1 = new LinkedHashSet<>(classcodes);
            classcodes = new ArrayList<String>(s1);
            ar_populate_spinner.add(0, "Class");
            classcodes.add(0, "0");
        } else if (profileid == Constants.return_teacher(info.getCmserp()) && assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
            if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                List<assignedsubjects> as = assignedsubjects.listAll(assignedsubjects.class);
                for (int i = 0; i < as.size(); i++) {
                    assignedsubjects s = as.get(i);
                    ar_populate_spinner.add(s.getClassname());
                    classcodes.add(String.valueOf(s.getClasscode()));
                }
            } else {
                BasicFunctions.show_toast(this, "Not Authenticated to insert feedback");
                finish();
            }
            Set<String> s = new LinkedHashSet<>(ar_populate_spinner);
            ar_populate_spinner = new ArrayList<String>(s);
            Set<String> s1 = new LinkedHashSet<>(classcodes);
            classcodes = new ArrayList<String>(s1);
            ar_populate_spinner.add(0, "Class");
            classcodes.add(0, "0");
            // The "-" entry is removed at the same index from both lists, which keeps names and
            // codes aligned.
            if (ar_populate_spinner.contains("-")) {
                int idx = ar_populate_spinner.indexOf("-");
                ar_populate_spinner.remove(idx);
                classcodes.remove(idx);
            }
            // On the school backend, class code "11" is removed from the teacher's list, again at
            // the same index in both parallel lists.
            if (info.getCmserp() == 0) {
                if (classcodes.contains("11")) {
                    int idx = classcodes.indexOf("11");
                    classcodes.remove(idx);
                    ar_populate_spinner.remove(idx);
                }
            }
        } else {
            BasicFunctions.show_toast(ctx, "Not Authenticated to custom data");
        }
        SpinnerAdapter classAdapter = new SpinnerAdapter(ctx, R.layout.spinner_item,ar_populate_spinner);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(classAdapter);
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The class code comes from the parallel list. The section lists are cleared first
                // so that the sections of the previous class never leak into the new adapter.
                classid = classcodes.get(arg2);
                ar_populate_spinnersection.clear();
                map_sections.clear();
                if (!classid.equals("0")) {
                    if (profileid == Constants.return_teacher(info.getCmserp())) {
                        if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                            // A teacher's sections come from assignedsubjects rows for this class
                            // code. There can be several rows per section, so the names and codes
                            // each go through a LinkedHashSet.
                            List<assignedsubjects> sections = Select
                                    .from(assignedsubjects.class)
                                    .where(Condition.prop("classcode").eq(
                                            classid)).list();
                            Set<String> s1 = new LinkedHashSet<String>();
                            Set<Integer> s2 = new LinkedHashSet<Integer>();
                            for (int i = 0; i < sections.size(); i++) {
                                assignedsubjects s = sections.get(i);
                                s1.add(s.getSectionname());
                                s2.add(s.getSectioncode());
                            }
                            ar_populate_spinnersection = new ArrayList<String>(
                                    s1);
                            map_sections = new ArrayList<Integer>(s2);
                        } else {
                            BasicFunctions.show_toast(ctx,
                                    "Not Authenticated to custom circular");
                        }
                    } else if (allclasses.listAll(allclasses.class).size() > 0) {
                        // Other roles read allclasses rows with saveid "0" and this class code.
                        // Each row supplies one section name and code.
                        List<allclasses> data = Select.from(allclasses.class).where(Condition.prop("saveid").eq("0"), Condition.prop("classcode").eq(classid)).list();
                        for (int i = 0; i < data.size(); i++) {
                            allclasses s = data.get(i);
                            ar_populate_spinnersection.add(s.getName());
                            map_sections.add(s.getCode());
                        }
                    } else {
                        BasicFunctions.show_toast(ctx, "Not Authenticated to custom circular");
                    }
                }
                // The placeholder is added last but at index 0, so the section spinner always has
                // at least the "Section" entry, mapped to code 0.
                ar_populate_spinnersection.add(0, "Section");
                map_sections.add(0, 0);
                SpinnerAdapter sectionAdapter = new SpinnerAdapter(ctx,
                        R.layout.spinner_item, ar_populate_spinnersection);
                sectionAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSection.setAdapter(sectionAdapter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Only the fetched rows are cleared here. selected_student_list is kept, so
                // students checked in other sections stay selected and are grouped separately by
                // settle_data.
                sectionid = map_sections.get(arg2);
                student_data.clear();
                map_students.clear();
                // The fetch runs only for a real section once a class is chosen. The erp backend
                // posts JSON through getStudentSectionwise; the school backend issues a GET with
                // the URL-encoded login name, class code and section code in the path.
                if (sectionid != 0 && classid.length() > 0) {
                    if(info.getCmserp()==1){
                        getStudentSectionwise();
                    }else {
                        task_getStudentlist.start("http://school-api.example/ACEStudentService.svc/GetStudentClassSectionWise/" + Uri.encode(info.getName()) + "/" + classid + "/" + sectionid, null, false);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spDepartment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The department id comes from the parallel map. Picking the placeholder (id 0)
                // does nothing; any other choice fetches that department's employees from the
                // matching backend.
                deptid = map_departments.get(arg2).getId();
                if (deptid != 0) {
                    if(info.getCmserp()==1){
                        task_getEmployeelist.start("http://erp-api.example/EmployeeAPI/GetEmployeeDepartmentWise/" + deptid,null,false);
                    }else {
                        task_getEmployeelist.start("http://school-api.example/ACEEmployeeService.svc/GetDepartmentWiseEmployee/" + Uri.encode(info.getName()) + "/" + deptid,null,false);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The list adapter is built from student_data or employee_data in the same order as
        // map_students or map_employees, so the clicked position indexes the map. A click adds the
        // composite string if absent and removes it if present, toggling the selection.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if ((student_.isChecked())) {
                    String s = map_students.get(position).getValue() + hiphen + map_students.get(position).getId();
                    if (selected_student_list.contains(s)) {
                        selected_student_list.remove(selected_student_list.indexOf(s));
                    } else {
                        selected_student_list.add(s);
                    }
                } else if ((employee_.isChecked())) {
                    String s = map_employees.get(position).getValue() + hiphen + map_employees.get(position).getId();
                    if (selected_employee_list.contains(s)) {
                        selected_employee_list.remove(selected_employee_list.indexOf(s));
                    } else {
                        selected_employee_list.add(s);
                    }
                }
            }
        });
    }
    /**
     * Clears the form back to its initial state: empty fields without errors, no selections, each
     * spinner on its placeholder, the draft box unchecked and all four share checkboxes checked.
     */
    protected void refresh() {
        title.setText("");
        body.setText("");
        body.setError(null);
        title.setError(null);
        title.requestFocus();
        selected_student_list.clear();
        selected_employee_list.clear();
        spClass.setSelection(0);
        spSection.setSelection(0);
        spDepartment.setSelection(0);
        save_to_draft.setChecked(false);
        ((CheckBox) findViewById(R.id.principal)).setChecked(true);
        ((CheckBox) findViewById(R.id.teacher)).setChecked(true);
        ((CheckBox) findViewById(R.id.student)).setChecked(true);
        ((CheckBox) findViewById(R.id.parent)).setChecked(true);
    }
    /**
     * Reports only the first missing item, in order: title, then body, then, on the school backend
     * only, an empty share list. Each reported item gets a field error or a toast.
     */
    public void check() {
        if (title.getText().toString().trim().length() <= 0) {
            title.requestFocus();
            title.setError(getString(R.string.error_field_required));
        } else if (body.getText().toString().trim().length() <= 0) {
            body.requestFocus();
            body.setError(getString(R.string.error_field_required));
        } else if (shared_with.length() <= 0 && info.getCmserp() == 0) {
            BasicFunctions.show_toast(getApplicationContext(), "You must share Feedback with anyone");
        }
    }
    /**
     * Shows a dialog that lists the grouped selections with one header per class/section or
     * department. Each row can be deleted, and OK asks for confirmation and then saves. Any
     * exception is printed and the dialog is not shown.
     */
    public void show_dialog2() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_items_selected);
            dialog.findViewById(R.id.list_name).setBackgroundColor(ContextCompat.getColor(ctx,color));
            HeaderListView hlv = (HeaderListView) dialog
                    .findViewById(R.id.list_selected);
            // Sections are the Selected groups and rows are the ids inside each group. Every
            // callback checks the student radio at call time to decide whether to read
            // selected_students or selected_employees.
            sadap = new SectionAdapter() {
                public int numberOfSections() {
                    return student_.isChecked() ? selected_students.size() : selected_employees.size();
                }
                public int numberOfRows(int section) {
                    return student_.isChecked() ? selected_students.get(section).getIds().size() : selected_employees.get(section).getIds().size();
                }
                public Object getRowItem(int section, int row) {
                    return null;
                }
                // Row views are reused through convertView. The delete listener is set again on
                // each bind so that it captures the current section and row.
                public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(
                                getResources().getLayout(R.layout.dialog_row_view), null);
                    }
                    TextView tv = (TextView) convertView.findViewById(R.id.text_header);
                    tv.setTextColor(ContextCompat.getColor(ctx,R.color.gray_background));
                    tv.setTextSize(16);
                    if (student_.isChecked()) {
                        tv.setText(selected_students.get(section).getIds().get(row).getValue());
                    } else {
                        tv.setText(selected_employees.get(section).getIds().get(row).getValue());
                    }
                    // Rebuilds the exact string stored in the selected list from the Selected
                    // fields, so that remove(Object) finds it. For example, id1 "5", id2 "12",
                    // name "Asha", total 30 and id 101 give "5____12////Asha::::30----101".
                    // Employee records omit the "____" section part.
                    convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (student_.isChecked()) {
                                Selected sel = selected_students.get(section);
                                String record = sel.getId1() + (u_score)
                                        + sel.getId2() + slash
                                        + sel.getIds().get(row).getValue() + colon
                                        + sel.getTotal() + hiphen
                                        + sel.getIds().get(row).getId();
                                selected_student_list.remove(record);
                                // settle_data regroups the remaining selections and rebuilds the
                                // JSON arrays. If nothing is left, the dialog closes; otherwise
                                // the adapter refreshes with the new groups.
                                settle_data();
                                if (selected_students.size() <= 0) {
                                    dialog.dismiss();
                                    BasicFunctions.show_toast(getApplicationContext(),
                                            "No Data Selected!!");
                                } else {
                                    sadap.notifyDataSetChanged();
                                }
                            } else {
                                Selected sel = selected_employees.get(section);
                                String record = sel.getId1() + slash
                                        + sel.getIds().get(row).getValue() + colon
                                        + sel.getTotal() + hiphen
                                        + sel.getIds().get(row).getId();
                                selected_employee_list.remove(record);
                                settle_data();
                                if (selected_employees.size() <= 0) {
                                    dialog.dismiss();
                                    BasicFunctions.show_toast(getApplicationContext(),
                                            "No Data Selected!!");

                                } else {
                                    sadap.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    return convertView;
                }

                // Two header view types alternate between even and odd sections: section % 2
                // yields 0 or 1.
                @Override
                public int getSectionHeaderViewTypeCount() {
                    return 2;
                }

                @Override
                public int getSectionHeaderItemViewType(int section) {
                    return section % getSectionHeaderViewTypeCount();
                }

                @Override
                public boolean hasSectionHeaderView(int section) {
                    return true;
                }

                public View getSectionHeaderView(int section, View convertView,
                                                 ViewGroup parent) {
                    if (convertView == null) {
                        convertView = getLayoutInflater().inflate(
                                getResources().getLayout(
                                        android.R.layout.simple_list_item_1),
                                null);
                    }
                    ((TextView) convertView).setTextSize(18);
                    convertView.setBackgroundColor(ContextCompat.getColor(ctx,color));
                    ((TextView) convertView).setTextColor(Color.WHITE);
                    // Header text is looked up in the local tables. Teachers use assignedsubjects
                    // by class and section code; other roles use allclasses by class code and
                    // section Code; employees use departments by code. get(0) expects at least one
                    // matching row.
                    if (student_.isChecked()) {
                        Selected select = selected_students.get(section);
                        if (profileid == Constants.return_teacher(info.getCmserp())) {
                            List<assignedsubjects> data2 = Select
                                    .from(assignedsubjects.class)
                                    .where(Condition.prop("classcode").eq(
                                            select.getId1()),
                                            Condition.prop("sectioncode")
                                                    .eq(select.getId2())).list();
                            ((TextView) convertView).setText(data2.get(0)
                                    .getClassname() + " / "
                                    + data2.get(0).getSectionname());
                        } else {
                            List<allclasses> data2 = Select.from(
                                    allclasses.class).where(Condition.prop("saveid").eq("0"), Condition.prop("classcode").eq(select.getId1_name()), Condition.prop("Code").eq(select.getId2_name())).list();
                            ((TextView) convertView).setText(data2.get(0).getClassname() + " / " + data2.get(0).getName());
                        }
                    } else {
                        Selected select = selected_employees.get(section);
                        List<departments> data2 = Select
                                .from(departments.class)
                                .where(Condition.prop("deptcode").eq(select.getId1_name())).list();
                        ((TextView) convertView).setText(data2.get(0).getDept());
                    }
                    return convertView;
                }
                @Override
                public void onRowItemClick(AdapterView<?> parent, View view,
                                           int section, int row, long id) {
                    super.onRowItemClick(parent, view, section, row, id);
                }
            };
            dialog.findViewById(R.id.ok).setBackgroundColor(ContextCompat.getColor(ctx,color));
            // OK closes the list dialog first and then opens a yes/no dialog. Only "yes" calls
            // call_createAPI; "no" just closes the dialog, and the selections are kept.
            dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to save?");
                    dia.show();
                    Button yes = (Button) dia.findViewById(R.id.yes);
                    Button no = (Button) dia.findViewById(R.id.no);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                            call_createAPI();
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                        }
                    });
                }

            });
            hlv.setAdapter(sadap);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the request body for the active backend from the form, the share list and the
     * recipient arrays, then posts it as UTF-8 JSON through task_create. Without a connection it
     * only shows the no-network dialog. A JSON or encoding error is caught and reported as a
     * toast.
     */
    private void call_createAPI() {
        if (connectionDetector.isConnectingToInternet()) {
            try {

                String URL;
                final_object = new JSONObject();
                // The erp backend takes one flat object whose recipient arrays sit in
                // FeedbackNewsStudentDetail and FeedbackNewsEmployeeDetail.
                if (info.getCmserp() == 1) {
                    URL = "http://erp-api.example/FeedbackAPI/SaveFeedbackDetail";
                    // In Create mode FeedbackId 0 asks for a new record, and FeedbackVerified is 2
                    // in both role branches.
                    if (type_of_open == Constants.Create) {
                        final_object.put("FeedbackId", 0);
                        final_object.put("CreatedBy", info.getAppuserid());
                        if ((profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants.return_principal(info.getCmserp()))) {
                            final_object.put("FeedbackVerified", 2);
                        } else {
                            final_object.put("FeedbackVerified", 2);
                        }
                    } else if (type_of_open == Constants.Update) {
                        // Update mode sends back the stored id, creator, creation date and
                        // verification state. If the current user created the record and is admin,
                        // principal or teacher, FeedbackVerified is then overwritten with 2.
                        final_object.put("FeedbackId", cd_data.getId());
                        final_object.put("CreatedBy", cd_data.getEnteredBy());
                        final_object.put("CreatedDate",cd_data.getEnteredOn());
                        final_object.put("FeedbackVerified", cd_data.getVerified());
                        int val;
                        if(info.getCmserp()==1){
                            val=Integer.parseInt(info.getAppuserid());
                        }else {
                            val=Integer.parseInt(info.getUserIdentityKey());
                        }
                        if (cd_data.getEnteredBy() == val && (profileid == Constants.return_admin(info.getCmserp()) ||  profileid == Constants.return_principal(info.getCmserp()))) {
                            final_object.put("FeedbackVerified", 2);
                        }else if (cd_data.getEnteredBy() == val && profileid == Constants.return_teacher(info.getCmserp())) {
                            final_object.put("FeedbackVerified", 2);
                        }
                    }
                    final_object.put("FeedbackAppllicableFor", "1");
                    final_object.put("FeedbackSubject", title.getText().toString().trim());
                    final_object.put("FeedbackContent", body.getText().toString().trim());
                    final_object.put("SharedWithProfileId", shared_with);
                    final_object.put("SchoolId", info.getSchool_code());
                    final_object.put("SessionId", info.getAcsessionid());
                    // These puts come after the verification puts, so a checked draft box always
                    // wins: IsActive false and FeedbackVerified 0.
                    if (save_to_draft.isChecked()) {
                        final_object.put("IsActive", false);
                        final_object.put("FeedbackVerified", 0);
                    } else {
                        final_object.put("IsActive", true);
                    }
                    if (final_object.length() < 0) {
                        BasicFunctions.show_toast(ctx, "Invalid Record");
                    }
                    // The student details carry jar_student only when the student radio is checked
                    // and the array is non-empty; otherwise an empty array is sent.
                    if (student_.isChecked() && jar_student.length() > 0) {
                        final_object.put("FeedbackNewsStudentDetail",jar_student);
                    } else {
                        final_object.put("FeedbackNewsStudentDetail",new JSONArray());
                    }
                    // Both branches put jar_employee, so the employee details always carry the
                    // current jar_employee contents.
                    if (((RadioButton) findViewById(R.id.employee_)).isChecked()
                            && jar_employee.length() > 0) {
                        final_object.put("FeedbackNewsEmployeeDetail",jar_employee);
                    } else {
                        final_object.put("FeedbackNewsEmployeeDetail",jar_employee);
                    }
                } else {
                    // The school backend body has the form {"JSONData": [recipients],
                    // "JSONContentData": [one content object]}. StuEmpFlag in the content object
                    // is 1 for students and 2 for employees.
                    URL = "http://school-api.example/ACEEmployeeService.svc/InsertFeedbackNew/" + Uri.encode(info.getName());
                    final_object = new JSONObject();
                    JSONArray jar_content = new JSONArray();
                    JSONObject job = new JSONObject();
                    if (type_of_open == Constants.Create) {
                        job.put("FeedbackId", 0);
                        if (student_.isChecked()) {
                            final_object.put("JSONData", jar_student);
                            job.put("StuEmpFlag", 1);
                        } else {
                            final_object.put("JSONData", jar_employee);
                            job.put("StuEmpFlag", 2);
                        }
                    } else if (type_of_open == Constants.Update) {
                        // In Update mode the recipient arrays are rebuilt from the record's stored
                        // custom data, not from the on-screen selection, which is hidden in this
                        // mode. Students come from custom_data1 and, when that is empty, employees
                        // come from custom_data2.
                        job.put("FeedbackId", cd_data.getId());
                        jar_student = new JSONArray();
                        jar_employee = new JSONArray();
                        if (cd_data.getCustom_data1().size() > 0) {
                            for (int i = 0; i < cd_data.getCustom_data1().size(); i++) {
                                CustomData se = cd_data.getCustom_data1().get(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("Class_Id", se.getClass_data().getId());
                                jsonObject.put("Section_Id", se.getSection_data().getId());
                                // A missing student name, or student id 0, stands for the whole
                                // section: AllFlag "1" with Student_Id 0. Otherwise AllFlag "0"
                                // carries the single student id.
                                if (se.getStu_name() == null || se.getStu_name().getId() == 0) {
                                    jsonObject.put("AllFlag", "1");
                                    jsonObject.put("Student_Id", 0);
                                } else {
                                    jsonObject.put("AllFlag", "0");
                                    jsonObject.put("Student_Id", se.getStu_name().getId());
                                }
                                jar_student.put(jsonObject);
                            }
                            final_object.put("JSONData", jar_student);
                            job.put("StuEmpFlag", 1);

                        } else if (cd_data.getCustom_data2().size() > 0) {
                            for (int i = 0; i < cd_data.getCustom_data2().size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                CustomData se = cd_data.getCustom_data2().get(i);
                                jsonObject.put("Department_Id", se.getClass_data().getId());
                                if (se.getStu_name().getId() == 0) {
                                    jsonObject.put("AllFlag", "1");
                                    jsonObject.put("Emp_Id", "0");
                                } else {
                                    jsonObject.put("AllFlag", "0");
                                    jsonObject.put("Emp_Id", se.getStu_name().getId());
                                }
                                jar_employee.put(jsonObject);
                            }
                            final_object.put("JSONData", jar_employee);
                            job.put("StuEmpFlag", 2);
                        }
                    }
                    // Unlike the erp branch, the title and body are sent here without trimming.
                    job.put("FeedbackBy", info.getUserIdentityKey());
                    job.put("FeedbackSubject", title.getText().toString());
                    job.put("FeedbackContent", body.getText().toString());
                    job.put("SharedWith", shared_with);
                    // A draft sends Status 0 and IsVerified 0. A published message sends Status 1
                    // and IsVerified 2 in both role branches.
                    if (save_to_draft.isChecked()) {
                        job.put("Status", 0);
                        job.put("IsVerified", 0);
                    } else {
                        job.put("Status", 1);
                        if ((profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants.return_principal(info.getCmserp()))) {
                            job.put("IsVerified", 2);
                        } else {
                            job.put("IsVerified", 2);
                        }
                    }
                    jar_content.put(job);
                    if (jar_content.length() > 0) {
                        final_object.put("JSONContentData", jar_content);
                    } else {
                        BasicFunctions.show_toast(ctx, "Invalid Record");
                    }
                }
                Log.e("url", URL);
                Log.e("Feedback Final", final_object.toString());

                // final_object always has at least one key by this point, so the post is issued.
                // The body bytes are UTF-8 encoded, and getBytes("UTF-8") is the source of the
                // caught UnsupportedEncodingException.
                if (final_object.length() > 0) {
                    ByteArrayEntity entity = new ByteArrayEntity(final_object.toString().getBytes("UTF-8"));
                    task_create.startpost(URL, entity, false);
                } else {
                    BasicFunctions.show_toast(ctx, "Invalid Record");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                BasicFunctions.show_toast(ctx, "Something went wrong");
            }
        } else {
            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
    }
    /**
     * Handles the save response. has_failed is cleared on success and set on an unknown failure or
     * unparsable JSON; onTaskFinish reads it to show the connection-failed toast.
     */
    private void parseJson(String conte) {
        try {
            JSONObject jar = new JSONObject(conte);
            // The success key is spelled "IsSucess", as the server sends it. On the erp backend a
            // ResponseData of 2 means the record already exists, so the screen stays open with a
            // dialog instead of finishing.
            if (jar.getBoolean("IsSucess")) {
                has_failed = false;
                if(info.getCmserp()==1){
                    if (jar.getInt("ResponseData")==2) {
                        BasicFunctions.confirm_dialog_simple(ctx,"Record already exist");
                    } else {
                        // callFrom 0 returns RESULT_OK to the caller and finishes. Any other value
                        // starts ActivityAllViews with "Feedback/Message" and click type 5, and
                        // then finishes.
                        if (callFrom == 0) {
                            BasicFunctions.show_toast(getApplicationContext(), jar.getString("Message"));
                            Intent i = new Intent();
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            Intent i = new Intent(ctx, ActivityAllViews.class);
                            i.putExtra(Constants.type_of_open, "Feedback/Message");
                            i.putExtra(Constants.click_type, 5);
                            startActivity(i);
                            finish();
                        }
                    }
                }else {
                    BasicFunctions.show_toast(getApplicationContext(), jar.getString("Message"));
                    if (callFrom == 0) {
                        BasicFunctions.show_toast(getApplicationContext(), jar.getString("Message"));
                        Intent i = new Intent();
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        Intent i = new Intent(ctx, ActivityAllViews.class);
                        i.putExtra(Constants.type_of_open, "Feedback/Message");
                        i.putExtra(Constants.click_type, 5);
                        startActivity(i);
                        finish();
                    }
                }

            } else {
                // The two known server messages are shown in a dialog and leave has_failed
                // unchanged. Any other failure sets has_failed for the later toast.
                if (jar.getString("Message").equals("Date is Invalid")) {
                    BasicFunctions.confirm_dialog_simple(ctx, jar.getString("Message"));
                } else if (jar.getString("Message").equals("Record already exist")) {
                    BasicFunctions.confirm_dialog_simple(ctx, jar.getString("Message"));
                } else {
                    has_failed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            has_failed = true;
        }
    }
    /**
     * Checks or unchecks the first def.size() list rows and adds or removes their composite
     * strings from selected. When adding, a string already present is not added again, so repeated
     * select-all calls leave no duplicates.
     */
    public void all(ArrayList<String> selected, ListView list, boolean abc,
                    ArrayList<CodeName> def) {
        for (int i = 0; i < def.size(); i++) {
            list.setItemChecked(i, abc);
            String s = (def.get(i).getValue()) + hiphen + (def.get(i).getId());
            if (abc) {
                if (!selected.contains(s)) {
                    selected.add(s);
                }
            } else {
                if (!abc) {
                    if (selected.contains(s)) {
                        if (selected.size() > 0)
                            selected.remove(selected.indexOf(s));
                    }
                }
            }
        }
    }

    /**
     * Parses a student list response into student_data and map_students, shows it in the checkbox
     * list, and re-checks rows already in selected_student_list. An empty list hides the list
     * panel and shows a "No records found" toast.
     */
    private void parseJson_student(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                has_failed = false;
                if(info.getCmserp()==1){
                    // The erp response carries ResponseData as a string that holds a JSON array,
                    // which is why it is read with getString and parsed a second time.
                    JSONArray jar = new JSONArray(job.getString("ResponseData"));
                    if (jar.length() > 0) {
                        student_data.clear();
                        map_students.clear();
                        for (int i = 0; i < jar.length(); i++) {
                            JSONObject job1 = jar.getJSONObject(i);
                            String username = job1.getString("FullName");
                            // The value encodes class, section, name and the fetch size, for
                            // example "5____12////Asha::::30". settle_data later compares the ids
                            // checked in a group against that size of 30 to decide whole-section
                            // or per-student.
                            map_students.add(new CodeName(job1.getInt("StudentId"), classid + u_score + sectionid + slash + username + colon + jar.length()));
                            student_data.add(username);

                        }
                    } else {
                        toggle_menus(false);
                        BasicFunctions.show_toast(ctx, "No records found");
                        return;
                    }
                }else {
                    // The school response carries an array whose first element has StudentList as
                    // a string of JSON. jb.getJSONObject(0) throws JSONException if the array is
                    // empty, and the catch then sets has_failed.
                    JSONArray jb = job.getJSONArray("ResponseData");
                    JSONObject Student_data = jb.getJSONObject(0);
                    JSONArray StudentList = new JSONArray(Student_data.getString("StudentList"));
                    if (StudentList.length() > 0) {
                        student_data.clear();
                        map_students.clear();
                        for (int i = 0; i < StudentList.length(); i++) {
                            JSONObject at = StudentList.getJSONObject(i);
                            map_students.add(new CodeName(at.getInt("fnStudentCode"), (classid) + (u_score) + sectionid + slash + at.getString("FsName") + colon + StudentList.length()));
                            student_data.add(at.getString("FsName"));

                        }
                        toggle_menus(true);
                    } else {
                        toggle_menus(false);
                        BasicFunctions.show_toast(ctx, "No records found");
                        return;
                    }
                }

                ArrayAdapter<String> adap1 = new ArrayAdapter<String>(ctx,
                        R.layout.list_item_checkbox, R.id.checkbox1, student_data);
                list.setAdapter(adap1);
                // Restores check marks by comparing every fetched row with every stored selection,
                // which takes n × m string comparisons. This is what keeps earlier choices visible
                // after a refetch.
                if (selected_student_list.size() > 0) {
                    for (int i = 0; i < map_students.size(); i++) {
                        for (int j = 0; j < selected_student_list.size(); j++) {
                            String a = (map_students.get(i).getValue())
                                    + hiphen + (map_students.get(i).getId());
                            if (a.equals(selected_student_list.get(j)))
                                list.setItemChecked(i, true);
                        }
                    }
                }
                toggle_menus(true);
            } else {
                // On the school backend a failure with a null Message is treated as an empty
                // result. Otherwise flag 0 marks the student fetch for retry, and has_failed
                // triggers the toast.
                if (info.getCmserp() == 0 && job.isNull("Message")) {
                    toggle_menus(false);
                    BasicFunctions.show_toast(ctx, "No records found");
                } else {
                    flag = 0;
                    has_failed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            has_failed = true;
        }
    }

    /**
     * Parses a department's employees into employee_data and map_employees, in the same way
     * students are parsed. Both backends return ResponseData as a JSON array string.
     */
    private void parseJson_employee(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                has_failed = false;
                JSONArray jar = new JSONArray(job.getString("ResponseData"));
                if (jar.length() > 0) {
                    employee_data.clear();
                    map_employees.clear();
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject job1 = jar.getJSONObject(i);
                        if(info.getCmserp()==1){
                            String username = job1.getString("FullName");
                            // The value is the department id, "////", the name, "::::" and the
                            // fetch size, for example "4////Ravi::::12". settle_data groups on the
                            // department id alone.
                            map_employees.add(new CodeName(job1.getInt("EmpId"), (deptid) + (slash) + username + colon + jar.length()));
                            employee_data.add(username);
                        }else {
                            // "/" in the name is replaced by "," only in the stored value, so a
                            // name cannot form a "////" separator inside the selection string. The
                            // displayed name keeps its original slashes.
                            String name = job1.getString("fsPartyName").replace("/", ",");
                            map_employees.add(new CodeName(job1.getInt("fanPartyCode"), (deptid) + (slash) + name + colon + jar.length()));
                            employee_data.add(job1.getString("fsPartyName"));
                        }

                    }

                    ArrayAdapter<String> adap1 = new ArrayAdapter<String>(ctx,
                            R.layout.list_item_checkbox, R.id.checkbox1,
                            employee_data);
                    list.setAdapter(adap1);
                    if (selected_employee_list.size() > 0) {
                        for (int i = 0; i < map_employees.size(); i++) {
                            for (int j = 0; j < selected_employee_list.size(); j++) {
                                String a = (map_employees.get(i).getValue())
                                        + (hiphen)
                                        + (map_employees.get(i).getId());
                                if (a.equals(selected_employee_list.get(j)))
                                    list.setItemChecked(i, true);
                            }
                        }
                    }
                    toggle_menus(true);
                } else {
                    toggle_menus(false);
                    BasicFunctions.show_toast(ctx, "No records found");
                }
            } else {
                if (info.getCmserp() == 0 && job.getString("Message").equals(null)) {
                    toggle_menus(false);
                    BasicFunctions.show_toast(ctx, "No records found");
                } else {
                    flag = 1;
                    has_failed = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the menu and keeps references for toggle_menus. The mark and attachment items start
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_menu, menu);
        menu_mark = menu.findItem(R.id.marking);
        menu_attachment = menu.findItem(R.id.attachment);
        menu_refresh = menu.findItem(R.id.refresh);
        menu_save = menu.findItem(R.id.save);
        menu_mark.setVisible(false);
        menu_attachment.setVisible(false);
        return true;
    }
    /**
     * true shows the people list panel and the mark item and hides refresh and save. false
     * reverses this. Refresh and save are therefore visible only while the list panel is closed.
     */
    private void toggle_menus(boolean value) {
        second.setVisibility(value ? View.VISIBLE : View.GONE);
        menu_mark.setVisible(value);
        menu_refresh.setVisible(!value);
        menu_save.setVisible(value ? false : true);
    }

    /**
     * While a task runs (work true) only the home button is handled, which prevents saving or
     * changing selections mid-request. Otherwise each menu id is dispatched. Any exception is
     * printed, and the superclass result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (work) {
                if (item.getItemId() == android.R.id.home) {
                    if (tap_to_retry.getVisibility() == View.VISIBLE) {
                        tap_to_retry.setVisibility(View.GONE);
                        has_failed = false;
                    } else if (second.getVisibility() == View.VISIBLE) {
                        toggle_menus(false);
                    } else {
                        if (title.getText().toString().trim().length() <= 0
                                && body.getText().toString().trim().length() <= 0
                                && selected_student_list.size() <= 0
                                && selected_employee_list.size() <= 0
                                && shared_with.length() <= 0) {
                            finish();
                        } else {
                            BasicFunctions.yes_no_dialog(this, "");
                        }
                    }
                }
            } else {
                switch (item.getItemId()) {
                    case android.R.id.home:
                        if (tap_to_retry.getVisibility() == View.VISIBLE) {
                            tap_to_retry.setVisibility(View.GONE);
                            has_failed = false;
                        } else if (second.getVisibility() == View.VISIBLE) {
                            toggle_menus(false);
                        } else {
                            if (title.getText().toString().trim().length() <= 0
                                    && body.getText().toString().trim().length() <= 0
                                    && selected_student_list.size() <= 0
                                    && selected_employee_list.size() <= 0
                                    && shared_with.length() <= 0) {
                                finish();
                            } else {
                                BasicFunctions.yes_no_dialog(this,
                                        "");
                            }
                        }
                        break;
                    case R.id.save:
                        // shared_with is rebuilt from the checkboxes on every save. Student and
                        // parent are included only when recipients are students. For example,
                        // principal and teacher checked with the employee radio gives "P,T,"
                        // before trimming, where P and T are their profile ids.
                        shared_with = "";
/*-------------------student------------------------- */
                        if (student_.isChecked()) {
                            if (((CheckBox) findViewById(R.id.student)).isChecked()) {
                                shared_with += Constants.return_student(info.getCmserp()) + ",";
                            }
                            if (((CheckBox) findViewById(R.id.parent)).isChecked()) {
                                shared_with += Constants.return_parent(info.getCmserp()) + ",";
                            }
                        }
                        if (((CheckBox) findViewById(R.id.principal)).isChecked()) {
                            shared_with += Constants.return_principal(info.getCmserp()) + ",";
                        }
                        if (((CheckBox) findViewById(R.id.teacher)).isChecked()) {
                            shared_with += Constants.return_teacher(info.getCmserp()) + ",";
                        }
                        // Drops the trailing comma, so "P,T," becomes "P,T". An empty string is
                        // left as it is and later fails validation.
                        if (shared_with.equals(null) == false && shared_with.length() > 0) {
                            shared_with = (String) shared_with.subSequence(0, shared_with.length() - 1);
                        }
                        // A save needs a title, a body and at least one share target. Otherwise
                        // check() reports the first missing item.
                        if (title.getText().toString().trim().length() > 0
                                && (body.getText().toString().trim().length()) > 0
                                && shared_with.length() > 0) {
                            BasicFunctions.hideKeyboard(getCurrentFocus(), this);
                            try {
                                // Update mode confirms and posts at once. Create mode first groups
                                // the selections with settle_data, and only opens the review
                                // dialog when at least one group exists.
                                if (type_of_open == Constants.Update) {
                                    final Dialog dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to save?");
                                    dia.show();
                                    Button yes = (Button) dia.findViewById(R.id.yes);
                                    Button no = (Button) dia.findViewById(R.id.no);
                                    yes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dia.dismiss();
                                            call_createAPI();
                                        }
                                    });

                                    no.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dia.dismiss();
                                        }
                                    });
                                } else {
                                    settle_data();
                                    if (selected_students.size() > 0 || selected_employees.size() > 0) {
                                        show_dialog2();
                                    } else {
                                        BasicFunctions.show_toast(ctx, "No Selection");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            check();
                        }
                        break;
                    // Empties the student selection. Because the list is cleared before all()
                    // runs, all() only unchecks the rows and finds nothing to remove.
                    case R.id.student:
                        selected_student_list.clear();
                        all(selected_student_list, list, false, map_students);
                        BasicFunctions.show_toast(this, "Student List Cleared");
                        if (sadap != null) {
                            sadap.notifyDataSetChanged();
                        }
                        break;
                    case R.id.refresh:
                        refresh();
                        break;
                    // Select-all and clear-all act on whichever recipient type is checked, using
                    // the currently fetched map. An open review adapter is told to redraw.
                    case R.id.select_all:
                        if (student_.isChecked()) {
                            all(selected_student_list, list, true, map_students);
                        } else if (employee_.isChecked()) {
                            all(selected_employee_list, list, true, map_employees);
                        }
                        if (sadap != null) {
                            sadap.notifyDataSetChanged();
                        }
                        break;
                    case R.id.clear_all:
                        if (student_.isChecked()) {
                            all(selected_student_list, list, false, map_students);
                        } else if (employee_.isChecked()) {
                            all(selected_employee_list, list, false, map_employees);
                        }
                        if (sadap != null) {
                            sadap.notifyDataSetChanged();
                        }
                        break;
                    case R.id.employee:
                        selected_employee_list.clear();
                        all(selected_employee_list, list, false, map_employees);
                        BasicFunctions.show_toast(this, "Employee List Cleared");
                        if (sadap != null) {
                            sadap.notifyDataSetChanged();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns the flat selection strings into groups and request JSON. With the student radio
     * checked it fills selected_students and jar_student; with the employee radio it fills
     * selected_employees and jar_employee. Both Selected lists are cleared first, so a type with
     * no selection leaves its group list empty.
     */
    private void settle_data() {
        try {
            selected_students.clear();
            selected_employees.clear();
            if (student_.isChecked()) {
                if (selected_student_list.size() > 0) {
                    // The sort is lexicographic, so entries sharing a "class____section" prefix
                    // become adjacent. Group order follows string order: "10____3" sorts before
                    // "5____12".
                    Collections.sort(selected_student_list);
                    jar_student = new JSONArray();
                    Set<String> s_stu = new LinkedHashSet<String>();
                    for (int i = 0; i < selected_student_list.size(); i++) {
                        Log.e("here", selected_student_list.get(i));
                        // The group key is the text before "////", for example "5____12". The
                        // LinkedHashSet keeps one key per section in sorted order.
                        s_stu.add(selected_student_list.get(i).split(slash)[0]);
                    }
                    ArrayList<String> without_duplicates = new ArrayList<String>(
                            s_stu);
                    for (int i = 0; i < without_duplicates.size(); i++) {
                        ArrayList<CodeName> stu_ids = new ArrayList<CodeName>();
                        Selected select = new Selected();
                        Log.e("data", without_duplicates.get(i));
                        // Splitting "5____12" on "____" gives the class code "5" and the section
                        // code "12", stored both as ids and as the name fields used for the header
                        // lookups.
                        String[] hiphen1 = without_duplicates.get(i)
                                .split(u_score);
                        select.setId1(hiphen1[0]);
                        select.setId1_name(hiphen1[0]);
                        select.setId2_name(hiphen1[1]);
                        select.setId2(hiphen1[1]);
                        // Every selection is scanned for each group.
                        // "5____12////Asha::::30----101" splits into key "5____12", then
                        // "Asha::::30" and "101", then name "Asha" and total "30". Matching
                        // entries add CodeName(101, "Asha").
                        for (int j = 0; j < selected_student_list.size(); j++) {
                            String[] slashes = selected_student_list.get(j)
                                    .split(slash);
                            Log.e("selected_student_list",
                                    selected_student_list.get(j));
                            String[] hiphen2 = slashes[1].split(hiphen);
                            String[] spli = hiphen2[0].split(colon);
                            Log.e("ok here", slashes[0] + "///////"
                                    + without_duplicates.get(i));
                            if (slashes[0].equals(without_duplicates.get(i))) {
                                stu_ids.add(new CodeName(Integer
                                        .parseInt(hiphen2[1]), spli[0]));
                                // Every member of a group carries the same fetch size, so
                                // overwriting the total on each match leaves one value.
                                select.setTotal(Integer.parseInt(spli[1]));
                            }
                        }
                        select.setIds(stu_ids);
                        selected_students.add(select);
                    }
                    // A group whose chosen count equals its total becomes one whole-section entry.
                    // On erp: FeedbackType 0 with StudentId 0; otherwise one object per student
                    // with FeedbackType 1. On school: one object per group with AllFlag "1", or
                    // AllFlag "0" and ids joined, such as "101,104".
                    if (selected_students.size() > 0) {
                        for (int i = 0; i < selected_students.size(); i++) {
                            Selected se = selected_students.get(i);
                            if(info.getCmserp()==1){
                                if (se.getTotal() == se.getIds().size()) {
                                    JSONObject job = new JSONObject();
                                    job.put("ClassId", se.getId1());
                                    job.put("SectionId", se.getId2());
                                    job.put("FeedbackType", 0);
                                    job.put("StudentId", 0);
                                    jar_student.put(job);
                                } else {
                                    for (int j = 0; j < se.getIds().size(); j++) {
                                        JSONObject job = new JSONObject();
                                        job.put("ClassId", se.getId1());
                                        job.put("SectionId", se.getId2());
                                        job.put("FeedbackType", 1);
                                        job.put("StudentId", se.getIds().get(j).getId());
                                        jar_student.put(job);
                                    }
                                }
                            }else{
                                JSONObject job = new JSONObject();
                                job.put("Class_Id", se.getId1());
                                job.put("Section_Id", se.getId2());
                                if (se.getTotal() == se.getIds().size()) {
                                    job.put("AllFlag", "1");
                                    job.put("Student_Id", "0");
                                } else {
                                    job.put("AllFlag", "0");
                                    String s_with = "";
                                    for (int j = 0; j < se.getIds().size(); j++) {
                                        s_with = s_with + se.getIds().get(j).getId() + ",";
                                    }
                                    if (s_with.equals(null) == false && s_with.length() > 0) {
                                        s_with = (String) s_with.subSequence(0, s_with.length() - 1);
                                    }
                                    job.put("Student_Id", s_with);
                                    Log.e("job data", job.toString());
                                }
                                jar_student.put(job);
                            }

                        }
                       Log.e("here", jar_student.toString());
                    }
                } else {
                    BasicFunctions.show_toast(ctx, "No Selected Student");
                }
            } else if (employee_.isChecked()) {
                // Same grouping for employees, keyed by department id alone, for example "4" from
                // "4////Ravi::::12----77". A department counts as whole when every fetched
                // employee is chosen.
                if (selected_employee_list.size() > 0) {
                    Collections.sort(selected_employee_list);
                    jar_employee = new JSONArray();
                    Set<String> s_stu = new LinkedHashSet<String>();
                    for (int i = 0; i < selected_employee_list.size(); i++) {
                        s_stu.add(selected_employee_list.get(i).split(slash)[0]);
                    }
                    ArrayList<String> without_duplicates = new ArrayList<String>(
                            s_stu);
                    for (int i = 0; i < without_duplicates.size(); i++) {
                        ArrayList<CodeName> stu_ids = new ArrayList<CodeName>();
                        Selected select = new Selected();
                        select.setId1(without_duplicates.get(i));
                        select.setId1_name(without_duplicates.get(i));
                        for (int j = 0; j < selected_employee_list.size(); j++) {
                            String[] slashes = selected_employee_list.get(j)
                                    .split(slash);
                            String[] hiphen2 = slashes[1].split(hiphen);
                            String[] spli = hiphen2[0].split(colon);
                            if (slashes[0].equals(without_duplicates.get(i))) {
                                stu_ids.add(new CodeName(Integer
                                        .parseInt(hiphen2[1]), spli[0]));
                                select.setTotal(Integer.parseInt(spli[1]));
                            }
                        }
                        select.setIds(stu_ids);
                        selected_employees.add(select);
                    }
                    // On erp, a whole department sends EmployeeId "0" with FeedbackType "0"; a
                    // partial one sends one object per employee. On school, one object per
                    // department holds AllFlag and a comma-joined Emp_Id.
                    if (selected_employees.size() > 0) {
                        for (int i = 0; i < selected_employees.size(); i++) {
                            Selected se = selected_employees.get(i);
                            if(info.getCmserp()==1){
                                if (se.getTotal() == se.getIds().size()) {
                                    JSONObject job = new JSONObject();
                                    job.put("DepartmentId", se.getId1());
                                    job.put("FeedbackType", "0");
                                    job.put("EmployeeId", "0");
                                    jar_employee.put(job);
                                } else {
                                    for (int j = 0; j < se.getIds().size(); j++) {
                                        JSONObject job = new JSONObject();
                                        job.put("DepartmentId", se.getId1());
                                        job.put("FeedbackType", "1");
                                        job.put("EmployeeId", se.getIds().get(j).getId());
                                        jar_employee.put(job);
                                    }
                                }
                            }else{
                                JSONObject job = new JSONObject();
                                job.put("Department_Id", se.getId1());
                                if (se.getTotal() == se.getIds().size()) {
                                    job.put("AllFlag", "1");
                                    job.put("Emp_Id", "0");
                                } else {
                                    job.put("AllFlag", "0");
                                    String s_with = "";
                                    for (int j = 0; j < se.getIds().size(); j++) {
                                        s_with = s_with + se.getIds().get(j).getId() + ",";
                                    }
                                    if (s_with.equals(null) == false && s_with.length() > 0) {
                                        s_with = (String) s_with.subSequence(0, s_with.length() - 1);
                                    }
                                    job.put("Emp_Id", s_with);
                                }
                                jar_employee.put(job);
                            }

                        }
                    }
                } else {
                    BasicFunctions.show_toast(ctx, "No Selected Employee");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the blocking progress overlay, hides the retry panel and sets work. It also records in
     * flag which request started, for the retry handler.
     */
    @Override
    public void onTaskStart(String tag) {
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
        tap_to_retry.setVisibility(View.GONE);
        work = true;
        if (tag.equals(student)) {
            flag = 0;
        } else if (tag.equals(employee)) {
            flag = 1;
        } else {
            flag = 2;
        }
    }

    /**
     * Hides the progress overlay and clears work. If a parser or onTaskFailed set has_failed, the
     * connection-failed toast is shown here.
     */
    @Override
    public void onTaskFinish(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
        work = false;
        if (has_failed) {
            BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
        }
    }

    /**
     * Marks the request as failed so the next onTaskFinish shows the failure toast, and clears
     * work.
     */
    @Override
    public void onTaskFailed(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
        has_failed = true;
        work = false;
    }

    /**
     * Routes the response body by task tag: student list, employee list, or the save response for
     * any other tag.
     */
    @Override
    public void onTaskSuccess(String content, String tag) {
        work = false;
        if (tag.equals(student)) {
            parseJson_student(content);
        } else if (tag.equals(employee)) {
            parseJson_employee(content);
        } else {
            parseJson(content);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Typing into either field clears the error markers on both the title and the body.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            body.setError(null);
            title.setError(null);
        }
    }

    /**
     * Handles clicks on the "view selection" link, the list panel's OK button and the retry panel.
     * Any exception is printed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.view_selection:
                    // Re-shows the already fetched people for the current recipient type, with
                    // their check marks restored, without a new request. With nothing fetched for
                    // that type it only shows a toast.
                    if (student_data.size() > 0 && student_.isChecked()) {
                        ArrayAdapter<String> adap1 = new ArrayAdapter<String>(
                                ctx, R.layout.list_item_checkbox,
                                R.id.checkbox1, student_data);
                        list.setAdapter(adap1);
                        if (selected_student_list.size() > 0) {
                            for (int i = 0; i < map_students.size(); i++) {
                                for (int j = 0; j < selected_student_list.size(); j++) {
                                    String a = (map_students.get(i).getValue())
                                            + (hiphen)
                                            + (map_students.get(i).getId());
                                    if (a.equals(selected_student_list.get(j)))
                                        list.setItemChecked(i, true);
                                }
                            }
                        }
                        toggle_menus(true);
                    } else if (employee_data.size() > 0 && employee_.isChecked()) {
                        ArrayAdapter<String> adap1 = new ArrayAdapter<String>(
                                ctx, R.layout.list_item_checkbox,
                                R.id.checkbox1, employee_data);
                        list.setAdapter(adap1);
                        if (selected_employee_list.size() > 0) {
                            for (int i = 0; i < map_employees.size(); i++) {
                                for (int j = 0; j < selected_employee_list.size(); j++) {
                                    String a = (map_employees.get(i).getValue())
                                            + (hiphen)
                                            + (map_employees.get(i).getId());
                                    if (a.equals(selected_employee_list.get(j)))
                                        list.setItemChecked(i, true);
                                }
                            }
                        }
                        toggle_menus(true);
                    } else {
                        BasicFunctions.show_toast(ctx, "No data Selected");
                    }
                    break;
                case R.id.ok:
                    toggle_menus(false);
                    break;
                // Retries the last fetch. flag 0 reposts the erp student request and flag 1
                // reissues the erp department request. flag 2, set by the save task, has no retry
                // here.
                case R.id.tap_to_retry:
                    if (flag == 0) {
                        getStudentSectionwise();
                    } else if (flag == 1) {
                        task_getEmployeelist.start("http://erp-api.example/EmployeeAPI/GetEmployeeDepartmentWise/" + deptid ,null ,false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the visible picker: the class/section row for students, the department spinner for
     * employees. Selections of the other type are kept.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.student_:
                val = 0;
                linear_class_section.setVisibility(View.VISIBLE);
                spDepartment.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                break;

            case R.id.employee_:
                val = 1;
                linear_class_section.setVisibility(View.GONE);
                spDepartment.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Back steps out one layer at a time: first the retry panel, then the people list panel. With
     * an empty form it leaves the screen; otherwise it calls the yes/no dialog helper with an
     * empty message.
     */
    @Override
    public void onBackPressed() {
        if (tap_to_retry.getVisibility() == View.VISIBLE) {
            tap_to_retry.setVisibility(View.GONE);
            has_failed = false;
        } else if (second.getVisibility() == View.VISIBLE) {
            toggle_menus(false);
        } else {
            if (title.getText().toString().trim().length() <= 0
                    && body.getText().toString().trim().length() <= 0
                    && selected_student_list.size() <= 0
                    && selected_employee_list.size() <= 0
                    && shared_with.length() <= 0) {
                super.onBackPressed();
            } else {
                BasicFunctions.yes_no_dialog(this, "");
            }
        }
    }
    /**
     * Posts the selected class, section and session id as JSON to the erp student endpoint using
     * the student task, so the response is handled by parseJson_student. It is used both by the
     * section spinner and by retry.
     */
    public void getStudentSectionwise() {
        try {
            JSONObject job = new JSONObject();
            job.put("ClassId", classid);
            job.put("SectionId", sectionid);
            job.put("SessionId", info.getAcsessionid());
            Log.i("SECTION JSON", "" + job.toString());
            if (job.length() > 0) {
                ByteArrayEntity entity = new ByteArrayEntity(job.toString().getBytes("UTF-8"));
                task_getStudentlist.startpost("http://erp-api.example/StudentAPI/GetStudentSectionWise", entity, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
