/*
 * Shows a student's per-subject results in a tab. It works out which student and section to load
 * from the login and the launching intent, fetches the marks from one of two backends chosen by
 * the login's cmserp flag, and draws one row per subject plus an optional bar chart. The network
 * handlers and parseJson share state through fields: response caches the raw body, has_failed and
 * is_running drive retries and the retry panel, and msubjects, mgrades and mDataSets feed
 * setGraph. Loading starts from onCreateView, or from setUserVisibleHint when the tab becomes
 * visible. Remarks and participation open in dialogs that make their own requests, and tapping a
 * subject row opens SubjectResultDetail.
 */
package in.ixvorio.schoolapp.student_parent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.MyMarkerView;
import in.ixvorio.schoolapp.customViews.MyYAxisValueFormatter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabResult extends Fragment implements View.OnClickListener, OnChartValueSelectedListener {
    BarData mDataBar;
    TextView mButtonView;
    Dialog dialog;
    Dialog dialog2;
    int studentcode;
    int profileid;
    /**
     * Raw body of the last successful marks response, empty until the first success. Because the
     * instance is retained, it outlives a re-created view and lets onCreateView redraw the rows
     * without a new request.
     */
    String response = "";
    /**
     * Per-row scratch values that parseJson resets at the start of each loop pass: the current
     * subject's name, the text shown as its mark, and its code, which becomes the row's view id.
     */
    String fsSubjectName = "";
    String fsgrade = "";
    int fsSubjectCode = 0;
    int sectionid;
    LoadingProgress pw_four;
    /**
     * Indicator of whichever dialog was opened last; each dialog-show method reassigns it before
     * its request starts.
     */
    LoadingProgress pw_dialog;
    LoginInfo info;
    ConnectionDetector connectionDetector;
    ScrollView scrl_data;
    LinearLayout tap_to_retry1;
    LinearLayout linear_buttons;
    Intent in_2;
    LinearLayout lineartimepass;
    LinearLayout frag4;
    //Student details dialog buttons 
    Button button_participation;
    Button button_remarks;
    TextView txtNoDetails;
    /**
     * Colours for the bars and the subject badges; parseJson indexes it by row position modulo 10.
     */
    int[] mGraphColors;
    /**
     * Rebuilt on every successful parse: msubjects holds bar labels in bar order, mgrades holds
     * the grades for the marker, and mDataSets holds the single bar set that setGraph uses.
     */
    List<BarDataSet> mDataSets;
    List<String> msubjects, mgrades;
    BarChart mGraphView;
    int[] colors;
    View divider;
    int orientation;
    int rotation;
    RelativeLayout progressBar1;
    /**
     * Set in a request's onStart and cleared in its onFinish, so getMarks sends nothing while a
     * marks request is pending.
     */
    boolean is_running = false;
    /**
     * stays true until the marks have been loaded; while it is true the
     * marks are requested again whenever the tab becomes visible
     **/
    boolean has_failed = true;
    int Success = 0;
    /**
     * Tracks whether the mButtonView toggle is currently showing the chart.
     */
    boolean isGraphView = false;
    /**
     * Stays "0" unless the login is cmserp 1; parseJson builds the chart only when this is "6".
     */
    String schoolId = "0";
    int screenSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps response and the ids across configuration changes, so
        // onCreateView can re-parse the cached body instead of fetching again.
        setRetainInstance(true);
        colors = getResources().getIntArray(R.array.five_colours);
        mGraphColors = getResources().getIntArray(R.array.graphcolors);

        // Role ids are compared against the values Constants returns for this login's cmserp flag,
        // not against fixed numbers.
        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();
        if (info.getCmserp() == 1) {
            schoolId = info.getSchool_code().trim();
        }
        // A student login carries both ids directly, and both must parse as integers or parseInt
        // throws. A parent or any other role reads them from the "com.child.data" parcelable on
        // the host activity's intent: it is cast to ChildData for a parent and to Userinfo for
        // every other role.
        if (profileid == Constants.return_student(info.getCmserp())) {
            studentcode = Integer.parseInt(info.getUserIdentityKey());
            sectionid = Integer.parseInt(info.getSectioncode());
        } else if (profileid == Constants.return_parent(info.getCmserp())) {
            studentcode = ((ChildData) getActivity().getIntent().getParcelableExtra("com.child.data")).getFnStudentCode();
            sectionid = Integer.parseInt(((ChildData) getActivity().getIntent()
                    .getParcelableExtra("com.child.data"))
                    .getFnSectionCode());
        } else {
            studentcode = ((Userinfo) getActivity().getIntent().getParcelableExtra("com.child.data")).getUser().getId();
            sectionid = ((Userinfo) getActivity().getIntent().getParcelableExtra("com.child.data")).getCodename2().getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.tab4, container, false);
        orientation = getActivity().getResources().getConfiguration().orientation;

        progressBar1 = (RelativeLayout) v.findViewById(R.id.progressbar);
        connectionDetector = new ConnectionDetector(getActivity());
        scrl_data = (ScrollView) v.findViewById(R.id.scrl_data1);
        frag4 = (LinearLayout) v.findViewById(R.id.frag4);
        txtNoDetails = (TextView) v.findViewById(R.id.txtNoDetails);
        lineartimepass = (LinearLayout) v.findViewById(R.id.linear_heading);
        linear_buttons = (LinearLayout) v.findViewById(R.id.linear_buttons);
        tap_to_retry1 = (LinearLayout) v.findViewById(R.id.tap_to_retry);
        button_participation = (Button) v.findViewById(R.id.button_participation);
        button_remarks = (Button) v.findViewById(R.id.button_remarks);

        pw_four = (LoadingProgress) v.findViewById(R.id.progressBarFour);
        mGraphView = (BarChart) v.findViewById(R.id.chart);
        divider = v.findViewById(R.id.divider);
        mButtonView = (TextView) v.findViewById(R.id.mButtonView);
        // All three accents take the same colour resource from BasicFunctions.get_color.
        divider.setBackgroundColor(ContextCompat.getColor(getActivity(), BasicFunctions.get_color(getActivity())));
        button_remarks.setBackgroundColor(ContextCompat.getColor(getActivity(), BasicFunctions.get_color(getActivity())));
        button_participation.setBackgroundColor(ContextCompat.getColor(getActivity(), BasicFunctions.get_color(getActivity())));
        progressBar1.setOnClickListener(this);
        tap_to_retry1.setOnClickListener(this);
        button_remarks.setOnClickListener(this);
        button_participation.setOnClickListener(this);
        // A cached body longer than two characters is redrawn directly, so a body such as {} is
        // never parsed. Otherwise marks are fetched only if the tab is already visible and no load
        // has succeeded. A hidden tab just shows the retry panel until setUserVisibleHint starts a
        // load. When offline, only the no-network dialog is shown.
        if (connectionDetector.isConnectingToInternet()) {
            if (response.length() > 2) {
                parseJson(response);
            } else if (getUserVisibleHint() && has_failed) {
                getMarks();
            } else {
                tap_to_retry1.setVisibility(View.VISIBLE);
            }
        } else {
            BasicFunctions.confirm_dialog_simple(getActivity(), getResources().getString(R.string.no_network));
        }
        // Each tap flips isGraphView. Showing the chart replays the two-second animation and
        // reveals the divider; hiding removes both from the layout. The chart's contents come from
        // setGraph, and this toggle changes only visibility and the label.
        mButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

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
        return v;
    }

    /**
     * Sends one marks request unless one is pending. onStart hides the data and the retry panel
     * behind the spinner, onSuccess caches and parses the body, and onFailure marks the load as
     * failed. onFinish then shows either the retry panel or the data, based on has_failed.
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
                    is_running = true;
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    Log.e("ok", content);
                    // The flag is cleared before parsing; if parseJson throws, it sets the flag
                    // back to true, so onFinish still shows the retry panel.
                    has_failed = false;

                    response = content;
                    parseJson(content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so this is the one place that releases
                    // is_running and picks which panel to show.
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
            // cmserp 1 logins post a JSON body to the examination API. Every other login sends a
            // GET whose path is the URL-encoded login name followed by the student code; for
            // example, name "A B" and code 42 end in GetResult/A%20B/42.
            if (info.getCmserp() == 1) {
                URL = "http://exams.example/ExaminationAPI/GetExamOverallDetailList";
                try {
                    JSONObject objt_to_send = new JSONObject();
                    objt_to_send.put("StudentId", studentcode);
                    objt_to_send.put("SectionId", sectionid);
                    objt_to_send.put("SessionId", info.getAcsessionid());

                    ByteArrayEntity entity = new ByteArrayEntity(objt_to_send.toString().getBytes("UTF-8"));
                    ActivityProfile.getClient().post(getActivity(),
                            URL, entity, "application/json", rhi);
                    Log.e("RESULT JSON", objt_to_send.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

            } else {
                URL = "http://student-service.example/StudentService.svc/GetResult/"
                        + Uri.encode(info.getName()) + "/" + studentcode;
                ActivityProfile.getClient().get(getActivity(), URL, rhi);
            }

            Log.e("url", URL);
        }
    }

    /**
     * connectionDetector is created in onCreateView, so a visibility hint that arrives before the
     * view exists is ignored, and onCreateView itself then decides whether to load. Once a load
     * has succeeded, becoming visible again does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && has_failed && connectionDetector != null) {
            if (connectionDetector.isConnectingToInternet()) {
                getMarks();
            } else {
                getResulthoff();
            }
        }
    }

    /**
     * Builds a new remarks dialog on each call, points pw_dialog at its indicator, shows it, then
     * fills it through getRemarks. Dismissing it re-enables both buttons that onClick disabled.
     */
    private void showDialogRemarks() {
        dialog2 = new Dialog(getActivity());
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dialog_category);
        dialog2.setCancelable(true);
        dialog2.setCanceledOnTouchOutside(true);
        final LinearLayout lv = (LinearLayout) dialog2.findViewById(R.id.linear_add);

        TextView veiw = (TextView) dialog2.findViewById(R.id.text);
        veiw.setText("Remarks");
        final RelativeLayout progressBar_dialog2 = (RelativeLayout) dialog2.findViewById(R.id.tap_to_retry);
        // pw_dialog points at the dialog's indicator, so the show and hide calls in the remarks
        // handlers act on the dialog and not on the tab.
        pw_dialog = (LoadingProgress) dialog2.findViewById(R.id.progressBarFour);
        if (!dialog2.isShowing())
            dialog2.show();
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                button_participation.setEnabled(true);
                button_remarks.setEnabled(true);

            }
        });
        // The request starts after the dialog is shown, so rows are added to a list that is
        // visible and starts empty.
        getRemarks(lv, progressBar_dialog2);
    }

    /**
     * Same flow as showDialogRemarks, but the dialog is stored in dialog and filled through
     * getParticipation.
     */
    private void showDialogParticipation() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_category);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final LinearLayout lv2 = (LinearLayout) dialog.findViewById(R.id.linear_add);
        final RelativeLayout progressBar_dialog = (RelativeLayout) dialog.findViewById(R.id.tap_to_retry);
        // Same assignment of pw_dialog as for remarks: it now drives this dialog's indicator.
        pw_dialog = (LoadingProgress) dialog.findViewById(R.id.progressBarFour);
        if (!dialog.isShowing())
            dialog.show();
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
     * Fetches the student's participation entries and appends one row per entry to lv2, in server
     * order, with the group name in the first text view and the participation text in the second.
     * A successful response with an empty array closes the dialog without a message. A false flag
     * or malformed JSON closes it with a toast. A connection failure leaves the dialog open and
     * shows a toast.
     */
    private void getParticipation(final LinearLayout lv2, final RelativeLayout progressBar_dialog) {
        ActivityProfile.getClient()
                .get(getActivity(),
                        "http://student-service.example/StudentService.svc/GetStudentParticipation/"
                                + Uri.encode(info.getName()) + "/" + studentcode,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                progressBar_dialog.setVisibility(View.VISIBLE);
                                pw_dialog.show();
                            }

                            // Called when response HTTP status is "200 OK"
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                try {

                                    new JSONObject(content);

                                    JSONObject jb = new
                                            JSONObject(content);

                                    // A missing IsSucess or ResponseData key throws JSONException
                                    // and takes the catch branch below.
                                    if (jb.getBoolean("IsSucess")) {
                                        JSONArray jar = jb
                                                .getJSONArray("ResponseData");
                                        if (jar.length() == 0) {
                                            dialog.dismiss();
                                        }
                                        for (int j = 0; j < jar.length(); j++) {
                                            View v1 = getActivity()
                                                    .getLayoutInflater()
                                                    .inflate(R.layout.dialog_list_item,
                                                            null);
                                            TextView t1 = (TextView) v1
                                                    .findViewById(R.id.txt_term_dialog);
                                            TextView t2 = (TextView) v1
                                                    .findViewById(R.id.txt_remark_dialog);

                                            JSONObject ja = jar
                                                    .getJSONObject(j);
                                            String fsRemarks = ja
                                                    .getString("fsparticipation");
                                            String fsgroupname = ja
                                                    .getString("fsgroupname");
                                            t1.setText(fsgroupname);
                                            t2.setText(fsRemarks);

                                            lv2.addView(v1);
                                        }
                                    } else {
                                        dialog.dismiss();
                                        BasicFunctions.show_toast(getActivity(), "No data Found");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                    BasicFunctions.show_toast(getActivity(), "No data Found");
                                }
                            }

                            // Runs after success and failure alike, hiding the indicator that
                            // pw_dialog points to.
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                progressBar_dialog.setVisibility(View.GONE);
                                pw_dialog.hide();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                error.printStackTrace();
                                Toast.makeText(getActivity(), "Could not connect to server",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                );

    }

    /**
     * Works like getParticipation but reads fsRemarks, and adds only rows whose group name and
     * remark each have at least two characters; for example, a remark of "-" is inflated but never
     * added.
     */
    private void getRemarks(final LinearLayout lv, final RelativeLayout progressBar_dialog2) {
        ActivityProfile.getClient()
                .get(getActivity(),
                        "http://student-service.example/StudentService.svc/GetStudentRemarks/"
                                + Uri.encode(info.getName()) + "/" + studentcode,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                progressBar_dialog2.setVisibility(View.VISIBLE);
                                pw_dialog.show();
                            }

                            // Called when response HTTP status is "200 OK"
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                Log.e("response", content);
                                try {
                                    new JSONObject(content);

                                    JSONObject jb = new
                                            JSONObject(content);

                                    if (jb.getBoolean("IsSucess")) {
                                        JSONArray jar = jb
                                                .getJSONArray("ResponseData");
                                        // An empty list closes the dialog silently. A list whose
                                        // rows are all filtered out below leaves an empty dialog
                                        // open.
                                        if (jar.length() == 0) {
                                            dialog2.dismiss();
                                        }
                                        for (int j = 0; j < jar.length(); j++) {
                                            View v1 = getActivity()
                                                    .getLayoutInflater()
                                                    .inflate(R.layout.dialog_list_item,
                                                            null);
                                            TextView t1 = (TextView) v1
                                                    .findViewById(R.id.txt_term_dialog);
                                            TextView t2 = (TextView) v1
                                                    .findViewById(R.id.txt_remark_dialog);

                                            JSONObject ja = jar
                                                    .getJSONObject(j);
                                            String fsRemarks = ja
                                                    .getString("fsRemarks");
                                            String fsgroupname = ja
                                                    .getString("fsgroupname");
                                            t1.setText(fsgroupname);
                                            t2.setText(fsRemarks);

                                            if (fsgroupname.length() > 1) {

                                                if (fsRemarks.length() > 1) {
                                                    lv.addView(v1);

                                                }
                                            }
                                        }
                                    } else {
                                        dialog2.dismiss();
                                        BasicFunctions.show_toast(getActivity(), "No data Found");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog2.dismiss();
                                    BasicFunctions.show_toast(getActivity(), "No data Found");
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                progressBar_dialog2.setVisibility(View.GONE);
                                pw_dialog.hide();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                                error.printStackTrace();
                                BasicFunctions.show_toast(getActivity(), "Could not connect to server");
                            }
                        }

                );

    }

    /**
     * Rebuilds the subject list from a marks body. It clears frag4, re-adds the heading, then for
     * each ResponseData entry adds a subject row and a one-pixel separator, collecting bar entries
     * and grades along the way. Field names differ by backend: cmserp 1 rows use SubjectName,
     * SubjectId and DisplayMarks, and others use fsSubjectName, fnSubjectocde and fsgrade. Any
     * exception, including one from a single row, stops the loop, leaves the rows added so far,
     * and marks the load as failed.
     */
    @SuppressLint("NewApi")
    public void parseJson(String content) {
        JSONObject jb;
        LayoutInflater inflater;

        try {
            txtNoDetails.setVisibility(View.GONE);
            inflater = getActivity().getLayoutInflater();
            jb = new JSONObject(content);
            if (jb.getBoolean("IsSucess")) {
                Success = 1;
                // Clearing first keeps a re-parse of the cached body from duplicating rows.
                // lineartimepass is the heading view from the inflated layout, re-added as the
                // first child.
                frag4.removeAllViewsInLayout();
                frag4.setVisibility(View.VISIBLE);
                frag4.addView(lineartimepass);

                JSONArray jar = jb.getJSONArray("ResponseData");
                int length = jar.length();
                msubjects = new ArrayList<>();
                mgrades = new ArrayList<>();
                mDataSets = new ArrayList<>();

                ArrayList<BarEntry> valueSet1 = new ArrayList<>();
                for (int i = 0; i < jar.length(); i++) {
                    fsSubjectName = "";
                    fsSubjectCode = 0;
                    fsgrade = "";
                    float marks_per = 0;

                    JSONObject jon = jar.getJSONObject(i);

                    // DisplayMarks is the default text shown for the subject. A MarkType of "1"
                    // replaces it with the numeric Marks, and any other non-empty MarkType
                    // replaces it with Grade. With no MarkType, the row keeps DisplayMarks, its
                    // bar height stays 0, and no grade is recorded.
                    if (info.getCmserp() == 1) {
                        fsSubjectName = jon.getString("SubjectName");
                        fsSubjectCode = jon.getInt("SubjectId");
                        fsgrade = jon.getString("DisplayMarks");

                        if (jon.has("MarkType") && jon.getString("MarkType") != null && !jon.getString("MarkType").equalsIgnoreCase("")) {
                            if (jon.getString("MarkType").equalsIgnoreCase("1")) {
                                fsgrade = jon.getString("Marks");
                                // Only when marks are available.
                                if (fsgrade != null && !fsgrade.equalsIgnoreCase("null") && !fsgrade.equalsIgnoreCase("")) {
                                    marks_per = Float.parseFloat(jon.getString("Marks"));
                                    // Marks are truncated to an int and mapped to a band: 85.5
                                    // becomes 85 and A2, 33 becomes D, and 20 becomes E2. A
                                    // non-numeric Marks value makes parseFloat throw, which ends
                                    // the parse. Values above 100 or below 0 record no grade,
                                    // which leaves mgrades shorter than msubjects and keeps
                                    // setGraph from attaching the marker.
                                    int obtain_marks = (int) marks_per;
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
                                // A letter grade is recorded as is and turned into a bar height;
                                // for example, B+ gives 80 and D gives 40. A grade outside these
                                // lists is still recorded, but its bar height stays 0.
                                fsgrade = jon.getString("Grade");
                                if (fsgrade != null && !fsgrade.equalsIgnoreCase("null") && !fsgrade.equalsIgnoreCase("")) {
                                    mgrades.add(fsgrade);

                                    if (fsgrade.equals("A1") || fsgrade.equals("A+") || fsgrade.equals("A*")) {
                                        marks_per = 100;
                                    } else if (fsgrade.equals("A2") || fsgrade.equals("A")) {
                                        marks_per = 90;
                                    } else if (fsgrade.equals("B1") || fsgrade.equals("B+") || fsgrade.equals("B*")) {
                                        marks_per = 80;
                                    } else if (fsgrade.equals("B2") || fsgrade.equals("B")) {
                                        marks_per = 70;
                                    } else if (fsgrade.equals("C1") || fsgrade.equals("C+") || fsgrade.equals("C*")) {
                                        marks_per = 60;
                                    } else if (fsgrade.equals("C2") || fsgrade.equals("C")) {
                                        marks_per = 50;
                                    } else if (fsgrade.equals("D")) {
                                        marks_per = 40;
                                    } else if (fsgrade.equals("E1") || fsgrade.equals("E+") || fsgrade.equals("E*")) {
                                        marks_per = 32;
                                    } else if (fsgrade.equals("E2") || fsgrade.equals("E")) {
                                        BasicFunctions.randInt(0, 20);
                                        marks_per = 20;
                                    }
                                }

                            }


                        }
                    } else {
                        fsSubjectName = jon.getString("fsSubjectName");
                        fsSubjectCode = jon.getInt("fnSubjectocde");
                        fsgrade = jon.getString("fsgrade");
                    }


                    // A bar is added only for cmserp 1 rows that have a non-empty DisplayMarks.
                    // Its x index is its position among the bars, and its label is appended to msubjects in
                    // the same order.
                    if (info.getCmserp() == 1 && Float.compare(marks_per, -0f) != 0) {
                        if (jon.getString("DisplayMarks") != null && !jon.getString("DisplayMarks").equals("") && !jon.getString("DisplayMarks").equalsIgnoreCase("null")) {
                            BarEntry v1e1 = new BarEntry(marks_per, valueSet1.size());
                            valueSet1.add(v1e1);
                            msubjects.add(fsSubjectName);
                        }

                    }
                    View v = inflater.inflate(R.layout.subjects, null);
                    // This tag is overwritten with the subject name below, and the click handler
                    // reads that name back from the tag.
                    v.setTag(i);
                    TextView subj, subj_marks, txt_design;
                    subj = (TextView) v.findViewById(R.id.textView_sbjct);
                    subj_marks = (TextView) v.findViewById(R.id.textView_sbjct_mark);
                    txt_design = (TextView) v.findViewById(R.id.textview_design);

                    subj.setText(fsSubjectName);
                    // The text "null" from the server leaves the mark view at its layout default
                    // instead of showing the word.
                    if (fsgrade != null && !fsgrade.equalsIgnoreCase("null")) {
                        subj_marks.setText(fsgrade);
                    }
                    /************************** First character of the subject name *****************************/
                    txt_design.setText(fsSubjectName.toUpperCase().charAt(0) + "");
                    // mutate gives this badge its own drawable state, so setting its colour does
                    // not recolour other badges loaded from the same resource.
                    GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_textview).mutate();
                    // Rows past the tenth reuse colours by position modulo 10; for example, row 13
                    // takes colour 3.
                    if (i < 10) {
                        sd.setColor(mGraphColors[i]);
                        txt_design.setBackground(sd);
                    } else {
                        int val = (i % 10);
                        if (val > mGraphColors.length) {
                            val = val % 10;
                        }
                        sd.setColor(mGraphColors[val]);
                        txt_design.setBackground(sd);
                    }

                    frag4.addView(v);
                    View v2 = inflater.inflate(R.layout.line_view_horizontal, null);

                    // The separator is sized to the full width and one pixel high.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = 1;

                    v2.setLayoutParams(lp);
                    frag4.addView(v2);
                    v.setTag(fsSubjectName);
                    // The subject code becomes the view id, which the click handler passes on as
                    // subjectcode.
                    v.setId(fsSubjectCode);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent carries subjectcode and sectionid as ints, studentcode as
                            // a string, and subjectname from the row's tag.
                            in_2 = new Intent(getActivity(),SubjectResultDetail.class);
                            in_2.putExtra("subjectcode", v.getId());
                            in_2.putExtra("studentcode", String.valueOf(studentcode));
                            in_2.putExtra("subjectname", v.getTag().toString());
                            in_2.putExtra("sectionid", sectionid);
                            startActivity(in_2);
                        }
                    });


                }
                // The participation and remarks buttons are added back only for non-cmserp-1
                // logins, whose dialogs query the student service. For cmserp 1, the cleared
                // button bar stays out of the list.
                if (info.getCmserp() != 1) {
                    frag4.addView(linear_buttons);
                }

                if (length == 0) {
                    txtNoDetails.setVisibility(View.VISIBLE);
                } else {
                    txtNoDetails.setVisibility(View.GONE);
                    linear_buttons.setVisibility(View.VISIBLE);
                }

                if (valueSet1.size() > 0) {

                    // The chart is built only for school id "6" on a cmserp 1 login with at least
                    // one bar, and only this path makes mButtonView visible.
                    if ("6".equalsIgnoreCase(schoolId) || "6".equalsIgnoreCase("3")) {

                        if (info.getCmserp() == 1) {
                            BarDataSet barDataSet = new BarDataSet(valueSet1, "Subjects");

                            barDataSet.setColors(mGraphColors);
                            mDataSets.add(barDataSet);

                            if (length != 0) {
                                mButtonView.setVisibility(View.VISIBLE);
                                setGraph();
                            } else {
                                mButtonView.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            } else {
                // A false success flag hides the list and the toggle and shows the no-details
                // text. has_failed stays false here, so onFinish shows no retry panel.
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


    /**
     * Handles the retry panel and the two dialog buttons; taps on the progress overlay reach the
     * default case and do nothing here. Retry clears is_running before calling getMarks so a tap
     * always sends a new request, and when offline it shows the no-network dialog instead. Each
     * dialog button first dismisses its previous dialog, so at most one of each is open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tap_to_retry:
                is_running = false;

                if (connectionDetector.isConnectingToInternet()) {
                    getMarks();
                } else {
                    getResulthoff();
                }
                break;

            case R.id.button_participation:
                if (dialog != null)
                    dialog.dismiss();
                showDialogParticipation();
                break;


            case R.id.button_remarks:
                if (dialog2 != null)
                    dialog2.dismiss();
                showDialogRemarks();
                break;

            default:
                break;
        }

        // Opening either dialog disables both dialog buttons. They come back only when a
        // dialog is dismissed.
        if (v.getId() == R.id.button_participation || v.getId() == R.id.button_remarks) {
            button_participation.setEnabled(false);
            button_remarks.setEnabled(false);
        }
    }

    /**
     * Re-enables every direct child of frag4, which includes the heading, subject rows, separators
     * and, when added, the button bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        int x = frag4.getChildCount();
        int i = 0;

        for (i = 0; i < x; i++) {
            ((LinearLayout) frag4).getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Offline fallback for setUserVisibleHint and the retry panel: shows the no-network message
     * and loads nothing.
     */
    public void getResulthoff() {
        BasicFunctions.confirm_dialog_simple(getActivity(), getResources().getString(R.string.no_network) + "");
    }

    /**
     * Binds msubjects as the x labels and the single bar set to the chart, so msubjects must match
     * the bar entries in order and count; parseJson appends to both together.
     */
    private void setGraph() {
        mDataBar = new BarData(msubjects, mDataSets);

        // set data
        mDataBar.setValueTextSize(10);
        mGraphView.setData(mDataBar);
        mGraphView.setMaxVisibleValueCount(60);
        mGraphView.setPinchZoom(false);

        mGraphView.setDrawBarShadow(false);
        mGraphView.setDrawGridBackground(false);


        // The grade marker is attached only when there is exactly one recorded grade per bar
        // label; otherwise the chart has no marker.
        if (mgrades.size() == msubjects.size()) {
            MyMarkerView mv = new MyMarkerView(getActivity(), mgrades,
                    R.layout.custom_marker_view);
            mGraphView.setMarkerView(mv);
        }

        XAxis xAxis = mGraphView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(6f);

        // vertical grid lines
        xAxis.setDrawGridLines(false);

        xAxis.setSpaceBetweenLabels(0);


        YAxisValueFormatter custom = new MyYAxisValueFormatter();
        YAxis leftAxis = mGraphView.getAxisLeft();

        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // The left axis runs from 0 to 110, leaving room above a full 100 bar and the 15 percent
        // top space for value labels.
        leftAxis.setAxisMinValue(0);
        leftAxis.setAxisMaxValue(110);

        YAxis rightAxis = mGraphView.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0);
        rightAxis.setAxisMaxValue(0);

        Legend l = mGraphView.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setXEntrySpace(4f);


        mGraphView.setDescription("");
        mGraphView.animateXY(2000, 2000);
        mGraphView.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        if (e == null)
            return;

        mGraphView.getBarBounds((BarEntry) e);
        mGraphView.getPosition(e, YAxis.AxisDependency.LEFT);
    }

    @Override
    public void onNothingSelected() {

    }
}
