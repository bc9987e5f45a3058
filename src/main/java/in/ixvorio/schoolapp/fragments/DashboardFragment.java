/*
 * Runs an admin dashboard screen, loading its data from web services in a fixed chain. Each resume
 * first fetches the server date. When getCmserp() is 1 it then fetches the unseen notifications.
 * After that comes the dashboard summary, which becomes expandable groups (Attendance, Gender
 * Info, Fee Collection), each with one chart child, plus a footer grid of request counters. The
 * fragment fields var_date, current_date, data_header, data_childs and innerProgressBar are shared
 * between the network callbacks and the inner adapter, so the date must arrive before any
 * dashboard or attendance request splits var_date. A floating button opens a create overlay, and
 * the bell menu item starts a service that marks notifications as seen and reports back through
 * onReceiveResult.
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.NotificationActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.SearchActivity;
import in.ixvorio.schoolapp.adapters.HorizontalAdapter;
import in.ixvorio.schoolapp.customViews.AnimatedExpandableListView;
import in.ixvorio.schoolapp.customViews.ExpandableHeightGridView;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.MyYAxisValueFormatter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.listner.OnSwipeTouchListener;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.CommentBoxActivity;
import in.ixvorio.schoolapp.school_activites.CreateCircularNewsEvents;
import in.ixvorio.schoolapp.school_activites.LeaveActivity;
import in.ixvorio.schoolapp.service.DownloadResultReceiver;
import in.ixvorio.schoolapp.service.TrackService;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the receiver for the mark-as-seen service started by startSeenService; results
 * arrive in onReceiveResult on the Handler's thread.
 */
public class DashboardFragment extends Fragment implements DownloadResultReceiver.Receiver {
    /**
     * Full-screen overlay behind the main spinner; shown in onStart and hidden in
     * onFinish/onFailure of the page-level requests.
     */
    private RelativeLayout progressbar;
    private LoadingProgress pw_two;
    private ExpandableHeightGridView gridView;
    private HorizontalAdapter horizontalAdapter;
    private List<MenuModel> menulist;
    private Context context;
    private View rootView;
    /**
     * Server's date for the day currently shown, as dd-MM-yyyy text; the attendance arrows and
     * swipes move it one day at a time, and every dashboard or attendance request is built from
     * it.
     */
    private String response;
    /**
     * Parsed form of current_date; the "next day" controls stop advancing once the shown day
     * reaches it.
     */
    private Date todayDate;
    /**
     * Parsed form of the shown day (var_date), written and read by the child view's date
     * listeners.
     */
    private Date varDate = null;

    //Attendence
    private DateFormat formatter;


    /**
     * current_date is the server's date as returned by parseDate; unlike var_date, the date
     * controls never change it.
     */
    private ConnectionDetector connectionDetector;
    private String current_date;
    /**
     * Theme colours are re-read in onResume so a colour change made elsewhere shows when the
     * screen returns.
     */
    private int color, color_light, profileId;
    /**
     * Progress bar of the most recently built child view; getRealChildView reassigns it, and
     * getAttedanceDetails shows and hides it around each day change.
     */
    private ProgressBar innerProgressBar;
    private Animation fab_open, fab_close;
    private FloatingActionButton addButton;
    private String var_date, schoolId;
    private LoginInfo info;
    private AnimatedExpandableListView expandableListView;

    /**
     * Created once in onCreateView but attached only after the first dashboard response, since its
     * group count reads data_header.
     */
    private MyExpendableAdpater myExpendableAdpater;

    /**
     * Group titles in display order; each title is also the key into data_childs.
     */
    private List<String> data_header;
    /**
     * Per-group value lists, with the shown date always at index 0; the adapter reads these
     * directly instead of going through getGroup/getChild.
     */
    private HashMap<String, List<String>> data_childs;
    private NotificationSession notificationSession;
    /**
     * Bell item from the options menu; null until onCreateOptionsMenu runs, so every icon refresh
     * checks it first.
     */
    private MenuItem menuItem;
    /**
     * Static, so the last opened group position outlives this fragment instance; -1 means no group
     * has been opened yet.
     */
    private static int lastExpandedGroupPosition = -1;
    /**
     * Guards addFooter so repeated dashboard loads attach the footer grid only once.
     */
    private boolean isFooterAdded = false;


    //Recevier or Service
    private DownloadResultReceiver mReceiver;
    private Intent updateService;
    /**
     * Unseen notification list from the last count request; it is sent back as NotificationIds
     * when marking them seen.
     */
    private JSONArray unseenNotifications;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, Android never calls onCreateOptionsMenu/onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout, context, colours and login info are set up before init() and the listeners
        // below, which all depend on them.
        rootView = inflater.inflate(R.layout.dashboard_apt, container, false);
        context = getActivity();
        color = getResources().getColor(BasicFunctions.get_color(context));
        color_light = getResources().getColor(BasicFunctions.get_color_light(context));
        info = BasicFunctions.Current_login();
        // Role id of the logged-in user, sent as profileId on the requests that use the session
        // id.
        profileId = info.getRole_id();


        connectionDetector = new ConnectionDetector(context);
        notificationSession = new NotificationSession(context);
        myExpendableAdpater = new MyExpendableAdpater(context);
        //Getting Intent Data
        if (getActivity().getIntent().hasExtra("NotifiyId") && notificationSession.getNoticationCount() > 0) {
            notificationSession.setNotifcationCount(notificationSession.getNoticationCount() - 1);
        }


        // init() must run before the listener setup below, because it assigns expandableListView,
        // addButton and progressbar.
        init();

        // On Close Parent
        expandableListView.setChildDivider(ContextCompat.getDrawable(context, R.color.white));
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding a new group collapses the one opened
                // before it.
                if (groupPosition != lastExpandedGroupPosition) {
                    expandableListView.collapseGroup(lastExpandedGroupPosition);
                }
                lastExpandedGroupPosition = groupPosition;
            }
        });

        // Listview Group click listener
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click so the list's default, unanimated toggle does
                // not also run; the animated expand/collapse replaces it.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableListView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // An empty click listener makes the overlay clickable, so taps while loading are absorbed
        // instead of reaching the list beneath.
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours and the button tint are refreshed on every resume, not only at creation.
        color = getResources().getColor(BasicFunctions.get_color(context));
        color_light = getResources().getColor(BasicFunctions.get_color_light(context));
        addButton.setBackgroundTintList(ColorStateList.valueOf(color));
        // Registered here and unregistered in onPause, so the receiver is only live while the
        // fragment is visible.
        getActivity().registerReceiver(mMessageReceiver,
                new IntentFilter("android.intent.notification"));

        // Each resume restarts the whole load chain, beginning with the server date.
        if (connectionDetector.isConnectingToInternet())
            getCurrentDate();
        else
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));

    }

    /**
     * Runs on the notification broadcast: updates the bell badge from the stored count and reloads
     * the data chain. Nothing happens before the menu exists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (menuItem != null) {
                menuItem.setIcon(BasicFunctions.buildCounterDrawable(context, notificationSession.getNoticationCount(), R.drawable.ic_bell));
                if (connectionDetector.isConnectingToInternet())
                    getCurrentDate();

            }
        }
    };

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; unregistering a receiver that was never
        // registered would throw.
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onPause();
    }


    /**
     * Shows a full-screen overlay with three create buttons. The dim flag is cleared and replaced
     * with the translucent background drawable. While it is open the main add button is hidden and
     * the close button rotates; dismissing it in any way reverses both through the dismiss
     * listener.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_up_view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent_black)));
        final FloatingActionButton circular = (FloatingActionButton) dialog.findViewById(R.id.iconCircular);
        final FloatingActionButton news = (FloatingActionButton) dialog.findViewById(R.id.iconNews);
        final FloatingActionButton event = (FloatingActionButton) dialog.findViewById(R.id.iconEvent);
        final FloatingActionButton removeButton = (FloatingActionButton) dialog.findViewById(R.id.removeButton);
        TextView view1 = (TextView) dialog.findViewById(R.id.textCircular);
        TextView view2 = (TextView) dialog.findViewById(R.id.textNews);
        TextView view3 = (TextView) dialog.findViewById(R.id.textEvent);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.circularLayout);
        RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.newsLayout);
        RelativeLayout layout2 = (RelativeLayout) dialog.findViewById(R.id.eventLayout);
        RelativeLayout relativeMain = (RelativeLayout) dialog.findViewById(R.id.relativeMain);
        circular.setBackgroundTintList(ColorStateList.valueOf(color));
        news.setBackgroundTintList(ColorStateList.valueOf(color));
        event.setBackgroundTintList(ColorStateList.valueOf(color));
        removeButton.setBackgroundTintList(ColorStateList.valueOf(color));
        circular.startAnimation(fab_open);
        news.startAnimation(fab_open);
        event.startAnimation(fab_open);
        // animate() always toggles addButton's visibility, whatever view it rotates, so this call
        // and the next both hide the add button.
        animate(false, removeButton);
        animate(false, addButton);


        // Tapping the backdrop outside the buttons closes the overlay.
        relativeMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        circular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSelected("Circular");
                dialog.dismiss();
            }
        });
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSelected("News");
                dialog.dismiss();

            }
        });
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSelected("Event");
                dialog.dismiss();

            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Every way of closing (backdrop, close button, or an option) comes through here, so the
        // reverse animations and the visible add button are restored in one place.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                circular.startAnimation(fab_close);
                news.startAnimation(fab_close);
                event.startAnimation(fab_close);
                animate(true, addButton);
                animate(true, removeButton);

            }
        });
        dialog.show();
    }

    /**
     * Opens the creation screen in create mode; selected ("Circular", "News" or "Event") travels
     * as click_type and call_from is fixed at 1.
     */
    private void createSelected(String selected) {
        startActivity(new Intent(getActivity(), CreateCircularNewsEvents.class).putExtra(Constants.click_type, selected).putExtra(Constants.type_of_open, Constants.Create).putExtra("call_from", 1));
    }

    /**
     * false hides the add button and rotates view forward to 135 degrees; true shows the add
     * button again and rotates view back to 0.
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

    public void rotateFabForward(View fab) {
        // 135 degrees turns a plus icon into an x; the overshoot interpolator briefly swings past
        // the target before settling.
        ViewCompat.animate(fab).rotation(135.0F).setDuration(500).setStartDelay(50)
                .setInterpolator(new OvershootInterpolator()).start();
    }

    public void rotateFabBackward(View fab) {
        ViewCompat.animate(fab).rotation(0F).setDuration(500).setStartDelay(50)
                .setInterpolator(new OvershootInterpolator()).start();
    }


    /**
     * Looks up the views the listeners need and loads the open/close animations used by the
     * overlay. The footer grid is not found here, because addFooter inflates it later.
     */
    private void init() {
        progressbar = (RelativeLayout) rootView.findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) rootView.findViewById(R.id.progressBarFour);
        expandableListView = (AnimatedExpandableListView) rootView.findViewById(R.id.statics_list);
        // A null group indicator removes the default arrow; getGroupView draws its own
        // expand/collapse icon instead.
        expandableListView.setGroupIndicator(null);
        addButton = (FloatingActionButton) rootView.findViewById(R.id.addButton);

        fab_open = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(context, R.anim.fab_close);

    }

    /**
     * The footer has to exist before the adapter is set, so that the grid view exists when
     * prepareMEnulist fills it.
     */
    private void setExpandableListAdapter() {
        if (!isFooterAdded)
            addFooter();
        expandableListView.setAdapter(myExpendableAdpater);
    }


    /**
     * First step of the load chain: asks the server for today's date and hands the body to
     * parseDate, which starts the next request.
     */
    private void getCurrentDate() {
        try {
            ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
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
            // No connectivity check is made here; onResume and the broadcast receiver check before
            // calling.
            BasicFunctions.getClient().get(context, "http://school-service.example/ACECommonService.svc/GetCurrentDate", rhi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the dashboard summary for var_date and passes it to parseDashboard, which rebuilds the
     * groups and the footer grid.
     */
    private void getDashboardDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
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

                // Reorders the dd-MM-yyyy parts into month-day-year: split gives [d, m, y], and
                // the URL gets m-d-y.
                String date = var_date.split("-")[1] + "-" + var_date.split("-")[0] + "-" + var_date.split("-")[2];       //MM-DD-YYYY
                String URL;
                // When getCmserp() is 1 the request uses the session id and profileId as query
                // parameters; otherwise the user's name is URL-encoded into the path.
                if (info.getCmserp() == 1) {
                    URL = "https://cms-service.example/Admin/Dashboard" + "?sessionId=" + info.getAcsessionid() + "&profileId=" + profileId + "&forDate=" + date;
                } else {
                    URL = "http://school-service.example/ACEDashboard.svc/AdminDashboardAllInfo" + "/" + Uri.encode(info.getName()) + "/" + date;
                }
                // Logs only the part before the first '?', so the session id in the query string
                // stays out of the log.
                Log.i("URL", "" + URL.split("\\?")[0]);
                BasicFunctions.getClient().get(context, URL, rhi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));
        }
    }

    /**
     * Refetches only the attendance figures for var_date after a day change. Progress shows on the
     * inner chart spinner, not the full-screen overlay, and parseAttendance updates the first
     * group in place.
     */
    private void getAttedanceDetails() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        if (innerProgressBar != null)
                            innerProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (innerProgressBar != null)
                            innerProgressBar.setVisibility(View.GONE);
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
                        if (innerProgressBar != null)
                            innerProgressBar.setVisibility(View.GONE);
                    }
                };

                // Same dd-MM-yyyy to MM-dd-yyyy reordering as in getDashboardDetails.
                String date = var_date.split("-")[1] + "-" + var_date.split("-")[0] + "-" + var_date.split("-")[2];       //MM-DD-YYYY
                String URL;
                if (info.getCmserp() == 1) {
                    URL = "http://cms-service.example/AttendanceAPI/AttendanceDetail" + "?sessionId=" + info.getAcsessionid() + "&profileId=" + profileId + "&forDate=" + date;

                } else {
                    URL = "http://school-service.example/ACEDashboard.svc/AdminDashboardAttendanceInfo" + "/" + Uri.encode(info.getName()) + "/" + date;
                }
                Log.i("GET ATTENDANCE DASHBOARD", "" + URL.split("\\?")[0]);
                BasicFunctions.getClient().get(context, URL, rhi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));
        }
    }

    private void getFeeDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SessionId", info.getAcsessionid());
            jsonObject.put("SchoolId", info.getSchool_code());
            jsonObject.put("UserId", info.getUserIdentityKey());
            jsonObject.put("CuurentDate", info.getUserIdentityKey());
            new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches the unseen notification list; parseNotification stores the count and continues to
     * the dashboard. The only caller is parseDate, and only when getCmserp() is 1.
     */
    private void getNotificationCount() {
        try {
            ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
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
            String urlNotification;
            // The user id in the path comes from getAppuserid() when getCmserp() is 1 and from
            // getUserIdentityKey() otherwise.
            if (info.getCmserp() == 1) {
                urlNotification = "http://cms-service.example/Notification/UnseenNotifications" + "/" + info.getAppuserid();
            } else {
                urlNotification = "http://cms-service.example/Notification/UnseenNotifications" + "/" + info.getUserIdentityKey();
            }
            Log.i("URL NOTIFCICATION UNSEEN", "" + urlNotification);
            BasicFunctions.getClient().get(context, urlNotification, rhi);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The stored count becomes the array's length (0 for an empty array). A blank ResponseData
     * leaves the previous count as it was but still loads the dashboard. An unsuccessful flag
     * shows a toast and stops the chain.
     */
    private void parseNotification(String content) {
        JSONObject job = null;
        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                String jb = job.getString("ResponseData");
                if (jb != null && !jb.trim().equalsIgnoreCase("")) {
                    unseenNotifications = new JSONArray(jb);
                    if (unseenNotifications.length() > 0) {
                        notificationSession.setNotifcationCount(unseenNotifications.length());
                    } else {
                        notificationSession.setNotifcationCount(0);
                    }
                }
                // Chaining here means the dashboard's bell refresh in parseDashboard already sees
                // the new count.
                getDashboardDetails();

            } else {
                BasicFunctions.show_toast(context, getResources().getString(R.string.not_accessible));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {IsSucess, ResponseData:{Date}}; sets both the server date and the shown date to it,
     * then branches to the notification or the dashboard request. A false flag or a JSON error
     * ends the chain with nothing loaded.
     */
    private void parseDate(String response) {
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(response);
            if (responseObject != null && responseObject.getBoolean("IsSucess")) {
                current_date = responseObject.getJSONObject("ResponseData").getString("Date");
                var_date = current_date;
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
     * Refreshes the bell badge, then rebuilds every group and the footer grid from ResponseData.
     */
    private void parseDashboard(String response) {
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(response);
            if (responseObject != null && responseObject.getBoolean("IsSucess")) {
                JSONObject responseData = responseObject.getJSONObject("ResponseData");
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
     * Handles the reply after a day change; only the Attendance entry is replaced.
     */
    private void parseAttendance(String response) {
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(response);
            if (responseObject != null && responseObject.getBoolean("IsSucess")) {
                JSONObject responseData = responseObject.getJSONObject("ResponseData");
                if (responseData != null) {
                    prepareAttedanceList(responseData);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Configures a bar chart for percentage data. The left axis is fixed at 0 to 110, so a 100%
     * bar leaves space for its value label above it. The right axis is given matching formatter
     * and label settings with min and max both 0.
     */
    private void setGraph(BarChart mGraphView, List<String> heads, List<BarDataSet> mDataSets) {

        BarData mDataBar = new BarData(heads, mDataSets);
        mDataBar.setValueTextSize(15f);
        mGraphView.setData(mDataBar);

        mGraphView.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mGraphView.setPinchZoom(false);

        mGraphView.setDrawBarShadow(false);
        mGraphView.setDrawGridBackground(false);


        XAxis xAxis = mGraphView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(0);


        YAxisValueFormatter custom = new MyYAxisValueFormatter();
        YAxis leftAxis = mGraphView.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        // false means the label count of 8 is a target; the chart library may choose a different
        // number to get round steps.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(110f);
        leftAxis.setStartAtZero(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawLimitLinesBehindData(true);


        YAxis rightAxis = mGraphView.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setAxisMaxValue(0f);

        Legend l = mGraphView.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setXEntrySpace(4f);

        mGraphView.setDescription("");
        // Each call replays a two-second grow animation on both axes, so the chart animates again
        // whenever the child view is rebuilt.
        mGraphView.animateXY(2000, 2000); // animate horizontal and vertical
        mGraphView.getLegend().setWordWrapEnabled(true);
        mGraphView.invalidate();

    }


    /**
     * Rebuilds the group lists from scratch, in the fixed order Attendance, Gender Info, Fee
     * Collection, and then attaches the adapter and the footer grid. Each group's list starts with
     * var_date. Attendance holds [date, total, present, absent, leave], Gender Info holds [date,
     * male+female, male, female], and Fee Collection holds [date, total, collected, pending].
     */
    private void prepareListData(JSONObject response) {
        data_header = new ArrayList<>();
        data_childs = new HashMap<>();
        try {
            // Attendance is checked for presence only. A JSON null there makes getJSONObject
            // throw, and the catch at the end then skips the adapter and the menu grid.
            if (response.has("Attendance") && response.getString("Attendance") != null) {
                data_header.add("Attendance");
                JSONObject innerObject = response.getJSONObject("Attendance");
                List<String> attendance = new ArrayList<>();
                attendance.add("" + var_date);
                attendance.add(innerObject.getString("TotalStudentCount"));
                attendance.add(innerObject.getString("PresentCount"));
                attendance.add(innerObject.getString("AbsentCount"));
                attendance.add(innerObject.getString("OnLeaveCount"));
                data_childs.put(data_header.get(data_header.size() - 1), attendance);
            }
            // A JSON null reads back through getString as the text "null", which is why that
            // string is rejected here.
            if (response.has("GenderInfo") && response.getString("GenderInfo") != null && !response.getString("GenderInfo").equalsIgnoreCase("null")) {
                data_header.add("Gender Info");
                JSONObject innerObject = response.getJSONObject("GenderInfo");
                List<String> attendance = new ArrayList<>();
                attendance.add("" + var_date);
                // Total is computed as male + female rather than read from the server; for example
                // 120 male and 95 female gives 215.
                attendance.add(String.valueOf(innerObject.getInt("MaleCount") + innerObject.getInt("FemaleCount")));
                attendance.add(innerObject.getString("MaleCount"));
                attendance.add(innerObject.getString("FemaleCount"));
                data_childs.put(data_header.get(data_header.size() - 1), attendance);
            }
            if (response.has("SchoolFee") && response.getString("SchoolFee") != null && !response.getString("SchoolFee").equalsIgnoreCase("null")) {
                JSONObject innerObject = response.getJSONObject("SchoolFee");
                // A fee block whose TotalAmount is 0 produces no group, which also keeps the fee
                // percentages from dividing by a zero total.
                if (innerObject.getInt("TotalAmount") != 0) {
                    data_header.add("Fee Collection");
                    List<String> fee = new ArrayList<>();
                    fee.add("" + var_date);
                    fee.add(innerObject.getString("TotalAmount"));
                    fee.add(innerObject.getString("CollectedAmount"));
                    fee.add(innerObject.getString("PendingAmount"));
                    data_childs.put(data_header.get(data_header.size() - 1), fee);
                }

            }


            // This order matters: setExpandableListAdapter creates gridView through addFooter, and
            // prepareMEnulist needs it.
            setExpandableListAdapter();
            // getInt throws if any of the four counts is missing; the exception is caught below
            // and the grid is left as it was.
            prepareMEnulist(response.getInt("LeaveRequestCount"), response.getInt("NoticeBoardRequestCount"), response.getInt("PTMApprovalCount"), response.getInt("SuggestionCount"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps in new attendance figures for the first group and redraws the list. Attendance is
     * always added first when present, so index 0 is taken to be its header.
     */
    private void prepareAttedanceList(JSONObject innerObject) {
        try {
            List<String> attendance = new ArrayList<>();
            attendance.add("" + var_date);
            attendance.add(innerObject.getString("TotalStudentCount"));
            attendance.add(innerObject.getString("PresentCount"));
            attendance.add(innerObject.getString("AbsentCount"));
            attendance.add(innerObject.getString("OnLeaveCount"));
            data_childs.put(data_header.get(0), attendance);
            myExpendableAdpater.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the four footer shortcuts with their pending counts. The labels double as routing
     * keys in selectOptionRequest, so changing a label here breaks its match there. A new adapter
     * is created on every dashboard load.
     */
    private void prepareMEnulist(int leaveRequest, int noticboard, int ptm, int suggestion) {

        menulist = new ArrayList<>();
        menulist.clear();
        try {
            horizontalAdapter = new HorizontalAdapter(getActivity(), 0);
            menulist.add(new MenuModel("Leave Requests", R.drawable.ic_leave, leaveRequest));
            menulist.add(new MenuModel("Notice board", R.drawable.ic_noticeboard_white, noticboard));
            menulist.add(new MenuModel("PTM", R.drawable.ic_ptm_white, ptm));

            // The fourth tile is "Suggestions" when getCmserp() is 1 and "Feedback" otherwise;
            // each opens a different screen.
            if (info.getCmserp() == 1) {
                menulist.add(new MenuModel("Suggestions", R.drawable.ic_suggestion, suggestion));
            } else {
                menulist.add(new MenuModel("Feedback", R.drawable.ic_feedback_white, suggestion));
            }
            horizontalAdapter.addAll(menulist);
            gridView.setAdapter(horizontalAdapter);
            horizontalAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the footer grid below the groups and wires its item taps to selectOptionRequest.
     * setExpanded(true) lets the grid show all its rows inside the scrolling list instead of
     * scrolling on its own.
     */
    private void addFooter() {
        LayoutInflater headerInflator =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = headerInflator.inflate(R.layout.footer_view, null);
        expandableListView.addFooterView(v);
        isFooterAdded = true;
        gridView = (ExpandableHeightGridView) v.findViewById(R.id.gridview);
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectOptionRequest(position);
            }
        });
    }

    /**
     * menu.clear() drops items the host added, so only this fragment's items show. The bell is
     * hidden when getCmserp() is 0; otherwise it gets a badge with the stored unread count.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.download_menu, menu);
        menu.findItem(R.id.download).setIcon(android.R.drawable.ic_menu_search);
        menuItem = menu.findItem(R.id.notifcation);
        if (info.getCmserp() == 0) {
            menuItem.setVisible(false);
        } else {
            menuItem.setIcon(BasicFunctions.buildCounterDrawable(context, notificationSession.getNoticationCount(), R.drawable.ic_bell));

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.notifcation:
                // Notifications are marked seen only when some are unread, but the notification
                // screen opens either way.
                if (notificationSession.getNoticationCount() > 0) {
                    startSeenService();
                }
                startActivity(new Intent(getActivity(), NotificationActivity.class));

                break;
            case R.id.download:
                // The item with id download is relabelled with a search icon in
                // onCreateOptionsMenu and opens the search screen.
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra(Constants.type_of_open, "Search"));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes a footer tile to its screen by matching the tile's label case-insensitively. Notice
     * board opens the all-views screen with type 1 and the label "Circular". PTM opens it with
     * type 4 and Feedback with type 5. Leave Requests opens the leave screen and Suggestions the
     * comment screen. A type of 0 means no click_type extra is sent, and an unmatched label does
     * nothing.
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
        } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Suggestions")) {
            redirectClass = CommentBoxActivity.class;
            selected = menulist.get(position).getMenuName();
        } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Feedback")) {
            redirectClass = ActivityAllViews.class;
            type = 5;
            selected = menulist.get(position).getMenuName();
        }
        if (redirectClass != null) {
            Intent i = new Intent(context, redirectClass);
            if (type != 0) {
                i.putExtra(Constants.click_type, type);
            }
            // The result goes to the host activity, not this fragment, because
            // startActivityForResult is called on the activity.
            i.putExtra(Constants.type_of_open, selected);
            ((Activity) context).startActivityForResult(i, 0);
        }
    }


    /**
     * Shows each dashboard group as a summary row with exactly one chart child. Data comes
     * straight from the fragment's data_header and data_childs instead of getGroup/getChild, so
     * both must be filled before the adapter is attached or refreshed.
     */
    private class MyExpendableAdpater extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private LayoutInflater inflater;

        public MyExpendableAdpater(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            // data_header is null until the first dashboard response, which is why the adapter is
            // only set after prepareListData fills it.
            return data_header.size();
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Every group has a single child row holding its chart or fee bar.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Positions double as ids; with hasStableIds true this holds only while the group order
         * stays fixed between refreshes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Fills a summary row from the group's list. The title picks the icon and which counters
         * appear: four counters and the date for Attendance, three for Gender Info and Fee
         * Collection. Fee values are cut to whole numbers, so "1500.75" shows as 1500. The arrow
         * icon follows isExpanded.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            // Standard holder pattern: the child views are looked up once per inflated row, then
            // reused through the tag.
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.statics_head, parent, false);
                holder.mainParent = (RelativeLayout) convertView.findViewById(R.id.mainParent);
                holder.relativeLayout3 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout3);
                holder.relativeLayout4 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout4);
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.total_count = (TextView) convertView.findViewById(R.id.total_count);
                holder.positive_count = (TextView) convertView.findViewById(R.id.positive_count);
                holder.negative_count = (TextView) convertView.findViewById(R.id.negative_count);
                holder.nutral_count = (TextView) convertView.findViewById(R.id.nutral_count);
                holder.date_attendance = (TextView) convertView.findViewById(R.id.date_attendance);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                holder.iocn = (ImageView) convertView.findViewById(R.id.icon);
                holder.div1 = (View) convertView.findViewById(R.id.div1);
                holder.div2 = (View) convertView.findViewById(R.id.div2);
                holder.div3 = (View) convertView.findViewById(R.id.div3);
                convertView.setTag(holder);
            } else {

                holder = (GroupHolder) convertView.getTag();
            }
            List<String> info = data_childs.get(data_header.get(groupPosition));
            holder.date_attendance.setText("" + info.get(0));
            holder.title.setText("" + data_header.get(groupPosition));
            // fully transparent white at both ends of the divider gradient
            int[] colors = {0x00FFFFFF, getResources().getColor(R.color.grey_font), 0x00FFFFFF};
            // One gradient instance serves as the background of all three dividers in this row.
            GradientDrawable gD = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
            holder.div1.setBackground(gD);
            holder.div2.setBackground(gD);
            holder.div3.setBackground(gD);
            Bitmap imgbitmap = null;

            if ("Attendance".equals(data_header.get(groupPosition))) {
                holder.date_attendance.setVisibility(View.VISIBLE);
                imgbitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_attendance_white)), getResources().getColor(R.color.grey_font));
                BasicFunctions.doSpannable(context, "Total", info.get(1), holder.total_count, getResources().getColor(R.color.cleanmaster_blue));
                BasicFunctions.doSpannable(context, "Present", info.get(2), holder.positive_count, getResources().getColor(R.color.present));
                BasicFunctions.doSpannable(context, "Absent", info.get(3), holder.negative_count, getResources().getColor(R.color.absent));
                BasicFunctions.doSpannable(context, "On Leave", info.get(4), holder.nutral_count, getResources().getColor(R.color.leave));
            } else if ("Fee Collection".equals(data_header.get(groupPosition))) {
                holder.date_attendance.setVisibility(View.GONE);
                imgbitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_fees_white)), getResources().getColor(R.color.grey_font));
                holder.relativeLayout4.setVisibility(View.GONE);
                holder.div3.setVisibility(View.GONE);
                BasicFunctions.doSpannable(context, "Total Fee", "" + (int) Double.parseDouble(info.get(1)), holder.total_count, getResources().getColor(R.color.cleanmaster_blue));
                BasicFunctions.doSpannable(context, "Collected", "" + (int) Double.parseDouble(info.get(2)), holder.positive_count, getResources().getColor(R.color.present));
                BasicFunctions.doSpannable(context, "Pending", "" + (int) Double.parseDouble(info.get(3)), holder.negative_count, getResources().getColor(R.color.absent));
            } else if ("Gender Info".equals(data_header.get(groupPosition))) {
                holder.relativeLayout4.setVisibility(View.GONE);
                holder.div3.setVisibility(View.GONE);
                holder.date_attendance.setVisibility(View.GONE);
                imgbitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_gender_info)), getResources().getColor(R.color.grey_font));
                BasicFunctions.doSpannable(context, "Total", info.get(1), holder.total_count, getResources().getColor(R.color.cleanmaster_blue));
                BasicFunctions.doSpannable(context, "Male", info.get(2), holder.positive_count, getResources().getColor(R.color.cleanmaster_blue_light));
                BasicFunctions.doSpannable(context, "Female", info.get(3), holder.negative_count, getResources().getColor(R.color.pink));
            }

            holder.iocn.setImageBitmap(imgbitmap);
            Bitmap indicatorBitmpa;
            if (isExpanded) {

                indicatorBitmpa = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_collapse)), getResources().getColor(R.color.grey_font));
            } else {

                indicatorBitmpa = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_expand)), getResources().getColor(R.color.grey_font));
            }
            holder.indicator.setImageBitmap(indicatorBitmpa);

            return convertView;
        }

        @Override
        public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.static_child, parent, false);
                holder.barChart = (BarChart) convertView.findViewById(R.id.chart);
                holder.linear_layoutFee = (RelativeLayout) convertView.findViewById(R.id.linear_layoutFee);
                holder.feeProgress = (ProgressBar) convertView.findViewById(R.id.feeProgress);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.roundProgress);
                holder.textViewCollcted = (TextView) convertView.findViewById(R.id.textViewCollcted);
                holder.textViewPending = (TextView) convertView.findViewById(R.id.textViewPending);
                holder.previous = (ImageView) convertView.findViewById(R.id.previous);
                holder.next = (ImageView) convertView.findViewById(R.id.next);
                convertView.setTag(holder);
            } else {

                holder = (ChildHolder) convertView.getTag();
            }
            // The fragment keeps the last-built child's spinner, so the day-change request spins
            // in the chart that is currently shown.
            innerProgressBar = holder.progressBar;
            innerProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            Bitmap previousBitmpa = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_previous_item)), getResources().getColor(R.color.grey_font));
            Bitmap nextBitmpa = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_action_next_item)), getResources().getColor(R.color.grey_font));
            holder.previous.setImageBitmap(previousBitmpa);
            holder.next.setImageBitmap(nextBitmpa);
            //setting data to graph
            ArrayList<BarEntry> valueSet1 = new ArrayList<>();
            ArrayList<String> heads = new ArrayList<String>();
            ArrayList<BarDataSet> barDataSets = new ArrayList<>();
            List<String> info = data_childs.get(data_header.get(groupPosition));
            // Bars are percentages of the total: with total 40, present 30, absent 6 and leave 4,
            // the bars are 75, 15 and 10.
            if ("Attendance".equals(data_header.get(groupPosition))) {
                holder.barChart.setVisibility(View.VISIBLE);
                holder.linear_layoutFee.setVisibility(View.GONE);
                holder.previous.setVisibility(View.VISIBLE);
                holder.next.setVisibility(View.VISIBLE);
                float present = (Integer.parseInt(info.get(2)) / (Integer.parseInt(info.get(1)) * 1.0f)) * 100;
                float absent = (Integer.parseInt(info.get(3)) / (Integer.parseInt(info.get(1)) * 1.0f)) * 100;
                float leave = (Integer.parseInt(info.get(4)) / (Integer.parseInt(info.get(1)) * 1.0f)) * 100;


                BarEntry v1e1 = new BarEntry(present, 0);
                BarEntry v1e2 = new BarEntry(absent, 1);
                BarEntry v1e3 = new BarEntry(leave, 2);

                valueSet1.add(v1e1);
                valueSet1.add(v1e2);
                valueSet1.add(v1e3);

                heads.add("PRESENT");
                heads.add("ABSENT");
                heads.add("LEAVE");
                BarDataSet barDataSet = new BarDataSet(valueSet1, "Attendance");
                int[] mGraphColors = new int[3];
                mGraphColors[0] = getResources().getColor(R.color.present);
                mGraphColors[1] = getResources().getColor(R.color.absent);
                mGraphColors[2] = getResources().getColor(R.color.leave);
                barDataSet.setColors(mGraphColors);
                barDataSets.add(barDataSet);
                setGraph(holder.barChart, heads, barDataSets);
            } else if ("Fee Collection".equals(data_header.get(groupPosition))) {
                holder.barChart.setVisibility(View.GONE);
                holder.previous.setVisibility(View.GONE);
                holder.next.setVisibility(View.GONE);

                holder.linear_layoutFee.setVisibility(View.VISIBLE);

                // Takes the selector's first two child shapes from its constant state and sets the
                // first shape's 1px stroke to the present colour. The pending label below gets the
                // absent colour the same way.
                StateListDrawable drawable = (StateListDrawable) holder.textViewCollcted.getBackground();
                Drawable[] drawableItems = ((DrawableContainer.DrawableContainerState) drawable.getConstantState()).getChildren();
                GradientDrawable gradientDrawableChecked = (GradientDrawable) drawableItems[0];
                GradientDrawable drawable1 = (GradientDrawable) drawableItems[1];
                gradientDrawableChecked.setStroke(1, getResources().getColor(R.color.present));
                holder.textViewCollcted.setBackground(drawable);


                StateListDrawable drawable2 = (StateListDrawable) holder.textViewPending.getBackground();
                drawableItems = ((DrawableContainer.DrawableContainerState) drawable2.getConstantState()).getChildren();
                GradientDrawable gradientDrawableChecked1 = (GradientDrawable) drawableItems[0];
                GradientDrawable drawable3 = (GradientDrawable) drawableItems[1];
                gradientDrawableChecked1.setStroke(1, getResources().getColor(R.color.absent));
                holder.textViewPending.setBackground(drawable2);

                // Collected share of the total fee; for example 2500 collected of 10000 gives 25,
                // and the bar shows 25 after the int cast.
                double collcted = (Double.parseDouble(info.get(2)) / (Double.parseDouble(info.get(1)) * 1.0d)) * 100;
                double pending = (Double.parseDouble(info.get(3)) / (Double.parseDouble(info.get(1)) * 1.0d)) * 100;

                holder.feeProgress.setProgress((int) collcted);

            } else if ("Gender Info".equals(data_header.get(groupPosition))) {
                holder.barChart.setVisibility(View.VISIBLE);
                holder.linear_layoutFee.setVisibility(View.GONE);
                holder.previous.setVisibility(View.GONE);
                holder.next.setVisibility(View.GONE);
                // With 120 male out of 215 the bars are about 55.8 and 44.2.
                float male = (Integer.parseInt(info.get(2)) / (Integer.parseInt(info.get(1)) * 1.0f)) * 100;
                float female = (Integer.parseInt(info.get(3)) / (Integer.parseInt(info.get(1)) * 1.0f)) * 100;
                BarEntry v1e1 = new BarEntry(male, 0);
                BarEntry v1e2 = new BarEntry(female, 1);
                valueSet1.add(v1e1);
                valueSet1.add(v1e2);
                heads.add("Male");
                heads.add("Female");
                BarDataSet barDataSet = new BarDataSet(valueSet1, "Gender Info");
                int[] mGraphColors = new int[2];
                mGraphColors[0] = getResources().getColor(R.color.cleanmaster_blue_light);
                mGraphColors[1] = getResources().getColor(R.color.pink);
                barDataSet.setColors(mGraphColors);
                barDataSets.add(barDataSet);
                setGraph(holder.barChart, heads, barDataSets);
            }


            //Attendence
            try {
                // current_date and the row's date are both parsed as dd-MM-yyyy into the shared
                // todayDate and varDate fields, which the listeners below compare.
                formatter = new SimpleDateFormat("dd-MM-yyyy");
                todayDate = formatter.parse(current_date.trim());
                varDate = formatter.parse(info.get(0).toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            final ChildHolder finalHolder = holder;
            // sdf formats with the same pattern as the parser, so text written back into var_date
            // parses again on the next step.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            final Calendar c = Calendar.getInstance();
            Log.i("G POSITION", "" + groupPosition);
            // Swiping on the chart moves the shown attendance day only for the Attendance group.
            // Left swipe acts like the next button and right swipe like the previous button.
            holder.barChart.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                @Override
                public void onSwipeDown() {
                }

                @Override
                public void onSwipeLeft() {
                    super.onSwipeLeft();
                    if ("Attendance".equals(data_header.get(groupPosition))) {
                        // Moves forward one day only while the shown day is before the server
                        // date. From the day before today one step reaches today, and the next
                        // attempt hides the next arrow instead.
                        if (varDate.before(todayDate)) {
                            c.setTime(varDate);
                            c.add(Calendar.DATE, 1);
                            var_date = sdf.format(c.getTime());
                            data_childs.get(data_header.get(groupPosition)).set(0, var_date);
                            try {
                                varDate = formatter.parse(var_date.toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            getAttedanceDetails();
                        } else {
                            finalHolder.next.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onSwipeUp() {

                }

                @Override
                public void onSwipeRight() {
                    super.onSwipeRight();

                    // Going back has no lower limit. It re-shows the next arrow, since a later day
                    // is now reachable again.
                    if ("Attendance".equals(data_header.get(groupPosition))) {
                        finalHolder.next.setVisibility(View.VISIBLE);
                        c.setTime(varDate);
                        c.add(Calendar.DATE, -1);
                        var_date = sdf.format(c.getTime());
                        // Both the shared var_date and the list entry at index 0 are updated, so
                        // the summary row's date and the next request agree.
                        data_childs.get(data_header.get(groupPosition)).set(0, var_date);
                        try {
                            varDate = formatter.parse(var_date.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        getAttedanceDetails();


                    }

                }

                @Override
                public void onDoubleClick() {
                    super.onDoubleClick();
                }
            });
            // The arrows are only visible on the Attendance child, so these click handlers do not
            // check the group themselves.
            holder.previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.next.setVisibility(View.VISIBLE);
                    c.setTime(varDate);
                    c.add(Calendar.DATE, -1);
                    var_date = sdf.format(c.getTime());
                    data_childs.get(data_header.get(groupPosition)).set(0, var_date);
                    try {
                        varDate = formatter.parse(var_date.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    getAttedanceDetails();
                }
            });
            holder.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (varDate.before(todayDate)) {
                        c.setTime(varDate);
                        c.add(Calendar.DATE, 1);
                        var_date = sdf.format(c.getTime());
                        data_childs.get(data_header.get(groupPosition)).set(0, var_date);
                        try {
                            varDate = formatter.parse(var_date.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        getAttedanceDetails();
                    } else {
                        finalHolder.next.setVisibility(View.GONE);
                    }
                }
            });
            //Attendence ends
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Holds the summary row's view references so getGroupView can skip repeated findViewById calls
     * on recycled rows.
     */
    private static class GroupHolder {
        RelativeLayout mainParent, relativeLayout3, relativeLayout4;
        TextView title, total_count, positive_count, negative_count, nutral_count, date_attendance;
        ImageView indicator, iocn;
        LinearLayout linearLayout;
        View div1, div2, div3;

    }

    /**
     * Holds the child row's view references, reused the same way.
     */
    private static class ChildHolder {
        TextView title;
        BarChart barChart;
        ProgressBar progressBar, feeProgress;
        ImageView previous, next;
        TextView hint;
        TextView textViewPending, textViewCollcted;
        RelativeLayout linear_layoutFee;
    }

    /**
     * Sends the unseen notification ids to the mark-as-seen endpoint through TrackService, passing
     * url, JSON payload and result receiver as extras. A new receiver is made on each call, while
     * the service Intent is created once and its extras are overwritten. The outcome comes back
     * through onReceiveResult.
     */
    private void startSeenService() {

        mReceiver = new DownloadResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        if (updateService == null)
            updateService = new Intent(Intent.ACTION_SYNC, null, getActivity(),
                    TrackService.class);
        JSONObject upObject = new JSONObject();
        try {
            upObject.put("UserId", "" + info.getAppuserid());
            // The payload carries the whole array from the last count request under
            // NotificationIds, with InfoType fixed at 1.
            upObject.put("NotificationIds", unseenNotifications);
            upObject.put("InfoType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        if (info.getCmserp() == 1) {
            url = "http://cms-service.example/Notification/SaveUserNotificationInfo";
        } else {
            url = "http://cms-service.example/Notification/SaveUserNotificationInfo";
        }
        updateService.putExtra("url", url);
        updateService.putExtra("save_seen", "" + upObject.toString());
        updateService.putExtra("receiver", mReceiver);
        getActivity().startService(updateService);

    }

    /**
     * Result code 1 carries the server reply under "result" and code 2 reports failure; both are
     * only logged, and the badge is not changed here.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                String response = resultData.getString("result");
                Log.i("RESPONSE SERVICE UPDATE", "" + response);
                break;
            case 2:
                Log.i("RESPONSE SERVICE UPDATE", "unable to update");
                break;
            default:
                break;
        }
    }


}
