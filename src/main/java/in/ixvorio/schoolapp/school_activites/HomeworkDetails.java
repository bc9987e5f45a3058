/*
 * Lets a staff user pick a class and then a section from two spinners, lists that section's
 * subjects, and opens SubjectWiseHomework for the tapped subject. Spinner contents come from local
 * tables read through the com.orm query API: allclasses for admin and principal roles,
 * assignedsubjects for teachers. Choosing a class refills the section spinner, and choosing a
 * section refills the subject list. Each label list is kept index-aligned with a code list whose
 * entry 0 is a placeholder. Alongside this, an HTTP GET fetches the server's current date into
 * date, which is passed on with every subject tap.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.Homework_SubjectListAdapter;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.allclasses;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class HomeworkDetails extends AppCompatActivity implements AdapterView.OnItemClickListener {
	Spinner spClass, spSection;
	String classid = null, sectioname, schoolname = "";
	/**
	 * Label lists shown in the spinners. ar_populate_spinner and ar_populate_spinnersection are
	 * index-aligned with classcodes and map_sections.
	 */
	ArrayList<String> ar_populate_spinner, ar_populate_spinnersection,
			ar_populate_spinnersubject;
	/**
	 * Section codes, aligned by position with ar_populate_spinnersection. Index 0 always holds 0
	 * for the "Section" placeholder.
	 */
	ArrayList<Integer> map_sections;
	/**
	 * Subjects backing the ListView, so a list position in onItemClick indexes straight into this
	 * list.
	 */
	ArrayList<CodeName> map_subjects;
	ArrayAdapter<String> classAdapter;
	/**
	 * Class codes as strings, aligned by position with ar_populate_spinner. Index 0 is "0", the
	 * "Class" placeholder.
	 */
	ArrayList<String> classcodes;
	ArrayAdapter<String> sectionAdapter;
	ArrayAdapter<CodeName> subjectAdapter;
	int sectionid = 0;
	Context ctx;
	ListView subjectList;
	TextView txtNoDetails;
	/**
	 * Written by onSuccess and onFailure and read in onFinish to decide whether the tap-to-retry
	 * bar appears.
	 */
	boolean hasFailed;
	RelativeLayout pb;
	LoadingProgress pw_four;
	LinearLayout tap_to_retry;
	/**
	 * Stays empty until a date fetch succeeds, so a subject tapped before then passes "" to
	 * SubjectWiseHomework.
	 */
	String date = "";
	int color, color_light;
	ConnectionDetector connectionDector;
	LoginInfo info;
	Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.homework_details);
		BasicFunctions.setStatusbarColor(this);
		this.ctx = this;

		color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
		color_light = ContextCompat.getColor(ctx,
				BasicFunctions.get_color_light(ctx));

		connectionDector = new ConnectionDetector(this);
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(color);

		SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Homework");
		if (builder != null) {
			getSupportActionBar().setTitle(builder);
		}

		initViews();
	}

	/**
	 * Creates the lists before init_data appends to them, then starts the date fetch only when a
	 * network is available. Otherwise it shows a dialog and never fetches.
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		info = BasicFunctions.Current_login();
		spClass = (Spinner) findViewById(R.id.spClass);
		spSection = (Spinner) findViewById(R.id.spSection);
		// Both spinner popups share this one tinted drawable instance.
		GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx,
				R.drawable.spinner_bg);
		sd.setColor(color);
		spClass.setPopupBackgroundDrawable(sd);
		spSection.setPopupBackgroundDrawable(sd);
		subjectList = (ListView) findViewById(R.id.list);
		subjectList.setOnItemClickListener(this);
		txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
		findViewById(R.id.line1).setBackgroundColor(color_light);

		tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);

		pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
		pb = (RelativeLayout) findViewById(R.id.progressbar);
		// Swallow touches while the progress overlay is shown
		pb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Retrying reruns the whole date request, which shows the overlay again and reevaluates
		// hasFailed.
		tap_to_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				get_date();
			}
		});

		map_sections = new ArrayList<>();
		map_subjects = new ArrayList<>();
		ar_populate_spinner = new ArrayList<>();
		classcodes = new ArrayList<>();
		ar_populate_spinnersection = new ArrayList<>();
		ar_populate_spinnersubject = new ArrayList<>();
		init_data();

		if (connectionDector.isConnectingToInternet()) {


			get_date();

		} else {
			BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(
					R.string.no_network));
		}

	}

	private void init_data() {

		// Admin and principal roles read classes from allclasses rows with saveid=0. Teachers read
		// them from assignedsubjects. Any other role, or an empty table, gets a toast and
		// finish().
		if ((info.getRole_id() == Constants
				.return_admin(info.getCmserp())
				|| info.getRole_id() == Constants
						.return_principal(info.getCmserp()))
				&& allclasses.listAll(allclasses.class).size() > 0) {
			List<allclasses> ab = allclasses.find(allclasses.class,
					"saveid=0");

			for (int i = 0; i < ab.size(); i++) {
				ar_populate_spinner.add(ab.get(i).getClassname());
				classcodes.add(String.valueOf(ab.get(i).getClasscode()));

			}

			// Names and codes are deduplicated separately with LinkedHashSet, which keeps
			// first-seen order. They stay aligned only when each class name pairs with one code.
			// For example, rows (A,1),(A,1),(B,2) give [A,B] and [1,2], and the prepends give
			// [Class,A,B] and [0,1,2].
			Set<String> s = new LinkedHashSet<String>(ar_populate_spinner);
			ar_populate_spinner = new ArrayList<String>(s);

			Set<String> s1 = new LinkedHashSet<String>(classcodes);
			classcodes = new ArrayList<String>(s1);
			// The placeholder at index 0 lets a selection of position 0 mean "no class chosen",
			// which the listener detects through the code "0".
			ar_populate_spinner.add(0, "Class");
			classcodes.add(0, "0");

			classAdapter = new WhiteSpinnerAdapter(ctx,
					R.layout.spinner_item, ar_populate_spinner);
			classAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spClass.setAdapter(classAdapter);

		}

		else if (info.getRole_id() == Constants
				.return_teacher(info.getCmserp())
				&& assignedsubjects.listAll(assignedsubjects.class).size() > 0) {

			if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
				List<assignedsubjects> as = assignedsubjects
						.listAll(assignedsubjects.class);
				for (int i = 0; i < as.size(); i++) {
					assignedsubjects s = as.get(i);

					ar_populate_spinner.add(s.getClassname());
					classcodes.add(String.valueOf(s.getClasscode()));
				}
			} else {
				BasicFunctions.show_toast(this,
						"Not Authenticated to view homework");
				finish();
			}

			Set<String> s = new LinkedHashSet<String>(ar_populate_spinner);
			ar_populate_spinner = new ArrayList<String>(s);

			Set<String> s1 = new LinkedHashSet<String>(classcodes);
			classcodes = new ArrayList<String>(s1);
			ar_populate_spinner.add(0, "Class");
			classcodes.add(0, "0");

			if (ar_populate_spinner.contains("-")) {
				classcodes.remove(ar_populate_spinner.indexOf("-"));
				ar_populate_spinner.remove(ar_populate_spinner.indexOf("-"));
			}
			if (classcodes.contains("11")) {
				ar_populate_spinner.remove(classcodes.indexOf("11"));
				classcodes.remove(classcodes.indexOf("11"));
			}
			classAdapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item,
					ar_populate_spinner);
			classAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spClass.setAdapter(classAdapter);

		} else {
			BasicFunctions.show_toast(getApplicationContext(),
					"Not Authorized to view Homework.....");
			finish();
		}

		// Every class change rebuilds the section spinner from scratch, so stale sections from the
		// previous class never remain.
		spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// The spinner position indexes the parallel classcodes list to get the code used
				// in the queries below.
				classid = classcodes.get(arg2);
				ar_populate_spinnersection.clear();
				map_sections.clear();
				if (!classid.equals("0")) {

					if (info.getRole_id() == Constants.return_teacher(info
							.getCmserp())) {
						if (assignedsubjects.listAll(assignedsubjects.class)
								.size() > 0) {
							// A teacher has one assignedsubjects row per subject, so the same
							// section repeats across rows. The LinkedHashSets collapse these into
							// one entry per section.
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
							BasicFunctions
									.show_toast(ctx,
											"Not Authenticated to view homework");
							finish();
						}
					}

					else {
						// For admin and principal roles, sections are the saveid=0 allclasses rows
						// that share the chosen class code, with name and code read from getName
						// and getCode.
						if (allclasses.listAll(allclasses.class).size() > 0) {
							List<allclasses> data = Select
									.from(allclasses.class)
									.where(Condition.prop("saveid").eq("0"),
											Condition.prop("classcode").eq(
													classid)).list();
							for (int i = 0; i < data.size(); i++) {

								allclasses s = data.get(i);
								ar_populate_spinnersection.add(s.getName());
								map_sections.add(Integer.valueOf(s.getCode()));
							}
						} else {
							BasicFunctions
									.show_toast(ctx,
											"Not Authenticated to view homework");
							finish();
						}
					}
				}

				// The placeholder is prepended on every path, including the "0" class case, so the
				// section spinner then holds only "Section" with code 0.
				ar_populate_spinnersection.add(0, "Section");
				map_sections.add(0, 0);

				sectionAdapter = new WhiteSpinnerAdapter(ctx,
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

				// Position 0 yields sectionid 0, which sends control to the prompt branch below.
				sectionid = map_sections.get(arg2);
				ar_populate_spinnersubject.clear();
				map_subjects.clear();
				// When the class placeholder is chosen, the section list holds only its
				// placeholder, so sectionid is 0 here and the prompt text is shown.
				if ((classid.length() > 0) && sectionid != 0) {

					if (info.getRole_id() == Constants.return_teacher(info
							.getCmserp())) {

						// Teacher subjects are the assignedsubjects rows matching both the class
						// code and the section code.
						List<assignedsubjects> sections = Select
								.from(assignedsubjects.class)
								.where(Condition.prop("classcode").eq(classid),
										Condition.prop("sectioncode").eq(
												sectionid)).list();
						for (int i = 0; i < sections.size(); i++) {

							assignedsubjects s = sections.get(i);
							ar_populate_spinnersubject.add(s.getSubjectname());
							map_subjects.add(new CodeName(s.getSubjectcode(), s
									.getSubjectname()));
						}

					}

					else {

						// Admin and principal subjects come from saveid=1 rows filtered by class
						// code only, so every section of a class shows the same subjects.
						List<allclasses> data = Select
								.from(allclasses.class)
								.where(Condition.prop("saveid").eq("1"),
										Condition.prop("classcode").eq(classid))
								.list();
						for (int i = 0; i < data.size(); i++) {
							allclasses s = data.get(i);
							ar_populate_spinnersubject.add(s.getName());
							map_subjects
									.add(new CodeName(s.getCode(), s.getName()));
						}
					}

					// The list adapter is built from map_subjects, so the positions in
					// map_subjects and the ListView stay in step.
					subjectAdapter = new Homework_SubjectListAdapter(
							getApplicationContext(), map_subjects);
					subjectAdapter.notifyDataSetChanged();

					txtNoDetails.setVisibility(View.GONE);
					// With an empty result, the list is hidden and the "No Data Found" text
					// replaces it.
					if (map_subjects.size() != 0) {
						subjectList.setVisibility(View.VISIBLE);
						subjectList.setAdapter(subjectAdapter);
					} else {
						subjectList.setVisibility(View.GONE);
						txtNoDetails.setVisibility(View.VISIBLE);
						txtNoDetails.setText("No Data Found");
					}

				} else {
					subjectList.setVisibility(View.GONE);
					txtNoDetails.setVisibility(View.VISIBLE);
					txtNoDetails
							.setText("Please select class and section to view Homework");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Forwards the subject code and name, the current classid and sectionid, and the fetched date
	 * to SubjectWiseHomework.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent in1 = new Intent(getApplicationContext(),
				SubjectWiseHomework.class);
		in1.putExtra("subjectcode", map_subjects.get(position).getId());
		in1.putExtra("classcode", classid);
		in1.putExtra("sectioncode", sectionid);
		in1.putExtra("subject_name", this.map_subjects.get(position).getValue());

		in1.putExtra("date", date);
		startActivity(in1);
	}

	/**
	 * Fetches the server date asynchronously. The callbacks drive the progress overlay, the retry
	 * bar and the date field.
	 */
	private void get_date() {
		BasicFunctions.getClient().get(
				getApplicationContext(),
				"http://school-service.example/ACECommonService.svc/GetCurrentDate",
				new AsyncHttpResponseHandler() {
					// Hides the retry bar and shows the overlay, which swallows touches until
					// onFinish.
					@Override
					public void onStart() {
						super.onStart();
						tap_to_retry.setVisibility(View.GONE);
						pb.setVisibility(View.VISIBLE);
						pw_four.show();
					}

					// Runs after success or failure, so it is where the overlay is removed and the
					// retry bar is shown or hidden by hasFailed.
					@Override
					public void onFinish() {
						super.onFinish();

						pb.setVisibility(View.GONE);
						pw_four.hide();
						if (hasFailed) {
							tap_to_retry.setVisibility(View.VISIBLE);
						} else
							tap_to_retry.setVisibility(View.GONE);
					}

					// Success needs the flag "IsSucess" to be true and a ResponseData.Date longer
					// than two characters. A false flag or a parse exception sets hasFailed, so
					// retry appears.
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						hasFailed = false;
						try {

							JSONObject job = new JSONObject(content);

							if (job.getBoolean("IsSucess")) {

								JSONObject jb = job
										.getJSONObject("ResponseData");

								// A date of two characters or fewer only shows a toast. hasFailed
								// stays false, so no retry bar appears.
								if (jb.getString("Date").length() > 2) {

									date = jb.getString("Date");

									// Also stores the date under "current_date" in the private
									// "ace" preferences. commit() writes synchronously on the main
									// thread.
									getSharedPreferences("ace",
											MODE_PRIVATE)
											.edit()
											.putString("current_date",
													jb.getString("Date"))
											.commit();

								} else {
									BasicFunctions.show_toast(ctx,
											"Current date required");
								}

							} else {

								hasFailed = true;
							}
						} catch (Exception e) {
							hasFailed = true;

						}

					}

					// Marks failure so onFinish shows the retry bar, and also hides the overlay
					// here.
					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						hasFailed = true;
						pb.setVisibility(View.GONE);
						pw_four.hide();
						error.printStackTrace();

					}
				});
	}

	/**
	 * Requests were issued with the application context, so cancelling by that context also
	 * cancels any other request tied to it, with interruption allowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (BasicFunctions.getClient() != null) {
			BasicFunctions.getClient().cancelRequests(getApplicationContext(),
					true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.homework_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The create item opens CreateUpdateHomework with type_of_open set to 0. The home arrow closes
	 * this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.createNewHwk:
			Intent i = new Intent(ctx, CreateUpdateHomework.class);
			i.putExtra(Constants.type_of_open, Constants.Create);
			startActivity(i);

			break;

		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
