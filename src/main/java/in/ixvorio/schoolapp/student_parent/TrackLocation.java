/*
 * Shows a bus and its route's stops on the map. Students and parents get their route with one
 * request from onMapReady: on CMS the reply has a pick-up and a drop-off side, and the radio group
 * redraws either side from the kept pickDrop; on ERP the reply has one side. Other roles load the
 * route list; each route picked loads its stops and vehicles, and each vehicle picked is tracked.
 * Worker-thread replies reach the main thread through mhandler, and tracking loops through poll,
 * TrackService and onReceiveResult while the screen is resumed.
 */
package in.ixvorio.schoolapp.student_parent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.SpinnerAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.MyInfoWindowAdapter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.ObjRouteAllBustStop;
import in.ixvorio.schoolapp.model.RouteInfo;
import in.ixvorio.schoolapp.model.RouteParser;
import in.ixvorio.schoolapp.model.StopInfo;
import in.ixvorio.schoolapp.model.StudentInfoPickDrop;
import in.ixvorio.schoolapp.model.StudentInfoRouteErp;
import in.ixvorio.schoolapp.model.VehicleInfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.service.DownloadResultReceiver;
import in.ixvorio.schoolapp.service.TrackService;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bus tracking on the map. A student or parent sees the child's route: its stops, the child's
 * own stop and the vehicle (on CMS the pick-up or the drop-off side, chosen by the server's time
 * and switchable). Admins and principals pick a route, see its stops, and pick one of its
 * vehicles. The picked vehicle's position is asked of the tracking provider through TrackService
 * every Constants.TRACK_TIME ms while the screen is shown.
 */
public class TrackLocation extends AppCompatActivity implements OnMapReadyCallback,
        DownloadResultReceiver.Receiver {
    /**
     * The what codes of mhandler's messages; 0 is kept for errors, with the text in errorMessage.
     */
    private static final int STUDENT_ROUTE = 1, ROUTES = 2, VEHICLES = 3;
    private Context mContext;
    private LoginInfo info;
    private ConnectionDetector connectionDetector;
    private GoogleMap map;
    private Spinner spRoute, spVehicle;
    private RadioGroup pick_drop;
    private TextView txtVehicle;
    private RelativeLayout progressbar;
    private LoadingProgress pw_four;
    /**
     * studentMode is set for student and parent roles. resumed is true between onResume and
     * onPause, and polling runs only while it is set.
     */
    private boolean studentMode, resumed;
    /**
     * errorMessage is written on the worker thread before its message is sent. device is the
     * trimmed GPS device number, or null when there is nothing to track. vehicleName is the title
     * of the vehicle marker.
     */
    private String studentId, errorMessage, device, vehicleName;
    /**
     * The CMS student reply, kept so that switching between pick-up and drop-off redraws without a
     * new request.
     */
    private StudentInfoPickDrop pickDrop;
    /**
     * Positions match spRoute's items, because the spinner's names are built from this list in the
     * same order.
     */
    private List<RouteInfo> routes = new ArrayList<RouteInfo>();
    /**
     * Positions match spVehicle's items; showRoute rebuilds both together.
     */
    private List<VehicleInfo> vehicles = new ArrayList<VehicleInfo>();
    /**
     * Markers for the current stops. map.clear removes them from the map, so drawMarkers adds them
     * again every time. The last one is where focus centres the camera.
     */
    private List<MarkerOptions> stops = new ArrayList<MarkerOptions>();
    /**
     * The latest position of the tracked vehicle; null from each setVehicle until its first reply.
     */
    private MarkerOptions vehicle;
    /**
     * Replaced on every setVehicle; only results sent to this instance are passed on.
     */
    private DownloadResultReceiver receiver;
    /**
     * Runs poll on the main thread; it holds at most the poll runs it was given, and
     * removeCallbacks clears them.
     */
    private final Handler trackHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_location);
        BasicFunctions.setStatusbarColor(this);
        mContext = this;
        info = BasicFunctions.Current_login();
        connectionDetector = new ConnectionDetector(this);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, BasicFunctions.get_color(mContext)));
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(Constants.Item_Track);
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        spRoute = (Spinner) findViewById(R.id.spRoute);
        spVehicle = (Spinner) findViewById(R.id.spVehicle);
        pick_drop = (RadioGroup) findViewById(R.id.pick_drop);
        txtVehicle = (TextView) findViewById(R.id.txtVehicle);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        receiver = new DownloadResultReceiver(new Handler());
        receiver.setReceiver(this);

        // A student tracks by their own identity key. A parent tracks the child passed in the
        // Child_Data extra, which must be present. Any other role keeps studentMode false and
        // picks routes.
        int role = info.getRole_id();
        if (role == Constants.return_student(info.getCmserp())) {
            studentMode = true;
            studentId = info.getUserIdentityKey();
        } else if (role == Constants.return_parent(info.getCmserp())) {
            studentMode = true;
            studentId = String.valueOf(((ChildData) getIntent().getParcelableExtra(Constants.Child_Data)).getFnStudentCode());
        }
        findViewById(R.id.route_options).setVisibility(studentMode ? View.GONE : View.VISIBLE);
        // Hidden until a CMS student reply gives both sides to choose from.
        pick_drop.setVisibility(View.GONE);
        pick_drop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Draws a side only once pickDrop holds a reply.
                if (pickDrop != null) {
                    showPickDrop(checkedId == R.id.drop_off);
                }
            }
        });
        // The spinner reports its first item once its adapter is set, so the first route's
        // vehicles load without a tap; the same happens for the vehicle spinner below.
        spRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getVehicles(routes.get(position).getRouteId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a vehicle restarts tracking with its device number.
                VehicleInfo picked = vehicles.get(position);
                setVehicle(picked.getGPSDeviceNo(), picked.getVehicleName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setInfoWindowAdapter(new MyInfoWindowAdapter(this));
        // With no connection the screen only shows the dialog. Nothing is requested and there is
        // no retry.
        if (!connectionDetector.isConnectingToInternet()) {
            BasicFunctions.confirm_dialog_simple(mContext, getResources().getString(R.string.no_network));
        } else if (studentMode) {
            if (info.getCmserp() == 1) {
                // CMS posts a JSON body, while ERP GETs with the URL-encoded user name and the
                // student id in the path.
                request(Constants.BUS_STOPS_CMS, body("StudentId", studentId), STUDENT_ROUTE);
            } else {
                request(Constants.BUS_STOPS_ERP + Uri.encode(info.getName()) + "/" + studentId, null, STUDENT_ROUTE);
            }
        } else if (info.getCmserp() == 1) {
            request(Constants.GET_ROUTES_CMS, body(null, null), ROUTES);
        } else {
            request(Constants.GET_ROUTES_ERP + Uri.encode(info.getName()), null, ROUTES);
        }
    }

    private void getVehicles(int routeId) {
        if (info.getCmserp() == 1) {
            request(Constants.GET_VEHICLES_CMS, body("RouteId", String.valueOf(routeId)), VEHICLES);
        } else {
            request(Constants.GET_VEHICLES_ERP + Uri.encode(info.getName()) + "/" + routeId, null, VEHICLES);
        }
    }

    /**
     * A CMS request body: the school and session, and the given key and value when there is one.
     */
    private JSONObject body(String key, String value) {
        JSONObject job = new JSONObject();
        try {
            job.put("SchoolId", info.getSchool_code());
            job.put("SessionId", info.getAcsessionid());
            // A null key gives a body with only SchoolId and SessionId, as the CMS route list
            // uses.
            if (key != null) {
                job.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return job;
    }

    /**
     * POSTs the body (or GETs when it is null) on a worker thread; the reply's ResponseData comes
     * back to the handler under the given what.
     */
    private void request(final String url, final JSONObject body, final int what) {
        // Shown here on the main thread and hidden again by mhandler, for success and for failure
        // alike.
        progressbar.setVisibility(View.VISIBLE);
        pw_four.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    String response = new JSONParser().makeHttpRequest(url, body == null ? "GET" : "POST", body);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("IsSucess")) {
                        // The whole reply text goes as msg.obj; mhandler picks ResponseData out of
                        // it.
                        mhandler.sendMessage(mhandler.obtainMessage(what, response));
                    } else {
                        errorMessage = jsonObject.getString("Message");
                        mhandler.sendMessage(mhandler.obtainMessage(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A network, parse or missing-field failure ends up as one generic message.
                    errorMessage = getResources().getString(R.string.not_accessible);
                    mhandler.sendMessage(mhandler.obtainMessage(0));
                }
            }
        }).start();
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and can touch
     * views.
     */
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            progressbar.setVisibility(View.GONE);
            pw_four.hide();
            try {
                Gson gson = new Gson();
                if (msg.what == 0) {
                    BasicFunctions.confirm_dialog_simple(mContext, errorMessage);
                } else if (msg.what == ROUTES) {
                    routes = gson.fromJson((String) msg.obj, RouteParser.class).getResponseData();
                    ArrayList<String> names = new ArrayList<String>();
                    for (RouteInfo route : routes) {
                        names.add(route.getRouteName());
                    }
                    spRoute.setAdapter(new SpinnerAdapter(mContext, R.layout.spinner_item, names));
                } else {
                    // Vehicle replies and student replies both carry a ResponseData object, and
                    // VEHICLES is checked first. Any other code reaching here is STUDENT_ROUTE.
                    JSONObject data = new JSONObject((String) msg.obj).getJSONObject("ResponseData");
                    if (msg.what == VEHICLES) {
                        showRoute(data, gson);
                    } else if (info.getCmserp() == 1) {
                        pickDrop = gson.fromJson(data.toString(), StudentInfoPickDrop.class);
                        String dropStart = time(pickDrop.getDropRouteDropStartTime());
                        // Both times are reduced to zero-padded "HH:mm", so comparing the strings
                        // compares the times. For example, server time "14:05" against drop start
                        // "13:30" gives the drop-off side. Without padding, "9:05" would sort
                        // after "13:30". A drop start with no time gives "" and so the pick-up
                        // side.
                        boolean drop = dropStart.length() > 0 && time(pickDrop.getServerCurrentTime()).compareTo(dropStart) >= 0;
                        pick_drop.setVisibility(View.VISIBLE);
                        // Checking a radio button fires the listener above, which draws the chosen
                        // side.
                        pick_drop.check(drop ? R.id.drop_off : R.id.pick_up);
                    } else {
                        // ERP has a single side, drawn at once with no radio group.
                        StudentInfoRouteErp route = gson.fromJson(data.toString(), StudentInfoRouteErp.class);
                        showStops(route.getBusStopDetails(), route.getBusStopName(), route.getLatitude(), route.getLongitude());
                        setVehicle(route.getVehicleGpsDeviceId(), route.getVehicleName() + " " + route.getVehicleRegnNo()
                                + " (" + route.getMainRouteName() + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that does not fit the models gives the generic message.
                BasicFunctions.confirm_dialog_simple(mContext, getResources().getString(R.string.not_accessible));
            }
            return true;
        }
    });

    private void showRoute(JSONObject data, Gson gson) throws Exception {
        stops.clear();
        JSONArray stopList = data.getJSONArray("BusStopList");
        for (int i = 0; i < stopList.length(); i++) {
            StopInfo stop = gson.fromJson(stopList.getJSONObject(i).toString(), StopInfo.class);
            addStop(stop.getStopSerialNo() + ". " + stop.getBusStopName(), stop.getLatitute(), stop.getLongitude());
        }
        JSONArray vehicleList = data.getJSONArray("VehicleList");
        // A new list, filled before the adapter is set, so spVehicle's positions index it.
        vehicles = new ArrayList<VehicleInfo>();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < vehicleList.length(); i++) {
            VehicleInfo item = gson.fromJson(vehicleList.getJSONObject(i).toString(), VehicleInfo.class);
            vehicles.add(item);
            names.add(item.getVehicleName());
        }
        spVehicle.setAdapter(new SpinnerAdapter(mContext, R.layout.spinner_item, names));
        // An empty spinner reports no selection, so tracking of the previous route's vehicle is
        // stopped here instead.
        if (vehicles.size() == 0) {
            setVehicle(null, null);
        }
        focus();
    }

    private void showPickDrop(boolean drop) {
        if (drop) {
            showStops(pickDrop.getObjDropOffBusStopList(), pickDrop.getDropOffBusStopName(),
                    pickDrop.getDropOffLatitute(), pickDrop.getDropOffLongitude());
            setVehicle(pickDrop.getDropOffGPSDeviceNo(), pickDrop.getDropOffVehicleName() + " "
                    + pickDrop.getDropOffVehicleRegnNo() + " (" + pickDrop.getDropRouteName() + ")");
        } else {
            showStops(pickDrop.getObjPickUpBusStopList(), pickDrop.getPickUpBusStopName(),
                    pickDrop.getPickUpLatitute(), pickDrop.getPickUpLongitude());
            setVehicle(pickDrop.getPickUpGPSDeviceNo(), pickDrop.getPickUpVehicleName() + " "
                    + pickDrop.getPickUpVehicleRegnNo() + " (" + pickDrop.getPickRouteName() + ")");
        }
    }

    /**
     * A null list still shows the child's own stop. That stop is added last so that focus centres
     * on it.
     */
    private void showStops(List<ObjRouteAllBustStop> list, String myStop, String latitude, String longitude) {
        stops.clear();
        if (list != null) {
            for (ObjRouteAllBustStop stop : list) {
                addStop(stop.getStopSerialNo() + ". " + stop.getBusStopName(), stop.getLatitute(), stop.getLongitude());
            }
        }
        addStop("My Stop: " + myStop, latitude, longitude);
        focus();
    }

    private void addStop(String title, String latitude, String longitude) {
        // A coordinate that is null or not a number throws here, and that stop is left off the
        // map.
        try {
            stops.add(new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),
                    Double.parseDouble(longitude))).title(title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first "H:mm" found in a time or date-time text, zero padded, for comparing; "" if none.
     */
    private static String time(String value) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(value == null ? "" : value);
        // For "2019-03-14 9:05:00" the first match is "9:05", which gives "09:05".
        return m.find() ? BasicFunctions.padZero(m.group(1)) + ":" + m.group(2) : "";
    }

    private void setVehicle(String gpsDevice, String name) {
        // Stops the loop for the previous device before starting one for the new device.
        trackHandler.removeCallbacks(poll);
        final DownloadResultReceiver current = new DownloadResultReceiver(new Handler());
        current.setReceiver(new DownloadResultReceiver.Receiver() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Results for an earlier device can still arrive after a switch. Forwarding only
                // while this receiver is current means they neither draw an old position nor
                // schedule an extra poll.
                if (current == receiver) {
                    TrackLocation.this.onReceiveResult(resultCode, resultData);
                }
            }
        });
        receiver = current;
        vehicle = null;
        // A null or blank device number means there is nothing to track, and the label says so.
        device = gpsDevice != null && gpsDevice.trim().length() > 0 ? gpsDevice.trim() : null;
        vehicleName = name;
        txtVehicle.setText(device == null ? "No vehicle to track" : name);
        drawMarkers();
        // When paused, tracking waits for onResume to start it.
        if (device != null && resumed) {
            trackHandler.post(poll);
        }
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // The school with code CRDAVE_ID uses its own tracking URL; every other school uses
            // TRACK_URL. The device number is appended to either.
            String url = (Constants.CRDAVE_ID.equals(info.getSchool_code()) ? Constants.CRDAV_TRACK_URL : Constants.TRACK_URL) + device;
            Intent updateService = new Intent(Intent.ACTION_SYNC, null, mContext, TrackService.class);
            updateService.putExtra("url", url);
            updateService.putExtra("SchoolId", info.getSchool_code());
            // Each run sends one request; the next run is scheduled only by onReceiveResult, so
            // the period is TRACK_TIME plus the time the request takes.
            updateService.putExtra("receiver", receiver);
            startService(updateService);
        }
    };

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A running status is only progress; the loop waits for the final result.
        if (resultCode == TrackService.STATUS_RUNNING) {
            return;
        }
        if (resultCode == TrackService.STATUS_FINISHED) {
            try {
                JSONObject position = new JSONObject(resultData.getString("result"));
                String time = position.optString("time");
                // latitude and longitude are required and a missing one skips the update. time is
                // optional and is added to the title when present.
                vehicle = new MarkerOptions().position(new LatLng(position.getDouble("latitude"), position.getDouble("longitude")))
                        .title(vehicleName + (time.length() > 0 ? " (" + time + ")" : ""));
                drawMarkers();
                map.animateCamera(CameraUpdateFactory.newLatLng(vehicle.getPosition()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any other status skips drawing but still keeps the loop going. Removing first leaves a
        // single pending poll, even if two results arrive.
        trackHandler.removeCallbacks(poll);
        if (resumed && device != null) {
            trackHandler.postDelayed(poll, Constants.TRACK_TIME);
        }
    }

    private void drawMarkers() {
        // Before onMapReady nothing is drawn; the markers are kept and drawn by a later call.
        if (map == null) {
            return;
        }
        map.clear();
        for (MarkerOptions stop : stops) {
            map.addMarker(stop);
        }
        if (vehicle != null) {
            Marker marker = map.addMarker(vehicle);
            // Keeps the vehicle's title and time open on the map.
            marker.showInfoWindow();
        }
    }

    private void focus() {
        drawMarkers();
        if (map != null && stops.size() > 0) {
            // Zoom 13 on the last stop added: the child's own stop for students, the last listed
            // stop for a route.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(stops.get(stops.size() - 1).getPosition(), 13));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Resumes tracking of the current device, if any, straight away instead of waiting one
        // period.
        if (device != null) {
            trackHandler.post(poll);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // A reply still on its way after this does not reschedule, because resumed is now false.
        trackHandler.removeCallbacks(poll);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
