/*
 * Shows a student's results by subject. On create it works out from the current login which
 * student and section to ask for, fetches the result list over HTTP, and builds one tappable row
 * per subject; tapping a row opens a detail screen for that subject. The login's cmserp value
 * picks between two back ends. A value of 1 sends a JSON POST and reads marks or grades, which can
 * also feed a bar chart. Any other value sends a GET, shows grade text, and adds buttons that open
 * remarks and participation dialogs. The shared flags is_running and has_failed tie the request
 * callbacks to the retry panel, and parseJson must fill the lists that setGraph reads before the
 * chart is built.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.MyMarkerView;
import in.ixvorio.schoolapp.customViews.MyYAxisValueFormatter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.student_parent.SubjectResultDetail;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves the retry panel, the progress overlay
 * and the remarks and participation buttons; the graph toggle has its own listener.
 */
public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Participation dialog and remarks dialog. They are kept as fields so onClick can dismiss an
     * older one before building a new one, and so the response handlers can dismiss them when
     * there is no data.
     */
    Dialog dialog, dialog2;
    LinearLayout frag4, linear_buttons, linear_hide;
    /**
     * Raw body of the last successful marks response; parseJson is handed the same string
     * directly.
     */
    String response = "";
    /**
     * Scratch values reset at the start of each loop pass in parseJson. The row click listener
     * reads the name and code back from the row view's tag and id, not from these fields.
     */
    String fsSubjectName = "";
    String fsgrade = "";
    int fsSubjectCode = 0;
    Intent in_2;
    AsyncHttpClient client;
    Context ctx;
    LinearLayout lineartimepass, tap_to_retry1;
    LoadingProgress pw_four;
    Button button_participation, button_remarks;
    ScrollView scrl_data;
    Toolbar mToolbar;
    RelativeLayout progressBar1;
    TextView txtNoDetails;
    /**
     * is_running blocks a second marks request while one is in flight. has_failed starts true and
     * is cleared only by a successful response, so onFinish shows the retry panel unless content
     * arrived and parsed.
     */
    boolean is_running = false, has_failed = true;
    /**
     * Success becomes 1 after a response with IsSucess true and 0 otherwise. studentcode and
     * sectionid stay 0 when the login role is neither student nor parent.
     */
    int sectionid, Success = 0, profileid, studentcode,color;
    ConnectionDetector connectionDetector;
    BarChart mGraphView;
    List<BarDataSet> mDataSets;
    /**
     * Chart lists. msubjects holds one x label per bar; mgrades holds the grade text the marker
     * view shows. A grade is added per graded row, not per bar, so the two lists can differ in
     * length.
     */
    List<String> msubjects, mgrades;
    BarData mDataBar;
    /**
     * True while the bar chart is visible; flipped by the mButtonView toggle.
     */
    boolean isGraphView = false;
    TextView mButtonView;
    View divider;
    LoginInfo info;
    /**
     * Colour palette shared by the subject badges and the bars. The badge code indexes it with
     * values 0 to 9, so it needs at least ten entries.
     */
    int[] mGraphColors;
    /**
     * Stays "0" unless the login uses the cmserp path, where it takes the trimmed school code;
     * parseJson compares it with "6" to decide whether to build the chart.
     */
    String schoolId="0";
    int rotation, screenSize,orientation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity_layout);
        BasicFunctions.setStatusbarColor(this);
        ctx = this;
        // Loaded before any row is built, because parseJson indexes into it.
        mGraphColors = getResources().getIntArray(R.array.graphcolors);
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        // The title comes from the type_of_open extra. getExtras() must be non-null or this line
        // throws, so the launching intent has to carry extras.
        SpannableStringBuilder schoolname = BasicFunctions.getSchoolname_to_actionbar(getIntent().getExtras().getString(Constants.type_of_open));
        if (schoolname != null) {
            getSupportActionBar().setTitle(schoolname);
        }
        // This login record decides the role, the back end and the ids sent with every request
        // below.
        info = BasicFunctions.Current_login();
        profileid =info.getRole_id();
        client = new AsyncHttpClient();
        if (info.getCmserp() == 1) {
            schoolId = info.getSchool_code().trim();
        }
        client.setTimeout(Constants.Default_connection_timeout);
        // Students read their own ids from the login. Parents read them from the ChildData parcel
        // under "com.child.data", which the caller must supply. Integer.parseInt throws
        // NumberFormatException on a non-numeric code, which ends onCreate.
        if (profileid == Constants.return_student(info.getCmserp())) {
            studentcode = Integer.parseInt(info.getUserIdentityKey());
            sectionid = Integer.parseInt(info.getSectioncode());
        } else if (profileid == Constants.return_parent(info.getCmserp())) {
            studentcode = getIntent().<ChildData>getParcelableExtra("com.child.data").getFnStudentCode();
            sectionid = Integer.parseInt(getIntent().<ChildData>getParcelableExtra("com.child.data").getFnSectionCode());
        }

        progressBar1 = (RelativeLayout) findViewById(R.id.progressbar);
        connectionDetector =new ConnectionDetector(ctx);
        scrl_data = (ScrollView) findViewById(R.id.scrl_data1);
        frag4 = (LinearLayout) findViewById(R.id.frag4);
        txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
        lineartimepass = (LinearLayout) findViewById(R.id.linear_heading);
        linear_buttons = (LinearLayout) findViewById(R.id.linear_buttons);
        tap_to_retry1 = (LinearLayout) findViewById(R.id.tap_to_retry);
        button_participation = (Button) findViewById(R.id.button_participation);
        button_remarks = (Button) findViewById(R.id.button_remarks);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        mGraphView = (BarChart) findViewById(R.id.chart);
        divider = findViewById(R.id.divider);
        mButtonView = (TextView) findViewById(R.id.mButtonView);
        divider.setBackgroundColor(color);
        button_remarks.setBackgroundColor(ContextCompat.getColor(ctx,BasicFunctions.get_color(ctx)));
        button_participation.setBackgroundColor(ContextCompat.getColor(ctx,BasicFunctions.get_color(ctx)));


        // The progress overlay gets this listener too, but its id matches no case in onClick.
        // Being clickable, it only keeps taps from reaching the views beneath it.
        progressBar1.setOnClickListener(this);
        tap_to_retry1.setOnClickListener(this);
        button_remarks.setOnClickListener(this);
        button_participation.setOnClickListener(this);

        // Called only after every view is looked up, since the handler's onStart touches
        // progressBar1, pw_four, scrl_data and tap_to_retry1.
        getMarks();
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each show replays the two-second animation. The chart holds data only if
                // setGraph has run, and parseJson calls it only in the chart case.
                if (!isGraphView) {
                    mGraphView.setVisibility(View.VISIBLE);
                    mGraphView.animateXY(2000, 2000);
                    mGraphView.invalidate();
                    isGraphView = true;
                    mButtonView.setText("Hide Graph");
                    divider.setVisibility(View.VISIBLE);
                } else {
                    mGraphView.setVisibility(View.GONE);
                    isGraphView = false;
                    mButtonView.setText("View Graph");
                    divider.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the marks request for the current student and hands a good response to parseJson; it
     * does nothing while a request is running. onStart hides the content and shows the spinner,
     * onSuccess parses, and onFinish shows either the content or the retry panel depending on
     * has_failed.
     */
    private void getMarks() {
        if (!is_running) {
            ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    progressBar1.setVisibility(View.VISIBLE);
                    pw_four.show();
                    scrl_data.setVisibility(View.GONE);
                    tap_to_retry1.setVisibility(View.GONE);
                    // The flag is raised here, so it goes up only once the client actually starts
                    // the request.
                    is_running = true;
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    Log.e("ok", content);
                    // Cleared before parsing so that parseJson can set it back to true on a
                    // malformed body; onFinish then shows the retry panel instead of empty
                    // content.
                    has_failed = false;
                    response = content;
                    parseJson(content);
                }

                @Override
                public void onFinish() {
                    // Runs after onSuccess or onFailure, so has_failed already reflects this
                    // attempt.
                    super.onFinish();
                    is_running = false;
                    progressBar1.setVisibility(View.GONE);
                    pw_four.hide();
                    if (has_failed) {
                        tap_to_retry1.setVisibility(View.VISIBLE);
                    } else {
                        scrl_data.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    error.printStackTrace();
                    has_failed = true;
                }
            };
            String URL;
            // With cmserp 1 the body is a JSON object such as
            // {"StudentId":12,"SectionId":3,"SessionId":...}. The GET path puts the URI-encoded
            // login name and the student code into the URL path instead.
            if (info.getCmserp() == 1) {
                URL = "http://cms-api.example/ExaminationAPI/GetExamOverallDetailList";
                try {
                    JSONObject objt_to_send = new JSONObject();
                    objt_to_send.put("StudentId", studentcode);
                    objt_to_send.put("SectionId", sectionid);
                    objt_to_send.put("SessionId", info.getAcsessionid());
                    ByteArrayEntity entity = new ByteArrayEntity(objt_to_send.toString().getBytes("UTF-8"));
                    client.post(ctx, URL, entity, "application/json", rhi);
                    Log.e("RESULT JSON", objt_to_send.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                URL = "http://school-api.example/ACEStudentService.svc/GetResult/" + Uri.encode(info.getName()) + "/" + studentcode;
                client.get(ctx, URL, rhi);
            }
            Log.e("url", URL);
        }
    }

    /**
     * Opens a list dialog titled Remarks and fills it through getRemarks. pw_four is pointed at
     * the dialog's own loading view, so the handler's show and hide act inside the dialog.
     */
    private void showDialogRemarks() {
        dialog2 = new Dialog(ctx);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dialog_category);
        dialog2.setCancelable(true);
        dialog2.setCanceledOnTouchOutside(true);
        LinearLayout lv = (LinearLayout) dialog2.findViewById(R.id.linear_add);
        TextView t = (TextView) dialog2.findViewById(R.id.text);
        t.setText("Remarks");
        final RelativeLayout progressBar_dialog2 = (RelativeLayout) dialog2.findViewById(R.id.tap_to_retry);
        pw_four = (LoadingProgress) dialog2.findViewById(R.id.progressBarFour);
        if (!dialog2.isShowing()) {
            dialog2.show();
        }
        // Closing the dialog by any route, including the empty-data paths in the handler,
        // re-enables both buttons that onClick disabled.
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                button_participation.setEnabled(true);
                button_remarks.setEnabled(true);
            }
        });
        getRemarks(lv, progressBar_dialog2);
    }

    /**
     * Works like showDialogRemarks but for participation records, and leaves the layout's default
     * title unchanged.
     */
    private void showDialogParticipation() {
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout lv2 = (LinearLayout) dialog.findViewById(R.id.linear_add);

        final RelativeLayout progressBar_dialog = (RelativeLayout) dialog.findViewById(R.id.tap_to_retry);
        pw_four = (LoadingProgress) dialog.findViewById(R.id.progressBarFour);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                button_participation.setEnabled(true);
                button_remarks.setEnabled(true);
            }
        });
        getParticipation(lv2, progressBar_dialog);
    }

    /**
     * Fetches participation entries and appends one row per entry to lv2, showing the group name
     * and the participation text. It expects a body like
     * {"IsSucess":true,"ResponseData":[{"fsgroupname":...,"fsparticipation":...}]}.
     */
    private void getParticipation(final LinearLayout lv2, final RelativeLayout progressBar_dialog) {
        String URL = "http://school-api.example/ACEStudentService.svc/GetStudentParticipation/" + Uri.encode(info.getName()) + "/" + studentcode;
        client.get(ctx, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressBar_dialog.setVisibility(View.VISIBLE);
                pw_four.show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {

                    JSONObject jo2 = new JSONObject(content);
                    JSONObject jb = new JSONObject(content);
                    if (jb.getBoolean("IsSucess")) {
                        JSONArray jar = jb.getJSONArray("ResponseData");
                        // An empty list closes the dialog, and the loop below then runs zero
                        // times.
                        if (jar.length() == 0) {
                            dialog.dismiss();
                        }
                        for (int j = 0; j < jar.length(); j++) {
                            View v1 = getLayoutInflater().inflate(R.layout.dialog_list_item, null);
                            TextView t1 = (TextView) v1.findViewById(R.id.txt_term_dialog);
                            TextView t2 = (TextView) v1.findViewById(R.id.txt_remark_dialog);
                            JSONObject ja = jar.getJSONObject(j);
                            String fsRemarks = ja.getString("fsparticipation");
                            String fsgroupname = ja.getString("fsgroupname");
                            t1.setText(fsgroupname);
                            t2.setText(fsRemarks);
                            lv2.addView(v1);
                        }
                    } else {
                        // A body with IsSucess false and a body that cannot be parsed both close
                        // the dialog and show the same no-data toast.
                        dialog.dismiss();
                        BasicFunctions.show_toast(ctx,"No data Found");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    BasicFunctions.show_toast(ctx,"No data Found");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar_dialog.setVisibility(View.GONE);
                pw_four.hide();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                error.printStackTrace();
                Toast.makeText(ctx, "Could not connect to server", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getParticipation, but reads fsRemarks for each entry and adds the rows to the
     * remarks dialog.
     */
    private void getRemarks(final LinearLayout lv, final RelativeLayout progressBar_dialog2) {
        String URL = "http://school-api.example/ACEStudentService.svc/GetStudentRemarks/" + Uri.encode(info.getName()) + "/" + studentcode;
        client.get(ctx, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressBar_dialog2.setVisibility(View.VISIBLE);
                pw_four.show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("response", content);
                try {

                    JSONObject jo2 = new JSONObject(content);
                    JSONObject jb = new JSONObject(content);
                    if (jb.getBoolean("IsSucess")) {
                        JSONArray jar = jb.getJSONArray("ResponseData");
                        if (jar.length() == 0) {
                            dialog2.dismiss();
                        }
                        for (int j = 0; j < jar.length(); j++) {
                            View v1 = getLayoutInflater().inflate(R.layout.dialog_list_item, null);
                            TextView t1 = (TextView) v1.findViewById(R.id.txt_term_dialog);
                            TextView t2 = (TextView) v1.findViewById(R.id.txt_remark_dialog);
                            JSONObject ja = jar.getJSONObject(j);
                            String fsRemarks = ja.getString("fsRemarks");
                            String fsgroupname = ja.getString("fsgroupname");
                            t1.setText(fsgroupname);
                            t2.setText(fsRemarks);
                            // Rows whose group name or remark has one character or fewer are
                            // filled but never attached, so short placeholder entries are skipped;
                            // for example, a remark of "-" is dropped.
                            if (fsgroupname.length() > 1 && fsRemarks.length() > 1)
                                lv.addView(v1);
                        }

                    } else {
                        dialog2.dismiss();
                        BasicFunctions.show_toast(ctx, "No data Found");
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialog2.dismiss();
                    BasicFunctions.show_toast(ctx, "No data Found");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar_dialog2.setVisibility(View.GONE);
                pw_four.hide();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                error.printStackTrace();
                BasicFunctions.show_toast(ctx, "Could not connect to server");
            }
        });
    }

    /**
     * Rebuilds the subject list from a result body and, when charting applies, the chart data. Any
     * exception, including a missing key, leaves Success at 0 and has_failed true, so onFinish
     * shows the retry panel; rows added before the exception stay in frag4.
     */
    @SuppressLint("NewApi")
    public void parseJson(String content) {
        try {
            txtNoDetails.setVisibility(View.GONE);
            LayoutInflater inflater = getLayoutInflater();
            JSONObject jb = new JSONObject(content);
            if (jb.getBoolean("IsSucess")) {
                Success = 1;
                // Clearing first lets a retry rebuild the list without duplicates; the heading
                // view is then put back as the first child.
                frag4.removeAllViewsInLayout();
                frag4.setVisibility(View.VISIBLE);
                frag4.addView(lineartimepass);
                JSONArray jar = jb.getJSONArray("ResponseData");
                int c = jar.length();
                // New lists on each parse, so a retry does not stack bars from an earlier response
                // onto the new ones.
                msubjects = new ArrayList<String>();
                mgrades = new ArrayList<String>();
                mDataSets = new ArrayList<BarDataSet>();
                ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
                for (int i = 0; i < jar.length(); i++) {
                    // Reset on each row so values from the previous subject never carry into this
                    // one.
                    fsSubjectName = "";
                    fsSubjectCode = 0;
                    fsgrade = "";
                    float marks_per=0f;
                    JSONObject jon = jar.getJSONObject(i);
                    if (info.getCmserp() == 1) {
                        fsSubjectName = jon.getString("SubjectName");
                        fsSubjectCode = jon.getInt("SubjectId");
                        // DisplayMarks is the text shown by default. When MarkType is present and
                        // non-empty, it replaces that text with either the numeric Marks (type
                        // "1") or the Grade.
                        fsgrade = jon.getString("DisplayMarks");
                        if (jon.has("MarkType") && jon.getString("MarkType") != null && !jon.getString("MarkType").equalsIgnoreCase("")) {
                            if (jon.getString("MarkType").equalsIgnoreCase("1")) {
                                // Numeric marks are also turned into a grade for the chart marker.
                                // The float is truncated first, so 90.7 becomes 90 and lands in
                                // A2, not A1.
                                fsgrade = jon.getString("Marks");
                                if (fsgrade != null && !fsgrade.equalsIgnoreCase("null") && !fsgrade.equalsIgnoreCase("")) {
                                    marks_per = Float.parseFloat(jon.getString("Marks"));
                                    int obtain_marks = (int) marks_per;
                                    // Bands by integer mark: 91-100 A1, 81-90 A2, 71-80 B1, 61-70
                                    // B2, 51-60 C1, 41-50 C2, 33-40 D, 21-32 E1, 0-20 E2. A mark
                                    // above 100 or below 0 adds no grade, which leaves mgrades
                                    // shorter than the subject list.
                                    if (obtain_marks < 101 && obtain_marks > 90) {
                                        mgrades.add("A1");
                                    } else if (obtain_marks < 91 && obtain_marks > 80) {
                                        mgrades.add("A2");
                                    } else if (obtain_marks < 81 && obtain_marks > 70) {
                                        mgrades.add("B1");
                                    } else if (obtain_marks < 71 && obtain_marks > 60) {
                                        mgrades.add("B2");
                                    } else if (obtain_marks < 61 && obtain_marks > 50) {
                                        mgrades.add("C1");
                                    } else if (obtain_marks < 51 && obtain_marks > 40) {
                                        mgrades.add("C2");
                                    } else if (obtain_marks < 41 && obtain_marks > 32) {
                                        mgrades.add("D");
                                    } else if (obtain_marks < 33 && obtain_marks > 20) {
                                        mgrades.add("E1");
                                    } else if (obtain_marks < 21 && obtain_marks > -1) {
                                        mgrades.add("E2");
                                    }

                                }
                            } else {
                                // Grade-only rows work the other way round: the grade string is
                                // kept for the marker and mapped to a bar height. For example,
                                // "B+" gives 80 and "D" gives 40, and a grade not listed here
                                // leaves the height at 0.
                                fsgrade = jon.getString("Grade");
                                if (fsgrade != null && !fsgrade.equalsIgnoreCase("null") && !fsgrade.equalsIgnoreCase("")) {
                                    mgrades.add(fsgrade);
                                    if (fsgrade.equals("A1") || fsgrade.equals("A+") || fsgrade.equals("A*")) {
                                        marks_per = 100f;
                                    } else if (fsgrade.equals("A2") || fsgrade.equals("A")) {
                                        marks_per = 90f;
                                    } else if (fsgrade.equals("B1") || fsgrade.equals("B+") || fsgrade.equals("B*")) {
                                        marks_per = 80f;
                                    } else if (fsgrade.equals("B2") || fsgrade.equals("B")) {
                                        marks_per = 70f;
                                    } else if (fsgrade.equals("C1") || fsgrade.equals("C+") || fsgrade.equals("C*")) {
                                        marks_per = 60f;
                                    } else if (fsgrade.equals("C2") || fsgrade.equals("C")) {
                                        marks_per = 50f;
                                    } else if (fsgrade.equals("D")) {
                                        marks_per = 40f;
                                    } else if (fsgrade.equals("E1") || fsgrade.equals("E+") || fsgrade.equals("E*")) {
                                        marks_per = 32f;
                                    } else if (fsgrade.equals("E2") || fsgrade.equals("E")) {
                                        marks_per = BasicFunctions.randInt(0, 20);
                                        marks_per = 20f;
                                    }
                                }
                            }
                        }
                    } else {
                        // The other back end uses different key names and supplies only a grade
                        // string, so these rows never feed the chart.
                        fsSubjectName = jon.getString("fsSubjectName");
                        fsSubjectCode = jon.getInt("fnSubjectocde");
                        fsgrade = jon.getString("fsgrade");
                    }
                    // only one data set for bar chart
                    if (info.getCmserp() == 1 && Float.compare(marks_per, -0.0F) != 0 && jon.getString("DisplayMarks") != null && !jon.getString("DisplayMarks").equals("") && !jon.getString("DisplayMarks").equalsIgnoreCase("null") ) {
                        // The x index is the number of bars so far, not the row index, so bars
                        // stay contiguous. If only rows 0 and 2 qualify, they get x 0 and 1,
                        // matching positions 0 and 1 in msubjects.
                        BarEntry v1e1 = new BarEntry(marks_per, valueSet1.size()); //float followed by integer index
                        valueSet1.add(v1e1);
                        msubjects.add(fsSubjectName);
                    }
                    // Each subject row is inflated fresh and appended to frag4, followed by a
                    // one-pixel divider.
                    View v = inflater.inflate(R.layout.subjects, null);
                    v.setTag(i);
                    TextView subj = (TextView) v.findViewById(R.id.textView_sbjct);
                    TextView subj_marks = (TextView) v.findViewById(R.id.textView_sbjct_mark);
                    TextView txt_design = (TextView) v.findViewById(R.id.textview_design);
                    subj.setText(fsSubjectName);
                    // A grade of null or the text "null" leaves the layout's default text in
                    // place.
                    if (fsgrade != null && !fsgrade.equalsIgnoreCase("null"))
                        subj_marks.setText(fsgrade);
                    // The badge shows the subject's first letter in upper case; an empty subject
                    // name throws here and stops the rest of the parse.
                    txt_design.setText("" + fsSubjectName.toUpperCase().charAt(0));
                    // mutate() gives this row its own drawable state, so setting its colour does
                    // not recolour the other badges that share the resource.
                    GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.circle_textview).mutate();
                    // Rows 0-9 take colours in order and later rows cycle through them; for
                    // example, row 13 uses colour 3.
                    if (i < 10) {
                        sd.setColor(mGraphColors[i]);
                        txt_design.setBackground(sd);
                    } else {
                        int val = i % 10;
                        if (val > mGraphColors.length) {
                            val = val % 10;
                        }
                        sd.setColor(mGraphColors[val]);
                        txt_design.setBackground(sd);
                    }

                    frag4.addView(v);
                    //Line divider
                    View v2 = inflater.inflate(R.layout.line_view_horizontal, null);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    v2.setLayoutParams(lp);
                    frag4.addView(v2);
                    // This tag replaces the row index set above. The click listener reads it back
                    // as the subject name, and reads the view id as the subject code.
                    v.setTag(fsSubjectName);
                    v.setId(fsSubjectCode);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the student, subject and section to the detail screen; the
                            // student code goes as a String, while the subject code and section
                            // are ints.
                            in_2 = new Intent(ctx, SubjectResultDetail.class);
                            in_2.putExtra("subjectcode", v.getId());
                            in_2.putExtra("studentcode", String.valueOf(studentcode));
                            in_2.putExtra("subjectname", v.getTag().toString());
                            in_2.putExtra("sectionid", sectionid);
                            startActivity(in_2);
                        }
                    });
                }

                // Only the GET back end gets the remarks and participation buttons, appended after
                // the last subject row.
                if (info.getCmserp() != 1) {
                    frag4.addView(linear_buttons);
                }
                // An empty ResponseData with IsSucess true shows the no-details text under the
                // heading.
                if (jar.length() == 0) {
                    txtNoDetails.setVisibility(View.VISIBLE);
                } else {
                    txtNoDetails.setVisibility(View.GONE);
                    linear_buttons.setVisibility(View.VISIBLE);
                }
                // The chart is built only for cmserp logins whose school code is "6", and only
                // when at least one bar was collected.
                if (valueSet1.size() > 0 && ("6".equalsIgnoreCase(schoolId) || "6".equalsIgnoreCase("3")) && info.getCmserp() == 1) {
                    BarDataSet barDataSet = new BarDataSet(valueSet1, "Subjects");
                    // Bars take palette colours in order, cycling when there are more bars than
                    // colours.
                    barDataSet.setColors(mGraphColors);
                    mDataSets.add(barDataSet);
                    if (jar.length() != 0) {
                        mButtonView.setVisibility(View.VISIBLE);
                        setGraph();
                    } else {
                        mButtonView.setVisibility(View.GONE);
                    }
                }
            } else {
                // IsSucess false hides the list and the graph toggle and shows the no-details
                // text. has_failed stays false here, so onFinish still reveals the scroll view.
                Success = 0;
                txtNoDetails.setVisibility(View.VISIBLE);
                frag4.setVisibility(View.GONE);
                mButtonView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Success = 0;
            has_failed = true;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing is_running lets a retry go through even if the flag was left set; with no
            // connection, only a toast is shown.
            case R.id.tap_to_retry:
                is_running = false;
                if(connectionDetector.isConnectingToInternet()) {
                    getMarks();
                }
                else
                    getResulthoff();
                break;
            // Any earlier dialog is dismissed first. Both buttons stay disabled until the new
            // dialog is dismissed, so the other button cannot open a second dialog on top.
            case R.id.button_participation:
                if (dialog != null) {
                    dialog.dismiss();
                }
                button_participation.setEnabled(false);
                button_remarks.setEnabled(false);
                showDialogParticipation();

                break;
            case R.id.button_remarks:
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                button_participation.setEnabled(false);
                button_remarks.setEnabled(false);
                showDialogRemarks();
                break;

        }
    }

    /**
     * Offline branch of retry: shows the no-network string and leaves the retry panel visible.
     */
    public void getResulthoff() {
        BasicFunctions.show_toast(ctx,getResources().getString(R.string.no_network));
    }

    /**
     * Home/up closes this screen; the call still falls through to the superclass, whose return
     * value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads msubjects and mDataSets into the chart and styles it. parseJson must fill both first,
     * and every bar's x index must fall within msubjects.
     */
    private void setGraph() {
        mDataBar = new BarData(msubjects, mDataSets);
        mDataBar.setValueTextSize(10f);
        mGraphView.setData(mDataBar);
        mGraphView.setMaxVisibleValueCount(60); // maximum value to draw
        mGraphView.setPinchZoom(false);
        mGraphView.setDrawBarShadow(false);
        mGraphView.setDrawGridBackground(false);
        // The marker pairs grades with bars by position, so it is set only when there is exactly
        // one grade per bar; otherwise no marker view is attached.
        if (mgrades.size() == msubjects.size()) {
            MyMarkerView mv = new MyMarkerView(ctx, mgrades, R.layout.custom_marker_view);
            mGraphView.setMarkerView(mv);
        }
        XAxis xAxis = mGraphView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(6f);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);

        YAxisValueFormatter custom = new MyYAxisValueFormatter();
        YAxis leftAxis = mGraphView.getAxisLeft();
        // The left axis spans 0 to 110, so a bar at 100 leaves room for its value label above it.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(110f);

        // The right axis reuses the same formatter and label count, without grid lines.
        YAxis rightAxis = mGraphView.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setAxisMaxValue(0f);

        // Legend sits under the chart on the left, with square swatches.
        Legend l = mGraphView.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setXEntrySpace(4f);
        mGraphView.setDescription("Result");
        // Animates on every load; the toggle replays the same animation whenever the chart is
        // shown again.
        mGraphView.animateXY(2000, 2000);
        mGraphView.invalidate();
    }
}
