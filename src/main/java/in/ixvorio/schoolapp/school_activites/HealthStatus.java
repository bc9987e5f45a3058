/*
 * Shows one student's health record as a list of labelled rows. onCreate works out the student
 * code from the login role and then either fetches the record over HTTP or, when offline, shows a
 * no-network dialog. The asynchronous handler's callbacks share is_running, which blocks
 * overlapping requests, and has_failed, which is set by onSuccess, onFailure and parse errors;
 * onFinish reads has_failed to choose between the retry panel and the data view. parseJson takes
 * the first element of ResponseData and fills frag4 with rows, separators and an eye-vision block.
 * Its JSON key names depend on getCmserp().
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.student_parent.ActivityProfile;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthStatus extends AppCompatActivity {
	Toolbar mToolbar;
	private Context ctx;
	int profileid;
	ConnectionDetector connectionDector;
	RelativeLayout progressBar1;
	ScrollView scrl_data;
	LinearLayout frag4, lv, tap_to_retry1, linear_buttons,linear_hide;
	TextView txtNoDetails,mButtonView;
	ProgressBar progressBar_dialog;
	int[] colors;
	int color;
	Button button_participation,button_remarks,button_ok;
	LoadingProgress pw_four;
	LoginInfo info;
	ArrayList<Subject> sp;
	LayoutInflater inflater;
	/**
	 * has_failed starts true and is never reset in onStart, so it holds whatever the last success,
	 * failure or parse error set.
	 */
	boolean is_running=false,has_failed=true;
	int studentcode;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_status);
		BasicFunctions.setStatusbarColor(this);
		info = BasicFunctions.Current_login();
		profileid=info.getRole_id();
		sp = new ArrayList<>();
		ctx = this;
		color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(color);
		SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(getIntent().getExtras().getString(Constants.type_of_open));
		if (builder != null) {
			getSupportActionBar().setTitle(builder);
		}
		// A student uses their own identity key, a parent uses the code of the ChildData passed in
		// the intent, and any other role falls back to its own identity key; parseInt throws if
		// the key is not numeric.
		if(profileid == Constants.return_student(info.getCmserp())){
			studentcode=Integer.parseInt(info.getUserIdentityKey());
		}else if(profileid ==  Constants.return_parent(info.getCmserp())){
			studentcode = ((ChildData) getIntent().getParcelableExtra("com.child.data")).getFnStudentCode();
		}else{
            studentcode=Integer.parseInt(info.getUserIdentityKey());
        }
		connectionDector = new ConnectionDetector(ctx);
		try {
			progressBar1 = (RelativeLayout) findViewById(R.id.progressbar);
			// A clickable overlay consumes touches, so the views underneath cannot be tapped while
			// loading is shown.
			progressBar1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty OnClickListener
				}
			});
			scrl_data = (ScrollView) findViewById(R.id.scrl_data1);
			frag4 = (LinearLayout) findViewById(R.id.frag4);
			txtNoDetails = (TextView) findViewById(R.id.txtNoDetails);
			linear_buttons=(LinearLayout)findViewById(R.id.linear_buttons);
			tap_to_retry1 = (LinearLayout) findViewById(R.id.tap_to_retry);
			button_participation=(Button) findViewById(R.id.button_participation);
			button_remarks=(Button) findViewById(R.id.button_remarks);
			mButtonView=(TextView)findViewById(R.id.mButtonView);
			mButtonView.setVisibility(View.GONE);
			pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
			tap_to_retry1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The flag is cleared so that getHealth is not skipped if an earlier request
					// never reached onFinish.
					is_running=false;
					if (connectionDector.isConnectingToInternet()) {
						getHealth();
					}else {
						getHealthoff();
					}
				}
			});
			if (connectionDector.isConnectingToInternet()) {
				getHealth();
			}else {
				getHealthoff();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void getHealth() {
		try{
			// Skips a new request while one is in flight; onStart sets the flag and onFinish
			// clears it.
			if(!is_running) {
				String URL;
				// getCmserp() == 1 selects the first endpoint, keyed by student code only;
				// otherwise the name is percent-encoded by Uri.encode so spaces and slashes cannot
				// break the path.
				if(info.getCmserp()==1){
					 URL = "https://cms.example/StudentAPI/GetHealthInfoByStudentId/" + studentcode;
				}else{
					URL = "https://service.example/ACEStudentService.svc/GetStudentHealthDetail/" + Uri.encode(info.getName()) + "/" + studentcode;
				}
				Log.e("here", URL);
				ActivityProfile.getClient().get(ctx, URL, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						progressBar1.setVisibility(View.VISIBLE);
						pw_four.show();
						scrl_data.setVisibility(View.GONE);
						tap_to_retry1.setVisibility(View.GONE);
						is_running=true;
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						has_failed=false;
						// has_failed is cleared before parsing so that parseJson can set it again
						// on malformed JSON, and onFinish then shows retry.
						parseJson(content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						is_running=false;
						progressBar1.setVisibility(View.GONE);
						pw_four.hide();
						// onFinish runs after either onSuccess or onFailure, so this is the single
						// place that decides what is shown.
						if (has_failed) {
							tap_to_retry1.setVisibility(View.VISIBLE);
						}else{
							scrl_data.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						error.printStackTrace();
						has_failed=true;
					}
				});
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	// Parse the health response and add one row per value to the layout
	@SuppressLint("NewApi")
	public void parseJson(String content) {
		try{
			txtNoDetails.setVisibility(View.GONE);
			inflater = getLayoutInflater();
			JSONObject jb = new JSONObject(content);
			if(jb.getBoolean("IsSucess")) {
				frag4.setVisibility(View.VISIBLE);
				// Clears rows from an earlier load so a retry does not append duplicates.
				frag4.removeAllViewsInLayout();
				JSONArray jar = jb.getJSONArray("ResponseData");
				colors=getResources().getIntArray(R.array.five_colours);
				// An empty ResponseData only shows the no-details text and leaves frag4 visible
				// but empty.
				if (jar.length() > 0) {
					JSONObject joe = jar.getJSONObject(0);
					String fs="fs";
					// Keys carry an "fs" prefix unless getCmserp() is 1, so Height is read from
					// "fsHeight" in one case and "Height" in the other.
					if(info.getCmserp()==1) fs="";
					String height = avoid_null(joe, fs+"Height");
					String weight = avoid_null(joe, fs+"Weight");
					String bloodgrp = avoid_null(joe, fs+"BloodGrp");
					String allergic = avoid_null(joe, fs+"AllegricTo");
					String teeth = avoid_null(joe, fs+"Teeth");
					// The last argument indexes colors (five_colours), and the rows use indexes 0
					// to 4, one for each badge colour.
					add("Height", height + " CM",3,0, frag4);
					add_lineview(frag4);
					add("Weight", weight + " KG",3,1, frag4);
					add_lineview(frag4);
					add("Blood Group", bloodgrp,0,2, frag4);
					add_lineview(frag4);
					add("Allergic To", allergic,0,3, frag4);
					add_lineview(frag4);
					// A Teeth row appears only for getCmserp() == 1.
					if(info.getCmserp()==1){
					    add("Teeth", teeth,0,4, frag4);
						add_lineview(frag4);
                    }
					View v = inflater.inflate(R.layout.eye_vision,null);
					TextView subj=(TextView)v.findViewById(R.id.textView_sbjct);
					TextView subj1=(TextView)v.findViewById(R.id.textView_sbjct1);
					TextView subj_marks1=(TextView)v.findViewById(R.id.textView_sbjct_mark1);
					TextView subj2=(TextView)v.findViewById(R.id.textView_sbjct2);
					TextView subj_marks2=(TextView)v.findViewById(R.id.textView_sbjct_mark2);
					TextView txt_design=(TextView) v.findViewById(R.id.textview_design);
					subj.setText("Eye Vision");
					subj1.setText("Left Eye");
					subj2.setText("Right Eye");
					String L="L";
					// With L = "L" the keys are "EyeVisionL" and "EyeVisionR". With L = "" the
					// replace leaves "", so both sides read "EyeVision".
					if(info.getCmserp()==1) L="";
					String left = avoid_null(joe, "EyeVision"+L);
					String right = avoid_null(joe, "EyeVision"+L.replace("L", "R"));
					subj_marks1.setText(left);
					subj_marks2.setText(right);
					txt_design.setText("E");
					GradientDrawable sd = (GradientDrawable)  ContextCompat.getDrawable(ctx, R.drawable.circle_textview);
					sd.setColor(colors[0]);
					txt_design.setBackground(sd);
					frag4.addView(v);
					add_lineview(frag4);
				} else {
					txtNoDetails.setVisibility(View.VISIBLE);
				}
			}else {
				// IsSucess false hides the rows and shows the no-details text; onFinish still
				// shows the scroll view because has_failed stays false.
				frag4.setVisibility(View.GONE);
				txtNoDetails.setVisibility(View.VISIBLE);
			}
		}catch(JSONException e){
			e.printStackTrace();
			has_failed=true;
		}
	}
	/**
	 * Returns "-" when the key is absent, when its text is "null" (as a JSON null reads), or when
	 * reading it throws, so rows never show blank or "null".
	 */
	private String avoid_null(JSONObject joe, String value) {
		String val="-";
		try {
			if (joe.has(value) && !(joe.getString(value).equals(null)) && !joe.getString(value).equals("null")) {
				val = joe.getString(value);
			}
		}catch(JSONException e){
			e.printStackTrace();
			val="-";
		}
		return  val;
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void add(String title, String data, int unitdata, int i, LinearLayout frag4) {
		try
		{
			View v = inflater.inflate(R.layout.subjects,null);
			ImageView image = (ImageView)v.findViewById(R.id.imageView);
			image.setVisibility(View.GONE);
			TextView subj=(TextView)v.findViewById(R.id.textView_sbjct);
			TextView subj_marks=(TextView)v.findViewById(R.id.textView_sbjct_mark);
			TextView txt_design=(TextView) v.findViewById(R.id.textview_design);
			subj.setText(title);
			subj_marks.setText(data);
			// The badge letter is the first character of the uppercased title, for example
			// "Allergic To" gives "A"; an empty title would throw and the row would be skipped.
			txt_design.setText(""+(title.toUpperCase().charAt(0)));
			GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.circle_textview);
			sd.setColor(colors[i]);
			txt_design.setBackground(sd);
			// The inflated row background is made transparent so rows sit directly on frag4.
			v.findViewById(R.id.linear_back).setBackgroundColor(ContextCompat.getColor(ctx, R.color.transparent));
			frag4.addView(v);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	private void add_lineview(LinearLayout frag4) {
		View v = inflater.inflate(R.layout.line_view_horizontal,null);
		// The separator fills the width and is 1 pixel high.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		v.setLayoutParams(lp);
		frag4.addView(v);
	}
	public void getHealthoff(){
		// Offline, only a dialog is shown; the loading, retry and data views keep their current
		// visibility.
		BasicFunctions.confirm_dialog_simple(ctx,""+getResources().getString(R.string.no_network));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onOptionsItemSelected(item);
	}

}
