/*
 * Shows the unit test entries that match one date title and opens a marks dialog when a published
 * entry is tapped. newInstance must run first: it stores the source list, paging callback and
 * swipe layout in static fields, so every instance reads whatever was passed most recently, and
 * only the title goes into the arguments bundle. onCreateView then creates the adapter and calls
 * init, which runs filterFinalList to copy the matching rows into final_list and the adapter. A
 * scroll listener turns the shared SwipeRefreshLayout on or off.
 */
package in.ixvorio.schoolapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.ExamResultAdapter;
import in.ixvorio.schoolapp.adapters.UnitTestAdapter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.UnitTestResponse;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.util.ArrayList;
import java.util.List;

public class UnitTestFragment extends Fragment implements AdapterView.OnItemClickListener {

    String mTitle;
    ViewGroup rootView;
    /**
     * Recreated in each onCreateView, so it holds the rows of the fragment whose view was built
     * last.
     */
    public static UnitTestAdapter adapter;
    ListView mUnitTestList;
    TextView mTextNoData;

    /**
     * Shared by all instances and read by filterFinalList. A later newInstance call replaces it
     * for every fragment.
     */
    public static List<UnitTestResponse> unitTestList;
    LoginInfo info;
    static SwipeRefreshLayout swipeLayout;
    Button btnLoadMore;
    public static InterfacesAll.refresh r;
    public static InterfacesAll.Paging paging;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Only the title survives in the arguments. The list, paging and swipe layout go into static
     * fields, not the bundle.
     */
    public static UnitTestFragment newInstance(String title, List<UnitTestResponse> ut, SwipeRefreshLayout swipe, InterfacesAll.Paging data_pg) {
        UnitTestFragment pageFragment = new UnitTestFragment();
        unitTestList = ut;
        paging = data_pg;
        swipeLayout = swipe;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.circular_student, container, false);
        // Must be loaded before init, because filterFinalList reads getCmserp from it to pick the
        // date-matching mode.
        info = BasicFunctions.Current_login();
        mTitle = getArguments().getString("title");
        // Must exist before init, since filterFinalList fills this adapter and attaches it to the
        // list view.
        adapter = new UnitTestAdapter(getActivity());
        init();
        return rootView;
    }

    ArrayList<UnitTestResponse> list2;

    private void init() {
        mUnitTestList = (ListView) rootView.findViewById(R.id.subjects);
        mUnitTestList.setOnItemClickListener(this);
        btnLoadMore = new Button(getActivity());
        btnLoadMore.setText("Load More");
        mTextNoData = (TextView) rootView.findViewById(R.id.txtNoDetails);
        // A new list here lets each view creation filter from an empty list.
        final_list = new ArrayList<>();
        filterFinalList();


        mUnitTestList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // only allow pull-to-refresh when the list is scrolled to the top
                int topRowVerticalPosition =
                        (mUnitTestList == null || mUnitTestList.getChildCount() == 0) ?
                                0 : mUnitTestList.getChildAt(0).getTop();
                // Pull-to-refresh is on only when row 0 is visible and its top has not scrolled
                // above the list. For example, first row 0 with top -12 disables it. An empty list
                // gives position 0 and enables it.
                swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    ArrayList<UnitTestResponse> final_list;

    private void filterFinalList() {
        if (unitTestList != null) {
            for (int i = 0; i < unitTestList.size(); i++) {
                // When getCmserp is 0, the whole created date is compared with the title, ignoring
                // case. Otherwise it is split at "T" and only the part before it is compared, so
                // "yyyy-MM-ddThh:mm:ss" matches the title "yyyy-MM-dd".
                if (info.getCmserp() == 0) {
                    if (mTitle.equalsIgnoreCase(unitTestList.get(i).getCreatedDate())) {
                        final_list.add(unitTestList.get(i));
                    }
                } else {
                    String[] date = unitTestList.get(i).getCreatedDate().split("T");
                    Log.i("Clicked Date=", "" + mTitle);
                    if (mTitle.equalsIgnoreCase(date[0].trim())) {
                        final_list.add(unitTestList.get(i));
                    }
                }
            }
            // Runs only when a source list exists. With a null list the adapter stays empty and
            // the no-data text is shown below.
            adapter.addAll(final_list);
        }
        mUnitTestList.setAdapter(adapter);
        // The empty-state text depends on final_list, not the adapter, so any row that matched
        // hides it.
        if (final_list.size() > 0) {
            mTextNoData.setVisibility(View.GONE);
        } else {
            mTextNoData.setVisibility(View.VISIBLE);
            mTextNoData.setText("No Data Found");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Acts only when the clicked row's list has the list id; any other id is ignored.
        switch (parent.getId()) {
            case R.id.subjects:
                UnitTestResponse item = (UnitTestResponse) parent.getItemAtPosition(position);
                // Rows whose result is not published ignore the tap.
                if (item.getIsResultPublish()) {
                    showResultDialog(item);
                }
                break;
            default:
                break;
        }
    }

    private void showResultDialog(UnitTestResponse data) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.exam_result);

        //for dialog box alignment
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings while width,
        // height and gravity are overridden.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        // get_color returns a color resource id, which getColor resolves to the actual color.
        dialog.findViewById(R.id.container).setBackgroundColor(getResources().getColor(BasicFunctions.get_color(getActivity())));
        ((TextView) dialog.findViewById(R.id.examDate)).setText("Exam Date : " + data.getUnitTestDate().split("T")[0]);
        ((TextView) dialog.findViewById(R.id.txtSubjectName)).setText(data.getSubjectName());
        ((TextView) dialog.findViewById(R.id.txtTopicName)).setText(data.getUnitTestTopic());
        ((TextView) dialog.findViewById(R.id.txtTopicName)).setMovementMethod(new ScrollingMovementMethod());
        ((TextView) dialog.findViewById(R.id.txtTotalMarksValue)).setText(data.getPassingMarksGrade() + "/" + data.getMaxMarksGrade());
        ((TextView) dialog.findViewById(R.id.txtClassSectionName)).setText(data.getClassName() + "/" + data.getSectionName());
        ListView resultList = (ListView) dialog.findViewById(R.id.resultList);
        // The dialog is shown only when marks entries exist. With none, the result section is
        // hidden and show() is not called, so nothing appears.
        if (data.getObjUnitTestMarksEntry().size() > 0) {
            // This local adapter shadows the static field and holds only this dialog's marks rows.
            ExamResultAdapter adapter = new ExamResultAdapter(getActivity());
            adapter.addAll(data.getObjUnitTestMarksEntry());
            resultList.setAdapter(adapter);
            dialog.show();
        } else {
            dialog.findViewById(R.id.rl_result).setVisibility(View.GONE);
        }
    }
}
