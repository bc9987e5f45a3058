/*
 * Shows the user's notifications. The list is fetched through EventTask on create, and again
 * whenever an "android.intent.notification" broadcast arrives while the screen is resumed.
 * EventTask calls back through the TaskCallbacks methods, which toggle the progress overlay and
 * pass the reply to parseNotifications; that method parses it with Gson and rebuilds the
 * RecyclerView adapter. Tapping an unread item marks it read locally and reports it through
 * TrackService, whose answer arrives in onReceiveResult and redraws the list. The
 * NotificationSession count is reset to zero on resume and after each broadcast.
 */
package in.ixvorio.schoolapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import in.ixvorio.schoolapp.adapters.NotificationRecyclerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.NotificationData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.service.DownloadResultReceiver;
import in.ixvorio.schoolapp.service.TrackService;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.InterfacesAll;
import in.ixvorio.schoolapp.utils.NotificationSession;
import in.ixvorio.schoolapp.utils.SeparatorDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements InterfacesAll.TaskCallbacks, DownloadResultReceiver.Receiver {
    private Context context;
    private Toolbar mToolbar;
    private RecyclerView list_notification;
    private List<NotificationData> notificationDataList;
    private RelativeLayout progressbar, rl_negative;
    private LoadingProgress pw_two;
    private EventTask task_getNotifications;
    private ConnectionDetector connectionDetector;
    private LoginInfo info;
    private int selectedPosition;
    private DownloadResultReceiver mReceiver;
    /**
     * Created once and reused; each read report overwrites its extras before calling startService.
     */
    private Intent updateService;
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private NotificationSession notificationSession;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasicFunctions.setStatusbarColor(this);
        setContentView(R.layout.notifcation_layout);
        context = this;
        BasicFunctions.clearNotifcations();
        info = BasicFunctions.Current_login();
        notificationSession = new NotificationSession(this);
        connectionDetector = new ConnectionDetector(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Notifications");
        if (builder != null)
            getSupportActionBar().setTitle(builder);
        mToolbar.setBackgroundColor(ContextCompat.getColor(context, BasicFunctions.get_color(context)));
        // The tag "get_notifications" given here is the one checked in onTaskSuccess to route the
        // reply.
        task_getNotifications = new EventTask(getFragmentManager(), "get_notifications");
        // Views must be bound before the fetch starts, because onTaskStart uses progressbar and
        // pw_two.
        init();
        getNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationSession.setNotifcationCount(0);
        // Registered in onResume and unregistered in onPause, so the two calls always pair up.
        // Broadcasts sent while the screen is paused are not received.
        registerReceiver(mMessageReceiver, new IntentFilter("android.intent.notification"));
    }

    @Override
    public void onPause() {
        unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetches the whole list again rather than inserting just the new item.
            getNotifications();
            notificationSession.setNotifcationCount(0);
        }
    };


    private void init() {

        list_notification = (RecyclerView) findViewById(R.id.list_notification);
        rl_negative = (RelativeLayout) findViewById(R.id.rl_negative);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) findViewById(R.id.progressBarFour);


    }

    /**
     * Builds a fresh adapter over notificationDataList on every successful parse. The list must be
     * non-null, so this runs only from parseNotifications.
     */
    private void setNotificationAdapter() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        list_notification.setLayoutManager(mLayoutManager);
        list_notification.setItemAnimator(new DefaultItemAnimator());
        list_notification.addItemDecoration(new SeparatorDecoration(context, ContextCompat.getColor(context, R.color.v_transp), 1f));
        list_notification.setAdapter(new NotificationRecyclerAdapter(notificationDataList, context, new NotificationRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NotificationData notificationData) {
                // Only unread items are reported. The local flag is set right away, before the
                // server answers, so a second tap does not report again.
                if (!notificationData.getIsRead()) {
                    startReadService(notificationData);
                }
                notificationData.setIsRead(true);
                list_notification.getAdapter().notifyDataSetChanged();
                // Only logins whose cmserp is 1 get the detail dialog on tap.
                if (info.getCmserp() == 1) {
                    BasicFunctions.PushDialog(context, notificationData.getTitle(), notificationData.getMessage());
                }
            }
        }));
        // An empty list hides the RecyclerView and shows the rl_negative view instead.
        if (notificationDataList.size() == 0) {
            rl_negative.setVisibility(View.VISIBLE);
            list_notification.setVisibility(View.GONE);
        } else {
            rl_negative.setVisibility(View.GONE);
            list_notification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With cmserp 1, the app user id is appended to the request path; otherwise the path ends at
     * the bare endpoint. Without a connection, a dialog is shown and the current list is left as
     * it is.
     */
    private void getNotifications() {
        if (connectionDetector.isConnectingToInternet()) {
            try {
                String URL = "";
                if (info.getCmserp() == 1) {
                    URL = "https://api.school.example/Notification/UserNotifications/" + info.getAppuserid();
                } else {
                    URL = "https://api.school.example/Notification/UserNotifications/";
                }
                task_getNotifications.start(URL, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            BasicFunctions.confirm_dialog_simple(context, getResources().getString(R.string.no_network));
        }

    }

    @Override
    public void onTaskStart(String tag) {
        progressbar.setVisibility(View.VISIBLE);
        pw_two.show();
    }

    @Override
    public void onTaskFinish(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    /**
     * A failed fetch only hides the overlay, and the displayed list stays unchanged.
     */
    @Override
    public void onTaskFailed(String tag) {
        progressbar.setVisibility(View.GONE);
        pw_two.hide();
    }

    @Override
    public void onTaskSuccess(String content, String tag) {
        // Other tags are ignored.
        if (tag.equalsIgnoreCase("get_notifications")) {
            parseNotifications(content);
        }
    }

    /**
     * Starts from an empty list, so a reply whose "IsSucess" is false, or whose ResponseData is
     * blank, still rebuilds the adapter and shows the empty view. ResponseData is read as text and
     * parsed again as a JSON array, and each element goes through Gson into NotificationData. A
     * missing key throws JSONException, which is only logged, and the old adapter stays.
     */
    private void parseNotifications(String response) {
        try {
            JSONObject job = new JSONObject(response);
            Gson gson = new Gson();
            notificationDataList = new ArrayList<>();
            if (job.getBoolean("IsSucess")) {
                String data = job.getString("ResponseData");
                if (data != null && !data.trim().equalsIgnoreCase("")) {
                    JSONArray data_Array = new JSONArray(data);
                    if (data_Array.length() > 0) {
                        NotificationData notificationData;
                        for (int i = 0; i < data_Array.length(); i++) {
                            notificationData = gson.fromJson((data_Array.getJSONObject(i)).toString(), NotificationData.class);
                            notificationDataList.add(notificationData);
                        }
                    }
                }
            }
            setNotificationAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as the report in LandingActivity, but with InfoType 2, and sends it for
     * every login, not only those whose cmserp is 1.
     */
    private void startReadService(NotificationData notificationData) {
        mReceiver = new DownloadResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        if (updateService == null)
            updateService = new Intent(Intent.ACTION_SYNC, null, this, TrackService.class);

        JSONObject upObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // put(0, …) makes a one-element array holding this notification's id.
            array.put(0, notificationData.getNotificationId());
            upObject.put("UserId", "" + info.getAppuserid());
            upObject.put("NotificationIds", array);
            upObject.put("InfoType", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Object to send", "" + upObject.toString());
        updateService.putExtra("url", "https://api.school.example/Notification/SaveUserNotificationInfo");
        updateService.putExtra("save_seen", "" + upObject.toString());
        updateService.putExtra("receiver", mReceiver);
        startService(updateService);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                // Only code 1 triggers a redraw. The read flag was already set on tap, so the
                // redraw only brings the view up to date with it.
                parseReadStatus();
                break;
        }
    }

    private void parseReadStatus() {
        list_notification.getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only permission results carrying this request code are handled below.
     */
    public static final int REQUEST_CODE = 17;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result decides which toast is shown.
        if (requestCode == REQUEST_CODE) {
            // an interrupted request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "PERMISSION_GRANTED", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
