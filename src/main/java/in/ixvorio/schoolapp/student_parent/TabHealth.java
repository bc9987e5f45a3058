/*
 * Shows a student's health record (height, weight, blood group, allergies, optionally teeth, and
 * left and right eye vision) inside a tab fragment. onCreate works out which student code to look
 * up from the logged-in role. onCreateView and setUserVisibleHint start a fetch when the tab is
 * visible and no earlier load has succeeded, and show a no-network dialog instead when offline.
 * The HTTP callbacks switch between the progress overlay, the retry panel and the scroll view, and
 * on success pass the body to parseJson, which builds one row per field through add and
 * add_lineview. The is_running and has_failed flags are shared by all these paths to allow one
 * request at a time and to decide whether another load is needed.
 */
package in.ixvorio.schoolapp.student_parent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.Subject;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabHealth extends Fragment {
    private LinearLayout lv;
    private TextView mButtonView;
    private ProgressBar progressBar_dialog;
    private ScrollView scrl_data;
    private RelativeLayout progressBar1;
    private LoadingProgress pw_four;
    private LinearLayout linear_hide, linear_buttons;
    private Button button_participation, button_remarks, button_ok;
    private LayoutInflater inflater;
    private LoginInfo info;
    private ArrayList<Subject> sp;
    private LinearLayout tap_to_retry1;
    private int profileid, studentcode;
    private TextView txtNoDetails;
    private LinearLayout frag4;
    private ConnectionDetector connectionDector;
    private boolean is_running = false, has_failed = true;//to prevent rapid clicking of the redo button and multiple service calls.
    /**
     * Palette read from the five_colours array in parseJson; add and the eye row index it, so
     * indices 0 to 4 used below must lie inside the array, otherwise the exception is caught in
     * add and that row is never added.
     */
    private int[] colors;

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        // Keeps this fragment instance, and with it the fields and flags, across configuration
        // changes.
        setRetainInstance(true);
        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();
        sp = new ArrayList<Subject>();

        // The student code comes from one of three places: a student's own identity key, the
        // ChildData extra for a parent, or the Userinfo extra under the same "com.child.data" key
        // for any other role.
        if (profileid == Constants.return_student(info.getCmserp())) {

            // parseInt throws NumberFormatException if the identity key is not all digits, and
            // nothing here catches it.
            studentcode = Integer.parseInt(info.getUserIdentityKey());

        } else if (profileid == Constants.return_parent(info.getCmserp())) {

            //info for parent..
            ChildData data = getActivity().getIntent().getParcelableExtra("com.child.data");
            studentcode = data.getFnStudentCode();
        } else {
            Userinfo data = getActivity().getIntent().getParcelableExtra("com.child.data");
            studentcode = data.getUser().getId();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab4, container, false);
        connectionDector = new ConnectionDetector(getActivity());

        try {
            progressBar1 = (RelativeLayout) v.findViewById(R.id.progressbar);
            // An empty listener makes the overlay clickable, so it takes the taps while loading
            // and the views beneath it do not get them.
            progressBar1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

            scrl_data = (ScrollView) v.findViewById(R.id.scrl_data1);
            frag4 = (LinearLayout) v.findViewById(R.id.frag4);
            txtNoDetails = (TextView) v.findViewById(R.id.txtNoDetails);
            linear_buttons = (LinearLayout) v.findViewById(R.id.linear_buttons);
            tap_to_retry1 = (LinearLayout) v.findViewById(R.id.tap_to_retry);
            button_participation = (Button) v.findViewById(R.id.button_participation);
            button_remarks = (Button) v.findViewById(R.id.button_remarks);
            mButtonView = (TextView) v.findViewById(R.id.mButtonView);
            mButtonView.setVisibility(View.GONE);
            pw_four = (LoadingProgress) v.findViewById(R.id.progressBarFour);

            tap_to_retry1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //tap to retry....
                    is_running = false;
                    if (connectionDector.isConnectingToInternet()) {
                        getHealth();
                    } else {
                        getHealthoff();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads on creation only when this tab is already visible and no load has succeeded yet;
        // has_failed starts true, so the first visible creation always loads, and after a success
        // a new view makes no request.
        if (getUserVisibleHint() && has_failed) {
            if (connectionDector.isConnectingToInternet())
                getHealth();
            else getHealthoff();
        }
        return v;
    }

    private void getHealth() {
        try {
            if (!is_running) {
                String URL = "";

                // When Cmserp is 1 the first endpoint is used, keyed only by student code; any
                // other value uses the second, which puts the URI-encoded login name in the path
                // before the code, so spaces or slashes in the name do not split the path.
                if (info.getCmserp() == 1) {
                    URL = "http://cms.campusdata.example/StudentAPI/GetHealthInfoByStudentId/" + studentcode;
                } else {
                    URL = "http://service.campusdata.example/ACEStudentService.svc/GetStudentHealthDetail/"
                            + Uri.encode(info.getName()) + "/" + studentcode;
                }

                Log.e("here", URL);
                // The handler runs onStart, then onSuccess or onFailure, then onFinish; onFinish
                // reads the has_failed value those left to choose between the retry panel and the
                // data view.
                ActivityProfile.getClient().get(getActivity(), URL, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        progressBar1.setVisibility(View.VISIBLE);
                        pw_four.show();
                        scrl_data.setVisibility(View.GONE);
                        tap_to_retry1.setVisibility(View.GONE);
                        is_running = true;
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // Cleared before parsing so that a JSON error inside parseJson can set it
                        // back to true, and onFinish then shows the retry panel instead of an
                        // empty scroll view.
                        has_failed = false;
                        parseJson(result);
                    }

                    @Override
                    public void onFinish() {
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
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The pager can call this before onCreateView has created the detector; in that case
            // the load is left to onCreateView.
            if (has_failed && connectionDector != null) {
                if (connectionDector.isConnectingToInternet())
                    getHealth();
                else getHealthoff();
            }
        }
    }

    @SuppressLint("NewApi")
    public void parseJson(String str) {
        try {
            txtNoDetails.setVisibility(View.GONE);
            // The inflater is cached here because add and add_lineview use the field, so those two
            // must only run after parseJson has set it.
            inflater = (LayoutInflater) getActivity().getLayoutInflater();
            JSONObject jb = new JSONObject(str);
            if (jb.getBoolean("IsSucess")) {
                frag4.setVisibility(View.VISIBLE);
                // Removes rows from an earlier load so that a repeated successful response does
                // not add duplicate rows.
                frag4.removeAllViewsInLayout();
                JSONArray jar = jb.getJSONArray("ResponseData");
                colors = getResources().getIntArray(R.array.five_colours);
                if (jar.length() > 0) {

                    JSONObject joe = jar.getJSONObject(0);
                    // Field keys are bare when Cmserp is 1 (for example "Height") and carry an
                    // "fs" prefix otherwise ("fsHeight").
                    String fs = "fs";
                    if (info.getCmserp() == 1) {
                        fs = "";
                    }
                    String height = avoid_null(joe, fs + "Height");
                    String weight = avoid_null(joe, fs + "Weight");
                    String bloodgrp = avoid_null(joe, fs + "BloodGrp");
                    String allergic = avoid_null(joe, fs + "AllegricTo");

                    String teeth = avoid_null(joe, fs + "Teeth");

                    // Each row passes its own palette index, 0 to 4, to add. Height and weight
                    // always get a unit suffix, so a missing height shows as "- CM".
                    add("Height", height + " CM", 3, 0, frag4);
                    add_lineview(frag4);
                    add("Weight", weight + " KG", 3, 1, frag4);
                    add_lineview(frag4);
                    add("Blood Group", bloodgrp, 0, 2, frag4);
                    add_lineview(frag4);
                    add("Allergic To", allergic, 0, 3, frag4);
                    add_lineview(frag4);
                    // Teeth is read for both back ends but shown only when Cmserp is 1.
                    if (info.getCmserp() == 1) {
                        add("Teeth", teeth, 0, 4, frag4);
                        add_lineview(frag4);
                    }

                    View v = inflater.inflate(R.layout.eye_vision, null);
                    TextView subj = ((TextView) v.findViewById(R.id.textView_sbjct));
                    TextView subj1 = ((TextView) v.findViewById(R.id.textView_sbjct1));
                    TextView subj_marks1 = ((TextView) v.findViewById(R.id.textView_sbjct_mark1));
                    TextView subj2 = ((TextView) v.findViewById(R.id.textView_sbjct2));
                    TextView subj_marks2 = ((TextView) v.findViewById(R.id.textView_sbjct_mark2));
                    TextView txt_design = (TextView) v.findViewById(R.id.textview_design);

                    subj.setText("Eye Vision");
                    subj1.setText("Left Eye");
                    subj2.setText("Right Eye");

                    // With Cmserp other than 1 the keys are "EyeVisionL" and "EyeVisionR", because
                    // replace turns L into R; with Cmserp 1, L is empty, so both eyes read the key
                    // "EyeVision".
                    String L = "L";
                    if (info.getCmserp() == 1) {
                        L = "";
                    }
                    String left = avoid_null(joe, "EyeVision" + L);
                    String right = avoid_null(joe, "EyeVision" + L.replace("L", "R"));

                    subj_marks1.setText(left);
                    subj_marks2.setText(right);

                    txt_design.setText("E");

                    // The eye row's circle badge uses palette colour 0, the same one as the Height
                    // row.
                    GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_textview);
                    sd.setColor(colors[0]);
                    txt_design.setBackground(sd);

                    frag4.addView(v);
                    add_lineview(frag4);

                } else {
                    // The server reported success but sent an empty ResponseData array, so only
                    // the no-details text is shown.
                    txtNoDetails.setVisibility(View.VISIBLE);
                }
            } else {
                // An unsuccessful IsSucess flag hides the rows area and shows the no-details text,
                // but leaves has_failed false, so the tab does not reload on its own.
                frag4.setVisibility(View.GONE);
                txtNoDetails.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            has_failed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String avoid_null(JSONObject joe, String value) {
        // "-" is the placeholder for every missing or unreadable field.
        String val = "-";
        try {


            // Reads the value as a string; org.json gives "null" for a JSON null, so
            // {"fsWeight":null} and a missing key both give "-".
            if (joe.has(value) && !joe.getString(value).equals(null) && !joe.getString(value).equals("null")) {

                val = joe.getString(value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A value that cannot be read as a string also gives the placeholder.
            val = "-";
        }
        return val;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void add(String title, String data, int unitdata, int i, LinearLayout frg) {
        try {
            View v = inflater.inflate(R.layout.subjects, null);
            ((ImageView) v.findViewById(R.id.imageView)).setVisibility(View.GONE);
            TextView subj = ((TextView) v.findViewById(R.id.textView_sbjct));
            TextView subj_marks = ((TextView) v.findViewById(R.id.textView_sbjct_mark));
            TextView txt_design = (TextView) v.findViewById(R.id.textview_design);
            subj.setText(title);
            subj_marks.setText(data);
            // The badge letter is the first character of the title in upper case, for example
            // "Blood Group" gives "B"; an empty title would throw and be caught below.
            txt_design.setText("" + title.toUpperCase().charAt(0));

            GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.circle_textview);
            sd.setColor(colors[i]);
            txt_design.setBackground(sd);

            // Makes the row background transparent so the fragment's own background shows behind
            // every row.
            v.findViewById(R.id.linear_back).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            frg.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void add_lineview(LinearLayout frg) {
        View v = inflater.inflate(R.layout.line_view_horizontal, null);
        // A full-width view one pixel high acts as the divider between rows.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        v.setLayoutParams(lp);
        frg.addView(v);
    }


    public void getHealthoff() {
        // Offline loads only show a dialog and leave has_failed unchanged, so the next visibility
        // change or retry tap tries again.
        BasicFunctions.confirm_dialog_simple(getActivity(), "" + getResources().getString(R.string.no_network));
    }
}
