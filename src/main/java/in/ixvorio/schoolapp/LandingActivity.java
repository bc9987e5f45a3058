/*
 * Runs the main screen after login. It builds the toolbar and navigation drawer, shows a dashboard
 * fragment chosen by role, and turns drawer taps into launches of other activities. The role id of
 * the current login is compared with Constants values in every branch, so loginInfo and profileid
 * must be set in onCreate before setHome runs. When the activity is started with a "message"
 * extra, it shows the newest stored push notification in a dialog. For logins whose cmserp is 1,
 * it also reports that notification through TrackService, which answers in onReceiveResult.
 */
package in.ixvorio.schoolapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orm.query.Condition;
import com.orm.query.Select;

import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.database.assignedsubjects;
import in.ixvorio.schoolapp.fragments.DashBoardParent;
import in.ixvorio.schoolapp.fragments.DashboardFragment;
import in.ixvorio.schoolapp.fragments.DashboardTeacher;
import in.ixvorio.schoolapp.fragments.NavigationDrawerFragment;
import in.ixvorio.schoolapp.gcm.MyGcmListenerService;
import in.ixvorio.schoolapp.interfaces.OnSelection;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.NotifcationModel;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.AttendanceViewMark;
import in.ixvorio.schoolapp.school_activites.CalendarViewAttendanceActivity;
import in.ixvorio.schoolapp.school_activites.CommentBoxActivity;
import in.ixvorio.schoolapp.school_activites.FeeActivity;
import in.ixvorio.schoolapp.school_activites.GalleryAlbumActivity;
import in.ixvorio.schoolapp.school_activites.HomeworkDetails;
import in.ixvorio.schoolapp.school_activites.IScuelaLinkActivity;
import in.ixvorio.schoolapp.school_activites.LeaveActivity;
import in.ixvorio.schoolapp.school_activites.NewFeeActivity;
import in.ixvorio.schoolapp.school_activites.ResultActivity;
import in.ixvorio.schoolapp.school_activites.SubjectWiseHomework;
import in.ixvorio.schoolapp.school_activites.UnitTestActivity;
import in.ixvorio.schoolapp.service.DownloadResultReceiver;
import in.ixvorio.schoolapp.service.TrackService;
import in.ixvorio.schoolapp.student_parent.ActivityProfile;
import in.ixvorio.schoolapp.student_parent.TrackLocation;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer listener, the child-selection callback and the receiver for TrackService
 * results, so all three flows end in methods of this class.
 */
public class LandingActivity extends AppCompatActivity implements NavigationDrawerFragment.FragmentDrawerListener, OnSelection, DownloadResultReceiver.Receiver {
    private NavigationDrawerFragment drawerFragment;
    private Toolbar mToolbar;
    private LoginInfo loginInfo;
    private int profileid;
    /**
     * Set to this in onCreate. Being static, it points at whichever instance was created last and
     * outlives that activity.
     */
    public static OnSelection onSelection;
    /**
     * Stays null until onselect is called, and is attached to launch intents only for parent
     * logins.
     */
    private ChildData childData;
    private List<ChildData> childDataList;
    private String message, title, url;
    private Context ctx;
    /**
     * Time in milliseconds of the last back press made while the drawer was closed. It starts at
     * zero, so the first press never exits.
     */
    private long back_pressed;
    private String class_name, section_name;
    /**
     * Recreated for each read report. It is built with a Handler on the calling thread, and the
     * service's answer reaches onReceiveResult through it.
     */
    private DownloadResultReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_topdrawer);
        BasicFunctions.setStatusbarColor(this);
        // Everything below depends on this login record, and profileid is compared with Constants
        // role values in displayView and setDashboard.
        loginInfo = BasicFunctions.Current_login();
        profileid = loginInfo.getRole_id();
        onSelection = this;
        ctx = this;
        UpdateChecker checker = new UpdateChecker(this);
        checker.start();
        // setHome assigns mToolbar, which onResume reads, and adds the dashboard fragment.
        // getChild then fills childDataList, which onselect indexes.
        setHome();
        getChild();
        // For a teacher with a real class and section (codes other than "0"), a local
        // assignedsubjects row for that class-section pair is ensured. This happens only when the
        // table already holds rows, so an empty table stays empty.
        if (profileid == Constants.return_teacher(loginInfo.getCmserp())) {
            String class_code = loginInfo.getClasscode();
            String section_code = loginInfo.getSectioncode();
            try {
                if (!class_code.equals("0") && !section_code.equals("0")) {
                    if (!class_code.equals("0") && !section_code.equals("0")) {
                        class_name = loginInfo.getClassname();
                        section_name = loginInfo.getSectionname();
                        if (assignedsubjects.listAll(assignedsubjects.class).size() > 0) {
                            List<assignedsubjects> data2 = Select.from(assignedsubjects.class)
                                    .where(Condition.prop("classcode").eq(class_code),
                                            Condition.prop("sectioncode").eq(section_code))
                                    .list();
                            if (data2.size() <= 0) {

                                // The row has an empty subject name and subject code 0. For
                                // example, class "5" and section "2" are stored as classcode 5 and
                                // sectioncode 2.
                                assignedsubjects as = new assignedsubjects(ctx);
                                as.setClasscode(Integer.parseInt(class_code));
                                as.setClassname(class_name);
                                as.setSectioncode(Integer.parseInt(section_code));
                                as.setSectionname(section_name);
                                as.setSubjectname("");
                                as.setSubjectcode(0);
                                as.save();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A null code or a non-numeric code that throws NumberFormatException ends up
                // here. The error is only logged, nothing is saved, and onCreate goes on.
                e.printStackTrace();
            }
        }

        // The dialog is shown only after the toolbar, drawer and child list are ready.
        if (getIntent().hasExtra("message")) {
            showDialog(getIntent());
        }
    }

    /**
     * The dialog content comes from the last entry of MyGcmListenerService.totalnotificationlist;
     * the intent's extras only decide which fields to copy. A field whose extra is absent keeps
     * its earlier value, which is null on first use. The notification with id 0 is cancelled
     * before the dialog is built.
     */
    private void showDialog(Intent intent) {
        NotificationManager notifManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(0);  // cancel notification
        if (MyGcmListenerService.totalnotificationlist.size() == 0) {
            return;
        }
        NotifcationModel notifcationModel = MyGcmListenerService.totalnotificationlist.get(MyGcmListenerService.totalnotificationlist.size() - 1);
        if (intent.hasExtra("message")) {
            message = notifcationModel.getMessage();
        }
        if (intent.hasExtra("Title")) {
            title = notifcationModel.getTitle();
        }

        if (intent.hasExtra("NotifiyId")) {
            // The read report is sent before the dialog appears and does not wait for the server.
            startReadService(notifcationModel.getNotificationId());
        }

        if (intent.hasExtra("URL")) {
            url = notifcationModel.getUrl();
            String file_extension = url.substring(url.lastIndexOf(".") + 1);
        }
        BasicFunctions.PushDialog(this, title, message);
        BasicFunctions.clearNotifcations();
    }

    /**
     * Reports only when cmserp is 1; other logins send nothing. The body holds UserId as a string,
     * NotificationIds as a one-element array and InfoType 3. For example, id 42 and app user 7
     * give UserId "7", NotificationIds [42] and InfoType 3.
     */
    private void startReadService(int id) {
        if (loginInfo.getCmserp() == 1) {
            mReceiver = new DownloadResultReceiver(new Handler());
            mReceiver.setReceiver(this);
            // ACTION_SYNC intent addressed to TrackService. The extras url, save_seen and receiver
            // carry the endpoint, the JSON text and the callback.
            Intent updateService = new Intent(Intent.ACTION_SYNC, null, this, TrackService.class);

            JSONObject upObject = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                // put(0, id) fills index 0, so the array always holds exactly this one id.
                array.put(0, id);
                upObject.put("UserId", "" + loginInfo.getAppuserid());
                upObject.put("NotificationIds", array);
                upObject.put("InfoType", 3);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("Object to send", "" + upObject.toString());
            updateService.putExtra("url", "https://api.school.example/Notification/SaveUserNotificationInfo");
            updateService.putExtra("save_seen", "" + upObject.toString());
            updateService.putExtra("receiver", mReceiver);
            startService(updateService);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the toolbar and status bar color from BasicFunctions.get_color on every
        // resume. mToolbar must already have been assigned by setHome in onCreate.
        mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx)));
        BasicFunctions.setStatusbarColor(this);
        // Refreshes the drawer's static adapter so its rows are redrawn each time this screen
        // returns.
        NavigationDrawerFragment.adapter.notifyDataSetChanged();
    }

    private void setHome() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The drawer fragment comes from the layout, not from a transaction, so it already exists
        // once setContentView has run.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // From here on, drawer taps reach onDrawerItemSelected.
        drawerFragment.setDrawerListener(this);
        getSupportActionBar().setTitle(loginInfo.getSchoolName());
        // The first screen is the dashboard fragment, not an activity.
        displayView(0, "Dashboard");
    }

    /**
     * Picks a target from the drawer label alone; position plays no part, so labels must match the
     * case strings exactly. Most labels set an activity class. "Logout" and "Dashboard" act in
     * place and leave abc null. Every fragment back stack entry is popped first.
     */
    private void displayView(int position, String selection) {
        clearBackStack();
        Class abc = null;
        String title = getString(R.string.app_name);
        // A type of 0 means no click_type extra is sent.
        int type = 0;
        Bundle b = new Bundle();
        switch (selection) {
            case "Assessment":
                abc = UnitTestActivity.class;
                break;
            case "Homework":
                // Students and parents get the subject-wise homework view; every other role gets
                // HomeworkDetails.
                if (profileid == Constants.return_student(loginInfo.getCmserp()) || profileid == Constants.return_parent(loginInfo.getCmserp())) {
                    abc = SubjectWiseHomework.class;
                } else
                    abc = HomeworkDetails.class;
                break;
            case "Notice Board":
                abc = ActivityAllViews.class;
                type = 1;
                // The label sent as type_of_open is rewritten, so the opened screen receives
                // "Circular" rather than "Notice Board".
                selection = "Circular";
                break;
            case "Gallery":
                abc = GalleryAlbumActivity.class;
                break;
            case "Attendance":
                if (profileid == Constants.return_student(loginInfo.getCmserp()) || profileid == Constants.return_parent(loginInfo.getCmserp()))
                    abc = CalendarViewAttendanceActivity.class;
                else
                    abc = AttendanceViewMark.class;
                break;
            case "Exam Result":
                abc = ResultActivity.class;

                break;

            case "Suggestion Box":
                abc = CommentBoxActivity.class;
                break;
            case "Profile":
                abc = ActivityProfile.class;
                break;
            case "PTM":
                abc = ActivityAllViews.class;
                type = 4;
                break;
            case "Fee":
                if (loginInfo.getCmserp() == 1)
                    abc = FeeActivity.class;
                else
                    abc = NewFeeActivity.class;
                break;
            case "Logout":
                // The dialog layout must contain buttons with the ids yes and no; otherwise the
                // listeners below throw NullPointerException.
                final Dialog Dia = BasicFunctions.yes_no_dialog(ctx, "Do you really want to Logout?");
                Button yes = (Button) Dia.findViewById(R.id.yes);
                Button no = (Button) Dia.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before logging out so it is not left attached to
                        // the window.
                        Dia.dismiss();
                        BasicFunctions.Logout(ctx);

                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dia.dismiss();
                    }
                });

                Dia.show();
                break;
            case "Settings":
                abc = SettingsActivity.class;
                break;
            case "Dashboard":
                // The dashboard is shown in this activity's content_frame instead of starting a
                // new screen.
                setDashboard();
                break;
            case "GPS Tracking":
                abc = TrackLocation.class;
                break;
            case "Feedback/Message":
                abc = ActivityAllViews.class;
                type = 5;
                break;
            case "Search":
                abc = SearchActivity.class;
                break;
            case "Leave":
                abc = LeaveActivity.class;
                break;
            case "iScuela":
                abc = IScuelaLinkActivity.class;
                break;
            case "Principal's Message":
                abc = PricipleDeskActivity.class;
                break;
            case "Users":
                abc = UserListActivity.class;
                break;
        }
        // Nothing is launched for Logout, Dashboard or an unknown label.
        if (abc != null) {
            Intent i = new Intent(ctx, abc);
            // Only parent logins carry the chosen child, which is still null if onselect was never
            // called.
            if (profileid == Constants.return_parent(loginInfo.getCmserp()))
                i.putExtra("com.child.data", childData);
            if (type != 0)
                i.putExtra(Constants.click_type, type);
            // type_of_open carries the label, possibly rewritten above.
            i.putExtra(Constants.type_of_open, selection);
            ((Activity) ctx).startActivityForResult(i, 0);
        }
    }


    /**
     * Parents and students share DashBoardParent, teachers get DashboardTeacher, and any other
     * role id gets DashboardFragment. The fragment is added without a back stack entry, so
     * clearBackStack does not remove it.
     */
    private void setDashboard() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (profileid == Constants.return_parent(loginInfo.getCmserp()) || profileid == Constants.return_student(loginInfo.getCmserp())) {
            ft.replace(R.id.content_frame, new DashBoardParent());
        } else if (profileid == Constants.return_teacher(loginInfo.getCmserp())) {
            ft.replace(R.id.content_frame, new DashboardTeacher());

        } else {
            ft.replace(R.id.content_frame, new DashboardFragment());

        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press, and that press does not count toward exiting.
        if (drawerFragment != null && drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawer();
        } else {
            // Two presses within 2000 ms finish the activity. For example, presses at 10000 and
            // 11500 exit because 10000 + 2000 > 11500. A second press at 12500 only shows the
            // toast again and restarts the window.
            if (back_pressed + 2000 > System.currentTimeMillis()) {
                finish();
            } else {
                BasicFunctions.show_toast(ctx, "Press again to exit");
            }
            back_pressed = System.currentTimeMillis();
        }
    }

    /**
     * Pops one entry per loop, synchronously, until the count reaches zero. Only transactions
     * added with addToBackStack are affected.
     */
    private void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        while (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Uses the fragment's class name as the back stack name. If an entry with that name exists,
     * popping with flags 0 stops at that entry and shows the earlier instance, and the new object
     * is not used. Otherwise the new fragment replaces content_frame and is recorded under that
     * name.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            String backStateName = fragment.getClass().getName();
            FragmentManager manager = getSupportFragmentManager();
            boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

            if (!fragmentPopped) { //fragment not in back stack, create it.
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(backStateName);
                ft.commit();
            }
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Taps on position 0 are ignored.
        if (position != 0) {
            // The tapped row must contain an R.id.title TextView; its trimmed text becomes the
            // selection label.
            TextView title = (TextView) view.findViewById(R.id.title);
            displayView(position, title.getText().toString().trim());
        }
    }

    private void getChild() {
        // The list comes from BasicFunctions.getchilds for this login, and onselect later indexes
        // into it.
        childDataList = BasicFunctions.getchilds(ctx, loginInfo);
    }

    @Override
    public void onselect(int position) {
        // The position indexes childDataList directly, so an index outside the list throws
        // IndexOutOfBoundsException.
        childData = childDataList.get(position);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 1 carries the response text under "result". Code 2 is only logged, and other codes
        // are ignored.
        switch (resultCode) {
            case 1:
                String response = resultData.getString("result");
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject != null && responseObject.has("IsSuccess")) {
                        boolean is_success = responseObject.getBoolean("IsSuccess");
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the cleanup below still runs.
                    e.printStackTrace();
                }
                BasicFunctions.clearNotifcations();
                NotificationManager notifManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                notifManager.cancel(0);  // cancel notification
                Log.i("RESPONSE SERVICE UPDATE", "" + response);
                break;
            case 2:
                Log.i("RESPONSE SERVICE UPDATE", "unable to update");
                break;
        }
    }
}
