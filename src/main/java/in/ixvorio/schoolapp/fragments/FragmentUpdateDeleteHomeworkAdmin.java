/*
 * Shows one page of homework items filtered from a shared list and opens a detail screen when a
 * row is tapped. newInstance stores the full list, the display type and, when given, the swipe
 * layout in static fields, while the page title and notification id travel in the arguments
 * bundle. onCreateView filters by title, warns when a notification id matches no item, and binds a
 * HomeworkAdapter chosen by role. Scrolling toggles the shared swipe-to-refresh, and onDetach
 * clears that static reference when the activity is finishing or being recreated.
 */
package in.ixvorio.schoolapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.HomeworkAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.school_activites.DetailsCircularNewsEventsPtmFeedback;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentUpdateDeleteHomeworkAdmin extends Fragment implements
        AdapterView.OnItemClickListener {

    /**
     * Full homework list from the latest newInstance call. Because it is static, every instance
     * shares it.
     */
    static ArrayList<DataCommon> listhomework;
    String classid, sectionid, username;
    JSONObject job;
    AsyncHttpClient client;
    /**
     * Static, so one swipe layout serves all pages. newInstance replaces it only when a non-null
     * one is passed.
     */
    static SwipeRefreshLayout swipeLayout;
    LinearLayout tap_to_retry;
    TextView txtNoDetails;
    public InterfacesAll.refresh r;
    ArrayList<DataCommon> final_list;
    HomeworkAdapter adapter;
    boolean has_failed = true;
    RelativeLayout pb;
    LoadingProgress pw_four;
    ListView lv;
    String title;
    /**
     * Static display type, 1 until newInstance sets it. It controls title matching, whether
     * onAttach requires the refresh callback, and the adapter mode for staff roles.
     */
    static int type = 1;
    int profileid;
    private int notifyId;
    int colors[];

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (type == 1)
            try {
                r = (InterfacesAll.refresh) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
    }

    /**
     * Passing a null swipeLayout keeps the previously stored one rather than clearing it. The
     * notification id is read back in onCreateView under "Id", defaulting to 0.
     */
    public static FragmentUpdateDeleteHomeworkAdmin newInstance(String title,
                                                                ArrayList<DataCommon> listcircular1, SwipeRefreshLayout swipeLayout,
                                                                int type, int notifyId) {
        FragmentUpdateDeleteHomeworkAdmin pageFragment = new FragmentUpdateDeleteHomeworkAdmin();
        FragmentUpdateDeleteHomeworkAdmin.listhomework = listcircular1;
        FragmentUpdateDeleteHomeworkAdmin.type = type;
        if (swipeLayout != null)
            FragmentUpdateDeleteHomeworkAdmin.swipeLayout = swipeLayout;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("Id", notifyId);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.circular_student,
                container, false);
        colors = getResources().getIntArray(R.array.five_colours);
        final LoginInfo info = BasicFunctions.Current_login();
        classid = info.getClasscode();
        sectionid = info.getSectioncode();
        username = info.getName();
        profileid = info.getRole_id();

        title = getArguments().getString("title");
        notifyId = getArguments().getInt("Id", 0);
        tap_to_retry = (LinearLayout) view.findViewById(R.id.tap_to_retry);
        txtNoDetails = (TextView) view.findViewById(R.id.txtNoDetails);
        txtNoDetails.setText("No Homework");
        lv = (ListView) view.findViewById(R.id.subjects);
        pb = (RelativeLayout) view.findViewById(R.id.progressbar);

        final_list = new ArrayList<DataCommon>();

        lv.setOnItemClickListener(this);
        pw_four = (LoadingProgress) view.findViewById(R.id.progressBarFour);

        pb.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            }
        });

        tap_to_retry.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            }
        });

        // With type 0 the title is matched to getEnterday(), otherwise to "class/section"; unlike
        // FragmentCommonView the match is case-sensitive. A null listhomework is treated as empty.
        boolean isHomework = false;
        if (listhomework == null)
            listhomework = new ArrayList<DataCommon>();
        for (int i = 0; i < listhomework.size(); i++)
            if (type == 0) {
                if (title
                        .equals(listhomework.get(i).getEnterday()))
                    final_list.add(listhomework.get(i));

            } else {
                if (title
                        .equals(listhomework.get(i)
                                .getClassname().getValue()
                                + "/"
                                + listhomework.get(i).getSection_name()
                                .getValue()))
                    final_list.add(listhomework.get(i));

            }
        // A nonzero notification id is searched for in the whole list, not only this page, so a
        // notified item that belongs to another page does not trigger the warning dialog.
        if (notifyId != 0)
            for (int i = 0; i < listhomework.size(); i++)
                if (notifyId == listhomework.get(i).getId()) {
                    isHomework = true;
                    break;
                }
        if (notifyId != 0 && !isHomework)
            BasicFunctions.confirm_dialog_simple(getActivity(),
                    "Last notification data not found");

        // Students and parents always get adapter mode 1, whatever the page type; all other roles
        // get the page's type.
        if (info.getRole_id() == Constants.return_student(info.getCmserp())
                || info.getRole_id() == Constants.return_parent(info.getCmserp()))
            adapter = new HomeworkAdapter(getActivity(), final_list, 1,
                    notifyId);
        else
            adapter = new HomeworkAdapter(getActivity(), final_list, type,
                    notifyId);
        lv.setAdapter(adapter);
        // The empty-state text "No Homework" is shown exactly when no item matched this page's
        // title.
        if (final_list.size() > 0)
            txtNoDetails.setVisibility(View.GONE);
        else
            txtNoDetails.setVisibility(View.VISIBLE);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Swipe-to-refresh is enabled only when row 0 is at the top and its top edge is not
            // scrolled above the list. For example, firstVisibleItem 0 with a top of -8 disables
            // it, so the drag scrolls the list.
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int topRowVerticalPosition = (lv == null || lv
                        .getChildCount() == 0) ? 0
                        : lv.getChildAt(0).getTop();
                if (swipeLayout != null)
                    swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent in1 = new Intent(getActivity(),
                DetailsCircularNewsEventsPtmFeedback.class);
        if (HomeworkAdapter.notifyPosition != -1) {
            adapter.setNotifiyId();
            adapter.notifyDataSetChanged();
        }
        in1.putExtra("com.circular.data", final_list.get(position));
        in1.putExtra(Constants.click_type, 6);
        getActivity().startActivityForResult(in1, 0);

    }

    /**
     * Cancels any pending request on the client. The static swipe layout is cleared only when the
     * activity is finishing or being recreated, so the static field does not keep a view of that
     * activity; a plain detach keeps it for the other pages.
     */
    public void onDetach() {
        super.onDetach();
        if (client != null)
            client.cancelRequests(getActivity().getApplicationContext(), true);
        if (getActivity() != null && (getActivity().isFinishing()
                || getActivity().isChangingConfigurations()))
            swipeLayout = null;
    }

}
