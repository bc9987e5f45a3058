/*
 * Loads a student's fee records from one of two back ends, sorts them into up to three categories,
 * and shows the rows of the category picked in a spinner. A load starts when the tab becomes
 * visible while has_failed is set, or when the retry area is tapped. The request's success
 * callback hands the body to parseJson, which rebuilds fee_details, fills the spinner with the
 * categories found and selects the first one. The spinner listener then filters fee_details into
 * clickwise_fee_data and sets the column headings through toggleTitles. The flags is_running,
 * has_failed and Success are shared by the callbacks and decide whether another request is sent
 * and whether the retry area is shown.
 */
package in.ixvorio.schoolapp.student_parent;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFee extends Fragment implements
		View.OnClickListener {

	/**
	 * has_failed starts true so the first time the tab becomes visible a load is started;
	 * is_running makes getFee a no-op while a request is in progress.
	 */
	boolean has_failed = true, is_running = false;
	ListView fee_list;
	LinearLayout layoutTitles, layoutOptions,tap_to_retry;
	TextView txtAmount, txtTitle;
	/**
	 * Set to 1 by parseJson when the server reports success and to 0 when it reports failure; the
	 * ledger handler's onFinish reads it to clear has_failed.
	 */
	int Success = 0;
	FeeDetailsAdapter feeAdapter;
	int profileid;
	int studentcode;
	int color;
	Spinner spFeeTypes;
	WhiteSpinnerAdapter adapter;
	RelativeLayout progressBar1;
	LoadingProgress pw_four;
	TextView txtNoDetails1, placeHolderView;
	LoginInfo info;
	ConnectionDetector connectionDector;
	Button payFee;
	/**
	 * fee_details holds every parsed row tagged with its category; clickwise_fee_data is the
	 * subset for the current spinner choice and is the list passed to the adapter.
	 */
	List<FeeData> fee_details = new ArrayList<FeeData>(),
			clickwise_fee_data = new ArrayList<FeeData>();
	List<String> arrFeeTypes = new ArrayList<String>();

	/**
	 * Each string is both a spinner label and the click_type tag stored on FeeData; all
	 * comparisons with them ignore case.
	 */
	public static final String cycle = "Fee Cycles", collections = "Fee Collections",
			due = "Fine Dues";

	public TabFee() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab7, container, false);
		color = ContextCompat.getColor(getActivity(),
				BasicFunctions.get_color(getActivity()));
		initialize(v);

		spFeeTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// The list is emptied first so rows from the previous category do not stay behind.
				clickwise_fee_data.clear();

				String selection = spFeeTypes.getSelectedItem().toString();

				// Sets the headings for the choice, e.g. "Fee Collections" gives Date, Collected
				// and Balance with the middle heading shown, while the other two categories hide
				// it.
				if (selection.equalsIgnoreCase(cycle)) {
					toggleTitles(false, "Cycle", "", "Amount");

				}

				else if (selection.equalsIgnoreCase(collections)) {
					toggleTitles(true, "Date", "Collected", "Balance");

				}

				else if (selection.equalsIgnoreCase(due)) {
					toggleTitles(false, "Date", "", "Due");

				}

				// Example: with 3 cycle rows and 3 collection rows in fee_details, choosing "Fee
				// Cycles" copies the 3 rows tagged "Fee Cycles".
				for (int i = 0; i < fee_details.size(); i++) {
					FeeData fd = fee_details.get(i);

					if (selection.equalsIgnoreCase(fd.getClick_type())) {
						clickwise_fee_data.add(fd);
					}
				}

				feeAdapter = new FeeDetailsAdapter(getActivity(),
						R.layout.fees_cycles, clickwise_fee_data);
				fee_list.setAdapter(feeAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		return v;
	}

	@SuppressLint("NewApi")
	private void initialize(View v) {

		info = BasicFunctions.Current_login();
		connectionDector = new ConnectionDetector(getActivity());

		
		profileid = info.getRole_id();

		// The role ids to compare against are chosen by the login's cmserp value.
		if (profileid == Constants.return_student(info.getCmserp())) {
			studentcode = Integer.parseInt(info.getUserIdentityKey());
		} else if (profileid == Constants.return_parent(info.getCmserp())) {
			ChildData child = (ChildData) getActivity().getIntent()
					.getParcelableExtra("com.child.data");
			studentcode = child.getFnStudentCode();
		} else {
			Userinfo student = getActivity().getIntent().getParcelableExtra(
					"com.child.data");
			studentcode = student.getUser().getId();

		}

		
		spFeeTypes = (Spinner) v.findViewById(R.id.spFeeTypes);
		layoutTitles = (LinearLayout) v.findViewById(R.id.layoutTitles);
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		txtAmount = (TextView) v.findViewById(R.id.txtAmount);
		tap_to_retry = (LinearLayout) v.findViewById(R.id.tap_to_retry);
		txtNoDetails1 = (TextView) v.findViewById(R.id.txtNoDetails1);
		fee_list = (ListView) v.findViewById(R.id.fee_list);
		placeHolderView = (TextView) v.findViewById(R.id.placeHolderView);
		progressBar1 = (RelativeLayout) v.findViewById(R.id.progressbar);
		pw_four = (LoadingProgress) v.findViewById(R.id.progressBarFour);
		layoutOptions = (LinearLayout) v.findViewById(R.id.layoutOptions);
		payFee = (Button) v.findViewById(R.id.payment_button);
		payFee.setOnClickListener(this);
		
		
		payFee.setBackgroundColor(color);
		layoutOptions.setBackgroundColor(ContextCompat.getColor(
				getActivity(), BasicFunctions.get_color(getActivity())));
		// The cast requires the spinner_bg drawable to be a GradientDrawable; any other drawable
		// type throws ClassCastException.
		GradientDrawable sd =  (GradientDrawable) ContextCompat.getDrawable(
				getActivity(), R.drawable.spinner_bg);
		sd.setColor(ContextCompat.getColor(getActivity(),
				BasicFunctions.get_color(getActivity())));
		spFeeTypes.setPopupBackgroundDrawable(sd);
		progressBar1.setOnClickListener(this);
		tap_to_retry.setOnClickListener(this);
	}

	private void toggleTitles(boolean isEnabled, String txt_cycle,
			String txtTitleMsg, String txtAmountMsg) {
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
			// INVISIBLE rather than GONE keeps the space of the hidden heading, so the other
			// headings keep their positions.
			txtTitle.setVisibility(View.INVISIBLE);
			placeHolderView.setVisibility(View.VISIBLE);
		}
		layoutTitles.setVisibility(View.VISIBLE);
		txtAmount.setText(txtAmountMsg);
		txtTitle.setText(txtTitleMsg);
		placeHolderView.setText(txt_cycle);
	}

	/**
	 * Sends one fee request unless one is already running; any exception while building it, such
	 * as from JSON or byte encoding, is caught and printed. Both response handlers show the
	 * progress view in onStart and call parseJson on success. In onFinish they hide the progress
	 * view and show the retry area only while has_failed is still set.
	 */
	public void getFee() {

		try {
			if (!is_running) {

				// A cmserp of 1 posts a JSON body with SessionId and StudentId; any other value
				// requests the ledger with the URL-encoded login name and student code in the
				// path.
				if (info.getCmserp() == 1) {
					JSONObject job = new JSONObject();
					job.put("SessionId", info.getAcsessionid());
					job.put("StudentId", studentcode);
					ByteArrayEntity entity = new ByteArrayEntity(job.toString()
							.getBytes("UTF-8"));

					Log.e("url", "http://cmsapi.fees-portal.example/feemasterapi/GetStudentFeeInfo//" + job.toString());

					ActivityProfile
							.getClient()
							.post(getActivity(), "http://cmsapi.fees-portal.example/feemasterapi/GetStudentFeeInfo", entity,
									"application/json",
									new AsyncHttpResponseHandler() {

										@Override
										public void onStart() {
											txtNoDetails1
													.setVisibility(View.GONE);
											progressBar1
													.setVisibility(View.VISIBLE);
											pw_four.show();
											tap_to_retry.setVisibility(View.GONE);

											is_running = true;
										};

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
											progressBar1
													.setVisibility(View.GONE);
											pw_four.hide();

											// has_failed can still be true after onSuccess if
											// parseJson hit a JSON error or the fragment had no
											// activity.
											if (has_failed) {
												tap_to_retry
														.setVisibility(View.VISIBLE);
											} else {
												tap_to_retry
														.setVisibility(View.GONE);
											}

										}

										@Override
										public void onFailure(Throwable error) {
											super.onFailure(error);
											error.printStackTrace();
											has_failed = true;

										}

									});
				} else {
					Log.e("url", "http://ledger.school-service.example/ACEStudentService.svc/GetStudentLedger/"
							+ info.getName() + "/" + studentcode);
					ActivityProfile.getClient().get(
							getActivity().getApplicationContext(),
							"http://ledger.school-service.example/ACEStudentService.svc/GetStudentLedger/"
									+ Uri.encode(info.getName()) + "/" + studentcode,
							new AsyncHttpResponseHandler() {

								@Override
								public void onStart() {
									txtNoDetails1.setVisibility(View.GONE);
									progressBar1.setVisibility(View.VISIBLE);
									pw_four.show();
									tap_to_retry.setVisibility(View.GONE);

									is_running = true;
								};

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
									// A Success of 1 from any earlier or current parse clears
									// has_failed before the retry area is chosen.
									if (Success == 1) {
										has_failed = false;
									}
									if (has_failed) {
										tap_to_retry.setVisibility(View.VISIBLE);
									} else {
										tap_to_retry.setVisibility(View.GONE);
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
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && has_failed) {
			if (connectionDector.isConnectingToInternet()) {
				getFee();
			} else {
				getFeeoff();
			}
		}
	}

	/**
	 * Expects an object with a boolean "IsSucess" and an array "ResponseData". If the fragment has
	 * no activity, it marks the load as failed and returns, so the next time the tab becomes
	 * visible a reload is tried.
	 */
	public void parseJson(String content) {

		if (getActivity() == null) {
			has_failed = true;
			return;
		}
		try {
			JSONObject objt = new JSONObject(content);
			if (objt.getBoolean("IsSucess")) {
				Success = 1;
				// An empty ResponseData leaves fee_details and the spinner as they were, and only
				// the size check below reacts.
				if (objt.getJSONArray("ResponseData").length() > 0) {

					fee_details.clear();
					HashSet<String> hs = new HashSet<String>();

					// Two passes over the same array. For N rows this gives N cycle entries
					// followed by N collection entries, 2N in all. Balance is TotalAmount minus
					// TotalAmountCollected, e.g. 5000 - 3000 = 2000.
					if (info.getCmserp() == 1) {
						// every cycle is listed once under fee cycles and once under collections
						for (int i = 0; i < objt.getJSONArray("ResponseData")
								.length(); i++) {
							JSONObject jb = objt.getJSONArray("ResponseData")
									.getJSONObject(i);
							FeeData fee = new FeeData();
							fee.setCycleId(jb.getInt("CycleId"));
							fee.setCycleName(jb.getString("CycleName"));
							fee.setTotalAmount(jb.getDouble("TotalAmount"));

							hs.add(cycle);

							fee.setClick_type(cycle);

							fee_details.add(fee);
						}

						for (int i = 0; i < objt.getJSONArray("ResponseData")
								.length(); i++) {
							JSONObject jb = objt.getJSONArray("ResponseData")
									.getJSONObject(i);
							FeeData fee = new FeeData();
							fee.setCycleId(jb.getInt("CycleId"));
							fee.setCycleName(jb.getString("CycleName"));
							fee.setTotalAmount(jb.getDouble("TotalAmount"));
							fee.setCollect(jb.getDouble("TotalAmountCollected"));
							fee.setBalance(jb.getDouble("TotalAmount")
									- jb.getDouble("TotalAmountCollected"));

							hs.add(collections);

							fee.setClick_type(collections);

							fee_details.add(fee);
						}
					}

					else {
						// Ledger rows are classed by fsCycleName, ignoring case. "Collection"
						// becomes a collections entry, "Fine Due" a due entry and "Fine
						// Collection" is dropped. Any other name becomes a cycle whose amount is
						// the row's "due".
						for (int i = 0; i < objt.getJSONArray("ResponseData")
								.length(); i++) {
							JSONObject jb = objt.getJSONArray("ResponseData")
									.getJSONObject(i);
							FeeData fee = new FeeData();
							if (jb.getString("fsCycleName").equalsIgnoreCase(
									"Collection")) {
								fee.setCycleId(jb.getInt("rowno"));
								fee.setCycleName(jb.getString("fsCycleName"));
								fee.setDate(jb.getString("fddate"));
								fee.setCollect(jb.getDouble("collect"));
								fee.setBalance(jb.getDouble("Balance"));

								hs.add(collections);

								fee.setClick_type(collections);
							} else if (jb.getString("fsCycleName")
									.equalsIgnoreCase("Fine Due")) {
								fee.setCycleId(jb.getInt("rowno"));
								fee.setCycleName(jb.getString("fsCycleName"));
								fee.setDate(jb.getString("fddate"));
								fee.setDue(jb.getDouble("due"));

								hs.add(due);

								fee.setClick_type(due);

							}

							else if (jb.getString("fsCycleName")
									.equalsIgnoreCase("Fine Collection")
									|| jb.getString("fsCycleName")
											.equalsIgnoreCase("Fine Due")
									|| jb.getString("fsCycleName")
											.equalsIgnoreCase("Collection")) {
								// Skips the add below, so the row is not kept.
								continue;
							}

							else {
								fee.setCycleId(jb.getInt("rowno"));
								fee.setCycleName(jb.getString("fsCycleName"));
								fee.setTotalAmount(jb.getDouble("due"));

								hs.add(cycle);

								fee.setClick_type(cycle);
							}

							fee_details.add(fee);
						}
					}

					    // The set holds at most the three category names, so the spinner never
					    // shows duplicates, but its order is not tied to the response order.
					    arrFeeTypes=new ArrayList<String>(hs);

					if (arrFeeTypes.size() > 0) {
						adapter = new WhiteSpinnerAdapter(getActivity(),
								R.layout.spinner_item, arrFeeTypes);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spFeeTypes.setAdapter(adapter);
					}

				}

				// When nothing was parsed, the no-details text replaces the headings and the list.
				if (fee_details.size() <= 0) {
					txtNoDetails1.setVisibility(View.VISIBLE);
					layoutTitles.setVisibility(View.GONE);
					fee_list.setVisibility(View.GONE);
				}

				else {
					// Filling the list is left to the spinner's selection listener, which handles
					// the chosen category.
					spFeeTypes.setSelection(0);
				}

			} else {

				// A server-reported failure shows the generic error toast.
				BasicFunctions.show_toast(
						getActivity(),
						getActivity().getResources().getString(R.string.error));
				Success = 0;

			}

		} catch (JSONException e) {
			e.printStackTrace();
			has_failed = true;
		}
	}

	/**
	 * The progress overlay also sends clicks here, but only the retry area's id starts a load;
	 * other ids do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tap_to_retry:
			if (connectionDector.isConnectingToInternet()) {
				getFee();
			} else {
				getFeeoff();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only shows the no-network dialog; has_failed is not changed, so a later visibility change or
	 * tap tries again.
	 */
	public void getFeeoff() {
		BasicFunctions.confirm_dialog_simple(getActivity(), getResources()
				.getString(R.string.no_network) + "");
	}
}
