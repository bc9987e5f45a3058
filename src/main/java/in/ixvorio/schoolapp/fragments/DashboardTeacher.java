/*
 * Shows a teacher's dashboard as an animated expandable list with a footer grid of shortcut tiles,
 * a floating button for create shortcuts and a notification bell. Loading is a chain of HTTP
 * calls: the server date comes first, then, when getCmserp() is 1, the unseen notification list,
 * and then the dashboard data. The dashboard data is parsed into data_header, which holds group
 * titles in display order, and data_childs, which maps each title to its rows. The inner adapter
 * reads both structures directly. The date strings current_date and var_date (dd-MM-yyyy) are
 * shared by the loaders, the adapter and the date navigation handlers, so the date-dependent
 * requests only make sense after parseDate has stored a date. The bell starts TrackService to mark
 * notifications as seen, and its result comes back through onReceiveResult.
 */
package in.ixvorio.schoolapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.NotificationActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.SearchActivity;
import in.ixvorio.schoolapp.adapters.HorizontalAdapter;
import in.ixvorio.schoolapp.customViews.AnimatedExpandableListView;
import in.ixvorio.schoolapp.customViews.ExpandableHeightGridView;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.listner.OnSwipeTouchListener;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.model.TchildModel;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.CreateUpdateFeedback;
import in.ixvorio.schoolapp.school_activites.CreateUpdateHomework;
import in.ixvorio.schoolapp.school_activites.LeaveActivity;
import in.ixvorio.schoolapp.school_activites.MarkAttendance;
import in.ixvorio.schoolapp.service.DownloadResultReceiver;
import in.ixvorio.schoolapp.service.TrackService;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadResultReceiver.Receiver so that startSeenService can pass this fragment as
 * the target for TrackService's result codes.
 */
public class DashboardTeacher extends Fragment implements DownloadResultReceiver.Receiver {
    /**
     * Static, so the value is shared by every instance of this fragment and survives recreation of
     * the fragment. A value of -1 means no group has been expanded yet.
     */
    private static int lastExpandedGroupPosition = -1;
    private Context context;
    private LoadingProgress pw_two;
    private LoginInfo info;
    private View rootView;
    private ConnectionDetector connectionDetector;
    private NotificationSession notificationSession;

    private AnimatedExpandableListView expandableListView;
    private RelativeLayout progressbar;
    /**
     * Parsed form of the date shown in the attendance navigation strip. It is written during child
     * binding and by the previous/next and swipe handlers, which step from it one day at a time.
     */
    private Date varDate = null;
    /**
     * setExpandableListAdapter runs after every dashboard load (each resume and each notification
     * broadcast), so this flag keeps the footer grid from being added more than once.
     */
    private boolean isFooterAdded = false;
    /**
     * The server's "today" in dd-MM-yyyy form, taken from the GetCurrentDate response. Forward
     * date navigation is not allowed past this date.
     */
    private String current_date;
    private FloatingActionButton addButton;
    private Animation fab_open, fab_close;
    private int color, color_light;
    private MenuItem menuItem;
    private String response;


    private ExpandableHeightGridView gridview;
    private HorizontalAdapter horizontalAdapter;

    /**
     * Group titles in display order. Index 0 is always "Class Teacher info", followed by
     * "Attendance" and/or "Class Homework Info" when the response supplies those groups.
     */
    private List<String> data_header;
    /**
     * Rows of each group, keyed by the exact title string held in data_header. The adapter looks
     * children up through data_header.get(position), so every title needs an entry here.
     */
    private HashMap<String, List<TchildModel>> data_childs;
    /**
     * The date currently viewed, in dd-MM-yyyy form. parseDate resets it to current_date on every
     * full load, and navigation moves it back or forward. Attendance requests read it.
     */
    private String var_date;
    private MyExpendableAdpater myExpendableAdpater;
    /**
     * Reassigned with the dd-MM-yyyy pattern on each child bind. The navigation handlers reuse it
     * to reparse var_date.
     */
    private DateFormat formatter;
    private Date todayDate;
    /**
     * Points at the progress bar in the first attendance row once that row has been bound. It
     * stays null before then, which is why the attendance loader checks it before use.
     */
    private ProgressBar innerProgressBar;
    private String schoolId;
    /**
     * Tile models in grid order. selectOptionRequest indexes this list with the clicked grid
     * position.
     */
    private List<MenuModel> menulist;
    /**
     * Runs when the "android.intent.notification" broadcast arrives while the fragment is resumed.
     * It redraws the bell badge from the stored count and reloads the whole dashboard chain.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // menuItem exists only after onCreateOptionsMenu has run, so before that a broadcast
            // is ignored entirely.
            if (menuItem != null) {
                menuItem.setIcon(BasicFunctions.buildCounterDrawable(context, notificationSession.getNoticationCount(), R.drawable.ic_bell));
                getCurrentDate();
            }
        }
    };
    /**
     * Unseen notification array from the last parseNotification. startSeenService sends it as
     * NotificationIds; it stays null until a non-empty response string has been parsed.
     */
    private JSONArray unseenNotifications;

    /**
     * Built once on the first bell tap and then reused; its extras are overwritten on each call.
     */
    private Intent updateService;
    private DownloadResultReceiver mReceiver;
    /**
     * Role id of the logged-in user, sent as the profileid query parameter to the cms dashboard
     * and attendance endpoints.
     */
    private int profileId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard_apt, container, false);
        context = getActivity();
        // get_color returns a resource id, which is resolved to an ARGB value here. onResume reads
        // both values again, so a colour change made elsewhere is applied on return.
        color = getResources().getColor(BasicFunctions.get_color(context));
        color_light = getResources().getColor(BasicFunctions.get_color_light(context));

        // getCmserp() on this login decides which backend every request uses: 1 selects the cms
        // endpoints, and any other value selects the other service.
        info = BasicFunctions.Current_login();
        profileId = info.getRole_id();
        connectionDetector = new ConnectionDetector(context);
        notificationSession = new NotificationSession(context);
        // The adapter is created empty and attached only by setExpandableListAdapter after data
        // has been parsed. Its getters dereference data_header, so they must not run before then.
        myExpendableAdpater = new MyExpendableAdpater(context);
        // Must run before the listeners below, because it assigns expandableListView, addButton
        // and progressbar.
        init();
        // When the host was opened from a notification (it carries a NotifiyId extra), one
        // notification counts as read. For example, a stored count of 3 becomes 2. The > 0 check
        // keeps the count from going negative.
        if (getActivity().getIntent().hasExtra("NotifiyId") && notificationSession.getNoticationCount() > 0) {
            int countMinus = notificationSession.getNoticationCount() - 1;
            notificationSession.setNotifcationCount(countMinus);
        }
        expandableListView.setChildDivider(ContextCompat.getDrawable(context, R.color.white));
        // Gives accordion behaviour: expanding one group collapses the previously expanded group.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: group 1 is open and group 2 is expanded, so group 1 collapses and
                // lastExpandedGroupPosition becomes 2. Re-expanding the same group skips the
                // collapse.
                if (groupPosition != lastExpandedGroupPosition) {
                    expandableListView.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Toggles the group with the animated variants instead of the list's plain
                // expand/collapse.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true marks the click as handled, so the default expand/collapse does
                // not run on top of the animated one.
                return true;

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        // swallows clicks while the loading overlay is shown
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Data is not loaded here. onResume starts the request chain, so it also reruns when the
        // user returns to this screen.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        color = getResources().getColor(BasicFunctions.get_color(context));
        color_light = getResources().getColor(BasicFunctions.get_color_light(context));
        addButton.setBackgroundTintList(ColorStateList.valueOf(color));
        // Registered here and unregistered in onPause, so the pair stays balanced. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter("android.intent.notification"));
        // Every resume reloads the date and dashboard when a connection is available; otherwise
        // the user sees the no-network dialog and the list keeps its previous content.
        if (connectionDetector.isConnectingToInternet()) {
            getCurrentDate();
        } else {
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onPause() {
        // Stops badge refreshes and reloads while the fragment is not in the foreground.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * Looks up the views that the rest of the class uses through fields. It needs rootView to be
     * inflated already.
     */
    private void init() {

        progressbar = (RelativeLayout) rootView.findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) rootView.findViewById(R.id.progressBarFour);
        expandableListView = (AnimatedExpandableListView) rootView.findViewById(R.id.statics_list);
        // Removes the list's built-in group arrow, because getGroupView draws its own
        // expand/collapse indicator image.
        expandableListView.setGroupIndicator(null);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.addButton);
        // fab_open plays on the dialog's shortcut buttons in showDialog. fab_close is loaded here
        // as well.
        fab_open = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(context, R.anim.fab_close);


    }

    /**
     * Adds the footer before attaching the adapter, an order that older ListView versions require
     * for footer views.
     */
    private void setExpandableListAdapter() {
        if (!isFooterAdded) {
            addFooter();
        }
        // The same adapter instance is set again on each load, so the list reads the freshly
        // rebuilt data_header and data_childs.
        expandableListView.setAdapter(myExpendableAdpater);

    }

    /**
     * Inflates the footer holding the shortcut grid and stores the grid in gridview.
     * prepareMEnulist fills it later, so this must have run before that call.
     */
    private void addFooter() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.footer_view, null);
        expandableListView.addFooterView(view);
        // Set straight after adding the footer so the next load skips this method.
        isFooterAdded = true;
        gridview = (ExpandableHeightGridView) view.findViewById(R.id.gridview);
        gridview.setExpanded(true);
        // The clicked position maps to menulist, so the grid's adapter order must match menulist's
        // order.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectOptionRequest(i);
            }
        });


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Empties the menu before inflating so items already placed there by the host are not
        // duplicated alongside download_menu.
        menu.clear();
        inflater.inflate(R.menu.download_menu, menu);
        MenuItem downloadItem = menu.findItem(R.id.download);
        // The download item is shown with the system search icon, and onOptionsItemSelected opens
        // SearchActivity for it.
        downloadItem.setIcon(android.R.drawable.ic_menu_search);
        // Kept in a field so the broadcast receiver and parseDashboard can redraw the badge later.
        menuItem = menu.findItem(R.id.notifcation);
        // The bell is hidden for getCmserp() == 0 accounts. Otherwise it shows a counter badge
        // built from the stored notification count.
        if (info.getCmserp() == 0) {
            menuItem.setVisible(false);
        } else {
            menuItem.setIcon(BasicFunctions.buildCounterDrawable(context, notificationSession.getNoticationCount(), R.drawable.ic_bell));

        }


        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle presses on the action bar items
        switch (item.getItemId()) {

            case R.id.notifcation:
                // Notifications are marked as seen only when the stored count is positive, but the
                // notification screen opens either way.
                if (notificationSession.getNoticationCount() > 0) {
                    startSeenService();
                }
                // Both cases break and then fall through to super, so the result returned is
                // whatever the superclass returns.
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            case R.id.download:
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra(Constants.type_of_open, "Search"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a tile to its screen by comparing the tile's name case-insensitively. The names must
     * match those given in prepareMEnulist. Example: position 2 is "PTM", which opens
     * ActivityAllViews with click_type 4 and type_of_open "PTM". "Notice board" sends type_of_open
     * "Circular" with click_type 1, "Leave Requests" sends no click_type, and "Feedback" sends 5.
     */
    private void selectOptionRequest(int position) {
        Class redirectClass = null;
        String selected = null;
        int type = 0;
        if (menulist.get(position).getMenuName().equalsIgnoreCase("Notice board")) {
            redirectClass = ActivityAllViews.class;
            selected = "Circular";
            type = 1;
        } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Leave Requests")) {
            redirectClass = LeaveActivity.class;
            selected = menulist.get(position).getMenuName();
        } else if (menulist.get(position).getMenuName().equalsIgnoreCase("PTM")) {
            redirectClass = ActivityAllViews.class;
            type = 4;
            selected = menulist.get(position).getMenuName();
        } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Feedback")) {
            redirectClass = ActivityAllViews.class;
            type = 5;
            selected = menulist.get(position).getMenuName();
        }
        // A name that matches none of the branches leaves redirectClass null, and nothing is
        // started.
        if (redirectClass != null) {
            Intent i = new Intent(context, redirectClass);
            // 0 serves as "no type", so LeaveActivity receives no click_type extra.
            if (type != 0) {
                i.putExtra(Constants.click_type, type);
            }
            // The request is started through the host activity's startActivityForResult with
            // request code 0, so any result is delivered to the activity.
            i.putExtra(Constants.type_of_open, selected);
            ((Activity) context).startActivityForResult(i, 0);
        }

    }

    /**
     * First step of the load chain. While it runs, the full-screen overlay is shown; it is hidden
     * in onFinish and also in onFailure. A successful response goes to parseDate, which picks the
     * next request.
     */
    private void getCurrentDate() {
        try {
            AsyncHttpResponseHandler rhi = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The overlay's empty click listener in onCreateView absorbs taps, so the list
                    // cannot be used while this is visible.
                    progressbar.setVisibility(View.VISIBLE);
                    pw_two.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    progressbar.setVisibility(View.GONE);
                    pw_two.hide();

                }


                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    parseDate(content);
                }

                @Override
                @Deprecated
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    progressbar.setVisibility(View.GONE);
                    pw_two.hide();
                }


            };
            String URL = "http://school-api.example/ACECommonService.svc/GetCurrentDate";
            // The call is asynchronous: the handler callbacks run later, after getCurrentDate has
            // already returned.
            BasicFunctions.getClient().get(context, URL, rhi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the unseen notification list. Within this class it is called only from parseDate
     * when getCmserp() is 1, and its success path continues the chain through parseNotification.
     */
    private void getNotificationCount() {
        try {
            AsyncHttpResponseHandler rhi = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                    progressbar.setVisibility(View.VISIBLE);
                    pw_two.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    progressbar.setVisibility(View.GONE);
                    pw_two.hide();
                }


                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    parseNotification(content);
                }

                @Override
                @Deprecated
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }


            };
            String url;
            // For getCmserp() == 1 the path ends with the app user id; otherwise it ends with the
            // user identity key.
            if (info.getCmserp() == 1) {
                url = "http://cms-api.example/Notification/UnseenNotifications/" + info.getAppuserid();

            } else {
                url = "http://cms-api.example/Notification/UnseenNotifications/" + info.getUserIdentityKey();

            }
            Log.i("URL NOTIFCICATION UNSEEN", url + "");
            BasicFunctions.getClient().get(context, url, rhi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects IsSucess and a ResponseData string holding a JSON array. When IsSucess is false the
     * user gets a toast and the dashboard is not requested, so the chain stops here.
     */
    private void parseNotification(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                String jb = job.getString("ResponseData");
                // An empty or blank ResponseData skips the array parse and leaves
                // unseenNotifications as it was.
                if (jb != null && !jb.trim().equalsIgnoreCase("")) {
                    unseenNotifications = new JSONArray(jb);
                    // The stored count is written only for a non-empty array, so an empty list
                    // does not overwrite the count saved earlier.
                    if (unseenNotifications.length() > 0) {
                        notificationSession.setNotifcationCount(unseenNotifications.length());
                    }
                }
                // Runs whenever IsSucess is true, whether or not any notifications came back.
                getDashboardDetails();

            } else {
                BasicFunctions.show_toast(context, getResources().getString(R.string.not_accessible));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads ResponseData.Date and stores it as both today's date and the viewed date. This means
     * every full reload returns the view to today. Missing keys throw JSONException, which is
     * printed, and the chain stops.
     */
    private void parseDate(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject != null && responseObject.getBoolean("IsSucess")) {
                current_date = responseObject.getJSONObject("ResponseData").getString("Date");
                var_date = current_date;
                // cms accounts fetch notifications first, and parseNotification then calls
                // getDashboardDetails. Other accounts go straight to the dashboard.
                if (info.getCmserp() == 1) {
                    getNotificationCount();
                } else {
                    getDashboardDetails();

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all dashboard groups for var_date. It shows the same full overlay as the date request,
     * and parseDashboard handles the response.
     */
    private void getDashboardDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                AsyncHttpResponseHandler rhi = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        progressbar.setVisibility(View.VISIBLE);
                        pw_two.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        progressbar.setVisibility(View.GONE);
                        pw_two.hide();
                    }


                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseDashboard(content);
                    }

                    @Override
                    @Deprecated
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        progressbar.setVisibility(View.GONE);
                        pw_two.hide();
                    }


                };
                // dd-MM-yyyy reordered to MM-dd-yyyy for the service
                String date = var_date.split("-")[1] + "-" + var_date.split("-")[0] + "-" + var_date.split("-")[2];
                // The date string sent here is var_date's day and month parts swapped, so a
                // dd-MM-yyyy value is sent as MM-dd-yyyy. var_date must therefore contain at least
                // two dashes, or the split indexing throws and the catch below only prints it.
                String URL;
                // cms accounts pass sessionId, profileid, forDate and empId as query parameters.
                if (info.getCmserp() == 1) {
                    URL = "http://cms-api.example" + "/EmployeeAPI" + "/TeacherDashboardInfo?sessionId=" + info.getAcsessionid() + "&profileid=" + profileId + "&forDate=" + date + "&empId=" + info.getUserIdentityKey();
                } else {
                    // The non-cms service takes the values as path segments. Uri.encode escapes
                    // the user's name so characters such as spaces or slashes do not break the
                    // path.
                    URL = "http://school-api.example/ACEDashboard.svc/TeacherDashboardAllInfo/" + Uri.encode(info.getName()) + "/" + info.getUserIdentityKey() + "/" + date;
                }
                Log.i("URL", URL + "");
                BasicFunctions.getClient().get(context, URL, rhi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));

        }

    }

    /**
     * Refreshes the badge first, because parseNotification may just have changed the stored count,
     * and then rebuilds the list from ResponseData.
     */
    private void parseDashboard(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject != null && responseObject.getBoolean("IsSucess")) {
                JSONObject responseData = responseObject.getJSONObject("ResponseData");
                // menuItem is null if the options menu has not been created yet, and in that case
                // the badge update is skipped.
                if (menuItem != null) {
                    menuItem.setIcon(BasicFunctions.buildCounterDrawable(context, notificationSession.getNoticationCount(), R.drawable.ic_bell));
                }
                if (responseData != null) {
                    prepareListData(responseData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only the attendance group for the current var_date; the navigation arrows and swipes
     * call it. It shows the small progress bar in the first attendance row instead of the full
     * overlay, so the rest of the list stays usable.
     */
    private void getAttedanceDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                AsyncHttpResponseHandler rhi = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // innerProgressBar is assigned only once the first attendance row has been
                        // bound, hence the null checks in onStart, onFinish and onFailure.
                        if (innerProgressBar != null) {
                            innerProgressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (innerProgressBar != null) {
                            innerProgressBar.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        parseAttendance(content);
                    }

                    @Override
                    @Deprecated
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (innerProgressBar != null) {
                            innerProgressBar.setVisibility(View.GONE);
                        }
                    }


                };
                // Same day/month swap as the dashboard request: dd-MM-yyyy is sent as MM-dd-yyyy.
                String date = var_date.split("-")[1] + "-" + var_date.split("-")[0] + "-" + var_date.split("-")[2];
                String URL;
                // The endpoint choice follows getCmserp() in the same way as getDashboardDetails.
                if (info.getCmserp() == 1) {
                    URL = "http://cms-api.example" + "/AttendanceAPI" + "/StudentAttendancebyClass?sessionId=" + info.getAcsessionid() + "&profileid=" + profileId + "&forDate=" + date + "&empId=" + info.getUserIdentityKey();
                } else {
                    URL = "http://school-api.example/ACEDashboard.svc/TeacherDashboardAttendanceInfo/" + Uri.encode(info.getName()) + "/" + info.getUserIdentityKey() + "/" + date;
                }
                Log.i("GET ATTENDANCE DASHBOARD", URL + "");
                BasicFunctions.getClient().get(context, URL, rhi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));
        }

    }

    /**
     * Reads ResponseData as text, because prepareAttedanceList parses it as a JSON array.
     */
    private void parseAttendance(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject != null && responseObject.getBoolean("IsSucess")) {
                String responseData = responseObject.getString("ResponseData");
                if (responseData != null) {
                    prepareAttedanceList(responseData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both data structures from scratch, so groups missing from the new response
     * disappear. Any JSON error in the steps below aborts the rebuild before the adapter is
     * attached, and the catch only prints it.
     */
    private void prepareListData(JSONObject response) {
        data_header = new ArrayList<>();
        data_childs = new HashMap<>();
        try {
            List<TchildModel> cteacherInfo = new ArrayList<>();
            List<TchildModel> attendance;
            TchildModel tchildModel;
            tchildModel = new TchildModel();
            // Every row is stamped with var_date. The attendance header and rows read their date
            // from these models.
            tchildModel.setDate(var_date);
            // The key must be present, since getString throws when it is missing. An empty value
            // or the text "null" fills the teacher row with "N/A" for both class and section.
            if (response.getString("ClassTeacherInfo") != null && !response.getString("ClassTeacherInfo").trim().equalsIgnoreCase("") && !response.getString("ClassTeacherInfo").trim().equalsIgnoreCase("null")) {
                JSONObject classtech_info = response.getJSONObject("ClassTeacherInfo");
                tchildModel.setClassName("" + classtech_info.getString("ClassName"));
                tchildModel.setSectionName("" + classtech_info.getString("SectionName"));
            } else {
                tchildModel.setClassName("N/A");
                tchildModel.setSectionName("N/A");

            }

            // Group 0 always holds exactly one row, which getGroupView renders as the Class and
            // Section labels in the header itself.
            cteacherInfo.add(tchildModel);
            data_header.add("Class Teacher info");
            // Each child list is stored under its header text. The adapter depends on this pairing
            // to resolve a group position to its rows.
            data_childs.put(data_header.get(0), cteacherInfo);
            if (response.has("ClassAttendaceList") && response.getString("ClassAttendaceList") != null) {
                JSONArray arr_attendance = response.getJSONArray("ClassAttendaceList");
                // The attendance group is added only for a non-empty array, so it sits at index 1
                // whenever it exists. prepareAttedanceList writes its rows to index 1.
                if (arr_attendance.length() > 0) {
                    data_header.add("Attendance");
                    attendance = new ArrayList<>();
                    for (int i = 0; i < arr_attendance.length(); i++) {
                        JSONObject e = arr_attendance.getJSONObject(i);
                        tchildModel = new TchildModel();
                        tchildModel.setDate(var_date);
                        tchildModel.setClassName(e.getString("ClassName"));
                        tchildModel.setClassId(e.getString("ClassId"));
                        tchildModel.setSectionName(e.getString("SectionName"));
                        tchildModel.setSectionId(e.getString("SectionId"));
                        JSONObject attendanceInfo = e.getJSONObject("AttendanceInfo");
                        tchildModel.setTotalCount(attendanceInfo.getString("TotalStudentCount"));
                        tchildModel.setPositveCount(attendanceInfo.getString("PresentCount"));
                        tchildModel.setNegativeCount(attendanceInfo.getString("AbsentCount"));
                        tchildModel.setNeutralCount(attendanceInfo.getString("OnLeaveCount"));
                        attendance.add(tchildModel);

                    }

                    // Keyed by data_header.get(1), which is "Attendance" because it was added just
                    // above.
                    data_childs.put(data_header.get(1), attendance);
                }
            }
            // For cms accounts the homework group depends only on the response. For other accounts
            // it also needs access right "7".
            if (info.getCmserp() == 1) {
                // The array is also skipped when the value is the text "null", which is what
                // getString returns for a JSON null.
                if (response.has("TeacherSubjectInfoList") && response.getString("TeacherSubjectInfoList") != null && !response.getString("TeacherSubjectInfoList").equalsIgnoreCase("null")) {
                    JSONArray arr_assignSubject = response.getJSONArray("TeacherSubjectInfoList");
                    List<TchildModel> subjects = new ArrayList<>();
                    if (arr_assignSubject.length() > 0) {
                        data_header.add("Class Homework Info");
                        for (int i = 0; i < arr_assignSubject.length(); i++) {
                            JSONObject innerObject = arr_assignSubject.getJSONObject(i);
                            JSONObject teacherInfo = innerObject.getJSONObject("TeacherClassInfo");
                            tchildModel = new TchildModel();
                            tchildModel.setDate(var_date);
                            tchildModel.setClassName(teacherInfo.getString("ClassName"));
                            tchildModel.setClassId(teacherInfo.getString("ClassId"));
                            tchildModel.setSectionName(teacherInfo.getString("SectionName"));
                            tchildModel.setSectionId(teacherInfo.getString("SectionId"));
                            // The model's fields are reused here: totalCount holds the subject
                            // name and positveCount holds the IsHomeworkAssigned text, which
                            // getRealChildView reads with Boolean.parseBoolean.
                            tchildModel.setTotalCount(innerObject.getString("SubjectName"));
                            tchildModel.setSubjectId(innerObject.getString("SubjectId"));
                            tchildModel.setPositveCount(innerObject.getString("IsHomeworkAssigned"));
                            subjects.add(tchildModel);

                        }
                        // The homework group is always the last header, whether attendance came
                        // before it or not, so it is keyed by the final index.
                        data_childs.put(data_header.get(data_header.size() - 1), subjects);
                    }
                }
            } else {
                // Same access-right check that showDialog uses to hide the homework shortcut.
                if (BasicFunctions.getAccessRightArray(info.getAccessrights()).contains("7")) {
                    if (response.has("TeacherSubjectInfoList") && response.getString("TeacherSubjectInfoList") != null && !response.getString("TeacherSubjectInfoList").equalsIgnoreCase("null")) {
                        JSONArray arr_assignSubject = response.getJSONArray("TeacherSubjectInfoList");
                        List<TchildModel> subjects = new ArrayList<>();
                        if (arr_assignSubject.length() > 0) {
                            data_header.add("Class Homework Info");
                            for (int i = 0; i < arr_assignSubject.length(); i++) {
                                JSONObject innerObject = arr_assignSubject.getJSONObject(i);
                                JSONObject teacherInfo = innerObject.getJSONObject("TeacherClassInfo");
                                tchildModel = new TchildModel();
                                tchildModel.setDate(var_date);
                                tchildModel.setClassName(teacherInfo.getString("ClassName"));
                                tchildModel.setClassId(teacherInfo.getString("ClassId"));
                                tchildModel.setSectionName(teacherInfo.getString("SectionName"));
                                tchildModel.setSectionId(teacherInfo.getString("SectionId"));
                                tchildModel.setTotalCount(innerObject.getString("SubjectName"));
                                tchildModel.setSubjectId(innerObject.getString("SubjectId"));
                                tchildModel.setPositveCount(innerObject.getString("IsHomeworkAssigned"));
                                subjects.add(tchildModel);

                            }
                            data_childs.put(data_header.get(data_header.size() - 1), subjects);
                        }
                    }
                }
            }


            // Attaching the adapter only after both data structures are complete keeps the adapter
            // from reading a partly built list.
            setExpandableListAdapter();
            // Only the leave-request tile gets a badge count; the other three tiles get zero.
            // getInt throws if LeaveRequestCount is missing, and the menu rebuild is then skipped.
            prepareMEnulist(response.getInt("LeaveRequestCount"), 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the rows at header index 1 with the attendance for the new date and redraws the
     * list. An empty array leaves the existing rows unchanged.
     */
    private void prepareAttedanceList(String innerObject) {
        TchildModel tchildModel;
        List<TchildModel> attendance;
        try {
            JSONArray arr_attendance = new JSONArray(innerObject);
            // Rows built here carry the new var_date, so the first row's date label follows the
            // navigation.
            if (arr_attendance.length() > 0) {
                attendance = new ArrayList<>();
                for (int i = 0; i < arr_attendance.length(); i++) {
                    JSONObject e = arr_attendance.getJSONObject(i);
                    tchildModel = new TchildModel();
                    tchildModel.setDate(var_date);
                    tchildModel.setClassName(e.getString("ClassName"));
                    tchildModel.setSectionName(e.getString("SectionName"));
                    JSONObject attendanceInfo = e.getJSONObject("AttendanceInfo");
                    tchildModel.setTotalCount(attendanceInfo.getString("TotalStudentCount"));
                    tchildModel.setPositveCount(attendanceInfo.getString("PresentCount"));
                    tchildModel.setNegativeCount(attendanceInfo.getString("AbsentCount"));
                    tchildModel.setNeutralCount(attendanceInfo.getString("OnLeaveCount"));
                    attendance.add(tchildModel);

                }

                // Replacing the list under the same key keeps getRealChildrenCount and
                // getGroupView consistent with the new rows.
                data_childs.put(data_header.get(1), attendance);
                myExpendableAdpater.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the four footer tiles in a fixed order of leave, notice board, PTM and feedback. The
     * badge arguments are passed straight into MenuModel. gridview must already exist, which
     * setExpandableListAdapter guarantees by adding the footer first.
     */
    private void prepareMEnulist(int leaveRequest, int noticboard, int ptm, int suggestion) {
        menulist = new ArrayList<>();
        menulist.clear();
        try {
            // A new adapter is created on each load, so tiles from the previous load are not
            // appended twice.
            horizontalAdapter = new HorizontalAdapter(getActivity(), 0);
            menulist.add(new MenuModel("Leave Requests", R.drawable.ic_leave, leaveRequest));
            menulist.add(new MenuModel("Notice board", R.drawable.ic_noticeboard_white, noticboard));
            menulist.add(new MenuModel("PTM", R.drawable.ic_ptm_white, ptm));
            menulist.add(new MenuModel("Feedback", R.drawable.ic_feedback_white, suggestion));

            horizontalAdapter.addAll(menulist);
            // Setting the adapter on the footer grid refreshes the tiles even when the grid was
            // already showing older ones.
            gridview.setAdapter(horizontalAdapter);
            horizontalAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter over the enclosing fragment's data_header and data_childs, read directly instead of
     * copied. Each group's row layout is chosen by comparing its header text with "Attendance" and
     * "Class Homework Info"; position 0 is the teacher group.
     */
    private class MyExpendableAdpater extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private LayoutInflater inflater;

        public MyExpendableAdpater(Context context) {

            inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The ids are just positions, so they are only unique within one group.
            return childPosition;
        }

        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder holder;
            // Holder pattern: a fresh view caches its child views in a ChildHolder tag, and a
            // recycled view reuses that holder.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.row_teacher, parent, false);
                holder.class_section = (TextView) convertView.findViewById(R.id.class_section);
                holder.total_count = (TextView) convertView.findViewById(R.id.total_count);
                holder.positive_count = (TextView) convertView.findViewById(R.id.positive_count);
                holder.negative_count = (TextView) convertView.findViewById(R.id.negative_count);
                holder.nutral_count = (TextView) convertView.findViewById(R.id.nutral_count);
                holder.datemiddle = (TextView) convertView.findViewById(R.id.datemiddle);
                holder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
                holder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
                holder.relativeLayout4 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout4);
                holder.layout_navigation = (RelativeLayout) convertView.findViewById(R.id.layout_navigation);
                holder.linear_layout_row = (LinearLayout) convertView.findViewById(R.id.linear_layout_row);
                holder.div0 = convertView.findViewById(R.id.div0);
                holder.div1 = convertView.findViewById(R.id.div1);
                holder.div2 = convertView.findViewById(R.id.div2);
                holder.div3 = convertView.findViewById(R.id.div3);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.assign_icon = (ImageView) convertView.findViewById(R.id.assign_icon);
                holder.previous = (ImageView) convertView.findViewById(R.id.previous);
                holder.next = (ImageView) convertView.findViewById(R.id.next);
                holder.homework_staus = (TextView) convertView.findViewById(R.id.homework_status);

                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // The arrow bitmaps are decoded and tinted grey on every bind, not cached.
            final Bitmap previusBitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_previous_item)), getResources().getColor(R.color.grey_font));
            final Bitmap nextBitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_next_item)), getResources().getColor(R.color.grey_font));
            holder.previous.setImageBitmap(previusBitmap);
            holder.next.setImageBitmap(nextBitmap);

            // The row model comes from the child list under this group's header.
            final TchildModel tchildModel = data_childs.get(data_header.get(groupPosition)).get(childPosition);
            // Clears any homework click listener left on a recycled row, so only Pending homework
            // rows bound below open the create screen.
            holder.relativeLayout2.setOnClickListener(null);
            holder.relativeLayout2.setClickable(false);
            // The teacher group's child row hides both the data row and the navigation strip; its
            // information appears in the group header instead.
            if (groupPosition == 0) {
                holder.linear_layout_row.setVisibility(View.GONE);
                holder.layout_navigation.setVisibility(View.GONE);
            } else if (data_header.get(groupPosition).equals("Attendance")) {
                holder.linear_layout_row.setVisibility(View.VISIBLE);
                holder.class_section.setText(tchildModel.getClassName() + "/" + tchildModel.getSectionName());
                holder.total_count.setText("" + tchildModel.getTotalCount());
                holder.positive_count.setText("" + tchildModel.getPositveCount());
                holder.negative_count.setText("" + tchildModel.getNegativeCount());
                holder.nutral_count.setText("" + tchildModel.getNeutralCount());
                holder.relativeLayout3.setVisibility(View.VISIBLE);
                holder.relativeLayout4.setVisibility(View.VISIBLE);
                // Only the first row shows the date strip with both arrows and owns the inner
                // progress bar; every other row hides the strip.
                if (childPosition == 0) {
                    // The field is reassigned on every bind of this row, so after recycling it
                    // points at whichever view currently shows the first attendance row.
                    innerProgressBar = holder.progressBar;
                    innerProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    holder.datemiddle.setText("" + tchildModel.getDate());
                    holder.layout_navigation.setVisibility(View.VISIBLE);
                    holder.previous.setVisibility(View.VISIBLE);
                    holder.next.setVisibility(View.VISIBLE);
                    holder.datemiddle.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_navigation.setVisibility(View.GONE);
                }
                holder.div3.setVisibility(View.VISIBLE);
                holder.div2.setVisibility(View.VISIBLE);
                holder.assign_icon.setVisibility(View.GONE);
                holder.homework_staus.setVisibility(View.GONE);
                holder.positive_count.setVisibility(View.VISIBLE);

            } else if (data_header.get(groupPosition).equals("Class Homework Info")) {
                // Homework rows show class/section, the subject name in the total column and a
                // status cell, and hide the count columns.
                holder.linear_layout_row.setVisibility(View.VISIBLE);
                holder.homework_staus.setVisibility(View.VISIBLE);
                holder.assign_icon.setVisibility(View.VISIBLE);
                holder.positive_count.setVisibility(View.GONE);
                holder.layout_navigation.setVisibility(View.GONE);
                holder.class_section.setText(tchildModel.getClassName() + "/" + tchildModel.getSectionName());
                holder.total_count.setText("" + tchildModel.getTotalCount());
                holder.relativeLayout3.setVisibility(View.GONE);
                holder.relativeLayout4.setVisibility(View.GONE);
                holder.div3.setVisibility(View.GONE);
                holder.div2.setVisibility(View.GONE);
                // The first homework row keeps the navigation strip visible but hides both arrows
                // and the date, so that row's strip has no date controls.
                if (childPosition == 0) {
                    if (childPosition == 0) {
                        holder.layout_navigation.setVisibility(View.VISIBLE);
                        holder.next.setVisibility(View.GONE);
                        holder.previous.setVisibility(View.GONE);
                        holder.datemiddle.setVisibility(View.GONE);

                    } else {
                        holder.layout_navigation.setVisibility(View.GONE);
                    }
                }
                Bitmap icon_add = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.add_homework)), getResources().getColor(R.color.grey_font));
                // "true" in any letter case gives Given with the given_homework icon. Any other
                // text gives Pending with the add_homework icon, and the row then opens homework
                // creation for its class, section and subject.
                if (Boolean.parseBoolean(tchildModel.getPositveCount())) {
                    icon_add = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.given_homework)), getResources().getColor(R.color.grey_font));
                    holder.homework_staus.setText("Given");
                    holder.homework_staus.setTextColor(getResources().getColor(R.color.present));
                } else {
                    icon_add = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.add_homework)), getResources().getColor(R.color.grey_font));
                    holder.homework_staus.setText("Pending");
                    holder.homework_staus.setTextColor(getResources().getColor(R.color.absent));
                    // Captured in the listener, tchildModel is the model for this bind, so a
                    // recycled row gets a listener for its new model.
                    holder.relativeLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createSelected("Homework", tchildModel.getClassId(), tchildModel.getSectionId(), tchildModel.getSubjectId());
                        }
                    });
                }
                holder.assign_icon.setImageBitmap(icon_add);

            }

            try {
                // The shared todayDate and varDate fields are overwritten on every bind from
                // current_date and this row's date. A parse failure is printed and leaves the
                // previous values in place.
                formatter = new SimpleDateFormat("dd-MM-yyyy");
                todayDate = formatter.parse(current_date.trim());
                varDate = formatter.parse(tchildModel.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // One formatter and one Calendar per bind; the handlers below capture them and reuse
            // them across taps.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            final Calendar c = Calendar.getInstance();
            // swiping right goes one day back, swiping left one day forward (not past today)
            holder.linear_layout_row.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                // A right swipe moves one day back, with no lower limit. It acts only on rows of
                // the Attendance group.
                public void onSwipeRight() {
                    super.onSwipeRight();
                    // The group is checked by header text, so swipes on teacher or homework rows
                    // do nothing.
                    if (data_header.get(groupPosition).equals("Attendance")) {
                        c.setTime(varDate);
                        c.add(Calendar.DATE, -1);
                        var_date = sdf.format(c.getTime());
                        // The new date is written onto the first attendance model, which is the
                        // one that shows the date label in its row.
                        data_childs.get(data_header.get(groupPosition)).get(0).setDate(var_date);
                        try {
                            varDate = formatter.parse(var_date.toString());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The request uses the updated var_date, and prepareAttedanceList then
                        // redraws the rows.
                        getAttedanceDetails();
                    }


                }

                // A left swipe moves one day forward, but only while the viewed date is before
                // today. Example: viewing yesterday, one left swipe moves to today, and a further
                // left swipe is ignored because varDate is no longer before todayDate.
                public void onSwipeLeft() {
                    super.onSwipeLeft();

                    if (data_header.get(groupPosition).equals("Attendance")) {

                        if (varDate.before(todayDate)) {
                            c.setTime(varDate);
                            c.add(Calendar.DATE, 1);
                            var_date = sdf.format(c.getTime());
                            data_childs.get(data_header.get(groupPosition)).get(0).setDate(var_date);
                            try {
                                varDate = formatter.parse(var_date.toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            getAttedanceDetails();
                            // Redraws the list straight away so the date label changes before the
                            // attendance response arrives.
                            myExpendableAdpater.notifyDataSetChanged();
                        }
                    }


                }

                // Double-tap, swipe down and swipe up only call through or do nothing.
                public void onDoubleClick() {
                    super.onDoubleClick();
                }

                @Override
                public void onSwipeDown() {

                }

                @Override
                public void onSwipeUp() {

                }
            });
            // Same step back as onSwipeRight, but it does not check which group the row belongs
            // to; the arrows are shown only in the first attendance row.
            holder.previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving back always leaves a later day available, so the next arrow is shown
                    // again.
                    holder.next.setVisibility(View.VISIBLE);
                    c.setTime(varDate);
                    c.add(Calendar.DATE, -1);
                    var_date = sdf.format(c.getTime());
                    data_childs.get(data_header.get(groupPosition)).get(0).setDate(var_date);
                    try {
                        varDate = formatter.parse(var_date.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    getAttedanceDetails();
                }
            });
            // Steps forward under the same before-today limit as onSwipeLeft. A tap while today is
            // shown does nothing.
            holder.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (varDate.before(todayDate)) {
                        c.setTime(varDate);
                        c.add(Calendar.DATE, 1);
                        var_date = sdf.format(c.getTime());
                        data_childs.get(data_header.get(groupPosition)).get(0).setDate(var_date);
                        try {
                            varDate = formatter.parse(var_date.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        getAttedanceDetails();
                        myExpendableAdpater.notifyDataSetChanged();
                    }

                }
            });
            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return data_childs.get(data_header.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // One group per header, so there are one to three groups after a successful load.
            return data_header.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.td_parent, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);

                holder.class_section = (TextView) convertView.findViewById(R.id.class_section);
                holder.total_count = (TextView) convertView.findViewById(R.id.total_count);
                holder.positive_count = (TextView) convertView.findViewById(R.id.positive_count);
                holder.negative_count = (TextView) convertView.findViewById(R.id.negative_count);
                holder.nutral_count = (TextView) convertView.findViewById(R.id.nutral_count);
                holder.date_attendance = (TextView) convertView.findViewById(R.id.date_attendance);
                holder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
                holder.relativeLayout2 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
                holder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
                holder.relativeLayout4 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout4);
                holder.div0 = convertView.findViewById(R.id.div0);
                holder.div1 = convertView.findViewById(R.id.div1);
                holder.div2 = convertView.findViewById(R.id.div2);
                holder.div3 = convertView.findViewById(R.id.div3);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                holder.iocn = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // iconIndicator stays null for a header text outside the three known groups, which
            // leaves the icon empty.
            Bitmap iconIndicator = null, indicatorBitmpa;

            holder.title.setText(data_header.get(groupPosition));
            // divider fades from transparent white to grey and back
            int colors[] = {0x00FFFFFF, getResources().getColor(R.color.grey_font), 0x00FFFFFF};
            // A single vertical gradient that fades from transparent white to grey and back; the
            // same instance is set on all four dividers.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    colors);
            holder.div0.setBackground(gradientDrawable);
            holder.div1.setBackground(gradientDrawable);
            holder.div2.setBackground(gradientDrawable);
            holder.div3.setBackground(gradientDrawable);
            // The rows under this header, used below for the labels and the sums.
            final List<TchildModel> list = data_childs.get(data_header.get(groupPosition));
            // The teacher group hides the count columns, dividers and indicator, and shows Class
            // and Section as styled labels.
            if (groupPosition == 0) {
                holder.relativeLayout2.setVisibility(View.GONE);
                holder.relativeLayout3.setVisibility(View.GONE);
                holder.relativeLayout4.setVisibility(View.GONE);
                holder.date_attendance.setVisibility(View.GONE);
                holder.div1.setVisibility(View.GONE);
                holder.div3.setVisibility(View.GONE);
                holder.div2.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);

                iconIndicator = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_gender_info)), getResources().getColor(R.color.grey_font));
                // prepareListData puts exactly one row in this group, so the labels are always
                // filled after a successful load.
                if (list.size() == 1) {
                    BasicFunctions.doSpannable(context, "Class", "" + list.get(0).getClassName(), holder.class_section, getResources().getColor(R.color.cleanmaster_blue));
                    BasicFunctions.doSpannable(context, "Section", "" + list.get(0).getSectionName(), holder.total_count, getResources().getColor(R.color.cleanmaster_blue_light));
                }
            } else if (data_header.get(groupPosition).equals("Attendance")) {
                // The attendance header shows totals across all classes in its five columns.
                holder.relativeLayout2.setVisibility(View.VISIBLE);
                holder.relativeLayout3.setVisibility(View.VISIBLE);
                holder.relativeLayout4.setVisibility(View.VISIBLE);
                holder.div3.setVisibility(View.VISIBLE);
                holder.div2.setVisibility(View.VISIBLE);
                holder.div1.setVisibility(View.VISIBLE);
                holder.date_attendance.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                iconIndicator = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_attendance_white)), getResources().getColor(R.color.grey_font));
                holder.date_attendance.setText("" + list.get(0).getDate());
                // Sums every row's counts. Example: two classes with totals 30 and 25 and present
                // counts 28 and 20 show Class/Section 2, Total 55 and Present 48. Each count must
                // be an integer string, because Integer.parseInt throws NumberFormatException
                // otherwise.
                int classCount = 0, totalcount = 0, presentCount = 0, absentCount = 0, leaveCount = 0;
                TchildModel tchildModel;
                for (int i = 0; i < list.size(); i++) {
                    tchildModel = list.get(i);
                    classCount += 1;
                    totalcount += Integer.parseInt(tchildModel.getTotalCount());
                    presentCount += Integer.parseInt(tchildModel.getPositveCount());
                    absentCount += Integer.parseInt(tchildModel.getNegativeCount());
                    leaveCount += Integer.parseInt(tchildModel.getNeutralCount());

                }
                // doSpannable pairs each label with its value in the given colour, so each column
                // keeps its own colour (present, absent, leave and so on).
                BasicFunctions.doSpannable(context, "Class/Section", "" + classCount, holder.class_section, getResources().getColor(R.color.orange_selector));
                BasicFunctions.doSpannable(context, "Total", "" + totalcount, holder.total_count, getResources().getColor(R.color.cleanmaster_blue));
                BasicFunctions.doSpannable(context, "Present", "" + presentCount, holder.positive_count, getResources().getColor(R.color.present));
                BasicFunctions.doSpannable(context, "Absent", "" + absentCount, holder.negative_count, getResources().getColor(R.color.absent));
                BasicFunctions.doSpannable(context, "OnLeave", "" + leaveCount, holder.nutral_count, getResources().getColor(R.color.leave));

            } else if (data_header.get(groupPosition).equals("Class Homework Info")) {
                // The homework header acts as column titles for the rows under it instead of
                // showing totals.
                holder.relativeLayout3.setVisibility(View.GONE);
                holder.relativeLayout4.setVisibility(View.GONE);
                holder.date_attendance.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                iconIndicator = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_gender_info)), getResources().getColor(R.color.grey_font));

                holder.class_section.setText("Class/Section");
                holder.total_count.setText("Subjects");
                holder.positive_count.setText("Homework Status");
                holder.div1.setVisibility(View.VISIBLE);
                holder.div0.setVisibility(View.VISIBLE);
                holder.div3.setVisibility(View.GONE);
                holder.div2.setVisibility(View.GONE);
            }
            // The indicator shows the collapse icon when the group is open and the expand icon
            // when it is closed, both tinted grey.
            if (isExpanded) {
                indicatorBitmpa = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_collapse)), getResources().getColor(R.color.grey_font));
            } else {
                indicatorBitmpa = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_expand)), getResources().getColor(R.color.grey_font));
            }
            // The group icon is chosen per group above: the info icon for the teacher and homework
            // groups and the attendance icon for the attendance group.
            holder.iocn.setImageBitmap(iconIndicator);
            holder.indicator.setImageBitmap(indicatorBitmpa);
            return convertView;
        }

        /**
         * The adapter reports stable ids even though the ids are plain positions.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Every row is reported as selectable; taps on homework rows are handled by the listener
         * set in getRealChildView.
         */
        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }

    /**
     * Caches the views of a td_parent header row, stored as the view's tag in getGroupView.
     */
    private static class GroupHolder {
        TextView title;

        TextView class_section;
        TextView total_count;
        TextView date_attendance;
        TextView positive_count;
        TextView negative_count;
        TextView nutral_count;
        RelativeLayout relativeLayout1;
        RelativeLayout relativeLayout2;
        RelativeLayout relativeLayout3;
        RelativeLayout relativeLayout4;
        View div0, div1, div2, div3;
        ImageView iocn;
        ImageView indicator;
        LinearLayout linearLayout;
        RelativeLayout mainParent;
    }

    /**
     * Caches the views of a row_teacher child row, stored as the view's tag in getRealChildView.
     */
    private static class ChildHolder {
        TextView class_section;
        TextView total_count;
        TextView positive_count, datemiddle;
        TextView negative_count, homework_staus;
        TextView nutral_count;
        RelativeLayout relativeLayout2, layout_navigation;
        RelativeLayout relativeLayout3;
        RelativeLayout relativeLayout4;
        LinearLayout linear_layout_row;
        View div0, div1, div2, div3;
        ProgressBar progressBar;
        ImageView assign_icon, previous, next;


    }

    /**
     * Opens a full-screen dialog with three create shortcuts (attendance, homework and feedback).
     * While it is open the add button is hidden and rotated, and the dismiss listener brings it
     * back whichever way the dialog closes.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(context);
        // The title bar has to be removed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_view);
        Window window = dialog.getWindow();
        // The window is stretched to fill the screen so relativeMain covers it all and a tap
        // outside the buttons closes the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The system dim is turned off because the window background below supplies its own
        // translucent black.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_black)));

        FloatingActionButton circular, news, event, removeButton;
        circular = (FloatingActionButton) dialog.findViewById(R.id.iconCircular);
        news = (FloatingActionButton) dialog.findViewById(R.id.iconNews);
        event = (FloatingActionButton) dialog.findViewById(R.id.iconEvent);
        removeButton = (FloatingActionButton) dialog.findViewById(R.id.removeButton);

        circular.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_attendance_white));
        news.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_homework_white));
        event.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_white));
        ((TextView) dialog.findViewById(R.id.textCircular)).setText("Attendance");
        ((TextView) dialog.findViewById(R.id.textNews)).setText("Homework");
        ((TextView) dialog.findViewById(R.id.textEvent)).setText("Feedback");
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.circularLayout);
        RelativeLayout newsLayout = (RelativeLayout) dialog.findViewById(R.id.newsLayout);
        RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.eventLayout);
        RelativeLayout relativeMain = (RelativeLayout) dialog.findViewById(R.id.relativeMain);
        // Non-cms accounts without access right "7" lose the homework shortcut, matching the rule
        // that hides the homework group in prepareListData.
        if (info.getCmserp() == 0) {
            if (!BasicFunctions.getAccessRightArray(info.getAccessrights()).contains("7")) {
                newsLayout.setVisibility(View.GONE);
            }
        }

        // The shortcut buttons use the theme colour read in onCreateView or onResume.
        circular.setBackgroundTintList(ColorStateList.valueOf(color));
        news.setBackgroundTintList(ColorStateList.valueOf(color));
        event.setBackgroundTintList(ColorStateList.valueOf(color));
        removeButton.setBackgroundTintList(ColorStateList.valueOf(color));
        // The three shortcut buttons play the fab_open animation as the dialog appears.
        circular.startAnimation(fab_open);
        news.startAnimation(fab_open);
        event.startAnimation(fab_open);
        // animate(false, ...) hides addButton in both calls and rotates the given view forward by
        // 135 degrees.
        animate(false, removeButton);
        animate(false, addButton);

        // A tap on the background dismisses the dialog, which runs the dismiss listener below.
        relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Each shortcut passes "0" for class, section and subject, so the create screen opens
        // without a preselected class. Homework rows in the list pass real ids instead.
        circular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label must match one of the branches in createSelected.
                createSelected("Attendance", "0", "0", "0");
                dialog.dismiss();
            }
        });
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createSelected("Homework", "0", "0", "0");
                dialog.dismiss();
            }
        });
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createSelected("Feedback/Message", "0", "0", "0");
                dialog.dismiss();
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // This runs for every dismissal path (background, close button or shortcut), so the add
        // button always reappears and rotates back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                animate(true, addButton);
            }
        });
        // The open animations and the add button rotation are started before the dialog is shown.
        dialog.show();
    }

    /**
     * Maps a label to a create screen and starts it with click_type set to the label, type_of_open
     * set to Create, call_from set to 1 and the three ids. Callers in this class pass only
     * "Attendance", "Homework" or "Feedback/Message".
     */
    private void createSelected(String selected, String classId, String sectionId, String subjectId) {
        Class intentClass = null;

        if (selected.equals("Attendance")) {
            intentClass = MarkAttendance.class;
        } else if (selected.equals("Homework")) {
            intentClass = CreateUpdateHomework.class;
        } else if (selected.equals("Feedback/Message")) {
            intentClass = CreateUpdateFeedback.class;
        }
        // The ids travel as strings; the "0" values mean no preset class, section or subject.
        startActivity(new Intent(getActivity(), intentClass).putExtra(Constants.click_type, selected).putExtra(Constants.type_of_open, Constants.Create)
                .putExtra("call_from", 1)
                .putExtra("ClassId", classId).putExtra("SectionId", sectionId)
                .putExtra("SubjectId", subjectId));
    }

    /**
     * Always toggles addButton, whichever view it is given: false hides it and rotates the view
     * forward, and true shows it and rotates the view back to zero.
     */
    private void animate(boolean popupClicked, View view) {
        if (!popupClicked) {
            addButton.setVisibility(View.GONE);
            rotateFabForward(view);

        } else {
            addButton.setVisibility(View.VISIBLE);
            rotateFabBackward(view);
        }
    }

    /**
     * Rotates to 135 degrees over 500 ms after a 50 ms delay; the overshoot interpolator goes
     * slightly past the target before settling.
     */
    public void rotateFabForward(View fab) {
        ViewCompat.animate(fab).rotation(135.0F).setDuration(500).setStartDelay(50).setInterpolator(new OvershootInterpolator()).start();

    }

    /**
     * Returns the view to zero rotation with the same timing and overshoot as rotateFabForward.
     */
    public void rotateFabBackward(View fab) {
        ViewCompat.animate(fab).rotation(0.0F).setDuration(500).setStartDelay(50).setInterpolator(new OvershootInterpolator()).start();

    }

    /**
     * Posts the unseen notification ids to TrackService to mark them as seen. A new
     * DownloadResultReceiver is built on each call so the result reaches onReceiveResult on the
     * main thread through the Handler.
     */
    private void startSeenService() {
        mReceiver = new DownloadResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        // The service Intent is created once and reused; later calls overwrite its url, save_seen
        // and receiver extras.
        if (updateService == null) {
            updateService = new Intent(Intent.ACTION_SYNC, null, getActivity(), TrackService.class);
        }
        // Body fields: UserId as text, NotificationIds as the last fetched array, and InfoType 1.
        JSONObject upObject = new JSONObject();
        try {
            upObject.put("UserId", "" + info.getAppuserid());
            // With org.json, putting a null value removes the key, so the body has no
            // NotificationIds while unseenNotifications is still null.
            upObject.put("NotificationIds", unseenNotifications);
            upObject.put("InfoType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        url = "http://cms-api.example/Notification/SaveUserNotificationInfo";

        updateService.putExtra("url", url);
        updateService.putExtra("save_seen", "" + upObject.toString());
        // The receiver travels as a Parcelable extra, and the service reports back through it.
        updateService.putExtra("receiver", mReceiver);
        // Asynchronous: the stored count and badge are not changed here; the result only arrives
        // later in onReceiveResult.
        getActivity().startService(updateService);


    }

    /**
     * Called through mReceiver with TrackService's result: 1 carries the response under "result"
     * and 2 marks a failure. Both are only logged, and any other code is ignored.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:

                String response = resultData.getString("result");
                Log.i("RESPONSE SERVICE UPDATE", response + "");
                break;
            case 2:
                Log.i("RESPONSE SERVICE UPDATE", "unable to update");
                break;
        }
    }
}
