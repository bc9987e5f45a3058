/*
 * Backs a list of dated rows (title, content, date badge, attachment, approval state) and the
 * dialogs opened from each row. getView builds each row from final_list, using an approve/reject
 * layout when the list is opened as "Pending for Approval" by an admin or principal. Tapping a
 * row's details icon runs filter_data or filter_data2, which group the row's audience into
 * class/section or department sections for show_dialog2. Rows checked in that dialog collect as
 * encoded keys in data_selected. Confirming calls delete_custom, which turns those keys into JSON
 * through createJosn_for_cms or createJosn_for_erp and posts it to the backend chosen by the
 * login's cmserp value.
 */
package in.ixvorio.schoolapp.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.HeaderListView;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.fragments.FragmentCommonView;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.CustomData;
import in.ixvorio.schoolapp.model.Data;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.DraftVerifyActivity;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @info inflates list view rows and shows their audience dialogs
 *
 */
@SuppressLint("DefaultLocale")
public class ViewAdpater extends ArrayAdapter<DataCommon> {
	/**
	 * Context given to the constructor; show_dialog2, showUploadFile and the delete callbacks cast
	 * it to Activity or DraftVerifyActivity, so it must be an activity of the matching kind.
	 */
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * final_list holds the displayed rows. final_list2 holds audience detail rows, linked to a
	 * displayed row by an equal getId(); it may be null or empty.
	 */
	private ArrayList<DataCommon> final_list, final_list2;
	/**
	 * Adapter for the audience dialog; each show_dialog2 call replaces it.
	 */
	private SectionAdapter sadap;
	private Resources res;
	/**
	 * The loading spinner and its container both come from the most recently shown audience
	 * dialog. delete_custom's callbacks use them, so a dialog must have been shown before a delete
	 * runs.
	 */
	private LoadingProgress pw_four;
	private RelativeLayout pb;
	/**
	 * Keys of the audience rows checked in the dialog, built in onRowItemClick from the separators
	 * below and parsed back by the two JSON builders; the dismiss listener empties it.
	 */
	private ArrayList<String> data_selected;
	/**
	 * Separators for the keys in data_selected and the strings built in filter_data. They go to
	 * String.split, which reads them as regular expressions; none of these characters has a
	 * special meaning there.
	 */
	private String check = "----", slash = "////", student = "_";
	/**
	 * Client of the latest delete request; it is kept so the dialog's dismiss listener can cancel
	 * requests still in flight.
	 */
	private AsyncHttpClient client;
	/**
	 * Mode string that decides the row layout, the reason label and which screen is refreshed
	 * after a delete.
	 */
	private String type_of_open;
	/**
	 * type is only passed on to Utility.downloadAttachment. profileid is the login's role id,
	 * compared against the Constants role ids for the current backend.
	 */
	private int type, profileid;
	/**
	 * Set by the delete callbacks so that onFinish shows the connection-failed toast only when
	 * onSuccess found no success or onFailure ran.
	 */
	private boolean hasFailed;
	
	/**
	 * Static, so it is shared by every instance: the position of the last row drawn whose id
	 * equals notifiyId, or -1 after setNotifiyId.
	 */
	public static int notifyPosition = -1;
	/**
	 * notifiyId is the id of the row to highlight; 0 turns highlighting off. adaptertype chooses
	 * the endpoints, JSON key names and upload folders (1 circular, 2 news, 3 event, 4 PTM, 5
	 * feedback, going by those names).
	 */
	private int notifiyId = 0, adaptertype;
	private LoginInfo info;
	/**
	 * Badge colours from the five_colours array, used in turn by row position.
	 */
	private int[] colors;

	/**
	 * type goes to adaptertype and type2 goes to type; the superclass receives final_list as well,
	 * so both see the same list.
	 */
	public ViewAdpater(Context context, ArrayList<DataCommon> final_list,
			ArrayList<DataCommon> final_list2, int type, int type2,
			String type_of_open, int notifiyId) {
		super(context, R.layout.circular_listitems, final_list);
		this.ctx = context;
		this.final_list = final_list;
		this.final_list2 = final_list2;
		this.adaptertype = type;
		this.type_of_open = type_of_open;
		this.type = type2;
		this.notifiyId = notifiyId;
		this.data_selected = new ArrayList<String>();
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		res = context.getResources();
		colors = res.getIntArray(R.array.five_colours);
		// The login is read once here, so profileid and every later cmserp check reflect the user
		// who was logged in when the adapter was built.
		info = BasicFunctions.Current_login();
		profileid = info.getRole_id();
	}

	/**
	 * The count and items come from final_list directly, so changes made to that list through
	 * getList or the listeners show after the next redraw.
	 */
	@Override
	public int getCount() {
		return final_list.size();
	}

	@Override
	public DataCommon getItem(int position) {
		return this.final_list.get(position);
	}

	/**
	 * Returns the live list, not a copy, so callers see the approval choices and rejection reasons
	 * that the row listeners write into it.
	 */
	public ArrayList<DataCommon> getList() {
		return final_list;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DataCommon dc = final_list.get(position);
		View rowview = convertView;
		Viewholder viewHolder;
		// The layout is chosen only when a view is first inflated. type_of_open and profileid are
		// fixed for the adapter, so every row uses the same layout and recycled views always
		// match.
		if (rowview == null) {
			if (type_of_open.equals("Pending for Approval")
					&& (profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants
							.return_principal(info.getCmserp())))
				rowview = inflater.inflate(R.layout.verify_items, parent, false);
			else
				rowview = inflater.inflate(R.layout.circular_listitems, parent,
						false);
			viewHolder = new Viewholder();
			viewHolder._title = (TextView) rowview
					.findViewById(R.id.textView_sbjct);
			viewHolder.txt_content = (TextView) rowview
					.findViewById(R.id.textView_sbjct_topic);
			viewHolder.textview_design = (TextView) rowview
					.findViewById(R.id.textview_design);
			viewHolder.textView_reason = (TextView) rowview
					.findViewById(R.id.textView_reason);
			viewHolder.attach = (ImageView) rowview.findViewById(R.id.attach);
			viewHolder.relay_check = (RelativeLayout) rowview
					.findViewById(R.id.relay_check);

			viewHolder.details_icon = (ImageView) rowview
					.findViewById(R.id.details_icon);
			viewHolder.dot_of_selfCreation = (ImageView) rowview
					.findViewById(R.id.dot_of_selfCreation);
			// The self-created dot is tinted in the theme colour once per inflated view; whether
			// it shows is decided per row further down.
			viewHolder.dot_of_selfCreation
					.setImageBitmap(BasicFunctions.Change_drawable_Color(ctx,
							R.drawable.ic_self_created_dot,
							BasicFunctions.get_color(ctx)));
			viewHolder.linearLayout1 = (LinearLayout) rowview.findViewById(R.id.linearLayout1);
			// The radio controls exist only in verify_items, so they are looked up only with that
			// layout; in the other layout these holder fields stay null.
			if (type_of_open.equals("Pending for Approval")
					&& (profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants
							.return_principal(info.getCmserp()))) {
				viewHolder.radioGroup1 = (RadioGroup) rowview
						.findViewById(R.id.radioGroup1);
				viewHolder.approve = (RadioButton) rowview
						.findViewById(R.id.approve);
				viewHolder.reject = (RadioButton) rowview
						.findViewById(R.id.reject);
			}
			rowview.setTag(viewHolder);
		} else {
			viewHolder = (Viewholder) rowview.getTag();
		}

		// verified codes used here: 0 pending, 1 rejected, 2 approved.
		if (type_of_open.equals("Pending for Approval")
				&& (profileid == Constants.return_admin(info.getCmserp()) || profileid == Constants
						.return_principal(info.getCmserp()))) {
			// The old listener is removed before the checked state is set. Otherwise setting the
			// state of a recycled view would fire the listener of the row it showed before and
			// write that state into the wrong item.
			viewHolder.radioGroup1.setOnCheckedChangeListener(null);
			switch (dc.getVerified()) {
			case 0:
				viewHolder.radioGroup1.check(0);
				break;

			case 1:
				viewHolder.reject.setChecked(true);
				break;

			case 2:
				viewHolder.approve.setChecked(true);
				break;
			}
			// Each change writes the new verified code into the item and stores it back at the
			// same position in final_list.
			viewHolder.radioGroup1
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if (checkedId == R.id.approve)
								dc.setVerified(2);
							else if (checkedId == R.id.reject)
								dc.setVerified(1);
							else
								dc.setVerified(0);

							final_list.set(position, dc);
						}
					});

			// Only for the cmserp == 1 backend, tapping Reject also opens the dialog for the
			// rejection reason.
			if (info.getCmserp() == 1) {
				rowview.findViewById(R.id.reject).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								confirm_dialog_simple(dc, position);
							}
						});
			}
		} else if (type_of_open.equals("Pending for Approval")
				&& profileid == Constants.return_teacher(info.getCmserp())) {
			// A teacher viewing pending items sees the status as text: "Rejected" (with the reason
			// when it is not blank) or "Pending"; approved items hide the label.
			if (dc.getVerified() != 2) {
				if (dc.getVerified() == 1) {
					if (dc.getReason_for_rejection() != null
							&& dc.getReason_for_rejection().trim().length() > 0)
						viewHolder.textView_reason.setText("Rejected: "
								+ dc.getReason_for_rejection());
					else
						viewHolder.textView_reason.setText("Rejected");
				} else if (dc.getVerified() == 0) {
					viewHolder.textView_reason.setText("Pending");
				}
				viewHolder.textView_reason.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textView_reason.setVisibility(View.GONE);
			}
		}
		// Marks rows the current user created by comparing getEnteredBy with the app user id on
		// one backend and the user identity key on the other. Integer.parseInt throws if that id
		// is not numeric.
		if (info.getCmserp() == 1) {
			if (dc.getEnteredBy() == Integer.parseInt(BasicFunctions
					.Current_login().getAppuserid())) {
				viewHolder.dot_of_selfCreation.setVisibility(View.VISIBLE);
			} else
				viewHolder.dot_of_selfCreation.setVisibility(View.GONE);
		} else {
			if (dc.getEnteredBy() == Integer.parseInt(BasicFunctions
					.Current_login().getUserIdentityKey())) {
				viewHolder.dot_of_selfCreation.setVisibility(View.VISIBLE);
			} else
				viewHolder.dot_of_selfCreation.setVisibility(View.GONE);
		}

		viewHolder.relay_check
				.setBackgroundResource(R.drawable.transparent_clicked);
		// mutate() gives this row its own copy of the circle drawable, so setting its colour does
		// not recolour the badges of other rows that share it.
		GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx,
				R.drawable.circle_textview).mutate();
		// Colours repeat every five rows: position 7 gives 7 % 5 = 2, so colors[2]. This relies on
		// five_colours having at least five entries.
		if (position < 5) {
			sd.setColor(colors[position]);
			viewHolder.textview_design.setBackground(sd);
		} else {
			int val = position % 5;

			if (val > colors.length)
				val = val % 5;

			sd.setColor(colors[val]);
			viewHolder.textview_design.setBackground(sd);
		}

		// The attachment icon shows only when the stored path has more than one non-blank
		// character. The full URL is built when the icon is tapped and kept in the filepath field
		// for a later download.
		if (dc.getUploadedFilePath() != null
				&& dc.getUploadedFilePath().trim().length() > 1) {
			viewHolder.attach.setVisibility(View.VISIBLE);
			viewHolder.attach.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On the cmserp == 1 backend the upload folder follows adaptertype 1, 2 or 3.
					// On the other backend, items in upload mode are prefixed with the login's
					// getHello() value, and the rest with a fixed folder.
					if (info.getCmserp() == 1) {
						if (adaptertype == 1)
							filepath = "http://cms.portal.example/Upload/Circular/"
									+ dc.getUploadedFilePath().trim();

						else if (adaptertype == 2)
							filepath = "http://cms.portal.example/Upload/News/"
									+ dc.getUploadedFilePath().trim();

						else if (adaptertype == 3)
							filepath = "http://cms.portal.example/Upload/Event/"
									+ dc.getUploadedFilePath().trim();
					} else {
						if (dc.isUpload_mode()) {
							filepath = BasicFunctions.Current_login().getHello()
									+ dc.getUploadedFilePath().trim();
						} else
							filepath = "http://cms.portal.example/Upload/ERP/"
									+ dc.getUploadedFilePath().trim();
					}
					showUploadFile(filepath);
				}
			});
		} else {
			viewHolder.attach.setVisibility(View.GONE);
		}

		String title = "";
		if (dc.getTitle().length() > 0)
			title = dc.getTitle();
		viewHolder._title.setText(title);

		// For adaptertype 4, getThumbImage holds a start and an end time separated by "-"; both
		// are reformatted from the send format to the display format and joined with " to ".
		if (adaptertype == 4) {
			String[] s4 = dc.getThumbImage().split("-");
			viewHolder.txt_content.setText(BasicFunctions.formatDate(
					Constants.TIME_FORMAT_SEND, s4[0],Constants.TIME_FORMAT_SHOW) + " to " + BasicFunctions.formatDate(
							Constants.TIME_FORMAT_SEND, s4[1],Constants.TIME_FORMAT_SHOW));	
		} else {
			viewHolder.txt_content.setText(dc
					.getContent());
		}

		// The date badge shows the first two space-separated tokens of getActiveOn, so that value
		// needs at least one space or s[1] will throw.
		String[] s = dc.getActiveOn().split(" ");

		viewHolder.textview_design.setText(s[0] + " " + s[1]);

		// With audience rows present, the details icon needs at least one matching audience row
		// and a flag other than "P". Students and parents never get it. Admins and principals
		// always do, and any other role gets it only on rows it created itself.
		if (final_list2 != null && final_list2.size() > 0) {
			int count = 0;
			for (int i = 0; i < final_list2.size(); i++) {
				if (dc.getId() == final_list2.get(i).getId())
					count = count + 1;
			}
			if (count >= 1 && !dc.getFlag().equals("P")) {
				if (profileid != Constants.return_student(info.getCmserp())
						&& profileid != Constants.return_parent(info.getCmserp())) {
					if (profileid == Constants.return_admin(info.getCmserp())
							|| profileid == Constants.return_principal(info
									.getCmserp()))
						viewHolder.details_icon.setVisibility(View.VISIBLE);
					else {
						if (viewHolder.dot_of_selfCreation.getVisibility() == View.VISIBLE) {
							viewHolder.details_icon.setVisibility(View.VISIBLE);
						} else {
							viewHolder.details_icon.setVisibility(View.GONE);
						}
					}
				} else {
					viewHolder.details_icon.setVisibility(View.GONE);
				}
			} else {
				viewHolder.details_icon.setVisibility(View.GONE);
			}
		} else {
			// Without audience rows, only adaptertypes 4 and 5 can show the icon, and only when
			// the item has custom data. A teacher on feedback (5) sees it only when custom_data2
			// is empty. Another role sees it unless cmserp is 0 and getAppllicableFor is 0.
			if (adaptertype != 4 && adaptertype != 5) {
				viewHolder.details_icon.setVisibility(View.GONE);
			} else {
				if ((dc.getCustom_data1() != null && dc.getCustom_data1()
						.size() > 0)
						|| (dc.getCustom_data2() != null && dc
								.getCustom_data2().size() > 0)) {
					if (profileid != Constants
							.return_student(info.getCmserp())
							&& profileid != Constants.return_parent(info
									.getCmserp())) {

						if (adaptertype == 5
								&& profileid == Constants.return_teacher(info
										.getCmserp())) {
							if (dc.getCustom_data2() != null
									&& dc.getCustom_data2().size() > 0) {
								viewHolder.details_icon.setVisibility(View.GONE);
							} else
								viewHolder.details_icon
										.setVisibility(View.VISIBLE);
						} else {
							if (info.getCmserp() == 0
									&& dc.getAppllicableFor() == 0)
								viewHolder.details_icon
										.setVisibility(View.GONE);
							else
								viewHolder.details_icon
										.setVisibility(View.VISIBLE);
						}
					} else {
						viewHolder.details_icon.setVisibility(View.GONE);
					}
				} else {
					viewHolder.details_icon.setVisibility(View.GONE);
				}
			}
		}
		// The click listener is attached only when the icon is visible. Students and parents on
		// types 4 and 5, and every role on other types, use filter_data (from final_list2); other
		// roles on types 4 and 5 use filter_data2 (from the item's custom data).
		if (viewHolder.details_icon.getVisibility() == View.VISIBLE) {
			viewHolder.details_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (adaptertype == 4) {
						if (profileid == Constants
								.return_student(info.getCmserp())
								|| profileid == Constants
										.return_parent(info.getCmserp()))
							filter_data(dc);
						else
							filter_data2(dc);
					} else if (adaptertype == 5) {
						if (profileid == Constants
								.return_student(info.getCmserp())
								|| profileid == Constants
										.return_parent(info.getCmserp()))
							filter_data(dc);
						else
							filter_data2(dc);
					} else
						filter_data(dc);
				}
			});
		}
		// Highlights the row whose id equals notifiyId in grey and records its position in the
		// static notifyPosition; every other row, or every row when notifiyId is 0, gets the
		// normal background.
		if (notifiyId != 0) {
			if (notifiyId == dc.getId()) {
				notifyPosition = position;
				viewHolder.linearLayout1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_font));
			} else {
				viewHolder.linearLayout1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.forground));
			}
		} else {
			viewHolder.linearLayout1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.forground));
		}

		return rowview;
	}

	/**
	 * Opens an editable dialog prefilled with any existing reason. Only OK stores the text and
	 * writes the item back into final_list; dismissing it another way leaves the reason unchanged.
	 */
	private void confirm_dialog_simple(final DataCommon dc, final int position) {
		final Dialog dialog2 = new Dialog(ctx);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.reason_for_rejection);
		dialog2.setCancelable(true);
		dialog2.setCanceledOnTouchOutside(true);
		final EditText reason = (EditText) dialog2.findViewById(R.id.reason);
		if (dc.getReason_for_rejection() != null
				&& dc.getReason_for_rejection().length() > 0)
			reason.setText(dc.getReason_for_rejection());
		((RelativeLayout) dialog2.findViewById(R.id.relay1))
				.setBackgroundColor(ContextCompat.getColor(ctx, BasicFunctions
				.get_color(ctx)));
		((Button) dialog2.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						dc.setReason_for_rejection(reason.getText().toString());
						final_list.set(position, dc);
					}
				});
		dialog2.show();
	}

	/**
	 * Groups an item's custom audience into dialog sections. Flag "SS" reads custom_data1 and keys
	 * each entry as "classId-className/sectionId-sectionName/type", for example "5-V/2-A/true".
	 * Flag "E" reads custom_data2 with "classId-className/type". Any other flag leaves the list
	 * empty, and then no dialog is shown.
	 */
	private void filter_data2(DataCommon dc) {
		ArrayList<Data> data_list = new ArrayList<Data>();
		if (dc.getFlag().equalsIgnoreCase("SS")) {
			ArrayList<CustomData> custom_data = dc.getCustom_data1();
			ArrayList<String> class_section = new ArrayList<String>();
			for (int i = 0; i < custom_data.size(); i++) {
				CustomData cd = custom_data.get(i);
				// List order keeps sections in order of first appearance; contains() drops
				// duplicate keys, so each class/section/type gets one section.
				if (!class_section.contains(cd.getClass_data().getId() + "-"
						+ cd.getClass_data().getValue() + "/"
						+ cd.getSection_data().getId() + "-"
						+ cd.getSection_data().getValue() + "/"
						+ cd.isType())) {
					class_section.add(cd.getClass_data().getId() + "-"
							+ cd.getClass_data().getValue() + "/"
							+ cd.getSection_data().getId() + "-"
							+ cd.getSection_data().getValue() + "/"
							+ cd.isType());
				}
			}
			data_list.clear();
			for (int i = 0; i < class_section.size(); i++) {
				String d = class_section.get(i);
				// The key is split back into its parts, so class and section names must not
				// contain "-" or "/" or the parsing breaks.
				int classid = Integer.parseInt(d.split("/")[0].split("-")[0]);
				String classname = d.split("/")[0].split("-")[1];

				int sectionid = Integer.parseInt(d.split("/")[1].split("-")[0]);
				String sectionname = d.split("/")[1].split("-")[1];
				Data data = new Data();
				data.setClass_data(new CodeName(classid, classname));
				data.setSection_data(new CodeName(sectionid, sectionname));

				ArrayList<CodeName> cd = new ArrayList<CodeName>();
				// Second pass: every entry whose rebuilt key equals this section's key adds its
				// student name as a row, so each section lists all its entries in input order.
				for (int j = 0; j < custom_data.size(); j++) {
					CustomData custom = custom_data.get(j);
					if ((custom.getClass_data().getId() + "-"
							+ custom.getClass_data().getValue() + "/"
							+ custom.getSection_data().getId() + "-"
							+ custom.getSection_data().getValue() + "/" + custom
							.isType())
							.equalsIgnoreCase(d)) {
						cd.add(custom.getStu_name());
					}
				}
				data.setNames(cd);
				data.setID(dc.getId());
				// The third key field is the boolean type, written as "true" or "false" by string
				// concatenation.
				data.setType(Boolean.parseBoolean(d.split("/")[2]));
				data_list.add(data);
			}
		} else if (dc.getFlag().equalsIgnoreCase("E")) {
			ArrayList<CustomData> custom_data = dc.getCustom_data2();
			ArrayList<String> class_section = new ArrayList<String>();
			for (int i = 0; i < custom_data.size(); i++) {
				CustomData cd = custom_data.get(i);
				if (!class_section.contains(cd.getClass_data().getId() + "-"
						+ cd.getClass_data().getValue() + "/" + cd.isType())) {
					class_section.add(cd.getClass_data().getId() + "-"
							+ cd.getClass_data().getValue() + "/" + cd
								.isType());
				}
			}
			data_list.clear();
			for (int i = 0; i < class_section.size(); i++) {
				String d = class_section.get(i);
				int classid = Integer.parseInt(d.split("/")[0].split("-")[0]);
				String classname = d.split("/")[0].split("-")[1];

				Data data = new Data();
				data.setClass_data(new CodeName(classid, classname));
				data.setSection_data(null);

				ArrayList<CodeName> cd = new ArrayList<CodeName>();
				for (int j = 0; j < custom_data.size(); j++) {
					CustomData custom = custom_data.get(j);
					if ((custom.getClass_data().getId() + "-"
							+ custom.getClass_data().getValue() + "/" + custom
							.isType())
							.equalsIgnoreCase(d)) {
						cd.add(custom.getStu_name());
					}
				}
				data.setNames(cd);
				data.setID(dc.getId());
				data.setType(Boolean.parseBoolean(d.split("/")[1]));

				data_list.add(data);
			}
		}

		if (data_list.size() > 0) {
			show_dialog2(data_list, dc);
		}
	}

	/**
	 * Builds dialog sections from the final_list2 rows that share dc's id. Flag "SS" rows are
	 * grouped by class and section; flag "E" rows are grouped by department, with the employee
	 * names as rows.
	 */
	private void filter_data(DataCommon dc) {
		ArrayList<DataCommon> list_to_show = new ArrayList<DataCommon>();
		for (int i = 0; i < final_list2.size(); i++) {
			if (dc.getId() == final_list2.get(i).getId()) {
				list_to_show.add(final_list2.get(i));
			}
		}

		ArrayList<String> student_data = new ArrayList<String>();
		ArrayList<String> student_data2 = new ArrayList<String>();
		// hs (in insertion order) holds the display keys and hs2 the id keys. hs2 gains an entry
		// only when hs.add returns true, so both lists line up index by index for the loop below.
		HashSet<String> hs = new LinkedHashSet<String>();
		ArrayList<String> hs2 = new ArrayList<String>();

		for (int i = 0; i < list_to_show.size(); i++) {
			DataCommon data = list_to_show.get(i);
			if (data.getFlag().equalsIgnoreCase("SS")) {
				// Example: class "V" (id 5), section "A" (id 2), type true and student "S1" (id
				// 40) give the display key "V/A----true", the id key "5/2", the row "V/A////S1"
				// and the id row "5/2////40".
				boolean added = hs.add(data.getClassname().getValue() + "/"
						+ data.getSection_name().getValue() + check
						+ data.isType());
				student_data.add(data.getClassname().getValue() + "/"
						+ data.getSection_name().getValue() + slash
						+ data.getStu_name().getValue());

				if (added)
					hs2.add(data.getClassname().getId() + "/"
							+ data.getSection_name().getId());
				student_data2.add(data.getClassname().getId() + "/"
						+ data.getSection_name().getId() + slash
						+ data.getStu_name().getId());
			} else if (data.getFlag().equalsIgnoreCase("E")) {
				boolean added = hs.add(data.getDept_name().getValue() + check + data.isType());
				student_data.add(data.getDept_name().getValue() + slash
						+ data.getEmp_name().getValue());

				if (added)
					hs2.add("" + data.getDept_name().getId());
				student_data2.add(data.getDept_name().getId() + slash
						+ data.getEmp_name().getId());
			}
		}

		ArrayList<Data> data_list = new ArrayList<Data>();
		ArrayList<String> s = new ArrayList<String>(hs);
		ArrayList<String> s_code = new ArrayList<String>(hs2);
		// A "/" in the display key marks a class/section group; otherwise it is a department. The
		// text before the check separator is the name, and the text after it is parsed as the
		// type.
		for (int i = 0; i < s.size(); i++) {
			Data d = new Data();

			if (s.get(i).contains("/")) {
				d.setClass_data(new CodeName(Integer.parseInt(s_code.get(i)
						.split("/")[0]), s.get(i).split("/")[0]));
				d.setSection_data(new CodeName(Integer.parseInt(s_code.get(i)
						.split("/")[1]), s.get(i).split("/")[1].split(check)[0]));
			} else {
				d.setClass_data(new CodeName(Integer
						.parseInt(s_code.get(i)), s.get(i).split(check)[0]));
				d.setSection_data(null);
			}
			d.setType(Boolean.parseBoolean(s.get(i).split(check)[1]));

			ArrayList<CodeName> cd = new ArrayList<CodeName>();
			// Names are matched by the text before the slash separator ("V/A" in the example), and
			// the id comes from the same index in student_data2. As a result, groups that differ
			// only by type list the same names.
			for (int j = 0; j < student_data.size(); j++) {
				if (student_data.get(j).split(slash)[0].equals(s.get(i).split(
						check)[0]))
					cd.add(new CodeName(Integer.parseInt(student_data2.get(j)
							.split(slash)[1]), student_data.get(j).split(slash)[1]));
			}
			d.setNames(cd);
			data_list.add(d);
		}

		if (data_list.size() > 0) {
			show_dialog2(data_list, dc);
		}
	}

	/**
	 * @param data
	 * 
	 *            info: displays selected Audience
	 */
	public void show_dialog2(final ArrayList<Data> data, final DataCommon dc) {
		// The list becomes multi-select ("Select to Delete:") for admins and principals, and for
		// teachers when the item is not approved (verified != 2). Otherwise it only lists the
		// audience, and OK just closes the dialog.
		final Activity ac = (Activity) ctx;
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_items_selected);
		((TextView) dialog.findViewById(R.id.list_name)).setBackgroundColor(ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx)));
		pw_four = (LoadingProgress) dialog.findViewById(R.id.progressBarFour);
		pb = (RelativeLayout) dialog.findViewById(R.id.progressbar);
		if (adaptertype == 1) {
			((TextView) dialog.findViewById(R.id.list_name))
					.setText("Circular For :");
		} else if (adaptertype == 2) {
			((TextView) dialog.findViewById(R.id.list_name))
					.setText("News For :");
		}
		final HeaderListView hlv = (HeaderListView) dialog
				.findViewById(R.id.list_selected);

		if (profileid == Constants.return_admin(info.getCmserp())
				|| profileid == Constants.return_principal(info.getCmserp())) {
			hlv.setChoiceMode();
			((TextView) dialog.findViewById(R.id.list_name))
					.setText("Select to Delete:");
		}
		if (profileid == Constants.return_teacher(info.getCmserp())) {
			String appuserid;
			if (info.getCmserp() == 1)
				appuserid = info.getAppuserid();
			else
				appuserid = info.getUserIdentityKey();
			if (dc.getVerified() != 2
					&& profileid == Constants.return_teacher(info.getCmserp())) {
				hlv.setChoiceMode();
				((TextView) dialog.findViewById(R.id.list_name))
						.setText("Select to Delete:");
			}
		}
		// One section per Data entry and one row per name. Header view types alternate between 0
		// and 1 by section parity.
		sadap = new SectionAdapter() {

			public int getSectionHeaderItemViewType(final int section) {
				return section % 2;
			}

			public int getSectionHeaderViewTypeCount() {
				return 2;
			}

			public int numberOfSections() {
				return data.size();
			}

			@Override
			public int numberOfRows(final int section) {
				return data.get(section).getNames().size();
			}

			public View getRowView(final int section, final int row,
					View view, final ViewGroup parent) {
				// The row layout is chosen when the view is first made: a checkable layout in
				// choice mode, a plain text item otherwise. onRowItemClick casts the view to
				// CheckedTextView, which relies on that choice.
				if (view == null) {
					int ress = android.R.layout.simple_list_item_1;
					if (hlv.getChoiceMode())
						ress = R.layout.list_item_checkbox;
					view = (TextView) ac
							.getLayoutInflater()
							.inflate(res.getLayout(ress), null);
				}
				TextView tv = (TextView) view;
				tv.setTextColor(ContextCompat.getColor(ctx, R.color.black));
				tv.setTextSize(16);
				final String str = data.get(section).getNames().get(row)
						.getValue();
				tv.setText(str);
				return view;
			}

			public Object getRowItem(final int section, final int row) {
				return (null);
			}

			public boolean hasSectionHeaderView(final int section) {
				return true;
			}

			public View getSectionHeaderView(final int section,
					View view, final ViewGroup parent) {
				if (view == null) {
					view = (TextView) ac
							.getLayoutInflater()
							.inflate(res
									.getLayout(android.R.layout.simple_list_item_1),
									null);
				}
				((TextView) view).setTextSize(18);
				((TextView) view).setTextColor(Color.WHITE);
				view.setBackgroundColor(ContextCompat.getColor
						(ctx,BasicFunctions.get_color
								(ctx)));
				// Headers show "class/section", with anything after the check separator cut off,
				// or just the class or department name when there is no section.
				if (data.get(section).getSection_data() != null)
					((TextView) view).setText(data.get(section).getClass_data()
							.getValue()
							+ "/"
							+ data.get(section).getSection_data().getValue()
									.split(check)[0]);
				else
					((TextView) view).setText(data.get(section).getClass_data()
							.getValue());
				return view;
			}

			@Override
			public void onRowItemClick(final AdapterView<?> parent,
					View view, final int section, final int row, final long id) {
				super.onRowItemClick(parent, view, section, row, id);
				// Encodes the tapped row as classId////sectionId_rowId----type, or as
				// classId_rowId----type when there is no section. It is added when checked and
				// removed when unchecked, so each key appears at most once.
				if (hlv.getChoiceMode()) {
					CheckedTextView cd = (CheckedTextView) view;
					String data_sel;
					Data d = data.get(section);
					if (d.getSection_data() != null)
						data_sel = d.getClass_data().getId()
								+ slash
								+ d.getSection_data().getId()
								+ student
								+ d.getNames().get(row).getId()
								+ check
								+ data.get(section).isType();
					else
						data_sel = d.getClass_data().getId() + student
								+ d.getNames().get(row).getId() + check
								+ data.get(section).isType();

					if (cd.isChecked() && !data_selected.contains(data_sel))
						data_selected.add(data_sel);
					else if (!cd.isChecked() && data_selected.size() > 0
							&& data_selected.contains(data_sel))
						data_selected.remove(data_sel);
				}
			}
		};
		((Button) dialog.findViewById(R.id.ok)).setBackgroundColor(ContextCompat.getColor
				(ctx, BasicFunctions
				.get_color(ctx)));
		((Button) dialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A delete is offered only in choice mode with at least one row checked,
						// and it runs only after the yes/no confirmation; in every other case OK
						// closes the dialog.
						if (hlv.getChoiceMode()
								&& data_selected.size() > 0) {
							final Dialog dia = BasicFunctions.yes_no_dialog(ctx,
									"Do you really want to delete this Audience?");
							dia.show();
							Button yes = (Button) dia.findViewById(R.id.yes);
							Button no = (Button) dia.findViewById(R.id.no);
							yes.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dia.dismiss();
									delete_custom(dc, dialog);
								}
							});
							no.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dia.dismiss();
								}
							});
						} else {
							dialog.dismiss();
						}
					}
				});

		hlv.setAdapter(sadap);
		dialog.show();

		// Every way of closing the dialog, including the dismiss after a successful delete, clears
		// the selection, cancels any pending request and hides the progress views.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				data_selected.clear();
				if (client != null) {
					client.cancelRequests(ctx, true);
				}
				pb.setVisibility(View.GONE);
				pw_four.hide();
			}
		});

	}

	/**
	 * Chooses the endpoint and JSON by backend (cmserp) and adaptertype. Flag "SS" sends student
	 * rows and "E" sends employee rows, built from data_selected. For the other backend, types 1
	 * and 2 put the encoded user name, item id and numeric flag (SS 1, E 2, otherwise 0) in the
	 * URL.
	 */
	public void delete_custom(final DataCommon dc, final Dialog dialog) {
		try {
			String URL = "";
			client = new AsyncHttpClient();
			client.setTimeout(Constants.Default_connection_timeout);
			JSONObject job = new JSONObject();
			if (info.getCmserp() == 1) {
				if (adaptertype == 1) {
					URL = "http://cms.portal.example/CircularAPI/DeleteCircularAudience";
					job.put("CircularId", dc.getId());
					if (dc.getFlag().equalsIgnoreCase("SS"))
						job.put("circularNewsStudentDetail",
								createJosn_for_cms());
					else if (dc.getFlag().equalsIgnoreCase("E"))
						job.put("circularNewsEmployeeDetail",
								createJosn_for_cms());
				} else if (adaptertype == 2) {
					URL = "http://cms.portal.example/NewsAPI/DeleteNewsAudience";
					job.put("NewsId", dc.getId());
					if (dc.getFlag().equalsIgnoreCase("SS"))
						job.put("NewsStudentDetail", createJosn_for_cms());
					else if (dc.getFlag().equalsIgnoreCase("E"))
						job.put("NewsEmployeeDetail", createJosn_for_cms());
				} else if (adaptertype == 4) {
					URL = "http://cms.portal.example/PTMAPI/DeletePTMAudience";
					job.put("PTMId", dc.getId());
					if (dc.getFlag().equalsIgnoreCase("SS"))
						job.put("PTMNewsStudentDetail", createJosn_for_cms());
				} else if (adaptertype == 5) {
					URL = "http://cms.portal.example/FeedbackAPI/DeleteFeedbackAudience";
					job.put("FeedbackId", dc.getId());
					if (dc.getFlag().equalsIgnoreCase("SS"))
						job.put("FeedbackNewsStudentDetail",
								createJosn_for_cms());
					else if (dc.getFlag().equalsIgnoreCase("E"))
						job.put("FeedbackNewsEmployeeDetail",
								createJosn_for_cms());
				}
				job.put("DeletedBy", BasicFunctions.Current_login().getAppuserid());
			} else {

				int flag = 0;
				if (dc.getFlag().equalsIgnoreCase("SS")) {
					flag = 1;
				} else if (dc.getFlag().equalsIgnoreCase("E")) {
					flag = 2;
				}
				if (adaptertype == 1) {
					URL = "http://erp.portal.example/AceCircularService.svc/CircularDeleteCustom/"
							+ Uri.encode(info.getName()) + "/" + dc.getId() + "/" + flag;
					job.put("DeleteJson", createJosn_for_erp());
				} else if (adaptertype == 2) {
					URL = "http://erp.portal.example/AceNewsService.svc/CustomNewsDelete/"
							+ Uri.encode(info.getName()) + "/" + dc.getId() + "/" + flag;
					job.put("DeleteJson", createJosn_for_erp());
				} else if (adaptertype == 5) {
					job.put("FeedbackId", dc.getId());
					if (dc.getFlag().equalsIgnoreCase("SS")) {
						job.put("FeedbackNewsStudentDetail",
								createJosn_for_cms());
					} else if (dc.getFlag().equalsIgnoreCase("E")) {
						job.put("FeedbackNewsEmployeeDetail",
								createJosn_for_cms());
					}
					URL = "http://erp.portal.example/ACEEmployeeService.svc/DeleteFeedbackAudience/"
							+ Uri.encode(info.getName());
					job.put("DeletedBy", BasicFunctions.Current_login().getAppuserid());
				} else if (adaptertype == 4) {
					URL = "http://erp.portal.example/ACEEmployeeService.svc/DeletePTMAudience/"
							+ Uri.encode(info.getName());
					job.put("PTMId", dc.getId());
					if (dc.getFlag().equalsIgnoreCase("SS")) {
						job.put("PTMNewsStudentDetail", createJosn_for_cms());
					}
				}
			}
			Log.e("URL", URL);

			final ByteArrayEntity entity = new ByteArrayEntity(
					job.toString().getBytes("UTF-8"));

			Log.e("jar", job.toString());
			// The progress views appear when the request starts. A success response must contain
			// the boolean "IsSucess"; when it is true, the message is shown, the dialog is closed
			// and the owning screen reloads.
			client.post(ctx, URL, entity, "application/json",
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							pb.setVisibility(View.VISIBLE);
							pw_four.show();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							hasFailed = false;
							try {
								JSONObject job = new JSONObject(content);
								if (job.getBoolean("IsSucess")) {

									Toast.makeText(
											ctx.getApplicationContext(),
											job.getString("Message"),
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();

									// After a delete, "Pending for Approval" and "Drafts" lists
									// reload through DraftVerifyActivity; any other list refreshes
									// through FragmentCommonView.r when it is set.
									if (type_of_open
											.equals("Pending for Approval")
											|| type_of_open.equals("Drafts")) {
										DraftVerifyActivity df = (DraftVerifyActivity) ctx;
										df.get_Data();
									} else {
										if (FragmentCommonView.r != null)
											FragmentCommonView.r
													.getrefreshed(true);
									}
								} else
									hasFailed = true;
							} catch (JSONException e) {
								hasFailed = true;
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Log.e("failure", error.toString());
							hasFailed = true;
							pb.setVisibility(View.GONE);
							pw_four.hide();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							pb.setVisibility(View.GONE);
							pw_four.hide();
							// onFinish runs after success or failure, so it is the one place that
							// hides the progress views and shows the failure toast.
							if (hasFailed)
								Toast.makeText(
										ctx.getApplicationContext(),
										ctx.getString(R.string.internet_connection_failed),
										Toast.LENGTH_SHORT).show();
						}
					});

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 
	 * @return json data
	 * 
	 *         info: send data to cms
	 * 
	 */
	public JSONArray createJosn_for_cms() {
		JSONArray jar = new JSONArray();
		try {

			// The unique prefixes before "_" (the class/section or the department) are only an
			// outer loop. Every selected key still becomes its own object, grouped by prefix;
			// HashSet gives no fixed group order.
			HashSet<String> hs = new HashSet<String>();
			for (String s : data_selected) {
				hs.add(s.split(student)[0]);
			}
			ArrayList<String> u_class_section = new ArrayList<String>(hs);
			for (String s : u_class_section) {
				for (String d : data_selected) {
					if (s.equals(d.split(student)[0])) {
						JSONObject job = new JSONObject();
						if (s.contains(slash)) {
							job.put("ClassId", s.split(slash)[0]);
							job.put("SectionId", s.split(slash)[1]);
						} else {
							job.put("DepartmentId", s);
						}
						String type = d.split(student)[1].split(check)[1];
						if (type.equalsIgnoreCase("true")) {
							type = "0";
						} else if (type.equalsIgnoreCase("false")) {
							type = "1";
						}
						if (adaptertype == 1) {
							job.put("CircularType", type);
						} else if (adaptertype == 2) {
							job.put("NewsType", type);
						} else if (adaptertype == 4) {
							job.put("PTMType", type);
						} else if (adaptertype == 5) {
							job.put("FeedbackType", type);
						}

						if (s.contains(slash)) {
							// For "5////2_40----true", s is "5////2", so this sends ClassId 5,
							// SectionId 2, StudentId 40 and type "0".
							job.put("StudentId", d.split(student)[1]
									.split(check)[0]);
						} else
							job.put("EmployeeId", d.split(student)[1]
									.split(check)[0]);

						jar.put(job);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jar;
	}

	/**
	 * 
	 * @return json data
	 * 
	 *         info: for ERP
	 * 
	 */
	public JSONArray createJosn_for_erp() {
		JSONArray jar = new JSONArray();
		try {

			HashSet<String> hs = new HashSet<String>();
			for (String s : data_selected) {
				hs.add(s.split(student)[0]);
			}
			ArrayList<String> u_class_section = new ArrayList<String>(hs);
			for (String s : u_class_section) {
				JSONObject job = new JSONObject();
				job.put("Type", "");

				if (s.contains(slash)) {
					job.put("ClassId", s.split(slash)[0]);
					job.put("SectionId", s.split(slash)[1]);

					job.put("DeptId", "0");
					job.put("EmpId", "0");
				} else {
					job.put("ClassId", "0");
					job.put("SectionId", "0");
					job.put("StudentId", "0");
					job.put("DeptId", s);
				}
				String ids = "", type = "";
				for (String d : data_selected) {
					if (s.equals(d.split(student)[0])) {
						ids = ids + d.split(student)[1].split(check)[0] + ",";
						type = d.split(student)[1].split(check)[1];
					}
				}
				// Removes the trailing comma; each group comes from data_selected, so it has at
				// least one id and ids is never empty here.
				ids = ids.substring(0, ids.length() - 1);
				if (type.equalsIgnoreCase("true")) {
					type = "1";
				} else {
					type = "0";
				}
				job.put("Type", type);

				if (s.contains(slash)) {
					job.put("StudentId", ids);
				} else
					job.put("EmpId", ids);

				jar.put(job);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jar;
	}

	/**
	 * Caches one row's child views in the row's tag. radioGroup1, approve and reject are set only
	 * for the verify_items layout.
	 */
	public static class Viewholder {

		public TextView _title;
		public TextView txt_content;
		public TextView textview_design;
		public ImageView attach;
		public TextView textView_reason;
		public RadioGroup radioGroup1;
		public RadioButton reject, approve;
		public RelativeLayout relay_check;
		public ImageView details_icon, dot_of_selfCreation;
		LinearLayout linearLayout1;
	}

	/**
	 * Turns off the notification highlight for this adapter and resets the shared static position
	 * to -1; rows drawn after this use the normal background.
	 */
	public void setNotifiyId() {
		notifiyId = 0;
		notifyPosition = -1;
	}

	/**
	 * @param path
	 * 
	 *            info:show dialog for attached item
	 */

	private void showUploadFile(final String path) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView modeList = new ListView(ctx);
		ArrayList<CodeName> cd = new ArrayList<CodeName>();
		cd.add(new CodeName(R.drawable.ic_eyes_small, "View"));
		cd.add(new CodeName(R.drawable.ic_action_download, "Download"));
		modeList.setAdapter(new ViewDownloadAdapter(ctx, cd));
		dialog.setContentView(modeList);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				if (path != null && path.contains(".")) {
					if (position == 0) {
						BasicFunctions.viewAttachment(ctx, path);
					} else {
						verifyStoragePermissions((Activity) ctx);
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Set by the attachment click listener in getView and read by verifyStoragePermissions, so a
	 * download uses the path of the last attachment tapped.
	 */
	private String filepath;

	/**
	 * Downloads right away only when both read and write storage permissions are granted;
	 * otherwise it asks the activity for them with request code 17 and does not download.
	 */
	public void verifyStoragePermissions(Activity activity) {
		// Check if we have read and write permission
		int writePermission = ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPermission = ActivityCompat.checkSelfPermission(activity,
				Manifest.permission.READ_EXTERNAL_STORAGE);

		if (writePermission == PackageManager.PERMISSION_GRANTED
				&& readPermission == PackageManager.PERMISSION_GRANTED) {
			Utility.downloadAttachment(ctx, filepath, type);

		} else {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity,
					ActivityAllViews.PERMISSIONS_STORAGE,
					17);
		}
	}
}
