/*
 * Shows one page of items filtered from a shared list. newInstance stores the full list, display
 * type, adapter type, swipe layout and notification id in static fields, and onCreateView reads
 * the page title from the arguments and keeps only the items whose active-on text matches that
 * title. For adapter types 1 and 2 the matches are also deduplicated by id, and the results back a
 * ViewAdpater on the ListView. Tapping a row opens a detail screen. delrecord posts a JSON delete
 * request to an endpoint chosen by adapter type, and del_parseJson reports the result and asks the
 * host activity to refresh through the callback captured in onAttach.
 */
package in.ixvorio.schoolapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.ViewAdpater;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.school_activites.DetailsCircularNewsEventsPtmFeedback;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommonView extends Fragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = FragmentCommonView.class.getName();
	/**
	 * Full unfiltered list set by newInstance. Because it is static, every instance shares it, so
	 * each page filters whatever list the latest newInstance call stored.
	 */
	static ArrayList<DataCommon> list;
	LoginInfo info;
	String classid, sectionid, username;
	AsyncHttpClient client;
	/**
	 * Pull-to-refresh container supplied by the host. The scroll listener enables it only while
	 * the list is scrolled to its very top.
	 */
	static SwipeRefreshLayout swipeLayout;
	String IDs = "";
	LinearLayout tap_to_retry;
	TextView txtNoDetails;

	ConnectionDetector connectionDetector;
	/**
	 * Refresh callback taken from the host activity in onAttach. del_parseJson calls it after a
	 * successful delete.
	 */
	public static InterfacesAll.refresh r;
	public static ViewAdpater adapter;
	ListView lv;
	private ActionMode mActionMode;
	/**
	 * Starts true and is cleared only by del_parseJson when a response arrives. onFinish shows the
	 * retry bar while it is still true, so a network failure, malformed JSON or an IsSucess of
	 * false all leave retry visible.
	 */
	boolean has_failed = true;
	String date;
	/**
	 * Items whose date matches this page's title, in list order. list2 holds the same items with
	 * repeated ids dropped, keeping the first of each.
	 */
	ArrayList<DataCommon> final_list;
	ArrayList<DataCommon> list2;
	int profileid;
	int pos = -1;
	static int notifyId;
	HashMap<String, List<DataCommon>> _listDataChild = new HashMap<String, List<DataCommon>>();
	List<String> _listDataHeader = new ArrayList<String>();
	RelativeLayout pb;
	LoadingProgress pw_four;
	int expandableListSelectionType = 2;
	String title;
	/**
	 * type selects both the title-matching rule (0 compares the whole active-on text, any other
	 * value its second and third words) and the detail mode. adaptertype selects the adapter's
	 * data, the delete endpoint and the grouping key.
	 */
	static int type, adaptertype;

	/**
	 * Throws a ClassCastException when attached if the host activity does not implement the
	 * refresh callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			r = (InterfacesAll.refresh) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * Only the title goes into the arguments bundle; everything else is written to static fields,
	 * so this must run before the fragment's view is created.
	 */
	public static FragmentCommonView newInstance(String title,
			ArrayList<DataCommon> list, SwipeRefreshLayout swipeLayout,
			int type, int adaptertype, int notifyId) {

		FragmentCommonView pageFragment = new FragmentCommonView();
		FragmentCommonView.list = list;
		FragmentCommonView.type = type;
		FragmentCommonView.adaptertype = adaptertype;
		FragmentCommonView.swipeLayout = swipeLayout;
		FragmentCommonView.notifyId = notifyId;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Login details are read each time the view is built. For a non-admin role the user
		// identity key must parse as an integer, or parseInt throws NumberFormatException.
		info = BasicFunctions.Current_login();
		connectionDetector = new ConnectionDetector(getActivity());
		classid = info.getClasscode();
		sectionid = info.getSectioncode();
		username = info.getName();
		profileid = info.getRole_id();
		title = getArguments().getString("title");
		if (profileid != Constants.return_admin(info.getCmserp()))
			useridentity = Integer.parseInt(info.getUserIdentityKey());
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.circular_student,
				container, false);
		// Current date from the "ace" preferences, or an empty string when none is stored.
		date = getActivity().getSharedPreferences("ace", Context.MODE_PRIVATE)
				.getString("current_date", "");
		initialize(view);
		load_data_inlistview();

		// The empty listener makes the progress overlay clickable, so while it is visible it
		// absorbs taps meant for the views beneath it.
		pb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		// Retry resends the delete with the current IDs, but only when a connection is detected.
		// delrecord itself sends nothing for an empty IDs string.
		tap_to_retry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (connectionDetector.isConnectingToInternet())
					delrecord(username, IDs);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Swipe-to-refresh is enabled only when row 0 is the first visible row and its top
			// edge is at or below the list's top. For example, firstVisibleItem 0 with a top of
			// -12 disables it, so a downward drag scrolls the list instead of refreshing.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int topRowVerticalPosition = (lv == null || lv.getChildCount() == 0) ? 0
						: lv.getChildAt(0).getTop();
				if (swipeLayout != null)
					swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
			}
		});
		return view;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		item_click(position, 0);
	}

	/**
	 * Cancels any request started by delrecord, including a running one, so its handlers do not
	 * update the views of a detached fragment.
	 */
	public void onDetach() {
		super.onDetach();
		if (client != null)
			client.cancelRequests(getActivity().getApplicationContext(), true);

	}

	private void initialize(View view) {
		tap_to_retry = (LinearLayout) view.findViewById(R.id.tap_to_retry);
		txtNoDetails = (TextView) view.findViewById(R.id.txtNoDetails);
		pb = (RelativeLayout) view.findViewById(R.id.progressbar);
		pw_four = (LoadingProgress) view.findViewById(R.id.progressBarFour);
		lv = (ListView) view.findViewById(R.id.subjects);

		// New lists for each view creation, so a recreated view does not keep items from the
		// previous one.
		final_list = new ArrayList<DataCommon>();
		list2 = new ArrayList<DataCommon>();
		lv.setOnItemClickListener(this);
		for (int i = 0; i < final_list.size(); i++)
			lv.setItemChecked(i, false);
	}

	int useridentity = 0;

	/**
	 * For a type other than 0, an active-on text of "a b c d" splits into words, and date1[1] + ",
	 * " + date1[2] gives "b, c", matched against the title ignoring case. The text needs at least
	 * three space-separated words, or the index throws.
	 */
	private void load_data_inlistview() {
		if (list != null) {

			for (int i = 0; i < list.size(); i++)
				if (type == 0) {
					if (title
							.equalsIgnoreCase(list.get(i).getActiveOn()))
						final_list.add(list.get(i));
				} else {
					String date1[] = list.get(i).getActiveOn().split(" ");
					if (title.equalsIgnoreCase(date1[1] + ", "
							+ date1[2]))
						final_list.add(list.get(i));
				}

		}

		// With no matches, the no-details text is shown and the list is left without an adapter.
		if (final_list == null || final_list.size() <= 0) {
			txtNoDetails.setVisibility(View.VISIBLE);
		} else {

			// For each item, list2 is scanned by id, so the first item with a given id is kept and
			// later ones are skipped.
			for (int i = 0; i < final_list.size(); i++) {
				DataCommon dc = final_list.get(i);
				boolean save = true;
				for (int j = 0; j < list2.size(); j++)
					if (list2.get(j).getId() == dc.getId()) {
						save = false;
					}

				if (save)
					list2.add(dc);

				boolean isNotifyExists = notifyId != 0;
				isNotifyExists = isNotifyExists & (notifyId == final_list
						.get(i).getId());
				if (isNotifyExists)
					;
			}

			// Types 1 and 2 give the adapter both the deduplicated and the full list, while other
			// types get only the full list. item_click indexes into the same list the adapter
			// shows.
			if (adaptertype == 1 || adaptertype == 2)
				adapter = new ViewAdpater(getActivity(), list2, final_list,
						adaptertype, type, "View", notifyId);
			else
				adapter = new ViewAdpater(getActivity(), final_list, null,
						adaptertype, type, "View", notifyId);

			lv.setAdapter(adapter);
			txtNoDetails.setVisibility(View.GONE);
		}

	}

	/**
	 * Groups final_list by header: the title for adapter type 4, or "class/section" for type 5,
	 * falling back to the department name when the class is blank. Headers are sorted
	 * alphabetically, and each maps to its items in list order. For any other type the header set
	 * stays empty, so both collections end up empty.
	 */
	private void setting_expandlistview_data() {
		_listDataHeader.clear();
		_listDataChild.clear();

		Set<String> i = new HashSet<String>();
		for (int j = 0; j < final_list.size(); j++) {

			if (adaptertype == 4)
				i.add(final_list.get(j).getTitle());
			else if (adaptertype == 5) {
				if (final_list.get(j).getClassname().getValue().trim().length() > 0)
					i.add(final_list.get(j).getClassname().getValue()
							+ "/"
							+ final_list.get(j).getSection_name()
									.getValue());
				else
					i.add(final_list.get(j).getDept_name().getValue());
			}
		}
		_listDataHeader = new ArrayList<String>(i);
		Collections.sort(_listDataHeader);
		for (int k = 0; k < _listDataHeader.size(); k++) {
			ArrayList<DataCommon> cd = new ArrayList<DataCommon>();
			for (int j = 0; j < final_list.size(); j++) {
				String header = null;
				if (adaptertype == 4)
					header = final_list.get(j).getTitle();
				else if (adaptertype == 5) {
					if (final_list.get(j).getClassname().getValue().trim()
							.length() > 0)
						header = final_list.get(j).getClassname().getValue()
								+ "/"
								+ final_list.get(j).getSection_name()
										.getValue();
					else
						header = final_list.get(j).getDept_name()
								.getValue();
				}
				if (header.equalsIgnoreCase(_listDataHeader.get(k))) {
					cd.add(final_list.get(j));
				}
			}
			_listDataChild.put(_listDataHeader.get(k), cd);
		}
	}

	/**
	 * Clears a pending notification highlight first; childPosition is not used. The item comes
	 * from list2 for adapter types 1 and 2 and from final_list otherwise. Type 0 opens it in view
	 * mode and any other type in update mode. The result goes to the activity, because
	 * startActivityForResult is called on getActivity().
	 */
	private void item_click(int groupPosition, int childPosition) {
		Intent in1 = new Intent(getActivity(),
				DetailsCircularNewsEventsPtmFeedback.class);

		if (ViewAdpater.notifyPosition != -1) {
			adapter.setNotifiyId();
			adapter.notifyDataSetChanged();
		}
		if (adaptertype == 1 || adaptertype == 2) {
			in1.putExtra("com.circular.data", list2.get(groupPosition));
			Log.e("here", "here");
		} else {
			in1.putExtra("com.circular.data", final_list.get(groupPosition));
			Log.e("else", "else");
		}
		in1.putExtra(Constants.click_type, adaptertype);

		if (type == 0)
			in1.putExtra("type", "view");
		else
			in1.putExtra("type", "update");

		getActivity().startActivityForResult(in1, 0);
	}

	/**
	 * Sends {UserName, Id} as a UTF-8 JSON body to the delete endpoint for the current adapter
	 * type. Each call stores a new client in the field, so onDetach cancels the latest request.
	 */
	public void delrecord(String uname, String IDs) {
		try {
			if (IDs.length() > 0) {

				client = new AsyncHttpClient();
				client.setTimeout(Constants.Default_connection_timeout);

				JSONObject jon = new JSONObject();
				jon.put("UserName", uname);
				jon.put("Id", IDs);
				Log.e("json", jon.toString());
				ByteArrayEntity entity = null;
				entity = new ByteArrayEntity(jon.toString().getBytes("UTF-8"));
				String URL = null;
				if (adaptertype == 1)// Circular Delete Service
					URL = "http://api.portal.example/AceCircularService.svc/          ";
				else if (adaptertype == 2)// News Delete Service
					URL = "http://api.portal.example/AceNewsService.svc/DeleteNewsNew";
				else if (adaptertype == 3)// Events Delete Service
					URL = "http://api.portal.example/AceEventService.svc/DeleteEvents";
				else if (adaptertype == 4)// PTM Delete Service
					URL = "http://api.portal.example/ACEEmployeeService.svc/DeletePTMDetails";
				else if (adaptertype == 5)// Feedback Delete Service
					URL = "http://api.portal.example/ACEEmployeeService.svc/DeleteFeedback";

				client.post(getActivity().getApplicationContext(), URL,
						entity, "application/json",
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								pb.setVisibility(View.VISIBLE);
								pw_four.show();
								tap_to_retry.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								del_parseJson(content);
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
								// onFinish runs after this and reads the flag to show retry.
								has_failed = true;
								pb.setVisibility(View.GONE);
								pw_four.hide();
								error.printStackTrace();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								pb.setVisibility(View.GONE);
								pw_four.hide();
								if (has_failed)
									tap_to_retry.setVisibility(View.VISIBLE);
								else
									tap_to_retry.setVisibility(View.GONE);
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
	 * Marks the request as answered, then treats a true IsSucess as success: it shows the server's
	 * Message, asks the host to refresh and redraws the list. A false IsSucess, a missing key or
	 * malformed JSON sets has_failed back to true, so onFinish shows retry.
	 */
	private void del_parseJson(String content) {
		has_failed = false;
		JSONObject job;
		try {
			job = new JSONObject(content);
			if (job.getBoolean("IsSucess")) {
				Toast.makeText(getActivity().getApplicationContext(),
						job.getString("Message"), Toast.LENGTH_SHORT).show();
				if (r != null)
					r.getrefreshed(true);
				adapter.notifyDataSetChanged();
				if (final_list.size() > 0)
					txtNoDetails.setVisibility(View.GONE);
				else
					txtNoDetails.setVisibility(View.VISIBLE);
			} else
				has_failed = true;
		} catch (JSONException e) {
			has_failed = true;
			e.printStackTrace();
		}
	}
}
