/*
 * Builds the drawer list as a RecyclerView whose rows getData picks from the current login's role,
 * its cmserp flag and its access rights. Click listeners are attached to rows as they attach to
 * the window. The position is read at click time, passed to drawerListener, and the drawer then
 * closes. The host must call setUp with the DrawerLayout and toolbar so that the toggle icon
 * works; until then, closeDrawer does nothing and isDrawerOpen returns false.
 */
package in.ixvorio.schoolapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.NavigationDrawerAdapter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.NavDrawerItem;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer of LandingActivity. Its rows carry the labels that LandingActivity.displayView
 * switches on, chosen by the role of the current login; a tapped row is handed to the
 * FragmentDrawerListener with its adapter position, where 0 is the header.
 */
public class NavigationDrawerFragment extends Fragment {
    /**
     * Replaced by a new adapter each time onCreateView runs.
     */
    public static NavigationDrawerAdapter adapter;
    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * May be null; a tapped row then only closes the drawer.
     */
    private FragmentDrawerListener drawerListener;

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.nav_drawer_list, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Attaching listeners per row, and removing them on detach, gives recycled rows a
        // listener. Because the position is looked up at click time, a rebound row reports its
        // current position.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // NO_POSITION comes up for a row that is leaving the list; such a click
                        // selects nothing, but the drawer still closes.
                        if (drawerListener != null && position != RecyclerView.NO_POSITION) {
                            drawerListener.onDrawerItemSelected(v, position);
                        }
                        closeDrawer();
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        return layout;
    }

    /**
     * Rows for the role of the current login. ERP logins see Homework, a student's Leave and GPS
     * Tracking only with the access rights the parent dashboard asks for.
     */
    private List<NavDrawerItem> getData() {
        // The rows come from the login at view creation and do not change until the view is
        // created again.
        LoginInfo info = BasicFunctions.Current_login();
        int cmserp = info.getCmserp();
        int role = info.getRole_id();
        // student covers both the student and the parent role; the ids for each depend on cmserp.
        boolean student = role == Constants.return_student(cmserp) || role == Constants.return_parent(cmserp);
        // When cms is false, the ERP rules below apply instead.
        boolean cms = cmserp == 1;
        List<NavDrawerItem> data = new ArrayList<>();
        data.add(new NavDrawerItem(Constants.ITEM_DASHBOARD, R.drawable.ic_launcher));
        if (student)
            data.add(new NavDrawerItem(Constants.Item_Profile, R.drawable.ic_user));
        data.add(new NavDrawerItem(Constants.Item_NoticeBoard, R.drawable.ic_noticeboard_white));
        if (cms || hasRight(info, "7"))
            data.add(new NavDrawerItem(Constants.Item_Homework, R.drawable.ic_homework_white));
        data.add(new NavDrawerItem(Constants.Item_Attendance, R.drawable.ic_attendance_white));
        if (student) {
            data.add(new NavDrawerItem(Constants.Item_Result, R.drawable.ic_result_white));
            data.add(new NavDrawerItem(Constants.Item_FEE, R.drawable.ic_fees_white));
        }
        if (cms)
            data.add(new NavDrawerItem(Constants.Item_UnitTest, R.drawable.ic_assessment_white));
        // Every non-student role sees Leaves. An ERP student or parent sees it only with right
        // "15", so an ERP parent without that right gets no Leaves row.
        if (cms || !student || hasRight(info, "15"))
            data.add(new NavDrawerItem(Constants.Item_Leaves, R.drawable.ic_leave));
        data.add(new NavDrawerItem(Constants.Item_PTM, R.drawable.ic_ptm_white));
        data.add(new NavDrawerItem(Constants.Item_Feedback, R.drawable.ic_feedback_white));
        if (cms) {
            data.add(new NavDrawerItem(Constants.Item_Gallery, R.drawable.ic_gallery_default));
            data.add(new NavDrawerItem(Constants.Item_CommentBox, R.drawable.ic_suggestion));
            data.add(new NavDrawerItem(Constants.Item_PrincipleDesk, R.drawable.ic_about_us));
        }
        // Teachers never see Track. Other roles see it in CMS, or in ERP when the school code
        // differs from DASHMESH_ID (ignoring case) and right "16" is held.
        if (role != Constants.return_teacher(cmserp) && (cms
                || (!Constants.DASHMESH_ID.equalsIgnoreCase(info.getSchool_code()) && hasRight(info, "16"))))
            data.add(new NavDrawerItem(Constants.Item_Track, R.drawable.ic_gps_white));
        // Students and parents get the iScuela row; every other role gets Search and User instead.
        // An ERP student with no rights ends up with eleven rows.
        if (student) {
            data.add(new NavDrawerItem(Constants.Item_iScuela, R.drawable.logo_b));
        } else {
            data.add(new NavDrawerItem(Constants.Item_Search, R.drawable.ic_action_search));
            data.add(new NavDrawerItem(Constants.Item_User, R.drawable.icon_user_));
        }
        data.add(new NavDrawerItem(Constants.Item_Settings, R.drawable.ic_color_theme));
        data.add(new NavDrawerItem(Constants.Item_Logout, R.drawable.ic_action_cancel));
        return data;
    }

    private boolean hasRight(LoginInfo info, String right) {
        // True when the parsed list of the login's access rights contains the given code.
        return BasicFunctions.getAccessRightArray(info.getAccessrights()).contains(right);
    }

    /**
     * Must run after the activity holds the drawer's container view with the given id, because
     * containerView is looked up here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        final ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posting defers syncState until the main thread's current work is done, so the toggle
        // icon is synced after the drawer layout has been set up.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, when there is no DrawerLayout yet.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(containerView);
    }

    public void closeDrawer() {
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawer(containerView);
    }
}
