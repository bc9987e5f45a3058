/*
 * Shows a student's fee records. On creation it works out which student to load, requests that
 * student's fee data from one of two web services chosen by the login's cmserp value, and parses
 * the JSON reply into FeeData rows tagged as cycles, collections or fine dues. The distinct tags
 * fill the spinner, and picking an entry filters the parsed rows into the list and relabels the
 * column headers through toggleTitles. The response callbacks share is_running, has_failed and
 * Success to keep one request in flight and to decide whether the tap-to-retry panel shows.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.FeeDetailsAdapter;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.FeeData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.student_parent.ActivityProfile;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeActivity extends AppCompatActivity implements View.OnClickListener {


	/**
	 * Every parsed row across all categories; cleared and refilled by a successful parse whose
	 * ResponseData is non-empty, then filtered per spinner choice.
	 */
	List<FeeData> fee_details = new ArrayList<FeeData>();
	LoadingProgress pw_four;
	RelativeLayout progressBar1;
	/**
	 * Starts true, so the retry panel appears unless onSuccess clears it; failures, JSON errors
	 * and, on the ledger path, a Success of 0 set it back to true.
	 */
	boolean has_failed = true;
	/**
	 * Set in onStart and cleared in onFinish so getFee cannot start a second request while one is
	 * in flight.
	 */
	boolean is_running = false;
	TextView placeHolderView, txtTitle, txtNoDetails1, txtAmount;
	LoginInfo info;
	WhiteSpinnerAdapter adapter;
	LinearLayout tap_to_retry, layoutTitles, layoutOptions;

	ConnectionDetector connectionDector;
	int profileid;
	FeeDetailsAdapter feeAdapter;
	ListView fee_list;
	Context ctx;
	Spinner spFeeTypes;
	Button payFee;
	int color;
	/**
	 * These three labels serve both as spinner entries and as the click_type tags matched in
	 * onItemSelected, so renaming one changes both.
	 */
	public static final String collections = "Fee Collections";
	public static final String due = "Fine Dues";
	public static final String cycle = "Fee Cycles";
	/**
	 * Rows for the current spinner choice; this exact list is handed to FeeDetailsAdapter.
	 */
	List<FeeData> clickwise_fee_data = new ArrayList<FeeData>();
	List<String> arrFeeTypes = new ArrayList<String>();
	Toolbar mToolbar;
	/**
	 * Becomes 1 after a reply whose success flag is true and 0 after one whose flag is false; the
	 * ledger callback reads it in onFinish.
	 */
	int Success = 0;
	/**
	 * Stays 0 when the login role is neither student nor parent.
	 */
	int studentcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_activity_layout);

		ctx = this;
        BasicFunctions.setStatusbarColor(this);

		// Resolved once and reused for the toolbar and the pay button.
		color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
		
		mToolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(color);
		// Reads the type_of_open extra, so the intent must carry extras; a null result keeps the
		// default title.
		SpannableStringBuilder school_holder = BasicFunctions.getSchoolname_to_actionbar(getIntent().getExtras().getString(Constants.type_of_open));
		if (school_holder != null) {
			getSupportActionBar().setTitle(school_holder);
		}
		// Must run before the listener below is attached, because it assigns spFeeTypes and starts
		// the first load.
		initialize();		
		
		spFeeTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Cleared first so rows from the previous choice are not mixed in.
				clickwise_fee_data.clear();
				String selection = spFeeTypes.getSelectedItem().toString();
				// Only the collections choice shows three headers (Date, Collected, Balance);
				// cycles and dues show two, with the middle one hidden.
				if (selection.equalsIgnoreCase(cycle)) {
					toggleTitles(false, "Cycle", "", "Amount");
				}
				else if (selection.equalsIgnoreCase(collections)) {
					toggleTitles(true, "Date", "Collected", "Balance");
				}
				else if (selection.equalsIgnoreCase(due)) {
					toggleTitles(false, "Date", "", "Due");
				}
				// For example, a ledger reply with two Collection rows and one Fine Due row leaves
				// one row here when "Fine Dues" is chosen.
				for (int i = 0; i < fee_details.size(); i++) {
					FeeData fd = fee_details.get(i);
					if (selection.equalsIgnoreCase(fd.getClick_type())) {
						clickwise_fee_data.add(fd);
					}
				}
				// A new adapter is built on each selection over the freshly filtered list.
				feeAdapter = new FeeDetailsAdapter(ctx, R.layout.fees_cycles, clickwise_fee_data);
				fee_list.setAdapter(feeAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@SuppressLint("NewApi")
	private void initialize() {
			info = BasicFunctions.Current_login();
			connectionDector = new ConnectionDetector(ctx);

			profileid = info.getRole_id();
			// The role decides where studentcode comes from: the login's own key for a student,
			// the passed child record for a parent.
			if (profileid == Constants.return_student(info.getCmserp()))
			{
				// parseInt throws NumberFormatException if the identity key is not numeric.
				studentcode = Integer.parseInt(info.getUserIdentityKey());
			}
			else if (profileid == Constants.return_parent(info.getCmserp()))
			{
				// A parent's screen expects the chosen child as a ChildData parcelable under
				// "com.child.data".
				studentcode = ((ChildData) getIntent().getParcelableExtra("com.child.data")).getFnStudentCode();
			}
			spFeeTypes = (Spinner) findViewById(R.id.spFeeTypes);
			
			layoutTitles = (LinearLayout) findViewById(R.id.layoutTitles);
			txtTitle = (TextView) findViewById(R.id.txtTitle);
			txtAmount = (TextView) findViewById(R.id.txtAmount);
			tap_to_retry = (LinearLayout) findViewById(R.id.tap_to_retry);
			txtNoDetails1 = (TextView) findViewById(R.id.txtNoDetails1);
			fee_list = (ListView) findViewById(R.id.fee_list);
			placeHolderView = (TextView) findViewById(R.id.placeHolderView);
			progressBar1 = (RelativeLayout) findViewById(R.id.progressbar);
			pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
			layoutOptions = (LinearLayout) findViewById(R.id.layoutOptions);
			payFee = (Button) findViewById(R.id.payment_button);
			payFee.setOnClickListener(this);
			payFee.setBackgroundColor(color);
			layoutOptions.setBackgroundColor(ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx)));
			GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.spinner_bg);
			sd.setColor(ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx)));
			spFeeTypes.setPopupBackgroundDrawable(sd);

			// A click listener makes the loading overlay consume taps, so views beneath it get no
			// touches; onClick has no case for it.
			progressBar1.setOnClickListener(this);
			tap_to_retry.setOnClickListener(this);

			// The first load runs only when a connection is reported; otherwise a dialog is shown
			// and the user can use retry later.
			if (connectionDector.isConnectingToInternet()) {
				getFee();
			} else {

				BasicFunctions.confirm_dialog_simple(ctx,getResources().getString(R.string.no_network));
			}

	}
	
	/**
	 * isEnabled true shows the middle header; false makes it INVISIBLE rather than GONE, so it
	 * still takes its space and the columns stay aligned. placeHolderView carries the first header
	 * label.
	 */
	private void toggleTitles(boolean isEnabled, String txt_cycle, String txtTitleMsg, String txtAmountMsg) {
		if (isEnabled) {
			String selection = spFeeTypes.getSelectedItem().toString();
			if (selection.equalsIgnoreCase(cycle)) {
				txtTitle.setPadding(0, 0, 10, 0);
                placeHolderView.setVisibility(View.GONE);
			}
			else if (selection.equalsIgnoreCase(collections)) {
				txtTitle.setPadding(0, 0, 0, 0);
                placeHolderView.setVisibility(View.VISIBLE);
			}
			txtAmount.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.VISIBLE);
		}
		else {
			txtTitle.setPadding(0, 0, 0, 0);
			txtAmount.setVisibility(View.VISIBLE);
			txtTitle.setVisibility(View.INVISIBLE);
            placeHolderView.setVisibility(View.VISIBLE);
		}
		// Shown again here because parseJson hides the headers when no rows were found.
		layoutTitles.setVisibility(View.VISIBLE);
		txtAmount.setText(txtAmountMsg);
		txtTitle.setText(txtTitleMsg);
        placeHolderView.setText(txt_cycle);
	}

	public void getFee() {
		try {
			// Calls made while a request is running are dropped, not queued.
			if (!is_running) {


				// cmserp 1 sends a POST with a JSON body of SessionId and StudentId; any other
				// value sends a GET with the name and student code in the path.
				if (info.getCmserp() == 1) {
					JSONObject job = new JSONObject();
					job.put("SessionId", info.getAcsessionid());
					job.put("StudentId", studentcode);
					ByteArrayEntity entity = new ByteArrayEntity(job.toString().getBytes("UTF-8"));

					Log.e("url", "http://fees.example/feemasterapi/GetStudentFeeInfo//" + job.toString());

					ActivityProfile.getClient().post(ctx, "http://fees.example/feemasterapi/GetStudentFeeInfo", entity, "application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							txtNoDetails1.setVisibility(View.GONE);
							progressBar1.setVisibility(View.VISIBLE);
							pw_four.show();
							tap_to_retry.setVisibility(View.GONE);
							is_running = true;

						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);

							// Cleared before parsing; parseJson sets it back to true if the JSON
							// cannot be read.
							has_failed = false;
							parseJson(content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							is_running = false;
							progressBar1.setVisibility(View.GONE);
							pw_four.hide();
							// Reads the flag set by the success or failure callback to choose
							// between showing and hiding the retry panel.
							if (has_failed)
								tap_to_retry.setVisibility(View.VISIBLE);
							else
								tap_to_retry.setVisibility(View.GONE);
						}


						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);

							error.printStackTrace();
							has_failed = true;
						}
					});
				}else {

					Log.e("url", "http://ledger.example/ACEStudentService.svc/GetStudentLedger/" + info.getName() +"/"+ studentcode);

					// The name is URI-encoded so spaces or slashes in it cannot break the path.
					ActivityProfile.getClient().get(getApplicationContext(), "http://ledger.example/ACEStudentService.svc/GetStudentLedger/" + Uri.encode(info.getName()) + "/"+ studentcode, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							txtNoDetails1.setVisibility(View.GONE);
							progressBar1.setVisibility(View.VISIBLE);
							pw_four.show();
							tap_to_retry.setVisibility(View.GONE);
							is_running = true;

						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);

							has_failed = false;
							parseJson(content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							is_running = false;
							progressBar1.setVisibility(View.GONE);
							pw_four.hide();
							// On this path, a reply whose success flag is false leaves has_failed
							// false after onSuccess; Success of 0 turns that into a failure, so
							// retry appears.
							if (Success == 0) {
								has_failed = true;
							}
							if (has_failed)
								tap_to_retry.setVisibility(View.VISIBLE);
							else
								tap_to_retry.setVisibility(View.GONE);
						}


						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);

							error.printStackTrace();
							has_failed = true;
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void parseJson(String content) {
		try {
			FeeData fee;
			JSONObject objt = new JSONObject(content);
			 // A missing flag throws JSONException, which is caught below and marks the load as
			 // failed.
			 if (objt.getBoolean("IsSucess")){
				 Success = 1;
				 // Empty ResponseData leaves the earlier rows and spinner entries untouched.
				 if (objt.getJSONArray("ResponseData").length() > 0) {
					 fee_details.clear();
					 // The set keeps each category label once; the spinner order follows the set's
					 // iteration order, not the order rows arrived.
					 HashSet<String> hs = new HashSet<>();
					 if (info.getCmserp() == 1) {

						 // On this path each element becomes two rows: a cycle row and a
						 // collection row. For TotalAmount 5000 and TotalAmountCollected 3000, the
						 // cycle row shows 5000 and the collection row shows 3000 collected with a
						 // balance of 2000.
						 for (int i = 0; i < objt.getJSONArray("ResponseData").length(); i++) {
							 JSONObject jb = objt.getJSONArray("ResponseData").getJSONObject(i);
							 fee = new FeeData();
							 fee.setCycleId(jb.getInt("CycleId"));
							 fee.setCycleName(jb.getString("CycleName"));
							 fee.setTotalAmount(jb.getDouble("TotalAmount"));
							 hs.add(cycle);
							 fee.setClick_type(cycle);
							 fee_details.add(fee);
						 }

						 for (int i = 0; i < objt.getJSONArray("ResponseData").length(); i++) {
							 JSONObject jb = objt.getJSONArray("ResponseData").getJSONObject(i);
							 fee = new FeeData();
							 fee.setCycleId(jb.getInt("CycleId"));
							 fee.setCycleName(jb.getString("CycleName"));
							 fee.setTotalAmount(jb.getDouble("TotalAmount"));
							 fee.setCollect(jb.getDouble("TotalAmountCollected"));
							 fee.setBalance(jb.getDouble("TotalAmount") - jb.getDouble("TotalAmountCollected"));
							 hs.add(collections);
							 fee.setClick_type(collections);
							 fee_details.add(fee);

						 }
					 } else {
						 // Ledger rows are sorted by fsCycleName: "Collection" goes to
						 // collections, "Fine Due" to dues, "Fine Collection" is skipped, and any
						 // other name becomes a cycle row.
						 for (int i = 0; i < objt.getJSONArray("ResponseData").length(); i++) {
							 JSONObject jb = objt.getJSONArray("ResponseData").getJSONObject(i);
							 fee = new FeeData();
							 if (jb.getString("fsCycleName").equalsIgnoreCase("Collection")) {
								 fee.setCycleId(jb.getInt("rowno"));
								 fee.setCycleName(jb.getString("fsCycleName"));
								 fee.setDate(jb.getString("fddate"));
								 fee.setCollect(jb.getDouble("collect"));
								 fee.setBalance(jb.getDouble("Balance"));
								 hs.add(collections);
								 fee.setClick_type(collections);
							 } else if (jb.getString("fsCycleName").equalsIgnoreCase("Fine Due")){
								 fee.setCycleId(jb.getInt("rowno"));
								 fee.setCycleName(jb.getString("fsCycleName"));
								 fee.setDate(jb.getString("fddate"));
								 fee.setDue(jb.getDouble("due"));
								 hs.add(due);
								 fee.setClick_type(due);
							 }else if(!jb.getString("fsCycleName").equalsIgnoreCase("Fine Collection")
									 && !jb.getString("fsCycleName").equalsIgnoreCase("Fine Due")
									 && !jb.getString("fsCycleName").equalsIgnoreCase("Collection")
									 ){
								 fee.setCycleId(jb.getInt("rowno"));
								 fee.setCycleName(jb.getString("fsCycleName"));
								 // For cycle rows, the ledger's due value is stored as the total
								 // amount.
								 fee.setTotalAmount(jb.getDouble("due"));
								 hs.add(cycle);
								 fee.setClick_type(cycle);
							 }else {
								 // Skips the add below, so Fine Collection rows never reach the
								 // list.
								 continue;
							 }

							 fee_details.add(fee);
						 }
					 }

					 arrFeeTypes = new ArrayList<String>(hs);
					 if (arrFeeTypes.size() > 0) {
						 adapter = new WhiteSpinnerAdapter(ctx, R.layout.spinner_item, arrFeeTypes);
						 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						 spFeeTypes.setAdapter(adapter);
					 }
				 }

				// When no rows exist, shows the no-details message and hides the headers and list.
				if(fee_details.size() <= 0){
					txtNoDetails1.setVisibility(View.VISIBLE);
					
					layoutTitles.setVisibility(View.GONE);
					fee_list.setVisibility(View.GONE);
				}else{
					// Selecting the first entry lets the spinner's item-selected listener build
					// the list and headers for it.
					spFeeTypes.setSelection(0);
				}
				 
			 }else{
				 BasicFunctions.show_toast(ctx,getResources().getString(R.string.error));
				 Success = 0;
			 }



		} catch (JSONException e) {
			e.printStackTrace();
			// Ensures onFinish shows the retry panel when the reply could not be parsed.
			has_failed = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Retries the fetch when online; otherwise it only shows the no-network dialog.
		case R.id.tap_to_retry:
			if(connectionDector.isConnectingToInternet())
				getFee();
			else
				getFeeoff();
			break;
		}

	}

	public void getFeeoff() {
		BasicFunctions.confirm_dialog_simple(ctx,getResources().getString(R.string.no_network));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			// The toolbar's up arrow closes this screen.
			case android.R.id.home:

				this.finish();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onOptionsItemSelected(item);
	}


}
