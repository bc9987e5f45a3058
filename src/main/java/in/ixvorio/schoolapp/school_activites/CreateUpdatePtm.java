/*
 * Lets a user create a parent-teacher meeting (PTM), or edit an existing one, and posts it to one
 * of two web services. Which service and which JSON shape are used depends on the login's
 * getCmserp flag. onCreate fills the form and the class spinner, and prefills the fields in update
 * mode. The class and section spinners load student lists through EventTask, and row taps collect
 * student records into selected_student_list. Whole-class picks go into selected_alldata. On save,
 * create_jar turns both lists into a JSON array, show_selected_dialog lets the user prune it, and
 * create_ptm posts the request. The task callbacks drive the progress view, the retry panel and
 * the final result.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.CustomData;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.model.Selected;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll.TaskCallbacks;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, task-callback and radio-group listener. Most behaviour therefore
 * flows through onClick, onOptionsItemSelected, the four onTask callbacks and onCheckedChanged.
 */
public class CreateUpdatePtm extends AppCompatActivity implements OnClickListener, TaskCallbacks, OnCheckedChangeListener {

	boolean created;
	/**
	 * Set by onTaskFailed and by failed or unparsable responses, and cleared on success.
	 * onTaskFinish reads it to decide whether the tap-to-retry panel shows, and while it is set
	 * the menu handles only the home button.
	 */
	boolean has_failed;
	/**
	 * Recomputed on every save: true only when ptm_date's tag parses to today or a later day.
	 * check() reads it to report a past date.
	 */
	private boolean isValidDate = false;
	Toolbar mToolbar;
	String[] arrayMonths;
	int color;
	/**
	 * Class code of the class spinner's current row, taken from classcodes at the same position.
	 * "0" means the placeholder row.
	 */
	String classid = "";
	/**
	 * The teacher's own class and section codes from the login record. The "0" defaults stay for
	 * other roles.
	 */
	String class_code = "0";
	String section_code = "0";
	Spinner sp_classes, sp_section;
	Context ctx;
	/**
	 * Section code chosen in the section spinner: 0 for the placeholder row, -11 for the whole
	 * class, otherwise a real section code.
	 */
	int sectionid = 0;
	/**
	 * Today's date, with finmonth made 1-based, so that finmonth/finday/finyear can be parsed with
	 * the same MM/dd/yyyy pattern as ptm_date's tag.
	 */
	int finyear, finmonth, finday;
	ListView list;
	/**
	 * Student-selection array last built for saving. tap_to_retry resends it through create_ptm
	 * when the failed task was the save task (flag 1).
	 */
	JSONArray jar;
	JSONObject job_final;
	EditText ptm_date, end_time, remarks, start_time;
	/**
	 * selected_student_list holds one string per chosen student, built as map_students value +
	 * "----" + student id. selected_alldata holds "class____-11" entries for whole classes, and
	 * possibly the marker "11_11".
	 */
	ArrayList<String> list_dates, class_spinner_data, classcodes_removed,
			class_spinner_data_removed, section_spinner_data, student_data,
			subject_spinner_data, selected_student_list, selected_alldata,
			map_sections;
	/**
	 * One entry per loaded student, index-aligned with student_data and with the rows of list.
	 * Each value is the record prefix class____section////name::::count.
	 */
	ArrayList<CodeName> map_students;
	SectionAdapter sadap;
	/**
	 * Index-aligned with class_spinner_data, so a spinner position maps straight to a class code.
	 * map_sections plays the same role for the section spinner.
	 */
	ArrayList<String> classcodes;
	ScrollView first;
	CheckBox save_to_draft;
	LoginInfo info;
	/**
	 * flag is 0 when the running or last task fetched students and 1 when it saved the PTM.
	 * onTaskStart sets it, and tap_to_retry uses it to choose what to repeat.
	 */
	int val, profileid, flag;
	LinearLayout linear_class_section;
	RadioGroup search_criteria;
	LinearLayout second, tap_to_retry;
	TextView view_selection;
	LoadingProgress pw_two;
	RelativeLayout progressbar;
	DataCommon ptm_details;
	/**
	 * Constants.Create or Constants.Update from the intent. It picks the title, the prefill and
	 * whether the saved PTMId is 0 or the existing id.
	 */
	int type_of_open;
	/**
	 * Grouped view of the selection built by create_jar: one Selected per class/section, holding
	 * the chosen student ids. The selection dialog renders from it and the JSON is written from
	 * it.
	 */
	ArrayList<Selected> selected_students;
	/**
	 * Comma-separated profile ids from the four sharing checkboxes, rebuilt on each save. An empty
	 * value blocks saving.
	 */
	String shared_with = "", type, username, sectioname;
	String slash, hiphen, colon, u_score;
	int class_spin = -1, section_spin = -1;
	MenuItem menu_attachment, menu_save, menu_mark, menu_refresh;
	boolean show = true;
	ConnectionDetector connectionDetector;
	EventTask task_create, task_getStudentlist;
	String UserIdentityKey;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.create_ptm);
		BasicFunctions.setStatusbarColor(this);

		// separators used to build and split the selection records
		slash = "////";
		hiphen = "----";
		colon = "::::";
		u_score = "____";
		ctx = this;
		arrayMonths = getResources().getStringArray(R.array.Months);
		connectionDetector = new ConnectionDetector(ctx);

		// Without the extra the screen opens in create mode.
		type_of_open = getIntent().getIntExtra(Constants.type_of_open, Constants.Create);
		type = getIntent().getStringExtra(Constants.click_type);

		color = BasicFunctions.get_color(ctx);
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		this.setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));

		String title;
		// Builds the action-bar title as "Create " or "Update " followed by the click_type extra.
		if (type_of_open == Constants.Create)
			title = "Create ";
		else
			title = "Update ";

		SpannableStringBuilder s = BasicFunctions.getSchoolname_to_actionbar(title+type);

		if (s != null)
			getSupportActionBar().setTitle(s);



		// init must run before setup, because setup reads info, profileid and the spinners that
		// init assigns.
		init();
		setup();
		// Update mode prefills the form from the DataCommon parcelable passed in the intent.
		if (type_of_open == Constants.Update) {
			ptm_details = (DataCommon) getIntent().getExtras().getParcelable(
					"com.student.circular.data");
			// getActiveOn is expected to hold three space-separated parts: day, three-letter
			// month, year. They are shown joined by dashes.
			String d[] = ptm_details.getActiveOn().split(" ");
			ptm_date.setText(d[0] + "-" + d[1] + "-" + d[2]);

			// Builds the three-letter prefix of each month name, so that the month text's index
			// plus one gives the month number.
			list_dates = new ArrayList<String>();
			for (String dateval : arrayMonths) {
				list_dates.add(dateval.substring(0, 3));
			}
			// The tag keeps the date as month/day/year for the save-time comparison. If d[1]
			// matches the third prefix, the tag becomes "3/" + day + "/" + year.
			ptm_date.setTag(list_dates.indexOf(d[1]) + 1 + "/" + d[0] + "/"
					+ d[2]);

			remarks.setText(ptm_details.getTitle());

			// getThumbImage holds "start-end" in the send format.
			String s4[] = ptm_details.getThumbImage().split("-");

			// The tags keep the send-format times, which the cmserp 1 request posts. The text
			// holds the display format, which the other request posts.
			start_time.setTag(s4[0]);
			end_time.setTag(s4[1]);

			start_time.setText(BasicFunctions.formatDate(
					Constants.TIME_FORMAT_SEND, s4[0],
					Constants.TIME_FORMAT_SHOW));
			end_time.setText(BasicFunctions.formatDate(
					Constants.TIME_FORMAT_SEND, s4[1],
					Constants.TIME_FORMAT_SHOW));

			// Identifies the current user in the same id space as getEnteredBy: app user id for
			// cmserp 1, identity key otherwise.
			int val;
			if (info.getCmserp() == 1) {
				val = Integer.parseInt(info.getAppuserid());
			} else {
				val = Integer.parseInt(info.getUserIdentityKey());
			}

			// Only the author sees the draft checkbox, and it starts checked when the PTM is
			// inactive and unverified.
			if (ptm_details.getEnteredBy() == val) {
				if (ptm_details.isIsActive() == false
						&& ptm_details.getVerified() == 0) {
					save_to_draft.setChecked(true);
				}
			} else {
				save_to_draft.setVisibility(View.GONE);
			}

			// In update mode the audience and class selection sections are hidden, so only the
			// date, times, remarks and sharing can change.
			findViewById(R.id.specifications).setVisibility(View.GONE);
			findViewById(R.id.part2).setVisibility(View.GONE);

			// For cmserp 0, each sharing checkbox whose profile id is absent from the stored comma
			// list is unchecked. The check is a plain substring test on that string.
			String shared = ptm_details.getSharedwith();
			if (shared.length() > 0 && info.getCmserp() == 0) {
				if (shared.contains(String.valueOf(Constants
						.return_principal(info.getCmserp()))) == false) {
					((CheckBox) findViewById(R.id.principal)).setChecked(false);
				}
				if (shared.contains(String.valueOf(Constants
						.return_teacher(info.getCmserp()))) == false) {
					((CheckBox) findViewById(R.id.teacher)).setChecked(false);
				}
				if (shared.contains(String.valueOf(Constants
						.return_student(info.getCmserp()))) == false) {
					((CheckBox) findViewById(R.id.student)).setChecked(false);
				}
				if (shared.contains(String.valueOf(Constants
						.return_parent(info.getCmserp()))) == false) {
					((CheckBox) findViewById(R.id.parent)).setChecked(false);
				}

			}

		}

		// Tapping a student row toggles its full record in selected_student_list. The list's own
		// checked state is kept by CHOICE_MODE_MULTIPLE.
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The key matches the format used by all() and by the restore loops, so a student
				// is found again when the list is reloaded.
				String s = map_students.get(position).getValue() + hiphen + map_students.get(position).getId();
				if (selected_student_list.contains(s)) {
					selected_student_list
							.remove(selected_student_list.indexOf(s));
				} else
					selected_student_list.add(s);
			}
		});

	}

	@SuppressLint("NewApi")
	private void init() {
		// The tags set here come back in the callbacks. "student" marks the student-list fetch,
		// and any other tag is treated as the save request.
		task_create = new EventTask(getFragmentManager(), "task_create");

		task_getStudentlist = new EventTask(getFragmentManager(), "student");
		info = BasicFunctions.Current_login();
		username = info.getName();
		profileid = info.getRole_id();
		UserIdentityKey = info.getUserIdentityKey();

		// A teacher without both a homeroom class and section code is refused and the activity
		// finishes.
		if (profileid == Constants.return_teacher(info.getCmserp())) {
			class_code = info.getClasscode();
			section_code = info.getSectioncode();

			if (class_code.length() < 1 || section_code.length() < 1) {
				BasicFunctions.show_toast(CreateUpdatePtm.this,"Not Authorized to enter PTM");
				finish();
			}
		}

		cal = Calendar.getInstance();
		finyear = cal.get(Calendar.YEAR);
		finmonth = cal.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so the increment makes finmonth 1-based, as the MM/dd/yyyy
		// comparison needs.
		finmonth++;
		finday = cal.get(Calendar.DAY_OF_MONTH);

		list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		sp_classes = (Spinner) findViewById(R.id.spClass);
		sp_section = (Spinner) findViewById(R.id.spSection);
		first = (ScrollView) findViewById(R.id.first);
		second = (LinearLayout) findViewById(R.id.second);
		remarks = (EditText) findViewById(R.id.remarks);
		start_time = (EditText) findViewById(R.id.start_time);
		end_time = (EditText) findViewById(R.id.end_time);
		// A space tag means "no time picked yet". The time pickers then trim it to empty before
		// passing it along.
		start_time.setTag(" ");
		end_time.setTag(" ");

		ptm_date = (EditText) findViewById(R.id.ptm_date);
		progressbar = (RelativeLayout) findViewById(R.id.progressbar);
		tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
		linear_class_section = (LinearLayout) findViewById(R.id.linear_class_section);
		pw_two = (LoadingProgress) findViewById(R.id.progressBarFour);
		search_criteria = (RadioGroup) findViewById(R.id.search_criteria);
		save_to_draft = (CheckBox) findViewById(R.id.save_to_draft);
		// The draft option exists only for cmserp 1 logins, and the sharing block only for cmserp
		// 0 logins.
		if (info.getCmserp() == 0) {
			save_to_draft.setVisibility(View.GONE);
		}

		view_selection = (TextView) findViewById(R.id.view_selection);

		if (info.getCmserp() == 1) {
			findViewById(R.id.line_sharewith).setVisibility(View.GONE);
		}

		// Tints the shared spinner popup background with the theme color.
		GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
		sd.setColor(ContextCompat.getColor(ctx, color));

		sp_classes.setPopupBackgroundDrawable(sd);
		sp_section.setPopupBackgroundDrawable(sd);

		findViewById(R.id.ok).setBackgroundColor(ContextCompat.getColor(ctx, color));
		findViewById(R.id.specifications).setBackgroundColor(ContextCompat.getColor(ctx, color));
		findViewById(R.id.details).setBackgroundColor(ContextCompat.getColor(ctx, color));
		findViewById(R.id.list_name).setBackgroundColor(ContextCompat.getColor(ctx, color));
		findViewById(R.id.ok).setOnClickListener(this);
		progressbar.setOnClickListener(this);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		ptm_date.setOnClickListener(this);
		tap_to_retry.setOnClickListener(this);
		second.setOnClickListener(this);
		view_selection.setOnClickListener(this);
		search_criteria.setOnCheckedChangeListener(this);

		classcodes = new ArrayList<String>();

		class_spinner_data = new ArrayList<String>();
		section_spinner_data = new ArrayList<String>();
		subject_spinner_data = new ArrayList<String>();
		student_data = new ArrayList<String>();
		selected_student_list = new ArrayList<String>();
		selected_alldata = new ArrayList<String>();
		selected_students = new ArrayList<Selected>();
		map_sections = new ArrayList<String>();

		map_students = new ArrayList<CodeName>();

		// Clears the "field required" error set by check() as soon as the remarks contain text.
		remarks.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					remarks.setError(null);
				}
			}
		});

		// Stops the enclosing ScrollView from taking the touch while the finger is on the remarks
		// field, and hands it back on ACTION_UP. This lets a long remark scroll inside its own
		// box.
		remarks.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.remarks) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Fills the class spinner from the local database according to role, and wires both spinners.
	 * Picking a class rebuilds the section list, and picking a section loads students or adds the
	 * whole class.
	 */
	private void setup() {
		// Admins and principals get every class stored with saveid 0. Teachers get the classes of
		// their assigned subjects. Everyone else is refused.
		if ((profileid == Constants.return_admin(info.getCmserp())
				|| profileid == Constants.return_principal(info.getCmserp()))
				&& allclasses.listAll(allclasses.class).size() > 0) {
			List<allclasses> ab = allclasses.find(allclasses.class,
					"saveid=0");

			for (int i = 0; i < ab.size(); i++) {
				class_spinner_data.add(ab.get(i).getClassname());
				classcodes.add(String.valueOf(ab.get(i).getClasscode()));
			}

			// The LinkedHashSet drops duplicate class names, and then duplicate codes, while
			// keeping their first-seen order.
			Set<String> s = new LinkedHashSet<String>(class_spinner_data);
			class_spinner_data = new ArrayList<String>(s);

			Set<String> s1 = new LinkedHashSet<String>(classcodes);
			classcodes = new ArrayList<String>(s1);
		} else if (profileid == Constants.return_teacher(info.getCmserp())
				&& assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
			if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
				List<assignedsubjects> as = assignedsubjects
						.listAll(assignedsubjects.class);

				for (int i = 0; i < as.size(); i++) {
					assignedsubjects s = as.get(i);
					class_spinner_data.add(s.getClassname());
					classcodes.add(String.valueOf(s.getClasscode()));
				}
			} else {
				BasicFunctions.show_toast(CreateUpdatePtm.this, "Not Authenticated to insert PTM");
				finish();
			}

			Set<String> s = new LinkedHashSet<String>(class_spinner_data);
			class_spinner_data = new ArrayList<String>(s);

			Set<String> s1 = new LinkedHashSet<String>(classcodes);
			classcodes = new ArrayList<String>(s1);
		} else {
			BasicFunctions.show_toast(ctx, "Not Authenticated to create PTM");
			finish();
		}

		// A class named "-" is removed together with its code at the same index, so the two lists
		// stay aligned.
		if (class_spinner_data.contains("-")) {
			int idx = class_spinner_data.indexOf("-");
			class_spinner_data.remove(idx);
			classcodes.remove(idx);
		}
		// For cmserp 0 logins, class code "11" is not offered in the spinner.
		if (info.getCmserp() == 0) {
			if (classcodes.contains("11")) {
				int idx = classcodes.indexOf("11");
				classcodes.remove(idx);
				class_spinner_data.remove(idx);
			}
		}
		// Position 0 becomes the "Class" placeholder with code "0", which the listener treats as
		// "nothing chosen".
		class_spinner_data.add(0, "Class");
		classcodes.add(0, "0");

		SpinnerAdapter classAdapter = new SpinnerAdapter(ctx,
				R.layout.spinner_item, class_spinner_data);

		classAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_classes.setAdapter(classAdapter);

		sp_classes.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Any class change empties both section lists first, so choosing the placeholder
				// leaves only the "Section" row.
				classid = classcodes.get(position);
				section_spinner_data.clear();
				map_sections.clear();
				if (classid.equals("0") == false) {
					class_spin = position;

					Select.from(allclasses.class)
							.where(Condition.prop("saveid").eq("0"),
									Condition.prop("classcode").eq(classid))
							.list();
					// Non-teachers get an "All" row first, mapped to -11, so they can choose the
					// whole class.
					if (profileid != Constants.return_teacher(info.getCmserp())) {
						// "-11" stands for all sections of the class
						section_spinner_data.add("All");
						map_sections.add("-11");
					}

				// Teachers see only the sections of the chosen class in which they have assigned
				// subjects, each name and code once.
				if (profileid == Constants.return_teacher(info.getCmserp())) {

						if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
							List<assignedsubjects> sections = Select
									.from(assignedsubjects.class)
									.where(Condition.prop("classcode").eq(
											classid)).list();

							Set<String> s1 = new LinkedHashSet<String>();
							Set<String> s2 = new LinkedHashSet<String>();

							for (int i = 0; i < sections.size(); i++) {
								assignedsubjects s = sections.get(i);
								s1.add(s.getSectionname());
								s2.add(s.getSectioncode() + "");
							}

							section_spinner_data = new ArrayList<String>(s1);
							map_sections = new ArrayList<String>(s2);

						} else {
							// With no assigned subjects, a teacher falls back to the homeroom
							// section from the login. With no homeroom section the screen closes.
							if (section_code.equals("0") == true) {
								BasicFunctions
										.show_toast(
												CreateUpdatePtm.this,
												"No Homeroom teacher of any class & no subjects assigned, So not authenticated to insert PTM");
								finish();
							} else {
								List<allclasses> data2 = Select
										.from(allclasses.class)
										.where(Condition.prop("saveid").eq("0"),
												Condition.prop("classcode")
														.eq(class_code),
												Condition.prop("Code").eq(
														section_code)).list();
								if (data2.size() > 0) {
									String section_name = data2.get(0)
											.getName();
									section_spinner_data.add(section_name);
									map_sections.add(""
											+ Integer.parseInt(section_code));
								}
							}
						}
					} else {
						// Non-teachers see every section stored for the class. The section names
						// are kept in names and the codes in map_sections, at matching indexes.
						List<allclasses> data2 = Select
								.from(allclasses.class)
								.where(Condition.prop("saveid").eq("0"),
										Condition.prop("classcode")
												.eq(classid)).list();

						for (int i = 0; i < data2.size(); i++) {
							allclasses s = data2.get(i);
							section_spinner_data.add(s.getName());
							map_sections.add(""+s.getCode());

						}
					}

					if (section_spinner_data.contains("-")) {
						section_spinner_data
								.remove(section_spinner_data.indexOf("-"));
					}

				}

				// Prepends the "Section" placeholder with code "0". A new adapter is set each
				// time, so the section list always reflects the current class.
				section_spinner_data.add(0, "Section");
				map_sections.add(0, "0");

				sp_section.setAdapter(new SpinnerAdapter(getApplicationContext(),
						R.layout.spinner_item,section_spinner_data));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		sp_section.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// The student lists are cleared before any new fetch, so stale rows from the
				// previous section never mix with new ones.
				sectionid = Integer.parseInt(map_sections.get(position));

				map_students.clear();
				student_data.clear();

				// For a real section, students are fetched: by a POST through
				// getStudentSectionwise for cmserp 1, or by a GET with the encoded user name,
				// class and section otherwise.
				if (sectionid != -11 && sectionid != 0) {

					// If the whole class is already chosen, the user must confirm. Confirming
					// drops the "class____-11" entry before loading the section's students.
					if (selected_alldata == null
							|| selected_alldata.contains(classid + u_score
									+ "-11") == true) {
						final Dialog dialog2 = BasicFunctions
								.yes_no_dialog(CreateUpdatePtm.this,
										"Already created for all sections. Want to override that?");
						dialog2.setCancelable(false);
						Button yess = (Button) dialog2.findViewById(R.id.yes);
						Button noo = (Button) dialog2.findViewById(R.id.no);

						yess.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog2.dismiss();
								selected_alldata
										.remove(selected_alldata.indexOf(classid
												+ u_score + "-11"));
								if (info.getCmserp() == 1) {
									getStudentSectionwise();
								} else {
									task_getStudentlist
											.start("http://school-service.example/ACEStudentService.svc/GetStudentClassSectionWise/"
													+ Uri.encode(info.getName()) + "/"
													+ classid + "/" + sectionid,
													null, false);
								}
							}
						});

						noo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog2.dismiss();
							}
						});
					} else {
						if (info.getCmserp() == 1) {
							getStudentSectionwise();
						} else {
							task_getStudentlist.start("http://school-service.example/ACEStudentService.svc/GetStudentClassSectionWise/"
									+ Uri.encode(info.getName()) + "/" + classid + "/"
									+ sectionid, null, false);
						}
					}

				} else if (sectionid == -11) {
					if (classid.equals("11") == true
							&& info.getCmserp() == 0) {
						selected_student_list.clear();
						selected_alldata.clear();
						selected_alldata.add("11_11");
					}

					final Dialog dialog = BasicFunctions
							.yes_no_dialog(CreateUpdatePtm.this,
									"Want to add this class & section?");
					dialog.setCancelable(false);
					Button yes = (Button) dialog.findViewById(R.id.yes);
					Button no = (Button) dialog.findViewById(R.id.no);

					// Confirming checks whether any chosen student already belongs to this class.
					// Record prefixes are split on "////" and then on "____" to get the class
					// code.
					yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							boolean save = true;
							if (selected_student_list.size() > 0) {
								for (int i = 0; i < selected_student_list
										.size(); i++) {
									String s[] = selected_student_list.get(i)
											.split(slash);
									if (s[0].split(u_score)[0].equals(classid)) {
										save = false;
									}
								}
							}

							if (save) {

								// With no clash, "class____-11" is added once. For example, class
								// 5 gives "5____-11".
								if (selected_alldata != null
										&& selected_alldata
												.contains(classid + u_score
														+ sectionid) != true) {
									selected_alldata.add(classid + u_score
											+ sectionid);
								}

							} else {
								// With a clash the user is asked to override. Yes adds the
								// whole-class entry and removes every chosen student of this
								// class.
								final Dialog dialog2 = BasicFunctions
										.yes_no_dialog(
												CreateUpdatePtm.this,
												"Already created for particular section. Want to override that?");
								dialog2.setCancelable(false);
								Button yess = (Button) dialog2
										.findViewById(R.id.yes);
								Button noo = (Button) dialog2
										.findViewById(R.id.no);

								yess.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog2.dismiss();
										if (!selected_alldata
												.contains(classid
														+ u_score
														+ sectionid)) {
											selected_alldata.add(classid
													+ u_score + sectionid);
										}
										// The loop walks backwards so that remove(i) does not
										// shift entries that are still to be checked.
										for (int i = selected_student_list
												.size() - 1; i >= 0; i--) {
											String s[] = selected_student_list
													.get(i).split(slash);
											if (s[0].split(u_score)[0]
													.equals(classid)) {
												selected_student_list
														.remove(i);
											}
										}
									}
								});

								noo.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog2.dismiss();
									}
								});
							}
						}
					});

					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}

				if (getIntent().getStringExtra(Constants.click_type) == "PTM") {
					for (int i = 0; i < section_spinner_data.size(); i++) {
						if (section_spinner_data.get(i).equals(
								ptm_details.getSection_name().getValue())) {
							sp_section.setSelection(i);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
	/**
	 * Back steps out in layers. It first hides the retry panel, then closes the student list, then
	 * shows a dialog if any input exists, and only when the form is untouched leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (tap_to_retry.getVisibility() == View.VISIBLE) {
			tap_to_retry.setVisibility(View.GONE);
			has_failed = false;
		} else {
			if (second.getVisibility() == View.VISIBLE)
				toggle_menus(false);
			else {
				if (remarks.getText().toString().trim().length() > 0
						|| start_time.getText().toString().trim().length() > 0
						|| end_time.getText().toString().trim().length() > 0
						|| ptm_date.getText().toString().trim().length() > 0
						|| selected_student_list.size() > 0
						|| shared_with.length() > 0
						|| selected_alldata.size() > 0) {
					BasicFunctions.yes_no_dialog(CreateUpdatePtm.this, "");
				} else {
					super.onBackPressed();
				}
			}
		}
	}
	Calendar cal;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Reopens the student list of the last loaded section and re-checks each row whose record
		// is already in selected_student_list.
		case R.id.view_selection:
			if (student_data.size() > 0) {

				ArrayAdapter<String> adap1 = new ArrayAdapter<String>(ctx,
						R.layout.list_item_checkbox, R.id.checkbox1, student_data);
				list.setAdapter(adap1);
				if (selected_student_list.size() > 0) {
					for (int i = 0; i < map_students.size(); i++) {
						for (int j = 0; j < selected_student_list.size(); j++) {
							String a = map_students.get(i).getValue() + hiphen
									+ map_students.get(i).getId();
							if (a.equals(selected_student_list.get(j))) {
								list.setItemChecked(i, true);
							}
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
		// BasicFunctions builds the date listener, which receives today's date as finyear,
		// finmonth and finday and writes into ptm_date. The dialog opens on today through Joda's
		// DateTime, whose month is shifted back to the zero-based month DatePickerDialog expects.
		case R.id.ptm_date:
			DateTime now = DateTime.now();
			new DatePickerDialog(ctx, BasicFunctions.show_calendar_dialog(
					getApplicationContext(), finyear, finmonth, finday,
					ptm_date, null, info.getCmserp()), now.getYear(),
					now.getMonthOfYear() - 1, now.getDayOfMonth()).show();
			break;

		// The listener comes from BasicFunctions.show_time, which is given the fixed "7:00" and
		// "17:00" strings and the end field's stored time. The dialog opens at the current hour
		// and minute in 24-hour mode.
		case R.id.start_time:
			String end_time_tag = "";
			if (end_time.getTag().toString() != null
					&& end_time.getTag().toString().trim().length() > 0) {
				end_time_tag = end_time.getTag().toString();
			}

			new TimePickerDialog(ctx, BasicFunctions.show_time(this,
					start_time, "7:00", "17:00", end_time_tag, "start"), cal
					.get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(
					Calendar.MINUTE), true).show();
			break;

		// Mirrors the start-time picker, passing the start field's stored time and the "end"
		// marker instead.
		case R.id.end_time:
			String start_time_tag = "";
			if (start_time.getTag().toString() != null
					&& start_time.getTag().toString().trim().length() > 0) {
				start_time_tag = start_time.getTag().toString();
			}
			new TimePickerDialog(ctx, BasicFunctions.show_time(this, end_time,
					"7:00", "17:00", start_time_tag, "end"), cal
					.get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(
					Calendar.MINUTE), true).show();
			break;

		// Retry repeats the save when the failed task was the save (flag 1) and a payload exists.
		// Otherwise it repeats the student fetch for the current class and section.
		case R.id.tap_to_retry:
			if (flag == 1 && jar != null) {
				create_ptm(jar);
			} else {
				if (info.getCmserp() == 1) {
					getStudentSectionwise();
				} else {
					task_getStudentlist.start("http://school-service.example/ACEStudentService.svc/GetStudentClassSectionWise/"
							+ Uri.encode(info.getName())
							+ "/" + classid + "/" + sectionid, null, false);
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Checks or unchecks every row of the given list and keeps the selection in step. Each
	 * matching record is added once when checking and removed when unchecking, so running it twice
	 * changes nothing further.
	 */
	public void all(ArrayList<String> selected, ListView list, boolean abc,
			ArrayList<CodeName> def) {

			for (int i = 0; i < def.size(); i++) {
				list.setItemChecked(i, abc);
				String s = def.get(i).getValue() + hiphen + def.get(i).getId();
				if (abc) {
					if (selected.contains(s) == false)
						selected.add(s);
				} else {
					if (selected.contains(s) == true) {
						if (selected.size() > 0) {
							selected.remove(selected.indexOf(s));
						}
					}
				}
			}
	}

	/**
	 * Switches between the form and the student-list panel. The marking menu shows only with the
	 * list, and refresh and save show only with the form. It relies on onCreateOptionsMenu having
	 * assigned the menu fields.
	 */
	private void toggle_menus(boolean value) {
		if (value == true) {
			second.setVisibility(View.VISIBLE);
		} else {
			second.setVisibility(View.GONE);
		}
		menu_mark.setVisible(value);
		menu_refresh.setVisible(!value);
		menu_save.setVisible(value == true ? false : true);
	}
	/**
	 * Keeps references to the marking, refresh and save items for toggle_menus. The attachment and
	 * employee items are always hidden here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.create_menu, menu);
		menu.findItem(R.id.attachment).setVisible(false);
		menu_mark = menu.findItem(R.id.marking);
		menu_attachment = menu.findItem(R.id.attachment);
		menu_attachment.setVisible(false);
		menu.findItem(R.id.employee).setVisible(false);
		menu_refresh = menu.findItem(R.id.refresh);
		menu_save = menu.findItem(R.id.save);
		menu_mark.setVisible(false);
		return true;
	}

	/**
	 * Every branch runs inside one try/catch that only prints the exception, and the method always
	 * reports the item as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// After a failure only the home button is handled, with the same layered back
			// behaviour as onBackPressed.
			if (has_failed) {
				if (item.getItemId() == android.R.id.home) {
					if (tap_to_retry.getVisibility() == View.VISIBLE) {
						tap_to_retry.setVisibility(View.GONE);
						has_failed = false;
					} else {
						if (second.getVisibility() == View.VISIBLE)
							toggle_menus(false);
						else {
							if (remarks.getText().toString().trim().length() > 0
									|| start_time.getText().toString().trim()
											.length() > 0
									|| end_time.getText().toString().trim()
											.length() > 0
									|| ptm_date.getText().toString().trim()
											.length() > 0
									|| selected_student_list.size() > 0
									|| shared_with.length() > 0
									|| selected_alldata.size() > 0) {

								BasicFunctions.yes_no_dialog(CreateUpdatePtm.this,
										"");
							} else {
								finish();
							}
						}
					}
				}

			} else {
				switch (item.getItemId()) {
				case android.R.id.home:
					if (tap_to_retry.getVisibility() == View.VISIBLE) {
						tap_to_retry.setVisibility(View.GONE);
						has_failed = false;
					} else {
						if (second.getVisibility() == View.VISIBLE)
							toggle_menus(false);
						else {
							if (remarks.getText().toString().trim().length() > 0
									|| start_time.getText().toString().trim()
											.length() > 0
									|| end_time.getText().toString().trim()
											.length() > 0
									|| ptm_date.getText().toString().trim()
											.length() > 0
									|| selected_student_list.size() > 0
									|| shared_with.length() > 0
									|| selected_alldata.size() > 0) {

								BasicFunctions.yes_no_dialog(CreateUpdatePtm.this,
										"");
							} else {
								finish();
							}
						}
					}
					break;
				// Save builds the sharing list, validates the date, and then either saves directly
				// (public or update) or builds and shows the custom selection first.
				case R.id.save:

					shared_with = "";
					if (((CheckBox) findViewById(R.id.principal)).isChecked()) {
						shared_with += Constants
								.return_principal(info.getCmserp()) + ",";
					}
					if (((CheckBox) findViewById(R.id.teacher)).isChecked()) {
						shared_with += Constants.return_teacher(info.getCmserp()) + ",";
					}
					if (((CheckBox) findViewById(R.id.student)).isChecked()) {
						shared_with += Constants.return_student(info.getCmserp()) + ",";
					}
					if (((CheckBox) findViewById(R.id.parent)).isChecked()) {
						shared_with += Constants.return_parent(info.getCmserp()) + ",";
					}
					// Drops the trailing comma. For example, checking the principal and the parent
					// boxes gives the two profile ids joined by one comma.
					if (shared_with != null && shared_with.length() > 0) {
						shared_with = shared_with.substring(0,
								shared_with.length() - 1);
					}

					isValidDate = false;

					try {
						if(ptm_date.getText().toString().trim().length() > 0){
							// Both sides are parsed with the same pattern, so only whole days are
							// compared. A tag for today parses equal to finmonth/finday/finyear
							// and counts as valid.
							SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
							Date selected_date = formatter.parse(ptm_date.getTag().toString());
							Date current_date = formatter.parse(finmonth+"/"+finday+"/"+finyear);
							if (selected_date.equals(current_date) || selected_date.after(current_date)) {
								isValidDate = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// All four fields must be filled, the sharing list must be non-empty and the
					// date must be valid. Otherwise check() reports the first problem.
					if (ptm_date.getText().toString().trim().length() > 0 && start_time.getText().toString().trim().length() > 0 && end_time.getText().toString().trim().length() > 0 && remarks.getText().toString().trim().length() > 0 && shared_with.length() > 0 & isValidDate) {
						BasicFunctions.hideKeyboard(getCurrentFocus(), this);
						// Public PTMs and updates need no student selection. A fresh empty jar is
						// posted, and create_ptm supplies the audience data itself.
						if (((RadioButton) findViewById(R.id.public_))
								.isChecked() || type_of_open == Constants.Update) {
							final Dialog dia = BasicFunctions.yes_no_dialog(ctx,"Do you really want to save?");
							dia.show();

							Button yes = (Button) dia.findViewById(R.id.yes);
							Button no = (Button) dia.findViewById(R.id.no);

							yes.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dia.dismiss();

									jar = new JSONArray();
									if (connectionDetector.isConnectingToInternet()) {
										create_ptm(jar);
									} else {
										BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
									}
								}
							});
							no.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dia.dismiss();
								}
							});
						} else if (((RadioButton) findViewById(R.id.custom))
								.isChecked()) {
							if (selected_alldata.size() > 0
									|| selected_student_list.size() > 0) {
								create_jar();
								if (jar != null && jar.length() > 0) {
									show_selected_dialog();
									return true;
								} else {
									BasicFunctions.show_toast(
													getApplicationContext(),"No Data Selected");
								}

							} else {
								BasicFunctions.show_toast(ctx,"No Data Selected!!");
							}
						}
					} else {
						check();
					}
					break;
				// Clears every chosen student, across all sections, and unchecks the rows
				// currently shown.
				case R.id.student:
					selected_student_list.clear();
					all(selected_student_list, list, false, map_students);
					BasicFunctions.show_toast(CreateUpdatePtm.this,"Student List Cleared");
					if (sadap != null) {
						sadap.notifyDataSetChanged();
					}
					break;
				case R.id.refresh:
					if (has_failed == false) {
						// A refresh is blocked while a failure is pending.
						refresh();
					}
					break;

				case R.id.select_all:
					all(selected_student_list, list, true, map_students);
					if (sadap != null) {
						sadap.notifyDataSetChanged();
					}
					break;

				case R.id.clear_all:
					all(selected_student_list, list, false, map_students);
					if (sadap != null) {
						sadap.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns the form to its empty state: text, sharing defaults (all four checked), selections
	 * and draft flag. It then resets both spinners.
	 */
	protected void refresh() {
		ptm_date.setText("");
		start_time.setText("");
		end_time.setText("");
		remarks.setText("");
		remarks.setError(null);
		shared_with = "";
		selected_student_list.clear();
		selected_students.clear();
		selected_alldata.clear();
		student_data.clear();
		save_to_draft.setChecked(false);
		((CheckBox) findViewById(R.id.principal)).setChecked(true);

		((CheckBox) findViewById(R.id.teacher)).setChecked(true);
		((CheckBox) findViewById(R.id.student)).setChecked(true);
		((CheckBox) findViewById(R.id.parent)).setChecked(true);
		// Setting the class spinner back to position 0 fires its listener, which rebuilds the
		// section list with only the placeholder.
		sp_classes.setSelection(0);
		sp_section.setSelection(0);
	}

	/**
	 * Shows one message for the first failing rule, in the order date, start, end, remarks, date
	 * validity, sharing.
	 */
	public void check() {
		if (ptm_date.getText().toString().trim().length() <= 0) {
			BasicFunctions.show_toast(getApplicationContext(),"Select Date First");
		} else if (start_time.getText().toString().trim().length() <= 0) {
			start_time.requestFocus();
			BasicFunctions.show_toast(getApplicationContext(),"Start Time Required");
		} else if (end_time.getText().toString().trim().length() <= 0) {
			end_time.requestFocus();
			BasicFunctions.show_toast(getApplicationContext(),"End Time Required");
		} else if (remarks.getText().toString().trim().length() <= 0) {
			remarks.requestFocus();
			remarks.setError(getString(R.string.error_field_required));
		}else if(isValidDate == false){
			BasicFunctions.confirm_dialog_simple(ctx,"start date can't be less than today's date.");
		}
		else if (shared_with.length() <= 0) {
			BasicFunctions.show_toast(getApplicationContext(),"You must share PTM with anyone");
		} else if (classid.length() < 0) {
			BasicFunctions.show_toast(getApplicationContext(),"Select class first");
		} else if (sectionid == 0) {
			BasicFunctions.show_toast(getApplicationContext(),"Select section first");
		}

	}

	/**
	 * Rebuilds selected_students and jar from the two selection lists. It is called before the
	 * review dialog opens and again after each deletion inside it, so the dialog and the payload
	 * stay in step.
	 */
	private void create_jar() {
		try {
			selected_students.clear();
			jar = new JSONArray();
			// Sorting puts records of the same class and section next to each other, and so fixes
			// the order of the groups that follow.
			Collections.sort(selected_student_list);

			Set<String> s = new LinkedHashSet<String>();

			// Collects each distinct class____section prefix, keeping its first-seen order.
			for (int i = 0; i < selected_student_list.size(); i++) {
				s.add(selected_student_list.get(i).split(slash)[0]);
			}

			ArrayList<String> without_duplicates = new ArrayList<String>(s);

			for (int i = 0; i < without_duplicates.size(); i++) {
				ArrayList<CodeName> stu_ids = new ArrayList<CodeName>();
				Selected select = new Selected();
				// The prefix "5____2" gives class "5" and section "2". They are used both as ids
				// and as name keys.
				String hiphen1[] = without_duplicates.get(i).split(u_score);
				select.setId1(hiphen1[0]);
				select.setId1_name(hiphen1[0]);
				select.setId2_name(hiphen1[1]);
				select.setId2(hiphen1[1]);
				// Gathers every record with this prefix into (student id, name) pairs.
				for (int j = 0; j < selected_student_list.size(); j++) {
					String[] slashes = selected_student_list.get(j)
							.split(slash);
					String hiphen2[] = slashes[1].split(hiphen);
					String spli[] = hiphen2[0].split(colon);
					if (slashes[0].equals(without_duplicates.get(i))) {
						stu_ids.add(new CodeName(Integer.parseInt(hiphen2[1]),
								spli[0]));
						// total is the section size stored in the record. For example, "::::30"
						// means the fetched list had 30 students.
						select.setTotal(Integer.parseInt(spli[1]));
					}
				}

				select.setIds(stu_ids);

				boolean save = true;
				if (selected_alldata.size() > 0) {
					for (int j = 0; j < selected_alldata.size(); j++) {
						if (selected_alldata.get(j).split(u_score)[0]
								.equals(class_code)) {
							save = false;
						}
					}
				}
				if (save)
					selected_students.add(select);

			}

			// Each whole-class entry becomes a group with section "-11", total 0 and no students.
			// Its display name is looked up through the class code's index in classcodes.
			if (selected_alldata.size() > 0) {
				for (int j = 0; j < selected_alldata.size(); j++) {
					Selected select = new Selected();
					select.setId1(selected_alldata.get(j).split(u_score)[0]);
					select.setId1_name(class_spinner_data.get(classcodes.indexOf(selected_alldata.get(j).split(u_score)[0])));
					select.setId2_name("All");
					select.setId2("-11");
					select.setTotal(0);
					select.setIds(new ArrayList<CodeName>());
					selected_students.add(select);
				}
			}

			// cmserp 1 writes one object per group when the whole section is chosen, and one per
			// student otherwise. cmserp 0 always writes one object per group.
			if (selected_students.size() > 0) {
				for (int i = 0; i < selected_students.size(); i++) {
					if (info.getCmserp() == 1) {
						Selected se = selected_students.get(i);
						// A group whose chosen count equals its total counts as the whole section:
						// 30 of 30 gives one object with PTMType "0" and StudentId "0". A
						// whole-class group matches too, since 0 equals 0.
						if (se.getTotal() == se.getIds().size()) {
							JSONObject job = new JSONObject();
							job.put("ClassId", se.getId1());
							// For cmserp 1 a whole class is sent with a null SectionId.
							if (Integer.parseInt(se.getId2()) == -11)
								job.put("SectionId", null);
							else
								job.put("SectionId", se.getId2());
							job.put("PTMType", "0");
							job.put("StudentId", "0");
							jar.put(job);
						} else {
							// With only some students chosen, each student gets its own object
							// with PTMType "1" and their id.
							for (int j = 0; j < se.getIds().size(); j++) {
								JSONObject job = new JSONObject();
								job.put("ClassId", se.getId1());
								if (Integer.parseInt(se.getId2()) == -11)
									job.put("SectionId", null);
								else
									job.put("SectionId", se.getId2());
								job.put("PTMType", "1");
								job.put("StudentId", se.getIds().get(j).getId());
								jar.put(job);
							}
						}
					} else {
						Selected se = selected_students.get(i);
						JSONObject job = new JSONObject();
						job.put("ClassId", se.getId1());
						// For cmserp 0 a whole class is sent with SectionId "11".
						if (Integer.parseInt(se.getId2()) == -11)
							job.put("SectionId", "11");
						else
							job.put("SectionId", se.getId2());

						// A full section gets AllFlag "1". Otherwise the ids are joined by commas:
						// choosing students 7 and 9 gives AllFlag "0" and StudentId "7,9".
						if (se.getTotal() == se.getIds().size()) {
							job.put("AllFlag", "1");
							job.put("StudentId", "0");
						} else {
							job.put("AllFlag", "0");
							String s_with = "";
							for (int j = 0; j < se.getIds().size(); j++) {
								s_with += se.getIds().get(j).getId() + ",";
							}

							if (s_with != null && s_with.length() > 0) {
								s_with = s_with.substring(0,
										s_with.length() - 1);
							}

							job.put("StudentId", s_with);
						}
						jar.put(job);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("CREATED PTM JAR", "ARRAY=" + jar.toString());

	}

	/**
	 * Shows the grouped selection for review. Each group is a header and each chosen student is a
	 * row with a delete button, and OK asks for confirmation before posting jar.
	 */
	public void show_selected_dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.dialog_items_selected);

		dialog.findViewById(R.id.list_name).setBackgroundColor(
				ContextCompat.getColor(ctx, color));
		HeaderListView hlv = (HeaderListView) dialog.findViewById(R.id.list_selected);

		// Sections map one-to-one to selected_students and rows to each group's students, so
		// whole-class groups have a header and no rows.
		sadap = new SectionAdapter() {

			@Override
			public int numberOfSections() {
				if (info.getCmserp() == 1) {
					return selected_students.size();
				} else {
					return selected_students.size();
				}
			}

			@Override
			public int numberOfRows(int section) {
				if (info.getCmserp() == 1) {
					return selected_students.get(section).getIds().size();
				} else {
					return selected_students.get(section).getIds().size();
				}
			}

			@Override
			public Object getRowItem(int section, int row) {
				return null;
			}

			@Override
			public boolean hasSectionHeaderView(int section) {

				return true;
			}

			@Override
			public View getRowView(final int section,final int row, View convertView,
					ViewGroup parent) {
				// Row views are inflated once and reused. The text and the delete listener are
				// reset on every bind, so a reused view always acts on its current section and
				// row.
				if (convertView == null) {
					convertView = (View) getLayoutInflater()
							.inflate(getResources().getLayout(R.layout.dialog_row_view), null);

				}

				final TextView tv = (TextView) convertView.findViewById(R.id.text_header);
				tv.setTextColor(ContextCompat.getColor(ctx, R.color.gray_background)
);
				tv.setTextSize(16);
				if (info.getCmserp() == 1) {
					if (selected_students.get(section).getIds().size() > 0) {
						tv.setText(selected_students.get(section).getIds().get(row).getValue());
					}
				} else {
					if (selected_students.get(section).getIds().size() > 0) {
						tv.setText(selected_students.get(section).getIds().get(row).getValue());
					}
				}
				convertView.findViewById(R.id.delete).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {

								if (info.getCmserp() == 1) {
									Selected sel = selected_students.get(section);
									// Rebuilds the exact record string that create_jar split
									// apart, so that remove matches the entry in
									// selected_student_list. It works because the total was taken
									// from that same record.
									String record = sel.getId1() + u_score + sel.getId2() + slash + sel.getIds().get(row).getValue() + colon + sel.getTotal() + hiphen + sel.getIds().get(row).getId();
									selected_student_list.remove(record);

									// Regrouping after the removal may drop the whole group. The
									// dialog closes when nothing is left, and otherwise the
									// adapter is refreshed.
									create_jar();
								} else {
									Selected sel = selected_students.get(section);
									String record = sel.getId1() + u_score + sel.getId2() + slash + sel.getIds().get(row).getValue() + colon + sel.getTotal() + hiphen + sel.getIds().get(row).getId();
									selected_student_list.remove(record);

									create_jar();
								}
								if (selected_students.size() <= 0) {
									dialog.dismiss();
									BasicFunctions.show_toast(
											getApplicationContext(),"No Data Selected!!");
								} else {
									sadap.notifyDataSetChanged();

								}
							}
						});

				return convertView;
			}

			@Override
			public int getSectionHeaderViewTypeCount() {
				return 2;
			}

			@Override
			public int getSectionHeaderItemViewType(int section) {
				return section % 2;
			}

			@Override
			public View getSectionHeaderView(final int section,
					View convertView, ViewGroup parent) {
				// Whole-class groups get a colored header with a cancel icon. Section groups get a
				// plain text header showing the class and section names from the database.
				Selected select = selected_students.get(section);

				if (select.getId2().equals("-11")) {
					Holder holder;

					if (convertView == null) {
						holder = new Holder();
						convertView = (View) getLayoutInflater()
								.inflate(getResources().getLayout(R.layout.dialog_row_view), null);

						holder.tv = (TextView) convertView.findViewById(R.id.text_header);
						holder.imgv = (ImageView) convertView.findViewById(R.id.delete);
						holder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);

						convertView.setTag(holder);
					} else {
						holder = (Holder) convertView.getTag();
					}

					holder.tv.setText(select.getId1_name() + " / " + select.getId2_name());
					holder.tv.setTextSize(18);
					holder.tv.setTextColor(Color.WHITE);
					holder.layout.setBackgroundColor(ContextCompat
							.getColor(ctx, color));
					holder.imgv.setImageResource(R.drawable.ic_action_cancel);
					holder.imgv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Selected sel = selected_students.get(section);
							// Deleting a whole-class header removes its "class____-11" entry and
							// rebuilds the selection.
							String record = sel.getId1() + u_score + sel.getId2();
							selected_alldata.remove(record);

							create_jar();
							if (selected_students.size() <= 0) {
								dialog.dismiss();
								BasicFunctions.show_toast(
										getApplicationContext(),"No Data Selected!!");
							} else {
								sadap.notifyDataSetChanged();
							}
						}
					});
				} else {
					if (convertView == null) {

						convertView = (View) getLayoutInflater()
								.inflate(
										getResources().getLayout(android.R.layout.simple_list_item_1),
										null);

					}
					((TextView) convertView).setTextSize(18);
					((TextView) convertView).setTextColor(Color.WHITE);
					convertView.setBackgroundColor(getResources().getColor(
							color));
					// Teachers read the names from assignedsubjects by class and section code.
					// Other roles read them from allclasses using the group's name keys, which
					// hold the same codes.
					if (profileid == Constants.return_teacher(info.getCmserp())) {
						List<assignedsubjects> data2 = Select
								.from(assignedsubjects.class)
								.where(Condition.prop("classcode").eq(
										select.getId1()),
										Condition.prop("sectioncode").eq(
												select.getId2())).list();
						((TextView) convertView).setText(data2.get(0)
								.getClassname()
								+ " / " + data2.get(0).getSectionname());
					} else {
						List<allclasses> data2 = Select
								.from(allclasses.class)
								.where(Condition.prop("saveid").eq("0"),
										Condition.prop("classcode").eq(
												select.getId1_name()),
										Condition.prop("Code").eq(
												select.getId2_name()))
								.list();
						((TextView) convertView).setText(data2.get(0).getClassname() + " / " + data2.get(0).getName());
					}
				}
				return convertView;
			}

			@Override
			public void onRowItemClick(AdapterView<?> parent, View view,
					int section, int row, long id) {

				super.onRowItemClick(parent, view, section, row, id);
			}

			// Caches the header's views for the reused whole-class header layout.
			class Holder {
				public ImageView imgv;

				public LinearLayout layout;

				public TextView tv;

			}

		};
		dialog.findViewById(R.id.ok).setBackgroundColor(
				(ContextCompat.getColor(ctx, color)));
		// OK closes the review, and when the payload is non-empty asks for confirmation. It then
		// posts only if a network connection is reported.
		dialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (jar.length() > 0) {

					final Dialog dia = BasicFunctions.yes_no_dialog(ctx,
							"Do you really want to save?");
					dia.show();

					Button yes = (Button) dia.findViewById(R.id.yes);
					Button no = (Button) dia.findViewById(R.id.no);

					yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dia.dismiss();
							if (connectionDetector.isConnectingToInternet()) {
								create_ptm(jar);
							} else {
								BasicFunctions.confirm_dialog_simple(ctx,
										getResources().getString(
												R.string.no_network));
							}
						}
					});

					no.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dia.dismiss();
						}
					});
				}
			}
		});

		hlv.setAdapter(sadap);

		dialog.show();
	}

	/**
	 * Builds the save request for the login's service and posts it as UTF-8 JSON through
	 * task_create. The JSON and encoding exceptions are printed and nothing is sent.
	 */
	public void create_ptm(JSONArray jar) {

		String URL = null;
		try {
			job_final = new JSONObject();
			// cmserp 1 sends a flat object: the selection under PTMNewsStudentDetail, plus PTMId,
			// audience, author, verification, active flag, date, times, remarks, school, session
			// and sharing.
			if (info.getCmserp() == 1) {
				URL = "http://cms-service.example/PTMAPI/SavePTMDetail";
				job_final.put("PTMNewsStudentDetail", jar);
				if (type_of_open == Constants.Create) {
					job_final.put("PTMId", 0);
					if (((RadioButton) findViewById(R.id.public_)).isChecked()) {
						job_final.put("PTMAppllicableFor", 0);
					} else {
						job_final.put("PTMAppllicableFor", "1");
					}
					job_final.put("CreatedBy", info.getAppuserid());

					// A new PTM created by an admin or principal gets PTMVerified 2, and any other
					// role gets 0.
					if (profileid == Constants.return_admin(info.getCmserp())
							|| profileid == Constants.return_principal(info.getCmserp())) {
						job_final.put("PTMVerified", 2);
					} else {
						job_final.put("PTMVerified", 0);
					}

				} else if (type_of_open == Constants.Update) {
					// An update copies the stored id, audience, author, creation date and
					// verification. When the current user is the author, the verification follows
					// their role instead.
					job_final.put("PTMId", ptm_details.getId());
					job_final.put("PTMAppllicableFor",
							ptm_details.getAppllicableFor());
					job_final.put("CreatedBy", ptm_details.getEnteredBy());
					job_final.put("CreatedDate", ptm_details.getEnteredOn());
					job_final.put("PTMVerified", ptm_details.getVerified());

					int val;
					if (info.getCmserp() == 1) {
						val = Integer.parseInt(info.getAppuserid());
					} else {
						val = Integer.parseInt(info.getUserIdentityKey());
					}
					if (ptm_details.getEnteredBy() == val
							&& (profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants.return_principal(info.getCmserp()))) {
						job_final.put("PTMVerified", 2);
					} else if (ptm_details.getEnteredBy() == val && profileid == Constants.return_teacher(info.getCmserp())) {
						job_final.put("PTMVerified", "0");
					}
				}
				// A draft is sent inactive, and its PTMVerified is forced to 0 after the role
				// rules above, so this always wins.
				if (save_to_draft.isChecked()) {
					job_final.put("IsActive", 0);
					job_final.put("PTMVerified", 0);
				} else {
					job_final.put("IsActive", 1);
				}

				job_final.put("PTMDate", ptm_date.getText().toString().trim());
				// The tags are used here, so the times go out in the send format rather than as
				// displayed.
				job_final.put("StartTime", start_time.getTag().toString());
				job_final.put("EndTime", end_time.getTag().toString());
				job_final.put("Remarks", remarks.getText().toString());
				job_final.put("SchoolId", info.getSchool_code());
				job_final.put("SessionId", info.getAcsessionid());
				job_final.put("SharedWithProfileId", shared_with);

			} else {

				// cmserp 0 posts to a URL that carries the encoded user name. The body has
				// PTMStudentData (the audience) and PTMContentData (a one-element array with the
				// meeting fields).
				URL = "http://school-service.example/ACEEmployeeService.svc/InsertPTMDetailsCustom/"
						+ Uri.encode(username);

				JSONArray jar_content = new JSONArray();
				JSONObject job = new JSONObject();

				if (type_of_open == Constants.Create) {
					job.put("PTMId", 0);
					// A public PTM is sent as one fixed entry with class 11, section 11, AllFlag
					// "1" and StudentId "0", and the jar argument is not used.
					if (((RadioButton) findViewById(R.id.public_)).isChecked()) {
						JSONArray jar1 = new JSONArray();
						JSONObject job1 = new JSONObject();
						job1.put("ClassId", 11);
						job1.put("SectionId", 11);
						job1.put("AllFlag", "1");
						job1.put("StudentId", "0");
						jar1.put(job1);
						job.put("PTMApplicableFor", 0);
						job_final.put("PTMStudentData", jar1);
					} else {
						job.put("PTMApplicableFor", 1);
						job_final.put("PTMStudentData", jar);
					}

				} else if (type_of_open == Constants.Update) {
					job.put("PTMId", ptm_details.getId());

					JSONArray jar1 = new JSONArray();

					// Updates ignore the jar argument and rebuild the audience from the PTM's
					// stored data.
					if (ptm_details.getAppllicableFor() == 0) {
						JSONObject job1 = new JSONObject();

						job1.put("ClassId", 11);
						job1.put("SectionId", 11);
						job1.put("AllFlag", "1");
						job1.put("StudentId", "0");

						jar1.put(job1);

						job.put("PTMApplicableFor", 0);
						job_final.put("PTMStudentData", jar1);
					} else {
						job.put("PTMApplicableFor", 1);
						// jar1 is stored before it is filled. org.json keeps the array reference,
						// so the entries added afterwards are still part of the request.
						job_final.put("PTMStudentData", jar1);

						for (int i = 0; i < ptm_details.getCustom_data1()
								.size(); i++) {
							JSONObject job1 = new JSONObject();

							CustomData customData = ptm_details
									.getCustom_data1().get(i);
							job1.put("ClassId", customData.getClass_data()
									.getId());
							job1.put("SectionId", customData.getSection_data()
									.getId());
							job1.put("AllFlag", "1");

							// A stored student name of "All" in any letter case becomes StudentId
							// "0", and otherwise the stored student id is sent.
							if (customData.getStu_name().getValue()
									.equalsIgnoreCase("All")) {

								job1.put("StudentId", "0");
							} else {
								job1.put("StudentId", customData.getStu_name()
										.getId());
							}

							jar1.put(job1);
						}
					}
				}

				// This service receives the displayed date and time text, not the send-format
				// tags.
				job.put("DateOn", ptm_date.getText().toString().trim());
				job.put("StartTime", start_time.getText().toString());
				job.put("EndTime", end_time.getText().toString());
				job.put("Remarks", remarks.getText().toString());
				job.put("UserId", UserIdentityKey);
				job.put("PTMBy", UserIdentityKey);

				job.put("IsVerified", 2);
				job.put("Status", 1);
				job.put("IsActive", true);

				job.put("SharedWith", shared_with);

				jar_content.put(job);

				if (jar_content.length() > 0) {
					job_final.put("PTMContentData", jar_content);
				} else {
					BasicFunctions.show_toast(CreateUpdatePtm.this,"Invalid Record");
				}
			}

			if (job_final.length() <= 0) {
				BasicFunctions.show_toast(CreateUpdatePtm.this,"Invalid Record");
			}

			ByteArrayEntity entity = new ByteArrayEntity(
					job_final.toString().getBytes("UTF-8"));
			Log.e("url", URL);
			Log.e("PTM FINAL OBJ", job_final.toString());
			task_create.startpost(URL, entity, false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress view and hides the retry panel, and records which task is running for
	 * tap_to_retry.
	 */
	@Override
	public void onTaskStart(String tag) {
		progressbar.setVisibility(View.VISIBLE);
		pw_two.show();
		tap_to_retry.setVisibility(View.GONE);

		if (tag.equals("student")) {
			flag = 0;
		} else {
			flag = 1;
		}

	}

	/**
	 * Runs after the result has been handled and reveals the retry panel only if has_failed is now
	 * set.
	 */
	@Override
	public void onTaskFinish(String tag) {
		progressbar.setVisibility(View.GONE);
		pw_two.hide();
		if (has_failed) {
			tap_to_retry.setVisibility(View.VISIBLE);
		} else {
			tap_to_retry.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskFailed(String tag) {
		progressbar.setVisibility(View.GONE);
		pw_two.hide();
		has_failed = true;
	}

	/**
	 * Student-fetch responses go to parseJson2 and save responses go to parseJson.
	 */
	@Override
	public void onTaskSuccess(String content, String tag) {
		if (tag.equals("student")) {
			parseJson2(content);

		} else {
			parseJson(content);
		}
	}

	/**
	 * On success it shows the server message, clears the form, returns RESULT_OK and finishes.
	 * Three known validation messages are shown in a dialog with no retry, and any other failure
	 * or bad JSON enables retry.
	 */
	private void parseJson(String content) {
		try {
			JSONObject jar = new JSONObject(content);
			if (jar.getBoolean("IsSucess")) {
				created = true;
				has_failed = false;
				BasicFunctions.show_toast(getApplicationContext(),jar.getString("Message"));
				refresh();
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			} else {
				if (jar.getString("Message").equals("Date is Invalid")) {
					BasicFunctions.confirm_dialog_simple(CreateUpdatePtm.this, jar.getString("Message"));
				} else if (jar.getString("Message").equals("Record already exist")) {
					BasicFunctions.confirm_dialog_simple(CreateUpdatePtm.this, jar.getString("Message"));
				} else if (jar.getString("Message").equals("Start time should be greater than current time")) {
					BasicFunctions.confirm_dialog_simple(CreateUpdatePtm.this, jar.getString("Message"));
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
	 * Parses a student list into student_data (names) and map_students (records), shows the list,
	 * and re-checks students chosen earlier. An empty list returns to the form with a message.
	 */
	private void parseJson2(String content) {

		try {
			JSONObject job = new JSONObject(content);
			if (job.getBoolean("IsSucess")) {
				has_failed = false;
				if (info.getCmserp() == 1) {
					// For cmserp 1, ResponseData is a string that holds the student array.
					JSONArray jar = new JSONArray(job.getString("ResponseData"));
					if (jar.length() > 0) {
						student_data.clear();
						map_students.clear();
						for (int i = 0; i < jar.length(); i++) {
							JSONObject job1 = jar.getJSONObject(i);
							String username = job1.getString("FullName");

							// Each student's value encodes the record prefix. With class 5,
							// section 2 and 30 students it becomes "5____2////Name::::30", and the
							// row key adds "----" and the student id.
							map_students.add(new CodeName(job1.getInt("StudentId"),
											classid
													+ u_score
													+ sectionid
													+ slash
													+ username
													+ colon + jar.length()));

							student_data.add(username);
						}
					} else {
						toggle_menus(false);
						BasicFunctions.show_toast(ctx, "No records found");
						return;
					}
				} else {

					// For cmserp 0, ResponseData is an array whose first object carries
					// StudentList as a JSON string.
					JSONArray jb = job.getJSONArray("ResponseData");
					JSONObject Student_data = jb.getJSONObject(0);
					JSONArray StudentList = new JSONArray(
							Student_data.getString("StudentList"));
					if (StudentList.length() > 0) {
						student_data.clear();
						map_students.clear();

						for (int i = 0; i < StudentList.length(); i++) {
							JSONObject at = StudentList.getJSONObject(i);
							map_students.add(new CodeName(at
									.getInt("fnStudentCode"), classid + u_score
									+ sectionid + slash
									+ at.getString("FsName") + colon
									+ StudentList.length()));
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
				// Restores checks by comparing each row's key with every chosen record, so picks
				// survive moving between sections.
				if (selected_student_list.size() > 0) {
					for (int i = 0; i < map_students.size(); i++) {
						for (int j = 0; j < selected_student_list.size(); j++) {
							String a = map_students.get(i).getValue() + hiphen
									+ map_students.get(i).getId();
							if (a.equals(selected_student_list.get(j))) {
								list.setItemChecked(i, true);
							}
						}
					}
				}
				toggle_menus(true);
			} else {

				// For cmserp 0, a failure without a message is read as "no students". Any other
				// failure sets flag 0, so that retry reloads the students.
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
	 * Public hides class and section picking, and custom shows it again. The "11_11" marker is
	 * added or removed only when selected_alldata already holds an entry.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.public_:
			val = 0;
			linear_class_section.setVisibility(View.GONE);
			view_selection.setVisibility(View.GONE);

			if (selected_alldata.size() > 0) {
				if (selected_alldata.contains("11_11") == false) {
					selected_alldata.add("11_11");
				}
			}
			break;

		case R.id.custom:
			val = 1;
			linear_class_section.setVisibility(View.VISIBLE);
			view_selection.setVisibility(View.VISIBLE);
			if (selected_alldata.size() > 0) {
				if (selected_alldata.contains("11_11") == true) {
					selected_alldata.remove(selected_alldata.indexOf("11_11"));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts class, section and session as a JSON body to fetch one section's students for cmserp
	 * 1. The reply arrives in onTaskSuccess under the "student" tag.
	 */
	public void getStudentSectionwise() {
		try {
			JSONObject job = new JSONObject();
			job.put("ClassId", classid);
			job.put("SectionId", sectionid);
			job.put("SessionId", info.getAcsessionid());

			Log.i("SECTION JSON", "" + job.toString());

			if (job.length() > 0) {

				ByteArrayEntity entity = new ByteArrayEntity(
						job.toString().getBytes("UTF-8"));
				task_getStudentlist
						.startpost(
								"http://cms-service.example/StudentAPI/GetStudentSectionWise",
								entity, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
