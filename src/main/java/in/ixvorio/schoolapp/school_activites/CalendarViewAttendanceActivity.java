/*
 * Shows one student's monthly attendance as a calendar grid with per-status counts, fetching each
 * month from one of two server APIs chosen by the login's cmserp flag. onCreate and init work out
 * which student to show; then a stored or server-supplied current date sets gregoriancal. Every
 * month change, whether from the arrows, a swipe or a tap on a padding day, runs setNextMonth or
 * setPreviousMonth, which rebuild the Sunday list and call get_data. get_data's callbacks pass the
 * response to parseJson, which fills attend_details and the counter views and rebuilds the
 * CalendarAdapter from gregoriancal, attend_details and is_sunday. The month is held both in
 * gregoriancal (0-based) and in month_count (1-based, as sent to the server).
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import hirondelle.date4j.DateTime;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.CalendarAdapter;
import in.ixvorio.schoolapp.adapters.WeekdayArrayAdapter;
import in.ixvorio.schoolapp.customViews.ExpandableHeightGridView;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.listner.OnSwipeTouchListener;
import in.ixvorio.schoolapp.model.Attendance;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarViewAttendanceActivity extends AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Month currently shown. The navigation methods change it in place, and the same instance goes
	 * to each new CalendarAdapter, so it must already hold the new month before parseJson runs.
	 */
	public GregorianCalendar gregoriancal;
	private Button previous, next;
	private TextView title;
	private ExpandableHeightGridView gridview;
	private GridView weekdayGridView;
	public CalendarAdapter adapter;
	private TextView txt_present, txt_absent, txt_leave, txt_shl, txt_fhl,
			txt_sl;
	/**
	 * Per-day attendance entries for the shown month. get_data clears it before each request, and
	 * parseJson refills it and hands it to the adapter.
	 */
	private ArrayList<Attendance> attend_details;
	private RelativeLayout progress, rel_gridView;
	/**
	 * Day-of-month numbers, as strings, of each Sunday in the shown month. getSundays rebuilds it
	 * before every fetch, and it is passed to the adapter.
	 */
	private ArrayList<String> is_sunday;
	private String Student_Name;
	private static final String TAG = CalendarViewAttendanceActivity.class
			.getName();
	private AsyncHttpClient client;
	/** Getting the Current Class ID */
	private int classid;
	/** Getting the Current Section ID */
	private int sectionid;
	/** Getting the Current Student ID */
	private int studentid;
	/** Getting the Current User Name */
	private String username;
	/** Getting Current month number */
	private int month_count;
	private LoginInfo info;
	private ConnectionDetector connectiondector;
	private LoadingProgress loader;
	private NotificationSession notificationSession;
	/**
	 * Color resource id, resolved with ContextCompat.getColor before it is applied to the toolbar
	 * and the calendar title.
	 */
	private int color;
	/**
	 * Private "ace" preferences. Once get_date has stored the "current_date" entry here, later
	 * launches skip the date request.
	 */
	private SharedPreferences sharedpreferences;
	private float x1 = 0, x2, y1 = 0, y2;
	/**
	 * JSON body of the most recent cmserp POST built in get_data.
	 */
	private ByteArrayEntity entity;

	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_layout);
		BasicFunctions.setStatusbarColor(this);
		BasicFunctions.clearNotifcations();
		color = BasicFunctions.get_color(CalendarViewAttendanceActivity.this);
		// info must be set before init runs, because init reads its role, cmserp flag and ids.
		info = BasicFunctions.Current_login();
		connectiondector = new ConnectionDetector(this);
		notificationSession = new NotificationSession(this);

		/** Hide the second legend row when not CMS ERP */
		if (info.getCmserp() == 0) {
			findViewById(R.id.layoutLegendsTwo).setVisibility(View.GONE);
		}

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(ContextCompat.getColor(this, color));

		SpannableStringBuilder builder = BasicFunctions
				.getSchoolname_to_actionbar("Detailed Attendance");
		if (builder != null) {
			getSupportActionBar().setTitle(builder);
		}
		// init creates gregoriancal, sharedpreferences and the views, so the title and the
		// preference lookup below depend on it running first.
		init();

		title.setText(android.text.format.DateFormat.format("MMMM yyyy",
				gregoriancal));
		WeekdayArrayAdapter weekdaysAdapter = getNewWeekdayAdapter();
		weekdayGridView.setAdapter(weekdaysAdapter);
		/** Get DETAILS FROM SERVER */
		if (sharedpreferences.contains("current_date")) {
			// The stored date is split on '-' into day, 1-based month and year. The month is
			// lowered by one for Calendar, so a month part of 3 becomes Calendar month 2.
			String[] s = sharedpreferences.getString("current_date", "").split(
					"-");
			int monthnunmber = Integer.parseInt(s[1]);
			gregoriancal.set(Integer.parseInt(s[2]), monthnunmber - 1,
					Integer.parseInt(s[0]));
			// Same conversion as in the navigation methods: getSundays takes the 0-based Calendar
			// month, and get_data takes the incremented 1-based one.
			month_count = gregoriancal.get(GregorianCalendar.MONTH);
			getSundays(month_count);
			month_count++;
			title.setText(android.text.format.DateFormat.format("MMMM yyyy",
					gregoriancal));
			if (connectiondector.isConnectingToInternet()) {
				get_data(month_count, gregoriancal.get(GregorianCalendar.YEAR));
			} else {
				getattandenceOff();
			}
		} else {
			/** Get DETAILS FROM SERVER */
			if (connectiondector.isConnectingToInternet()) {
				// No stored date yet, so get_date fetches it, stores it and then loads that month
				// itself.
				get_date();
			} else {
				getattandenceOff();
			}
		}

	}

	public void init() {
		// Fixes the default locale, so the "MMMM yyyy" title and the weekday names from
		// getDaysOfWeek come out in US English whatever the device setting is.
		Locale.setDefault(Locale.US);

		// Initialize views from layout
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The progress view is inflated on its own; each request's callbacks show and hide
		// progress and loader.
		View progressView = layoutInflater.inflate(R.layout.progress_four,
				null);
		progress = (RelativeLayout) progressView
				.findViewById(R.id.progressbar);
		loader = (LoadingProgress) progressView
				.findViewById(R.id.progressBarFour);
		weekdayGridView = (GridView) findViewById(R.id.weekday_gridview);
		gridview = (ExpandableHeightGridView) findViewById(R.id.gridview);
		// Expanded mode lets the grid grow to fit all its rows instead of scrolling.
		gridview.setExpanded(true);
		previous = (Button) findViewById(R.id.calendar_left_arrow);
		next = (Button) findViewById(R.id.calendar_right_arrow);
		title = (TextView) findViewById(R.id.title);
		txt_present = (TextView) findViewById(R.id.txt_present);
		txt_absent = (TextView) findViewById(R.id.txt_absent);
		txt_leave = (TextView) findViewById(R.id.txt_leave);
		txt_shl = (TextView) findViewById(R.id.txt_shl);
		txt_fhl = (TextView) findViewById(R.id.txt_fhl);
		txt_sl = (TextView) findViewById(R.id.txt_sl);
		findViewById(R.id.calendar_title_view).setBackgroundColor(
				ContextCompat.getColor(CalendarViewAttendanceActivity.this,
						color));
		rel_gridView = (RelativeLayout) findViewById(R.id.rel_grid);
		is_sunday = new ArrayList<String>();
		previous.setOnClickListener(CalendarViewAttendanceActivity.this);
		next.setOnClickListener(CalendarViewAttendanceActivity.this);
		progress.setOnClickListener(CalendarViewAttendanceActivity.this);
		gridview.setOnItemClickListener(CalendarViewAttendanceActivity.this);
		gridview.setOnTouchListener(new OnSwipeTouchListener(
				CalendarViewAttendanceActivity.this) {
			@Override
			public void onSwipeDown() {
			}

			// A left swipe moves to the next month and a right swipe to the previous one. Each
			// follows the same steps as the arrow buttons: clear the counters, change the month
			// and fetch it, retitle, then animate.
			@Override
			public void onSwipeLeft() {
				super.onSwipeLeft();
				clear_txt();
				setNextMonth();
				title.setText(android.text.format.DateFormat.format(
						"MMMM yyyy", gregoriancal));
				gridview.setAnimation(new AnimationUtils().loadAnimation(
						CalendarViewAttendanceActivity.this,
						R.anim.slide_in_right));
			}

			@Override
			public void onSwipeUp() {
			}

			@Override
			public void onSwipeRight() {
				super.onSwipeRight();
				clear_txt();
				setPreviousMonth();
				title.setText(android.text.format.DateFormat.format(
						"MMMM yyyy", gregoriancal));
				gridview.setAnimation(new AnimationUtils().loadAnimation(
						CalendarViewAttendanceActivity.this,
						R.anim.slide_in_left));
			}

			@Override
			public void onDoubleClick() {
				super.onDoubleClick();
			}
		});
		/** Getting the Current User Name */
		username = BasicFunctions.Current_login().getName();

		/** Getting the Current Month in numbers */
		gregoriancal = (GregorianCalendar) GregorianCalendar.getInstance();
		attend_details = new ArrayList<Attendance>();
		client = new AsyncHttpClient();
		client.setTimeout(Constants.Default_connection_timeout);

		/**
		 * Getting the Current Class ID, Section ID, Student ID, Student Name
		 */
		if (info.getRole_id() == Constants.return_student(info.getCmserp())) {
			// Students read their own ids from the login. Integer.parseInt throws if a stored code
			// is not numeric.
			classid = Integer.parseInt(info.getClasscode());
			sectionid = Integer.parseInt(info.getSectioncode());
			studentid = Integer.parseInt(info.getUserIdentityKey());
			Student_Name = info.getNameofuser();
		} else if (info.getRole_id() == Constants.return_parent(info.getCmserp())) {
			// Parents get the child from the "com.child.data" Parcelable extra supplied by the
			// calling screen.
			ChildData cd = (ChildData) getIntent().getExtras().getParcelable(
					"com.child.data");
			classid = Integer.parseInt(cd.getFnClassCode());
			sectionid = Integer.parseInt(cd.getFnSectionCode());
			studentid = cd.getFnStudentCode();
			Student_Name = cd.getFsName();
		} else {
			// Any other role takes its ids from int extras, which default to 0. A studentid of 0
			// also skips the notification update in parseJson.
			classid =  getIntent().getIntExtra("Class_id", 0);
			sectionid = getIntent().getIntExtra("Section_id", 0);
			studentid = getIntent().getIntExtra("Student_id", 0);
			Student_Name = getIntent().getStringExtra("Student_name");
		}

		SpannableStringBuilder builder = BasicFunctions
				.getSchoolname_to_actionbar(Student_Name
						+ "'s Attendance");
		if (builder != null) {
			getSupportActionBar().setTitle(builder);
		}
		sharedpreferences = getSharedPreferences("ace",
				Context.MODE_PRIVATE);
		// Starts from the device month; onCreate then replaces it with the stored or server date.
		// Example: in March, Calendar gives 2, getSundays(2) scans March, and month_count becomes
		// 3.
		month_count = gregoriancal.get(GregorianCalendar.MONTH);
		Log.i(TAG, "MONTH COUNT=" + month_count);
		getSundays(month_count);
		month_count++;
	}

	/**
	 * Asks the server for today's date, so the first month shown follows the server rather than
	 * the device clock. On success it caches the date, moves gregoriancal to it and calls
	 * get_data, whose onFinish hides the progress. A parse failure hides the progress here and
	 * shows a dialog instead.
	 */
	private void get_date() {
		client.get(
				this,
				"http://school-service.example/ACECommonService.svc/GetCurrentDate",
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						progress.setVisibility(View.VISIBLE);
						loader.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject job = new JSONObject(content);
							if (job.getBoolean("IsSucess")) {
								JSONObject jb = job
										.getJSONObject("ResponseData");
								// commit writes synchronously, so the stored date is already in
								// place for later launches.
								sharedpreferences.edit()
										.putString("current_date",
												jb.getString("Date")).commit();
								String[] s = jb.getString("Date").split("-");
								int monthnunmber = Integer.parseInt(s[1]);
								// Same day-month-year split as in onCreate, with the month lowered
								// by one for Calendar.
								gregoriancal.set(Integer.parseInt(s[2]),
										monthnunmber - 1,
										Integer.parseInt(s[0]));
								month_count = gregoriancal
										.get(GregorianCalendar.MONTH);
								getSundays(month_count);
								month_count++;
								title.setText(android.text.format.DateFormat.format(
										"MMMM yyyy", gregoriancal));
								get_data(
										month_count,
										gregoriancal
												.get(GregorianCalendar.YEAR));
							}
						} catch (Exception e) {
							e.printStackTrace();
							progress.setVisibility(View.GONE);
							loader.hide();
							BasicFunctions.confirm_dialog_simple(
									CalendarViewAttendanceActivity.this,
									"Unable to load the current date.");
						}
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						progress.setVisibility(View.GONE);
						loader.hide();
						error.printStackTrace();
					}
				});
	}

	/** Getting the detials of all sundays */
	protected void getSundays(int month_count) {
		is_sunday.clear();
		// Starts at the 1st of the given month in gregoriancal's year. The do-while steps one day
		// at a time until the month changes, so every day of the month is checked exactly once.
		// Example: if the 1st is a Sunday, the list becomes 1, 8, 15, 22, 29.
		GregorianCalendar cal = new GregorianCalendar(gregoriancal.get(
				GregorianCalendar.YEAR), month_count, 1);
		do {
			// 1 is Calendar.SUNDAY.
			if (cal.get(GregorianCalendar.DAY_OF_WEEK) == 1) {
				is_sunday.add(String.valueOf(cal
						.get(GregorianCalendar.DAY_OF_MONTH)));
			}
			cal.add(GregorianCalendar.DAY_OF_YEAR, 1);
		} while (cal.get(GregorianCalendar.MONTH) == month_count);
	}

	/**
	 * 
	 * Setting the next month
	 */
	protected void setNextMonth() {
		// In the last month of the year, the year advances and the month resets to the first, on
		// day 1.
		if (gregoriancal.get(GregorianCalendar.MONTH) == gregoriancal
				.getActualMaximum(GregorianCalendar.MONTH)) {
			gregoriancal.set(
					(gregoriancal.get(GregorianCalendar.YEAR) + 1),
					gregoriancal.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			// The day is set to 1 before the month moves because the lenient calendar would
			// otherwise roll over: from the 31st of January, setting February would land in March.
			gregoriancal.set(GregorianCalendar.DAY_OF_MONTH, 1);
			gregoriancal.set(GregorianCalendar.MONTH,
					gregoriancal.get(GregorianCalendar.MONTH) + 1);
		}
		// The month is read after the change, so getSundays and get_data both see the new value.
		month_count = gregoriancal.get(GregorianCalendar.MONTH);
		getSundays(month_count);
		month_count++;
		if (connectiondector.isConnectingToInternet()) {
			get_data(month_count, gregoriancal.get(GregorianCalendar.YEAR));
		} else {
			getattandenceOff();
		}
	}

	/**
	 * 
	 * Setting the previous month
	 */
	protected void setPreviousMonth() {
		// Mirror of setNextMonth: the first month wraps to the last month of the previous year.
		if (gregoriancal.get(GregorianCalendar.MONTH) == gregoriancal
				.getActualMinimum(GregorianCalendar.MONTH)) {
			gregoriancal.set(
					(gregoriancal.get(GregorianCalendar.YEAR) - 1),
					gregoriancal.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			// Day 1 comes first for the same roll-over reason as in setNextMonth. For example, the
			// 31st of March moved back one month would otherwise end up in March again.
			gregoriancal.set(GregorianCalendar.DAY_OF_MONTH, 1);
			gregoriancal.set(GregorianCalendar.MONTH,
					gregoriancal.get(GregorianCalendar.MONTH) - 1);
		}
		month_count = gregoriancal.get(GregorianCalendar.MONTH);
		getSundays(month_count);
		month_count++;
		if (connectiondector.isConnectingToInternet()) {
			get_data(month_count, gregoriancal.get(GregorianCalendar.YEAR));
		} else {
			getattandenceOff();
		}
	}

	/**
	 * 
	 * Adapter with the names of the weekdays
	 */
	protected WeekdayArrayAdapter getNewWeekdayAdapter() {
		return new WeekdayArrayAdapter(this, android.R.layout.simple_list_item_1,
				getDaysOfWeek());
	}

	/**
	 * 
	 * Short weekday names in upper case, starting with Sunday
	 */
	protected ArrayList<String> getDaysOfWeek() {
		ArrayList<String> list = new ArrayList<String>();
		// Uses the default locale set in init, and the names are upper-cased, e.g. SUN, MON.
		SimpleDateFormat fmt = new SimpleDateFormat("EEE", Locale.getDefault());
		// Fixed start day. The seven-step loop below gives the names in calendar order from it.
		DateTime sunday = new DateTime(2013, 2, 17, 0, 0, 0, 0);
		DateTime nextDay = sunday.plusDays(0);

		for (int i = 0; i < 7; i++) {
			Date date = convertDateTimeToDate(nextDay);
			list.add(fmt.format(date).toUpperCase());
			nextDay = nextDay.plusDays(1);
		}

		return list;
	}

	/**
	 * 
	 * @param dateTime
	 * @return the same calendar day as a Date
	 */
	protected static Date convertDateTimeToDate(DateTime dateTime) {
		int year = dateTime.getYear();
		int datetimeMonth = dateTime.getMonth();
		int day = dateTime.getDay();

		// clear() zeroes the time of day and other fields, so only the year, month and day from
		// the DateTime count. date4j months are 1-based and Calendar's are 0-based, hence the
		// minus one.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, datetimeMonth - 1, day);

		return calendar.getTime();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 
	 * @param month_count
	 *            month number, starting at 1
	 * @param year
	 *            get the attendance of the requested month from the server
	 */
	protected void get_data(int month_count, int year) {
		try {
			// Cancels any request still running for this activity, so a slow reply for the month
			// just left cannot overwrite the new one. The list is emptied for the same reason.
			client.cancelRequests(this, true);
			attend_details.clear();
			if (info.getCmserp() == 1) {
				JSONObject Json_to_send = new JSONObject();
				// For a parent, ProfileId carries the student role value from Constants rather
				// than the parent's own role.
				if (info.getRole_id() == Constants.return_parent(info
						.getCmserp())) {
					Json_to_send.put("ProfileId", Constants.return_student(info
							.getCmserp()));
				} else {
					Json_to_send.put("ProfileId", info.getRole_id());
				}
				// The server expects the date as month/1/year; for March that is 3/1/ followed by
				// the year.
				Json_to_send.put("AttendanceFromDate", month_count + "/1/"
						+ year);
				Json_to_send.put("ClassId", classid);
				Json_to_send.put("SectionId", sectionid);
				Json_to_send.put("StudentId", studentid);
				Json_to_send.put("SessionId", info.getAcsessionid());
				Json_to_send.put("IsAttendanceStatusDropDown", true);
				entity = new ByteArrayEntity(Json_to_send.toString().getBytes(
						"UTF-8"));
				Log.e("url", "https://attendance-api.example/AttendanceAPI/GetAttendance"
						+ "Detail//" + Json_to_send.toString());
				client.post(this, "https://attendance-api.example/AttendanceAPI/" +
						"GetAttendanceDetail", entity,
						"application/json", new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								progress.setVisibility(View.VISIBLE);
								loader.show();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								parseJson(content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// onFinish hides the loader after both success and failure.
								progress.setVisibility(View.GONE);
								loader.hide();
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								error.printStackTrace();
							}
						});
			} else {
				Log.e("url", "http://school-service.example/ACEAttendance.svc/GetAttendance/" + username + "/" + classid + "/" + sectionid
						+ "/" + studentid + "/" + month_count + "/" + year);
				// Non-cmserp servers take every parameter in the path. Only the user name is
				// encoded, since the rest are numbers.
				client.get(this,
						"http://school-service.example/ACEAttendance.svc/GetAttendance/"
								+ Uri.encode(username) + "/" + classid + "/" + sectionid
								+ "/" + studentid + "/" + month_count + "/"
								+ year, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
								progress.setVisibility(View.VISIBLE);
								loader.show();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								Log.e("content", content);
								parseJson(content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								progress.setVisibility(View.GONE);
								loader.hide();
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								error.printStackTrace();
							}
						});
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Parsing the data according to the request sent
	 */
	protected void parseJson(String content) {
		try {
			int absent = 0, present = 0, leave = 0, fhl = 0, shl = 0, sl = 0;
			// Marks the attendance notification for this student; this is skipped when no student
			// id was resolved.
			if (studentid != 0) {
				notificationSession.setNotification(1, 0, String
						.valueOf(studentid));
			}
			JSONObject job = new JSONObject(content);
			if (job.getBoolean("IsSucess")) {
				JSONArray jbb = job.getJSONArray("ResponseData");
				if (jbb.length() > 0) {
					/** CMS ERP returns one row with a status per day d1..d31 */
					if (info.getCmserp() == 1) {
						// For cmserp data, the first element of ResponseData is an array whose
						// first object holds the whole month, with one field per day from d1 to
						// d31.
						JSONArray jar = jbb.getJSONArray(0);
						if (jar.length() > 0) {
							JSONObject at = jar.getJSONObject(0);
							// Always makes 31 entries, whatever the month's length. A day whose
							// field is blank or "null" gets an entry with no status. A missing d
							// field makes getString throw, which goes to the catch and shows an
							// empty month.
							for (int j = 1; j <= 31; j++) {
								Attendance atend = new Attendance();
								if (at.getString("AttendanceDetailId") != null
										&& !at.getString("AttendanceDetailId")
										.trim().equalsIgnoreCase("")
										&& !at.getString("AttendanceDetailId")
										.trim().equalsIgnoreCase("null")) {
									atend.setAttendanceDetailId(at.getInt("AttendanceDetailId"));
								}
								atend.setStudent_(new CodeName(at.getInt("StudentId"), at.getString("FullName")));
								atend.setClass_(new CodeName(at.getInt("ClassId"), at.getString("ClassName")));
								atend.setSection_(new CodeName(at.getInt("SectionId"), at.getString("SectionName")));
								if (at.getString("d" + j) != null
										&& !at.getString("d" + j)
										.equalsIgnoreCase("null")
										&& !at.getString("d" + j).trim()
										.equalsIgnoreCase("")) {

									// Each status code adds to one counter: 1 present, 2 fhl, 3
									// sl, 8 shl, 4 absent, 5 leave. Any other code is stored on
									// the entry but counted nowhere.
									switch (at.getInt("d" + j)) {
									case 1:
										present++;
										break;
									case 2:
										fhl++;
										break;
									case 3:
										sl++;
										break;
									case 8:
										shl++;
										break;
									case 4:
										absent++;
										break;
									case 5:
										leave++;
										break;
									default:
										break;
									}
									atend.setAttend(at.getInt("d" + j));
								}
								atend.setGender(at.getString("GenderName"));
								atend.setStu_pic(at.getString("StudentImage"));
								attend_details.add(atend);
							}
							// The counters are written once, after all 31 days have been
							// processed.
							txt_present.setText((present) + "");
							txt_leave.setText((leave) + "");
							txt_absent.setText((absent) + "");
							txt_fhl.setText((fhl) + "");
							txt_shl.setText((shl) + "");
							txt_sl.setText((sl) + "");
						}
					} else {
						/**
						 * if it is not cms it is cms-ppsonly
						 */
						for (int i = 0; i < jbb.length(); i++) {
							// Other servers return rows that each hold a Days array. Each day's d
							// code counts as present for 1, leave for 2 and absent for 3; no other
							// counter is touched.
							JSONObject jb = jbb.getJSONObject(i);
							JSONArray jar1 = jb.getJSONArray("Days");
							if (jar1.length() > 0) {
								for (int j = 0; j < jar1.length(); j++) {
									Attendance atend = new Attendance();
									atend.setStudent_(new CodeName(jb.getInt("fanStudentcode"), jb.getString("fsName")));
									// Class and section come from this activity's ids with empty
									// names, because these rows carry neither.
									atend.setClass_(new CodeName(classid,""));
									atend.setSection_(new CodeName(sectionid,""));
									JSONObject job1 = jar1.getJSONObject(j);
									if (job1.getInt("d") == 1) {
										present++;
									} else if (job1.getInt("d") == 3) {
										absent++;
									} else if (job1.getInt("d") == 2) {
										leave++;
									}
									atend.setAttend(job1.getInt("d"));
									attend_details.add(atend);
								}
								// Written after every row that has days, so the last such row
								// leaves the totals accumulated over all rows processed so far.
								txt_present.setText((present) + "");
								txt_leave.setText((leave) + "");
								txt_absent.setText((absent) + "");
							}
						}
					}
				}

			}
			// The adapter is rebuilt even when IsSucess is false or the array is empty. It then
			// shows the month from gregoriancal with whatever attend_details holds.
			adapter = new CalendarAdapter(this, gregoriancal, attend_details,
					is_sunday);
			gridview.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
			// On malformed data the partial list is dropped, so the grid shows the month without
			// statuses rather than half-filled.
			attend_details.clear();
			adapter = new CalendarAdapter(this, gregoriancal, attend_details,
					is_sunday);
			gridview.setAdapter(adapter);
		}
	}

	/** Clearing the textview like absent, present boxes */
	private void clear_txt() {
		// Reset before each month change, because parseJson writes counters only when data
		// arrives, and the non-cmserp path never writes fhl, shl or sl.
		txt_present.setText("0");
		txt_leave.setText("0");
		txt_absent.setText("0");
		txt_shl.setText("0");
		txt_fhl.setText("0");
		txt_sl.setText("0");
	}

	/**
	 * Respond to the previous and next button after taking data from the server
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_left_arrow:
			clear_txt();
			setPreviousMonth();
			title.setText(android.text.format.DateFormat.format(
					"MMMM yyyy", gregoriancal));
			gridview.setAnimation(new AnimationUtils().loadAnimation(
					this, R.anim.slide_in_left));
			break;
		case R.id.calendar_right_arrow:
			clear_txt();
			setNextMonth();
			title.setText(android.text.format.DateFormat.format(
					"MMMM yyyy", gregoriancal));
			gridview.setAnimation(new AnimationUtils().loadAnimation(
					this, R.anim.slide_in_right));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		int gridvalue;
		/**
		 * Navigate Next month or Previous month if clicked on padding box days
		 * from left or right
		 * */
		String gridvalueString = CalendarAdapter.dayString.get(position).split(
				"-")[2].replaceFirst("^0*", "");
		// Each dayString entry is split on '-', and its third part, with leading zeros stripped,
		// is the day of the month.
		gridvalue = Integer.parseInt(gridvalueString);

		// A day above 10 in the first cells can only be a padding day from the previous month, and
		// a day below 7 after cell 28 can only be a padding day from the next month. Either tap
		// moves the calendar that way. Example: tapping 30 at position 2 goes back one month;
		// other taps do nothing.
		if ((gridvalue > 10) && (position < 8)) {
			clear_txt();
			setPreviousMonth();
			((TextView) title).setText(android.text.format.DateFormat.format(
					"MMMM yyyy", gregoriancal));
			gridview.setAnimation(new AnimationUtils().loadAnimation(
					CalendarViewAttendanceActivity.this, R.anim.slide_in_left));
		} else if ((gridvalue < 7) && (position > 28)) {
			clear_txt();
			setNextMonth();
			((TextView) title).setText(android.text.format.DateFormat.format(
					"MMMM yyyy", gregoriancal));
			gridview.setAnimation(new AnimationUtils().loadAnimation(
					CalendarViewAttendanceActivity.this, R.anim.slide_in_right));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests so their callbacks do not update views of a destroyed
		// activity.
		if (client != null)
			client.cancelRequests(this, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button closes the activity.
			finish();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The offline path only shows the no-network dialog. No attendance is loaded and the grid is
	 * not rebuilt.
	 */
	private void getattandenceOff() {
		BasicFunctions.confirm_dialog_simple(CalendarViewAttendanceActivity.this,
				getResources().getString(R.string.no_network));
	}
}
