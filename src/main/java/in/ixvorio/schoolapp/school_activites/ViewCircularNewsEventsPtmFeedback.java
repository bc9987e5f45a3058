/*
 * Shows one category of school notices as a month-tabbed pager for the current academic session:
 * circulars, news, events, parent-teacher meetings or feedback, chosen by the integer type. The
 * screen also has a title search overlay and menu actions that open create, pending and draft
 * screens. Loading runs in a fixed chain: get_date fetches the server's current date and stores it
 * under current_date, then get_Data requests the list for the type, caches the raw reply under the
 * type's preference key, and hands it to parse_data. parse_data picks a parser by the login's
 * cmserp flag and the type; each parser clears and refills the shared listcircular and installs a
 * fresh MyPagerAdapter. year_select and setHorizontalMonths rebuild the month labels from the
 * session dates and parse the reply again so the pages match the labels, while the host activity
 * can switch type and audience through getposition.
 */
package in.ixvorio.schoolapp.school_activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.SimpleListAdapter;
import in.ixvorio.schoolapp.adapters.ViewAdpater;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.customViews.TwoWayView;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.fragments.FragmentCommonView;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.CustomData;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BackFragment;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;
import in.ixvorio.schoolapp.utils.NotificationSession;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is both the pull-to-refresh listener for its own SwipeRefreshLayout, so a pull
 * restarts the get_date chain, and the InterfacesAll.Position callback the host activity holds in
 * its pos field. Through that callback the activity can switch type and audience position without
 * recreating the fragment. Most fields below are shared between the network handlers, the parsers
 * and the view listeners, so they must keep their meaning across all of them.
 */
public class ViewCircularNewsEventsPtmFeedback extends BackFragment implements
        SwipeRefreshLayout.OnRefreshListener, InterfacesAll.Position {
    /**
     * Login record, read in onAttach and again in init; it supplies the role id, the cmserp flag
     * that picks the request and parser style, the session dates and the identity keys sent to the
     * server.
     */
    private LoginInfo info;
    /**
     * pb is the loading overlay shown while a request runs; relay_search is the search panel,
     * shown in place of swipeLayout and hidden again by the home button or backPressed.
     */
    private RelativeLayout pb, relay_search;
    /**
     * Horizontal strip of month labels built from list_dates; its checked item is kept in step
     * with the pager page in both directions.
     */
    private TwoWayView twoway;
    /**
     * listcircular holds the entries kept by the latest parse and is the same list object passed
     * into each MyPagerAdapter, so clearing it also empties what the adapter holds; final_list
     * holds only the search matches and backs the search adapter.
     */
    private ArrayList<DataCommon> listcircular = new ArrayList<DataCommon>(),
            final_list = new ArrayList<DataCommon>();
    private ViewPager viewPager;
    /**
     * Static, so one client and its timeout setting are shared by every instance of this fragment;
     * it is created lazily by getClient and its requests are cancelled in onDestroy.
     */
    static AsyncHttpClient client;
    /**
     * list_dates holds one label per session month, written as a short month name, a comma and the
     * year, and its size is also the pager's page count; year_list holds the previous and current
     * year after year_select runs, and change_view is cleared there.
     */
    private ArrayList<String> list_dates, year_list = new ArrayList<String>(),
            change_view = new ArrayList<String>();
    private ArrayAdapter<String> month_adapter;
    /**
     * Month numbers as text, filled in the same loop and order as list_dates, so index i of both
     * lists refers to the same month.
     */
    private List<String> month_list;
    private MyPagerAdapter adapter;
    private ConnectionDetector connectionDetector;
    private SwipeRefreshLayout swipeLayout;
    private static final String TAG = ViewCircularNewsEventsPtmFeedback.class
            .getName();
    private TextView txtNoDetails;
    private LoadingProgress pw_four;
    private View rootView;
    private LinearLayout tap_to_retry;
    /**
     * ar receives the month names array from the app resources in onCreate.
     */
    String[] currentDateandTime, ar;
    /**
     * Full month name for selected_month, filled in setHorizontalMonths from the default locale's
     * month names.
     */
    String smonth;
    /**
     * Private preference file holding one cached raw reply per category key plus the server date
     * under current_date; backPressed and the home button blank the cached replies before the
     * activity finishes.
     */
    private SharedPreferences sharedpreferences;
    private ImageView clear;
    private ListView filtered_list;
    /**
     * Menu items kept after inflation so onCreateOptionsMenu can hide the create, pending and
     * draft actions for some roles and pin search to the bar.
     */
    private MenuItem createNew, pending, drafts, search;
    private EditText search_text;
    /**
     * Adapter for the search results; it is null until the search panel is opened from the menu,
     * which is why the text watcher and clear button check it before notifying.
     */
    private ViewAdpater adap;
    /**
     * Used by parse_data to call setNotification for the ids tied to the category being shown,
     * keyed by the student id.
     */
    private NotificationSession notificationSession;
    /**
     * type is 1 to 5 and picks category, cache key, endpoint and parser; position picks the
     * audience view for staff roles (0, 1 or 2); day_today, selected_month and year come from the
     * server date; color is a color resource id; notifiyId comes from the "Id" argument and is
     * passed to each page.
     */
    int type, day_today, selected_month, year, width, height, position,
            profileid, color, notifiyId;
    /**
     * Last raw reply text; the length test of more than 2 used before re-parsing skips an empty
     * string and two-character replies such as an empty object or array.
     */
    String response = "";
    /**
     * Preference key of the cached reply for the current type; init and getposition reset it from
     * type, and backPressed blanks it.
     */
    String key = "data_circular";
    /**
     * Identity key put into the path of legacy requests; for a parent it becomes the selected
     * child's student code in init.
     */
    String identity_key = "0";
    /**
     * Page index last shown, or -1 before any page is chosen; getposition resets it to -1 whenever
     * it refetches.
     */
    int pager_pos = -1;
    /**
     * Static flag that is true while the search panel is on screen and false once it closes.
     */
    public static boolean isl2visible = false;
    /**
     * Session start date from the login, cut at the first space in onAttach, later split on
     * slashes by setHorizontalMonths.
     */
    private String sessionStartDate;
    private String sessionEndDate;
    /**
     * Set by the network handlers and read in their onFinish callbacks to decide whether the
     * tap-to-retry row is shown.
     */
    boolean hasFailed;
    /**
     * Set to 0 when the date request starts and to 1 when the list request starts.
     */
    int flag = 0;

    @Override
    public void onAttach(Activity activity) {
        // The arguments bundle must carry "type" and "Id"; getArguments returning null here would
        // end the attach with a NullPointerException.
        super.onAttach(activity);
        type = getArguments().getInt("type");
        notifiyId = getArguments().getInt("Id");
        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();
        // Keeps only the part before the first space, so a session value of the form
        // month/day/year followed by a time becomes just month/day/year, which is what
        // setHorizontalMonths splits on slashes.
        sessionStartDate = info.getSessionstartdate().split(" ")[0];
        sessionEndDate = info.getSessionenddate().split(" ")[0];

        // Staff roles register this fragment as the host activity's Position callback so the
        // activity can later call getposition; the cast means the host must be ActivityAllViews.
        if (profileid == Constants.return_admin(info.getCmserp())
                || profileid == Constants.return_principal(info.getCmserp())
                || profileid == Constants.return_teacher(info.getCmserp()))
            ((ActivityAllViews) getActivity()).pos = this;
        // Students and parents are registered the same way; a role matching none of the five
        // checks is never registered and so never receives getposition calls.
        if (profileid == Constants.return_student(BasicFunctions
                .Current_login().getCmserp()) || profileid == Constants.return_parent(BasicFunctions.Current_login().getCmserp()))
            ((ActivityAllViews) getActivity()).pos = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields survive a configuration change, so onCreate is not repeated
        // then while onCreateView and init run again against the kept lists.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Month names from resources are loaded here; the month labels shown on the tabs are built
        // from DateFormatSymbols instead.
        ar = getResources().getStringArray(R.array.Months);
        listcircular = new ArrayList<DataCommon>();
        list_dates = new ArrayList<String>();
        // All cached replies and the server date live in this one private file, shared with any
        // other code that opens the same name.
        sharedpreferences = getActivity().getSharedPreferences(
                "ace", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The connection detector must exist before init, because init may decide between get_date
        // and the no-network dialog.
        connectionDetector = new ConnectionDetector(getActivity());
        notificationSession = new NotificationSession(getActivity());
        rootView = inflater.inflate(R.layout.view_circular, container, false);
        // The color resource is read before init, since init passes it to ContextCompat.getColor
        // to tint the search bar and divider.
        color = BasicFunctions.get_color(getActivity());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // Hides the layout's own toolbar; home and menu actions are handled through the
        // options-menu callbacks.
        rootView.findViewById(R.id.toolbar_actionbar).setVisibility(View.GONE);
        // init finds every view used below and may already start the first fetch, so the listeners
        // that follow are attached right after that request is launched.
        init(rootView);

        // An empty click listener makes the overlay clickable, so taps while loading are absorbed
        // instead of reaching the views underneath.
        pb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        tap_to_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry restarts the whole chain from the date request, so the stored current_date
                // is refreshed before the list is requested again.
                get_date();

            }
        });

        twoway.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Tapping a month label moves the pager to the page with the same index, which is
                // valid because both views are sized from list_dates.
                viewPager.setCurrentItem(arg2);
                pager_pos = arg2;

            }
        });

        filtered_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                Intent in1 = new Intent(getActivity(),
                        DetailsCircularNewsEventsPtmFeedback.class);
                // Each entry is passed as a Parcelable extra, along with the category type and a
                // "view" mode flag for the detail screen.
                in1.putExtra("com.circular.data", (Parcelable) final_list.get(pos));
                in1.putExtra(Constants.click_type, type);
                in1.putExtra("type", "view");
                // Launched through the activity, so the result comes back to the activity rather
                // than to this fragment.
                getActivity().startActivityForResult(in1, 0);
            }
        });

        search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-insensitive title match: the query "exam" keeps a title such as "Mid-Term
                // EXAM Schedule" because both sides are lowered first; an empty query or an empty
                // source list clears the results instead.
                if (s.length() > 0 && listcircular.size() > 0) {
                    final_list.clear();
                    for (int i = 0; i < listcircular.size(); i++) {
                        if (listcircular.get(i).getTitle().toLowerCase()
                                .contains(s.toString().toLowerCase())) {
                            final_list.add(listcircular.get(i));
                        }
                    }
                } else {
                    final_list.clear();
                }

                // The adapter only exists once the search panel was opened from the menu; before
                // that final_list is filled with no view to show it.
                if (adap != null)
                    adap.notifyDataSetChanged();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, which already
                // empties final_list; the explicit clear repeats that step directly.
                search_text.setText("");
                final_list.clear();
                if (adap != null)
                    adap.notifyDataSetChanged();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps pager_pos and the checked month label in step with swipes, mirroring what
                // a tap on the strip does.
                pager_pos = position;
                twoway.setItemChecked(position, true);
                int pos = twoway.getFirstVisiblePosition();
                int child = twoway.getLastVisiblePosition();
                // Scrolls the strip only when the new page's label is out of view; with labels 2
                // to 6 visible, selecting 7 scrolls, and so does selecting 6, because the last
                // visible index also counts as out of view.
                if (position < pos || position >= child) {
                    twoway.setSelection(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Stops the refresh layout from taking over the gesture while the pager is
                // mid-scroll, so a slightly diagonal swipe is not read as a pull to refresh.
                swipeLayout.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // Pull-to-refresh is switched off for the length of a drag on the pager and switched back
        // on when the finger lifts or the gesture is cancelled.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        swipeLayout.setEnabled(false); // lock if we are being dragged
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeLayout.setEnabled(true);
                }
                // Returning false leaves the event unconsumed so the pager still receives it and
                // pages normally.
                return false;
            }
        });

        // A launching intent carrying refresh set to true forces a fetch when the view is created,
        // on top of any fetch init has already started.
        if (getActivity().getIntent().hasExtra("refresh")) {
            if (getActivity().getIntent().getBooleanExtra("refresh", false))
                get_date();
        }
        return rootView;
    }

    /**
     * Rebuilds the month labels and the tab strip from the session start and end dates, then
     * re-parses the cached reply so the pages line up with the new labels. It needs selected_month
     * set by year_select first, because the month lookup indexes the month names with
     * selected_month - 1, so any value outside 1 to 12 throws.
     */
    private void setHorizontalMonths() {
        smonth = new DateFormatSymbols().getMonths()[selected_month - 1];

        // list_dates is cleared in place rather than replaced, because MyPagerAdapter reads this
        // same list for its count and titles.
        list_dates.clear();
        month_list = new ArrayList<String>();
        try {
            // Splits the session start on slashes and joins the first and third fields with a
            // dash, so a start of 4/1/y is passed to stringToCalendar as "4-y"; the same pattern
            // is used for the end date.
            Calendar startDate = BasicFunctions.stringToCalendar(sessionStartDate
                    .split("/")[0] + "-" + sessionStartDate.split("/")[2]);
            // The end month number is increased by one before parsing; a session ending 3/31/y is
            // passed as "4-y", and because the loop below stops before endDate, March is still
            // included as the last label.
            Calendar endDate = BasicFunctions.stringToCalendar((Integer
                    .parseInt(sessionEndDate.split("/")[0]) + 1)
                    + "-"
                    + sessionEndDate.split("/")[2]);
            // One label per month from the start month up to, but not including, endDate; a
            // session running from April to the next March gives twelve labels.
            while (startDate.before(endDate)) {
                System.out.println("Date:-" + Constants.FORMATTER.format(startDate.getTime()));
                // The formatter's text is treated as a month number, a dash and the year; a value
                // such as "04-y" gives the label "Apr, y" and adds "04" to month_list.
                String monthYear = Constants.FORMATTER.format(startDate.getTime());
                list_dates
                        .add(new DateFormatSymbols().getMonths()[Integer
                                .parseInt(monthYear.split("-")[0]) - 1].substring(
                                0, 3)
                                + ", " + monthYear.split("-")[1]);
                month_list.add(monthYear.split("-")[0]);
                startDate.add(Calendar.MONTH, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        // With no labels the pager is hidden and the no-details text shown, since the pager's page
        // count is the number of labels.
        if (list_dates.size() <= 0) {
            viewPager.setVisibility(View.GONE);
            txtNoDetails.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            txtNoDetails.setVisibility(View.GONE);
        }

        // A new strip adapter is set on every rebuild; its third argument is the value 0.
        SimpleListAdapter simpleadapter = new SimpleListAdapter(getActivity(),
                list_dates, 0);
        twoway.setAdapter(simpleadapter);
        // Re-parses the stored reply once the labels exist, so the freshly built MyPagerAdapter
        // counts and titles pages from the new list_dates.
        if (response.length() > 2) {
            parse_data(response, 1);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same menu resource is inflated for every role; the checks below then hide actions by
        // role and category.
        inflater.inflate(R.menu.search_pending, menu);
        createNew = menu.findItem(R.id.createNew);
        pending = menu.findItem(R.id.pending);
        drafts = menu.findItem(R.id.drafts);
        search = menu.findItem(R.id.search);
        // Students and parents only get search, shown directly in the bar with its own icon.
        if (profileid == Constants.return_student(info.getCmserp()) ||
                profileid == Constants.return_parent(info.getCmserp())) {
            createNew.setVisible(false);
            pending.setVisible(false);
            drafts.setVisible(false);
            search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            search.setIcon(R.drawable.ic_action_search);
        }
        // When cmserp is 0, meeting and feedback screens hide pending and drafts while keeping
        // create.
        if (info.getCmserp() == 0 && (type == 4 || type == 5)) {
            pending.setVisible(false);
            drafts.setVisible(false);
            search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            search.setIcon(R.drawable.ic_action_search);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home first closes the search panel if it is open; only when the panel is already
            // closed does it blank the cached replies and finish the activity.
            case android.R.id.home:
                if (relay_search.isShown()) {
                    swipeLayout.setVisibility(View.VISIBLE);
                    relay_search.setVisibility(View.GONE);
                    isl2visible = false;
                    // Hides the keyboard for whichever view currently has focus before the search
                    // text is cleared.
                    BasicFunctions.hideKeyboard(getActivity()
                            .getCurrentFocus(), getActivity());
                    search_text.setText("");
                } else {
                    // Circulars, news and events blank all three of their cached replies together;
                    // meetings and feedback blank only their own key.
                    if (type == 1 || type == 2 || type == 3) {
                        sharedpreferences.edit().putString("data_circular", "")
                                .commit();
                        sharedpreferences.edit().putString("data_news", "")
                                .commit();
                        sharedpreferences.edit().putString("data_events", "")
                                .commit();
                    } else {
                        sharedpreferences.edit().putString(key, "").commit();
                    }
                    getActivity().finish();
                }
                break;

            case R.id.search:
                // Search opens only from the list view and only when there is data; a fresh
                // adapter over the emptied final_list is made each time so the panel starts blank.
                if (swipeLayout.isShown()) {
                    if (listcircular.size() > 0) {
                        relay_search.setVisibility(View.VISIBLE);
                        swipeLayout.setVisibility(View.GONE);
                        isl2visible = true;
                        final_list.clear();
                        adap = new ViewAdpater(getActivity(), final_list, null,
                                type, 1, "View", notifiyId);
                        filtered_list.setAdapter(adap);
                    } else {
                        // With nothing loaded, a toast is shown instead of an empty search panel.
                        BasicFunctions.show_toast(getActivity(),
                                "No data to Filter");
                    }

                }
                break;

            case R.id.pending:
                // Pending and drafts open the same screen; only the type_of_open text differs
                // between the two.
                startActivityForResult(
                        new Intent(getActivity(), DraftVerifyActivity.class)
                                .putExtra(Constants.click_type, type).putExtra(
                                Constants.type_of_open, "Pending for Approval"), 0);
                break;

            case R.id.drafts:
                startActivityForResult(
                        new Intent(getActivity(), DraftVerifyActivity.class)
                                .putExtra(Constants.click_type, type).putExtra(
                                Constants.type_of_open, "Drafts"), 0);
                break;

            // Picks the create screen by type: 4 opens the meeting form, 5 the feedback form, and
            // all other types share one form told apart by the label, so type 1 gives "Circular",
            // 2 "News" and anything else "Event".
            case R.id.createNew: {
                Class activity_to_open = null;
                String selected = "";
                if (type == 4) {
                    activity_to_open = CreateUpdatePtm.class;
                    selected = "PTM";

                } else if (type == 5) {
                    activity_to_open = CreateUpdateFeedback.class;
                    selected = "Feedback/Message";

                } else {
                    activity_to_open = CreateCircularNewsEvents.class;
                    if (type == 1) {
                        selected = "Circular";
                    } else if (type == 2) {
                        selected = "News";
                    } else {
                        selected = "Event";
                    }
                }

                // Every branch above assigns a class, so the null test does not change which
                // screen opens here.
                if (activity_to_open != null)
                    startActivityForResult(
                            new Intent(getActivity(), activity_to_open).putExtra(
                                    Constants.click_type, selected).putExtra(Constants.type_of_open, Constants.Create), 0);
                break;
            }
        }
        // Returns false for every item, including those handled above.
        return false;
    }

    /**
     * Back mirrors the home button: it first closes an open search panel, otherwise it blanks the
     * cached replies and finishes the activity.
     */
    @Override
    public void backPressed() {
        super.backPressed();
        if (relay_search.isShown()) {
            swipeLayout.setVisibility(View.VISIBLE);
            relay_search.setVisibility(View.GONE);
            isl2visible = false;
            BasicFunctions.hideKeyboard(getActivity().getCurrentFocus(),
                    getActivity());
            search_text.setText("");
        } else {
            if (type == 1 || type == 2 || type == 3) {
                sharedpreferences.edit().putString("data_circular", "")
                        .commit();
                sharedpreferences.edit().putString("data_news", "").commit();
                sharedpreferences.edit().putString("data_events", "").commit();
            } else {
                sharedpreferences.edit().putString(key, "").commit();
            }
            getActivity().finish();
        }
    }

    /**
     * Resolves the identity key, binds and themes every view, then for the roles and types listed
     * below sets the audience position and cache key and starts the first fetch. Admin and
     * principal logins on types 1, 2 or 5 start nothing here and wait for the host activity to
     * call getposition.
     */
    private void init(View v) {

        Log.i(TAG, "initalizeing view");

        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();
        // Identity key defaults to the logged-in user's key; parents replace it below with the
        // child's student code.
        identity_key = info.getUserIdentityKey();
        if (profileid == Constants.return_parent(info.getCmserp())) {
            // Parents need a ChildData extra on the activity's intent; without it the
            // getFnStudentCode call throws.
            ChildData cd = getActivity().getIntent().getParcelableExtra(
                    "com.child.data");
            identity_key = String.valueOf(cd.getFnStudentCode());
        }

        PagerTabStrip pagerTabStrip = (PagerTabStrip) v.findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        pagerTabStrip.setTabIndicatorColor(ContextCompat.getColor(getActivity(), android.R.color.black));

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        tap_to_retry = (LinearLayout) v.findViewById(R.id.tap_to_retry);
        txtNoDetails = (TextView) v.findViewById(R.id.txtNoDetails);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        // ViewPager raises an offscreen limit below 1 to 1, so neighbouring pages are still kept
        // alive.
        viewPager.setOffscreenPageLimit(0);

        twoway = (TwoWayView) v.findViewById(R.id.twoway);
        pw_four = (LoadingProgress) v.findViewById(R.id.progressBarFour);
        pb = (RelativeLayout) v.findViewById(R.id.progressbar);
        relay_search = (RelativeLayout) v.findViewById(R.id.relay_search);
        search_text = (EditText) v.findViewById(R.id.search_text);
        clear = (ImageView) v.findViewById(R.id.clear);
        filtered_list = (ListView) v.findViewById(R.id.filtered_list);
        // Tints the shared spinner background with the theme color; the drawable object is fetched
        // from resources rather than built here.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(getActivity(),
                R.drawable.spinner_bg);
        sd.setColor(ContextCompat.getColor(getActivity(), color));
        v.findViewById(R.id.layoutSearch).setBackgroundColor(ContextCompat.getColor(getActivity(), color));
        v.findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(getActivity(), color));
        // Pull-to-refresh calls onRefresh on this fragment, which restarts the date request.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        // Chooses the audience position: 1 by default, 0 for types 3, 4 and 5, and for teachers
        // outside events 2, or 1 when the type is 5. A teacher on circulars gets 2, a teacher on
        // feedback 1, a student on news 1, and a parent on meetings 0.
        if (profileid == Constants.return_student(info.getCmserp())
                || type == 3 || profileid == Constants.return_parent(info.getCmserp())
                || profileid == Constants.return_teacher(info.getCmserp())
                || type == 4) {
            position = 1;
            if (type == 3 || type == 4 || type == 5)
                position = 0;
            if (profileid == Constants.return_teacher(info.getCmserp())
                    && type != 3)
                position = type == 5 ? 1 : 2;
            // Maps the type to its cache key; a type outside 1 to 5 keeps the previous key.
            if (type == 1) {
                key = "data_circular";
            } else if (type == 2) {
                key = "data_news";
            } else if (type == 3) {
                key = "data_events";
            } else if (type == 4) {
                key = "data_ptm";
            } else if (type == 5) {
                key = "data_feedback";
            }
            // With a connection the chain starts at get_date; otherwise only the no-network dialog
            // is shown and nothing is loaded.
            if (connectionDetector.isConnectingToInternet())
                get_date();
            else
                getnetwork();
        }

        // An empty click listener makes the refresh layout clickable so taps on blank areas stop
        // there.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Lazily builds the shared static client with the default timeout from Constants; later calls
     * return the same instance.
     */
    public static AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(Constants.Default_connection_timeout);
        }
        return client;
    }

    /**
     * Returns the short month name for a 1-based month in the given locale, for example month 4 in
     * an English locale gives "Apr", by moving today's calendar to that month and formatting it
     * with "MMM".
     */
    public String formatMonth(int month, Locale locale) {
        DateFormat formatter = new SimpleDateFormat("MMM", locale);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.MONTH, month - 1);
        return formatter.format(calendar.getTime());
    }

    /**
     * Requests the list for the current type and role: when cmserp is 1 it posts a JSON filter
     * body, otherwise it issues a GET whose path carries the encoded user name, profile id and
     * identity key. The handler caches the raw reply under key, parses it, and rebuilds the month
     * tabs from current_date, which get_date stores before calling this method.
     */
    private void get_Data() {
        try {
            // The user name is percent-encoded because it is placed in a URL path segment for the
            // GET branch.
            String username = Uri.encode(info.getName());
            String URL = null;
            // One handler serves both request styles, so the reply handling below is the same for
            // POST and GET.
            ResponseHandlerInterface rhi = new AsyncHttpResponseHandler() {
                public void onStart() {
                    super.onStart();
                    flag = 1;
                    // The list is cleared as soon as the request starts, and because the current
                    // adapter holds the same list object its data goes empty while loading.
                    listcircular.clear();
                    tap_to_retry.setVisibility(View.GONE);
                    txtNoDetails.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    pw_four.show();
                };

                public void onFinish() {
                    super.onFinish();
                    pb.setVisibility(View.GONE);
                    pw_four.hide();
                    // The refresh spinner is stopped here because this request is the last step of
                    // the chain a pull starts.
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    // hasFailed reflects only this request's outcome: success clears it and
                    // failure sets it before onFinish runs.
                    if (hasFailed) {
                        tap_to_retry.setVisibility(View.VISIBLE);
                    } else {
                        tap_to_retry.setVisibility(View.GONE);
                    }
                };

                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The reply is kept in the field and in preferences before any parsing, so a
                    // reply the parser rejects is still cached.
                    response = content;
                    sharedpreferences.edit().putString(key, content).commit();
                    hasFailed = false;

                    try {
                        JSONObject obj = new JSONObject(content);
                        // IsSucess, spelled this way, is the flag read from the reply; when it is
                        // false nothing is parsed here, but year_select still runs and re-parses
                        // the stored text.
                        if (obj.getBoolean("IsSucess")) {
                            parse_data(response, 1);
                        }
                        // Reads the date get_date stored just before this request was sent;
                        // year_select splits it on dashes and ends in setHorizontalMonths, which
                        // parses the response again.
                        year_select(sharedpreferences.getString("current_date", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                };

                @SuppressWarnings("deprecation")
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // Marks the failure so onFinish shows the retry row; the list was already
                    // cleared in onStart and stays empty.
                    hasFailed = true;
                    pb.setVisibility(View.GONE);
                    pw_four.hide();
                    error.printStackTrace();
                };

            };
            if (info.getCmserp() == 1) {
                // JSON filter body for the CMS request: profile, school and session ids, then
                // audience fields that depend on the role.
                JSONObject jb = new JSONObject();
                // A parent's request is sent with the student profile id so the server returns the
                // child's items.
                if (profileid == Constants.return_parent(info.getCmserp()))
                    jb.put("ProfileId", Constants.return_student(info.getCmserp()));
                else
                    jb.put("ProfileId", profileid);
                jb.put("SchoolId", info.getSchool_code());
                jb.put("SessionId", info.getAcsessionid());
                // CreatedBy is sent only for staff roles, not for students or parents.
                if (!(profileid == Constants.return_student(info.getCmserp()))
                        && !(profileid == Constants.return_parent(info.getCmserp())))
                    jb.put("CreatedBy", info.getAppuserid());
                if (profileid == Constants.return_student(info.getCmserp())) {
                    jb.put("ClassId", info.getClasscode());
                    jb.put("SectionId", info.getSectioncode());
                    jb.put("StudentId", info.getUserIdentityKey());
                }

                // A parent's class, section and student ids come from the child record on the
                // launching intent, not from the login.
                if (profileid == Constants.return_parent(info.getCmserp())) {
                    ChildData cd = getActivity().getIntent().getParcelableExtra(
                            "com.child.data");
                    jb.put("ClassId", cd.getFnClassCode());
                    jb.put("SectionId", cd.getFnSectionCode());
                    jb.put("StudentId", cd.getFnStudentCode());
                }
                if (profileid == Constants.return_teacher(info.getCmserp())) {
                    // A teacher's department and employee ids are sent under field names that
                    // depend on the category, for example NewsDeptId and NewsEmpId when type is 2.
                    String dept = "", emp = "";
                    if (type == 1) {
                        dept = "CircularDeptId";
                        emp = "CircularEmpId";
                    }
                    if (type == 2) {
                        dept = "NewsDeptId";
                        emp = "NewsEmpId";
                    }
                    if (type == 5) {
                        dept = "FeedbackDeptId";
                        emp = "FeedbackEmpId";
                    }
                    if (type == 4) {
                        dept = "PTMDeptId";
                        emp = "PTMEmpId";
                    }
                    jb.put(dept, info.getDeptcode());
                    jb.put(emp, info.getUserIdentityKey());
                }

                // Requests newest first by creation date.
                JSONObject pageModel = new JSONObject();
                pageModel.put("SortDir", "desc");
                pageModel.put("SortBy", "CreatedDate");

                jb.put("pageModel", pageModel);

                // Picks the CMS endpoint by type; a type outside 1 to 5 leaves URL null.
                if (type == 1)
                    URL = "https://cms.example/CircularAPI/GetCircularDetail";
                else if (type == 2)
                    URL = "https://cms.example/NewsAPI/GetNewsDetail";
                else if (type == 3)
                    URL = "https://cms.example/EventAPI/GetEventDetail";
                else if (type == 4)
                    URL = "https://cms.example/PTMAPI/GetPTMDetail";
                else if (type == 5)
                    URL = "https://cms.example/FeedbackAPI/GetFeedbackDetail";


                // The body is sent as UTF-8 bytes with a JSON content type.
                ByteArrayEntity entity = new ByteArrayEntity(jb.toString().getBytes("UTF-8"));
                Log.e("ALLVIEW FINAL OBJ--json", URL + "--" + jb.toString());
                getClient().post(getActivity().getApplicationContext(), URL, entity, "application/json",
                        rhi);

            } else {
                // A local copy shadows the field so a parent's id can be swapped for the student
                // profile id without changing this.profileid.
                int profileid = this.profileid;
                if (profileid == Constants.return_parent(info.getCmserp())) {
                    profileid = Constants.return_student(info.getCmserp());
                }

                // Legacy endpoints take the data in the path: encoded name, profile id and
                // identity key, with the key repeated for meetings and feedback.
                if (type == 1)
                    URL = "https://svc.example/AceCircularService.svc/CircularDetailNew/" + username + "/"
                            + profileid + "/" + identity_key;
                else if (type == 2)
                    URL = "https://svc.example/AceNewsService.svc/GetNewsAll/" + username + "/" + profileid
                            + "/" + identity_key;
                else if (type == 3)
                    URL = "https://svc.example/AceEventService.svc/GetEvents/" + username + "/"
                            + profileid + "/" + identity_key;
                else if (type == 4)
                    URL = "https://svc.example/ACEEmployeeService.svc/GetPTMDetailsCustom/" + username + "/"
                            + profileid + "/" + identity_key + "/"
                            + identity_key;
                else if (type == 5)
                    URL = "https://svc.example/ACEEmployeeService.svc/GetFeedbackNew/" + username + "/"
                            + profileid + "/" + identity_key + "/"
                            + identity_key;

                Log.e("url", URL);

                // GET through the shared client, tied to the application context so onDestroy can
                // cancel it.
                getClient().get(getActivity().getApplicationContext(), URL, rhi);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the full chain, refreshing the server date before the list.
        get_date();
    }

    /**
     * Callback from the host activity to switch category and audience. With from equal to 1 it
     * reuses the cached reply for the new key when one exists; otherwise it forgets the chosen
     * page and fetches again.
     */
    @Override
    public void getposition(int pos, int type_view, int from) {
        position = pos;
        type = type_view;
        Log.i("CLICK TYPE", "type=" + type);
        Log.i("CLICK TYPE", "Postion=" + pos);
        // Same type-to-key mapping as init, so the lookup below reads the cache of the newly
        // chosen category.
        if (type == 1) {
            key = "data_circular";
        } else if (type == 2) {
            key = "data_news";
        } else if (type == 3) {
            key = "data_events";
        } else if (type == 4) {
            key = "data_ptm";
        } else if (type == 5) {
            key = "data_feedback";
        }

        if (from == 1) {
            // When from is 1 and the key has no cached entry at all, nothing is loaded or fetched.
            if (sharedpreferences.contains(key)) {
                response = sharedpreferences.getString(key, "");

                if (sharedpreferences.contains("current_date")) {
                    // Rebuilds the month tabs from the stored date first; that step already
                    // re-parses response when it holds more than 2 characters, and the parse below
                    // then runs again.
                    year_select(sharedpreferences.getString("current_date", ""));
                    if (response.length() > 2) {
                        parse_data(response, 1);
                    } else {
                        // A cached reply of 2 characters or fewer counts as empty, so a fresh
                        // fetch starts, or the no-network dialog appears when offline.
                        if (connectionDetector.isConnectingToInternet())
                            get_date();
                        else
                            getnetwork();
                    }
                } else {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                }

            }

        } else {
            // Resets the remembered page before refetching; the value is used in parse_data when
            // choosing the page to show.
            pager_pos = -1;
            if (connectionDetector.isConnectingToInternet())
                get_date();
            else
                getnetwork();
        }

    }

    /**
     * Dispatches the reply to the parser matching the cmserp flag and type, calls setNotification
     * with 0 for the ids tied to that type, then moves the pager and tab strip to the page for the
     * current month. All callers in this class pass refresh as 1.
     */
    private void parse_data(String response, int refresh) {

        if (info.getCmserp() == 1) {
            // The notification calls are keyed by the child's student code for a parent and by the
            // user's identity key otherwise.
            String studentId;
            if (profileid == Constants.return_parent(info.getCmserp())) {
                // A parent again needs the ChildData extra on the activity's intent.
                ChildData cd = getActivity().getIntent().getParcelableExtra(
                        "com.child.data");
                studentId = String.valueOf(cd.getFnStudentCode());
            } else {
                studentId = info.getUserIdentityKey();
            }
            if (type == 1) {
                parseJson_cir_cms(response, refresh);
                // The notification calls are skipped when no identity key is set, while the parser
                // above has already run.
                if (studentId != null) {
                    notificationSession.setNotification(3, 0, studentId);
                    notificationSession.setNotification(8, 0, studentId);
                }
            } else if (type == 2) {
                parseJson_news_cms(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(5, 0,
                            studentId);
                    notificationSession.setNotification(9, 0,
                            studentId);
                }
            } else if (type == 3) {
                parseJson_eve_cms(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(4, 0,
                            studentId);
                }
            } else if (type == 4) {
                parseJson_ptm_cms(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(6, 0, studentId);
                    notificationSession.setNotification(10, 0, studentId);
                }
            } else if (type == 5) {
                parseJson_feedback_cms(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(7, 0, studentId);
                    notificationSession.setNotification(11, 0, studentId);
                }
            }

        } else {
            String studentId;
            if (profileid == Constants.return_parent(info.getCmserp())) {
                ChildData cd = getActivity().getIntent().getParcelableExtra(
                        "com.child.data");
                studentId = String.valueOf(cd.getFnStudentCode());
            } else {
                studentId = info.getUserIdentityKey();
            }
            if (type == 1) {
                parseJson_cir_erp(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(3, 0,
                            studentId);
                    notificationSession.setNotification(8, 0,
                            studentId);
                }
            } else if (type == 2) {
                parseJson_news_erp(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(5, 0,
                            studentId);
                    notificationSession.setNotification(9, 0, studentId);
                }
            } else if (type == 3) {
                parseJson_eve_erp(response, refresh);
                if (studentId != null)
                    notificationSession.setNotification(4, 0,
                            studentId);
            } else if (type == 4) {
                parseJson_ptm_cms(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(6, 0,
                            studentId);
                    notificationSession.setNotification(10, 0,
                            studentId);
                }
            } else if (type == 5) {
                parseJson_feedback_cms(response, refresh);
                if (studentId != null) {
                    notificationSession.setNotification(7, 0,
                            studentId);
                    notificationSession.setNotification(11, 0,
                            studentId);
                }
            }
        }

        // Both of the first two branches look up the label of the server's current month, so a
        // remembered page is replaced by the current month; with month 4 and year y the lookup is
        // "Apr, y", and a month outside the session gives index -1.
        if (pager_pos != -1) {
            pager_pos = list_dates.indexOf(new DateFormatSymbols().getMonths()[selected_month - 1]
                    .substring(0, 3) + ", " + year);
            viewPager.setCurrentItem(pager_pos);
            twoway.setItemChecked(pager_pos, true);
            twoway.setSelection(pager_pos);

        } else if (selected_month != 0) {
            pager_pos = list_dates.indexOf(new DateFormatSymbols()
                    .getMonths()[selected_month - 1].substring(0, 3) + ", " + year);
            viewPager.setCurrentItem(pager_pos);
            twoway.setItemChecked(pager_pos, true);
            twoway.setSelection(pager_pos);
        } else {
            // Only when no server month has been read yet does the pager fall back to the first
            // page.
            pager_pos = 0;
            viewPager.setCurrentItem(pager_pos);
            twoway.setItemChecked(pager_pos, true);
            twoway.setSelection(pager_pos);

        }

    }

    /**
     * Parses CMS circular replies into listcircular. For staff roles, position 0 keeps items with
     * no student or employee targets and applicable-for 0, position 1 makes one entry per student
     * target and position 2 one entry per employee target; other roles get one entry per item.
     * Only items with a start date, IsActive true and CircularVerified equal to 2 are kept.
     */
    public void parseJson_cir_cms(String content, int refresh) {
        // Cleared first so repeated parses of the same reply do not duplicate entries.
        listcircular.clear();
        JSONObject job = null;
        try {
            job = new JSONObject(content);
            // A false IsSucess with refresh 0 triggers a refetch, or the no-network dialog when
            // offline; with refresh 1 the pager adapter is removed instead.
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject Content = jar.getJSONObject(i);
                        // Staff roles see the audience split chosen by position; students and
                        // parents fall through to the single-entry branch at the end of the loop.
                        if (profileid == Constants.return_admin(info.getCmserp())
                                || profileid == Constants.return_principal(info.getCmserp())
                                || profileid == Constants.return_teacher(info.getCmserp())) {
                            // General circulars only: both target arrays empty and applicable-for
                            // 0; each item then yields at most one entry.
                            if (position == 0
                                    && Content.getJSONArray("circularNewsStudentDetail").length() == 0
                                    && Content.getJSONArray("circularNewsEmployeeDetail").length() == 0
                                    && Content.getInt("CircularAppllicableFor") == 0) {
                                DataCommon data = new DataCommon();
                                data.setId(Content.getInt("CircularId"));
                                data.setTitle(Content.getString("CircularTitle"));
                                data.setShortDesc(Content.getString("CircularTitle"));
                                data.setContent(Content
                                        .getString("CircularContent"));
                                data.setThumbImage(Content
                                        .getString("CircularThumbImage"));
                                data.setAppllicableFor(Content
                                        .getInt("CircularAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                // The double negation reduces to has("StartDate"); the value must
                                // also not be the text "null" before it is reformatted.
                                if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                    // Reads the first ten characters as year, month and day; a
                                    // start of the form yyyy-04-15 with a time after it becomes
                                    // "15 Apr yyyy".
                                    String[] s1 = Content.getString("StartDate")
                                            .substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n1]
                                            .substring(0, 3) + " " + s1[0]);
                                } else {
                                    // A missing or "null" start date is shown as a single space,
                                    // and the entry is then dropped by the keep rule at the end.
                                    data.setActiveOn(" ");
                                }
                                if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                    String[] s2 = Content.getString("EndDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setInActiveOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                } else {
                                    data.setInActiveOn(" ");
                                }
                                data.setVerified(Content
                                        .getInt("CircularVerified"));

                                // CreatedBy may be absent or the text "null"; either case records
                                // 0.
                                if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                } else {
                                    data.setEnteredBy(0);
                                }
                                // CreatedDate is read without a check, so an item lacking it
                                // throws, the whole parse stops at that item, and no new adapter
                                // is installed.
                                String[] s2 = Content.getString("CreatedDate")
                                        .substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setEnteredOn(s2[2] + " "
                                        + new DateFormatSymbols().getMonths()[month_n2]
                                        .substring(0, 3) + " " + s2[0]);
                                // Entries of this view get flag "P" when the server sends none.
                                if (Content.has("Flag")) {
                                    data.setFlag(Content.getString("Flag"));
                                } else {
                                    data.setFlag("P");
                                }
                                if (Content.has("CircularType")) {
                                    data.setType(Content.getBoolean("CircularType"));
                                }
                                if (Content.has("CircularUploadedFilePath") && Content.getString("CircularUploadedFilePath").equals(null) == false && !Content.getString("CircularUploadedFilePath").equals("null")) {
                                    data.setUploadedFilePath(Content
                                            .getString("CircularUploadedFilePath"));
                                } else {
                                    data.setUploadedFilePath(" ");
                                }

                                if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                    data.setReason_for_rejection(Content
                                            .getString("VerifiedComment"));
                                } else {
                                    data.setReason_for_rejection(" ");
                                }

                                // Keep rule: a real start date, IsActive true and CircularVerified
                                // equal to 2; anything else is parsed but not listed.
                                if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)
                                        && Content.getBoolean("IsActive") == true
                                        && Content.getInt("CircularVerified") == 2) {
                                    listcircular.add(data);
                                }
                            } else if (position == 1
                                    && Content
                                    .getJSONArray("circularNewsStudentDetail")
                                    .length() != 0) {
                                for (int j = 0; j < Content.getJSONArray(
                                        "circularNewsStudentDetail").length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("CircularId"));
                                    data.setTitle(Content.getString("CircularTitle"));
                                    data.setShortDesc(Content.getString("CircularTitle"));
                                    data.setContent(Content
                                            .getString("CircularContent"));
                                    data.setThumbImage(Content
                                            .getString("CircularThumbImage"));
                                    data.setAppllicableFor(Content
                                            .getInt("CircularAppllicableFor"));
                                    data.setIsActive(Content
                                            .getBoolean("IsActive"));
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                        String[] s1 = Content
                                                .getString("StartDate")
                                                .substring(0, 10).split("-");
                                        int month_n1 = Integer.parseInt(s1[1]) - 1;
                                        data.setActiveOn(s1[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n1]
                                                .substring(0, 3)
                                                + " " + s1[0]);
                                    } else {
                                        data.setActiveOn(" ");
                                    }
                                    if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {

                                        String[] s2 = Content.getString("EndDate")
                                                .substring(0, 10).split("-");
                                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                                        data.setInActiveOn(s2[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[0]);
                                    } else {
                                        data.setInActiveOn(" ");
                                    }
                                    data.setVerified(Content
                                            .getInt("CircularVerified"));

                                    if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                        data.setEnteredBy(Content.getInt("CreatedBy"));
                                    } else {
                                        data.setEnteredBy(0);
                                    }
                                    String[] s2 = Content.getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setEnteredOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                    // Student-target entries default to flag "SS".
                                    if (Content.has("Flag")) {
                                        data.setFlag(Content.getString("Flag"));
                                    } else {
                                        data.setFlag("SS");
                                    }
                                    if (Content.has("CircularType")) {
                                        data.setType(Content.getBoolean("CircularType"));
                                    }
                                    if (Content.has("CircularUploadedFilePath") && Content.getString("CircularUploadedFilePath").equals(null) == false && !Content.getString("CircularUploadedFilePath").equals("null")) {
                                        data.setUploadedFilePath(Content
                                                .getString("CircularUploadedFilePath"));
                                    } else {
                                        data.setUploadedFilePath(" ");
                                    }

                                    if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                        data.setReason_for_rejection(Content
                                                .getString("VerifiedComment"));
                                    } else {
                                        data.setReason_for_rejection(" ");
                                    }

                                    // The j-th student target adds class, section and student
                                    // names; its own CircularType, when present, replaces the
                                    // item's.
                                    JSONObject Student = Content.getJSONArray(
                                            "circularNewsStudentDetail")
                                            .getJSONObject(j);
                                    if (Student.has("CircularType")) {
                                        data.setType(Student
                                                .getBoolean("CircularType"));
                                    }
                                    if (Student.has("ClassId")) {
                                        data.setClassname(new CodeName(Student
                                                .getInt("ClassId"), Student
                                                .getString("ClassName")));
                                    }
                                    if (Student.has("SectionId")) {
                                        data.setSection_name(new CodeName(Student
                                                .getInt("SectionId"), Student
                                                .getString("SectionName"))); // SECTION
                                    }
                                    if (Student.has("StudentId")) {
                                        String name = Student
                                                .getString("StudentName");
                                        // A student name given as the text "null" is shown as
                                        // "All", meaning the target covers the whole class or
                                        // section.
                                        if (name.equals(null) == true
                                                || name.equals("null")) {
                                            name = "All";
                                        }
                                        data.setStu_name(new CodeName(Student
                                                .getInt("StudentId"), name)); // STUDENT
                                    }

                                    // Each per-target copy passes the same keep rule, so either
                                    // all copies of a circular are listed or none are.
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") == true
                                            && Content.getInt("CircularVerified") == 2) {
                                        listcircular.add(data);
                                    }

                                }

                            } else if (position == 2
                                    && Content
                                    .getJSONArray("circularNewsEmployeeDetail")
                                    .length() != 0) {
                                for (int j = 0; j < Content.getJSONArray(
                                        "circularNewsEmployeeDetail").length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("CircularId"));
                                    data.setTitle(Content.getString("CircularTitle"));
                                    data.setShortDesc(Content.getString("CircularTitle"));
                                    data.setContent(Content
                                            .getString("CircularContent"));
                                    data.setThumbImage(Content
                                            .getString("CircularThumbImage"));
                                    data.setAppllicableFor(Content
                                            .getInt("CircularAppllicableFor"));
                                    data.setIsActive(Content
                                            .getBoolean("IsActive"));
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                        String[] s1 = Content
                                                .getString("StartDate")
                                                .substring(0, 10).split("-");
                                        int month_n1 = Integer.parseInt(s1[1]) - 1;
                                        data.setActiveOn(s1[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n1]
                                                .substring(0, 3)
                                                + " " + s1[0]);
                                    } else {
                                        data.setActiveOn(" ");
                                    }
                                    if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                        String[] s2 = Content.getString("EndDate")
                                                .substring(0, 10).split("-");
                                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                                        data.setInActiveOn(s2[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[0]);
                                    } else {
                                        data.setInActiveOn(" ");
                                    }
                                    data.setVerified(Content
                                            .getInt("CircularVerified"));
                                    if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                        data.setEnteredBy(Content.getInt("CreatedBy"));
                                    } else {
                                        data.setEnteredBy(0);
                                    }
                                    String[] s2 = Content.getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setEnteredOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                    if (Content.has("Flag")) {
                                        data.setFlag(Content.getString("Flag"));
                                    } else {
                                        // Employee-target entries default to flag "E".
                                        data.setFlag("E");
                                    }
                                    if (Content.has("CircularType")) {
                                        data.setType(Content.getBoolean("CircularType"));
                                    }
                                    if (Content.has("CircularUploadedFilePath") && Content.getString("CircularUploadedFilePath").equals(null) == false && !Content.getString("CircularUploadedFilePath").equals("null")) {
                                        data.setUploadedFilePath(Content
                                                .getString("CircularUploadedFilePath"));
                                    } else {
                                        data.setUploadedFilePath(" ");
                                    }
                                    if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                        data.setReason_for_rejection(Content
                                                .getString("VerifiedComment"));
                                    } else {
                                        data.setReason_for_rejection(" ");
                                    }

                                    JSONObject Emp = Content.getJSONArray(
                                            "circularNewsEmployeeDetail")
                                            .getJSONObject(j);
                                    if (Emp.has("CircularType")) {
                                        data.setType(Emp.getBoolean("CircularType"));
                                    }
                                    if (Emp.has("DepartmentId")) {
                                        data.setDept_name(new CodeName(Emp
                                                .getInt("DepartmentId"), Emp
                                                .getString("DepartmentName")));
                                    }
                                    if (Emp.has("EmployeeId")) {
                                        String name = Emp
                                                .getString("EmployeeName");

                                        // An employee name given as the text "null" becomes "All"
                                        // in the same way as student names.
                                        if (name.equals(null) == true
                                                || name.equals("null")) {
                                            name = "All";
                                        }
                                        data.setEmp_name(new CodeName(Emp
                                                .getInt("EmployeeId"), name));
                                    }
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") == true
                                            && Content.getInt("CircularVerified") == 2) {
                                        listcircular.add(data);
                                    }

                                }

                            }

                        } else {
                            // Students and parents get a single entry per circular, with no target
                            // names added.
                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("CircularId"));
                            data.setTitle(Content.getString("CircularTitle"));
                            data.setShortDesc(Content.getString("CircularTitle"));
                            data.setContent(Content
                                    .getString("CircularContent"));
                            data.setThumbImage(Content
                                    .getString("CircularThumbImage"));
                            data.setAppllicableFor(Content
                                    .getInt("CircularAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));
                            if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                String[] s1 = Content.getString("StartDate")
                                        .substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setActiveOn(s1[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n1].substring(0, 3)
                                        + " " + s1[0]);
                            } else {
                                data.setActiveOn(" ");
                            }
                            if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                String[] s2 = Content.getString("EndDate")
                                        .substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setInActiveOn(s2[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2].substring(0, 3)
                                        + " " + s2[0]);
                            } else {
                                data.setInActiveOn(" ");
                            }
                            data.setVerified(Content
                                    .getInt("CircularVerified"));
                            if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            } else {
                                data.setEnteredBy(0);
                            }
                            String[] s2 = Content.getString("CreatedDate")
                                    .substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            data.setEnteredOn(s2[2]
                                    + " "
                                    + new DateFormatSymbols().getMonths()[month_n2]
                                    .substring(0, 3) + " " + s2[0]);
                            if (Content.has("Flag")) {
                                data.setFlag(Content.getString("Flag"));
                            } else {
                                // Single entries default to flag "P", as in the general staff
                                // view.
                                data.setFlag("P");
                            }
                            if (Content.has("CircularType")) {
                                data.setType(Content.getBoolean("CircularType"));
                            }
                            if (Content.has("CircularUploadedFilePath") && Content.getString("CircularUploadedFilePath").equals(null) == false && !Content.getString("CircularUploadedFilePath").equals("null")) {
                                data.setUploadedFilePath(Content
                                        .getString("CircularUploadedFilePath"));
                            } else {
                                data.setUploadedFilePath(" ");
                            }

                            if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                data.setReason_for_rejection(Content
                                        .getString("VerifiedComment"));
                            } else {
                                data.setReason_for_rejection(" ");
                            }
                            if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)
                                    && Content.getBoolean("IsActive") == true
                                    && Content.getInt("CircularVerified") == 2) {
                                listcircular.add(data);
                            }
                        }

                    }
                }
                Log.i(TAG, "CIRCULAR LIST SIZE=" + listcircular.size());
                Log.i(TAG, "CIRCULAR LIST DATEs=" + list_dates.size());
                // When the list came out empty, the notification id is reset to 0 before being
                // passed to the pages.
                if(notifiyId!=0&&listcircular.size()==0){
                    notifiyId=0;
                }
                // A new adapter over the same listcircular object, with category code 1, so pages
                // are created fresh for the new data.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 1);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses CMS news replies with the same rules as the circular parser, using News-prefixed
     * keys: staff get the position split over NewsStudentDetail and NewsEmployeeDetail, other
     * roles one entry per item, and only entries with a start date, IsActive true and NewsVerified
     * equal to 2 are kept.
     */
    public void parseJson_news_cms(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;
        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject Content = jar.getJSONObject(i);
                        if (profileid == Constants.return_admin(info.getCmserp())
                                || profileid == Constants.return_principal(info.getCmserp())
                                || profileid == Constants.return_teacher(info.getCmserp())) {
                            // General news only: both target arrays must be empty and
                            // NewsAppllicableFor must be 0.
                            if (position == 0
                                    && Content.getJSONArray(
                                    "NewsStudentDetail").length() == 0
                                    && Content.getJSONArray(
                                    "NewsEmployeeDetail").length() == 0
                                    && Content.getInt("NewsAppllicableFor") == 0) {
                                DataCommon data = new DataCommon();
                                data.setId(Content.getInt("NewsId"));
                                data.setTitle(Content.getString("NewsTitle"));
                                data.setShortDesc(Content.getString("NewsTitle"));
                                data.setContent(Content
                                        .getString("NewsContent"));
                                data.setThumbImage(Content
                                        .getString("NewsThumbImage"));
                                data.setAppllicableFor(Content
                                        .getInt("NewsAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                // A start date present and not the text "null" is rewritten from
                                // year-month-day to day, short month, year.
                                if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                    String[] s1 = Content.getString("StartDate")
                                            .substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n1]
                                            .substring(0, 3) + " " + s1[0]);
                                } else {
                                    data.setActiveOn(" ");
                                }
                                if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                    String[] s2 = Content.getString("EndDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setInActiveOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                } else {
                                    data.setInActiveOn(" ");
                                }
                                data.setVerified(Content
                                        .getInt("NewsVerified"));
                                if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                } else {
                                    data.setEnteredBy(0);
                                }
                                // CreatedDate is required here too; an item lacking it throws and
                                // ends the whole parse.
                                String[] s2 = Content.getString("CreatedDate")
                                        .substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setEnteredOn(s2[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2]
                                        .substring(0, 3) + " " + s2[0]);
                                if (Content.has("Flag")) {
                                    data.setFlag(Content.getString("Flag"));
                                } else {
                                    data.setFlag("P");
                                }
                                if (Content.has("NewsType")) {
                                    data.setType(Content.getBoolean("NewsType"));
                                }
                                if (Content.has("NewsUploadedFilePath") && Content.getString("NewsUploadedFilePath").equals(null) == false && !Content.getString("NewsUploadedFilePath").equals("null")) {
                                    data.setUploadedFilePath(Content
                                            .getString("NewsUploadedFilePath"));
                                } else {
                                    data.setUploadedFilePath(" ");
                                }
                                if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                    data.setReason_for_rejection(Content
                                            .getString("VerifiedComment"));
                                } else {
                                    data.setReason_for_rejection(" ");
                                }

                                // Same keep rule as circulars, applied to NewsVerified.
                                if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") == true
                                        && Content.getInt("NewsVerified") == 2) {
                                    listcircular.add(data);
                                }

                            } else if (position == 1
                                    && Content.getJSONArray(
                                    "NewsStudentDetail").length() != 0) {
                                for (int j = 0; j < Content
                                        .getJSONArray("NewsStudentDetail")
                                        .length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("NewsId"));
                                    data.setTitle(Content.getString("NewsTitle"));
                                    data.setShortDesc(Content.getString("NewsTitle"));
                                    data.setContent(Content
                                            .getString("NewsContent"));
                                    data.setThumbImage(Content
                                            .getString("NewsThumbImage"));
                                    data.setAppllicableFor(Content
                                            .getInt("NewsAppllicableFor"));
                                    data.setIsActive(Content
                                            .getBoolean("IsActive"));
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                        String[] s1 = Content
                                                .getString("StartDate")
                                                .substring(0, 10).split("-");
                                        int month_n1 = Integer.parseInt(s1[1]) - 1;
                                        data.setActiveOn(s1[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n1]
                                                .substring(0, 3)
                                                + " " + s1[0]);
                                    } else {
                                        data.setActiveOn(" ");
                                    }
                                    if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {

                                        String[] s2 = Content.getString("EndDate")
                                                .substring(0, 10).split("-");
                                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                                        data.setInActiveOn(s2[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[0]);
                                    } else {
                                        data.setInActiveOn(" ");
                                    }
                                    data.setVerified(Content
                                            .getInt("NewsVerified"));
                                    if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                        data.setEnteredBy(Content.getInt("CreatedBy"));
                                    } else {
                                        data.setEnteredBy(0);
                                    }
                                    String[] s2 = Content.getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setEnteredOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                    if (Content.has("Flag")) {
                                        data.setFlag(Content.getString("Flag"));
                                    } else {
                                        // Student-target news entries default to flag "SS" when
                                        // the item has no Flag.
                                        data.setFlag("SS");
                                    }
                                    if (Content.has("NewsType")) {
                                        data.setType(Content.getBoolean("NewsType"));
                                    }
                                    if (Content.has("NewsUploadedFilePath") && Content.getString("NewsUploadedFilePath").equals(null) == false && !Content.getString("NewsUploadedFilePath").equals("null")) {
                                        data.setUploadedFilePath(Content
                                                .getString("NewsUploadedFilePath"));
                                    } else {
                                        data.setUploadedFilePath(" ");
                                    }
                                    if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                        data.setReason_for_rejection(Content
                                                .getString("VerifiedComment"));
                                    } else {
                                        data.setReason_for_rejection(" ");
                                    }

                                    JSONObject Student = Content.getJSONArray(
                                            "NewsStudentDetail")
                                            .getJSONObject(j);
                                    // A NewsType on the target overrides the item-level value read
                                    // just above.
                                    if (Student.has("NewsType")) {
                                        data.setType(Student
                                                .getBoolean("NewsType"));
                                    }

                                    if (Student.has("ClassId")) {
                                        data.setClassname(new CodeName(Student
                                                .getInt("ClassId"), Student
                                                .getString("ClassName")));
                                    }

                                    if (Student.has("SectionId")) {
                                        data.setSection_name(new CodeName(Student
                                                .getInt("SectionId"), Student
                                                .getString("SectionName")));
                                    }

                                    if (Student.has("StudentId")) {
                                        String name = Student
                                                .getString("StudentName");
                                        if (name.equals(null) == true
                                                || name.equals("null")) {
                                            name = "All";
                                        }
                                        data.setStu_name(new CodeName(Student
                                                .getInt("StudentId"), name));
                                    }

                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") == true
                                            && Content.getInt("NewsVerified") == 2) {
                                        listcircular.add(data);
                                    }
                                }

                            } else if (position == 2
                                    && Content.getJSONArray(
                                    "NewsEmployeeDetail").length() != 0) {
                                for (int j = 0; j < Content.getJSONArray(
                                        "NewsEmployeeDetail").length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("NewsId"));
                                    data.setTitle(Content.getString("NewsTitle"));
                                    data.setShortDesc(Content.getString("NewsTitle"));
                                    data.setContent(Content
                                            .getString("NewsContent"));
                                    data.setThumbImage(Content
                                            .getString("NewsThumbImage"));
                                    data.setAppllicableFor(Content
                                            .getInt("NewsAppllicableFor"));
                                    data.setIsActive(Content
                                            .getBoolean("IsActive"));
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                        String[] s1 = Content
                                                .getString("StartDate")
                                                .substring(0, 10).split("-");
                                        int month_n1 = Integer.parseInt(s1[1]) - 1;
                                        data.setActiveOn(s1[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n1]
                                                .substring(0, 3)
                                                + " " + s1[0]);
                                    } else {
                                        data.setActiveOn(" ");
                                    }
                                    if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                        String[] s2 = Content.getString("EndDate")
                                                .substring(0, 10).split("-");
                                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                                        data.setInActiveOn(s2[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[0]);
                                    } else {
                                        data.setInActiveOn(" ");
                                    }
                                    data.setVerified(Content
                                            .getInt("NewsVerified"));
                                    if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                        data.setEnteredBy(Content.getInt("CreatedBy"));
                                    } else {
                                        data.setEnteredBy(0);
                                    }
                                    String[] s2 = Content.getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setEnteredOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                    if (Content.has("Flag")) {
                                        data.setFlag(Content.getString("Flag"));
                                    } else {
                                        data.setFlag("E");
                                    }
                                    if (Content.has("NewsType")) {
                                        data.setType(Content.getBoolean("NewsType"));
                                    }
                                    if (Content.has("NewsUploadedFilePath") && Content.getString("NewsUploadedFilePath").equals(null) == false && !Content.getString("NewsUploadedFilePath").equals("null")) {
                                        data.setUploadedFilePath(Content
                                                .getString("NewsUploadedFilePath"));
                                    } else {
                                        data.setUploadedFilePath(" ");
                                    }
                                    if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                        data.setReason_for_rejection(Content
                                                .getString("VerifiedComment"));
                                    } else {
                                        data.setReason_for_rejection(" ");
                                    }

                                    JSONObject Emp = Content.getJSONArray(
                                            "NewsEmployeeDetail")
                                            .getJSONObject(j);
                                    if (Emp.has("NewsType")) {
                                        data.setType(Emp.getBoolean("NewsType"));
                                    }
                                    if (Emp.has("DepartmentId")) {
                                        data.setDept_name(new CodeName(Emp
                                                .getInt("DepartmentId"), Emp
                                                .getString("DepartmentName")));
                                    }
                                    if (Emp.has("EmployeeId")) {
                                        String name = Emp
                                                .getString("EmployeeName");

                                        // A "null" employee name is shown as "All".
                                        if (name.equals(null) == true
                                                || name.equals("null")) {
                                            name = "All";
                                        }
                                        data.setEmp_name(new CodeName(Emp
                                                .getInt("EmployeeId"), name));
                                    }
                                    if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null) && Content.getBoolean("IsActive") == true
                                            && Content.getInt("NewsVerified") == 2) {
                                        listcircular.add(data);
                                    }

                                }

                            }
                        } else {

                            // Students and parents get one entry per news item without target
                            // names.
                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("NewsId"));
                            data.setTitle(Content.getString("NewsTitle"));
                            data.setShortDesc(Content.getString("NewsTitle"));
                            data.setContent(Content.getString("NewsContent"));
                            data.setThumbImage(Content
                                    .getString("NewsThumbImage"));
                            data.setAppllicableFor(Content
                                    .getInt("NewsAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));
                            if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)) {
                                String[] s1 = Content.getString("StartDate")
                                        .substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setActiveOn(s1[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n1].substring(0, 3)
                                        + " " + s1[0]);
                            } else {
                                data.setActiveOn(" ");
                            }
                            if (!(Content.has("EndDate")) == false && !Content.getString("EndDate").equals("null") && !Content.getString("EndDate").equals(null)) {
                                String[] s2 = Content.getString("EndDate")
                                        .substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setInActiveOn(s2[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2].substring(0, 3)
                                        + " " + s2[0]);
                            } else {
                                data.setInActiveOn(" ");
                            }
                            data.setVerified(Content
                                    .getInt("NewsVerified"));
                            if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            } else {
                                data.setEnteredBy(0);
                            }
                            String[] s2 = Content.getString("CreatedDate")
                                    .substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            data.setEnteredOn(s2[2]
                                    + " "
                                    + new DateFormatSymbols().getMonths()[month_n2]
                                    .substring(0, 3) + " " + s2[0]);
                            if (Content.has("Flag")) {
                                data.setFlag(Content.getString("Flag"));
                            } else {
                                data.setFlag("P");
                            }
                            if (Content.has("NewsType")) {
                                data.setType(Content.getBoolean("NewsType"));
                            }
                            if (Content.has("NewsUploadedFilePath") && Content.getString("NewsUploadedFilePath").equals(null) == false && !Content.getString("NewsUploadedFilePath").equals("null")) {
                                data.setUploadedFilePath(Content
                                        .getString("NewsUploadedFilePath"));
                            } else {
                                data.setUploadedFilePath(" ");
                            }

                            if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                data.setReason_for_rejection(Content
                                        .getString("VerifiedComment"));
                            } else {
                                data.setReason_for_rejection(" ");
                            }
                            if (!(Content.has("StartDate")) == false && !Content.getString("StartDate").equals("null") && !Content.getString("StartDate").equals(null)
                                    && Content.getBoolean("IsActive") == true
                                    && Content.getInt("NewsVerified") == 2) {
                                listcircular.add(data);
                            }

                        }

                    }
                }
                // Category code 2 tells the pages they are showing news.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 2);
                viewPager.setAdapter(adapter);

            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other runtime errors from bad dates leave this
            // method.
            e.printStackTrace();
        }

    }

    /**
     * Parses CMS event replies: no audience split, one entry per item, kept only when the start
     * date is present, IsActive is true and EventVerified equals 2.
     */
    public void parseJson_eve_cms(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jb = jar.getJSONObject(i);
                        DataCommon cd = new DataCommon();
                        cd.setId(jb.getInt("EventId"));
                        cd.setTitle(jb.getString("EventTitle"));
                        cd.setShortDesc(jb.getString("EventTitle"));
                        cd.setContent(jb.getString("EventContent"));
                        cd.setThumbImage(jb.getString("EventThumbImage"));
                        cd.setAppllicableFor(jb.getInt("EventAppllicableFor"));
                        cd.setIsActive(jb.getBoolean("IsActive"));
                        // CreatedBy is read as a plain integer here, so an item without it throws
                        // and ends the parse.
                        cd.setEnteredBy(jb.getInt("CreatedBy"));
                        if (!(jb.has("StartDate")) == false && !jb.getString("StartDate").equals("null") && !jb.getString("StartDate").equals(null)) {
                            String[] s1 = jb.getString("StartDate").substring(0, 10)
                                    .split("-");
                            int month_n1 = Integer.parseInt(s1[1]) - 1;
                            cd.setActiveOn(s1[2] + " "
                                    + new DateFormatSymbols().getMonths()[month_n1]
                                    .substring(0, 3) + " " + s1[0]);
                        } else {
                            cd.setActiveOn(" ");
                        }
                        if (!(jb.has("EndDate")) == false && !jb.getString("EndDate").equals("null") && !jb.getString("EndDate").equals(null)) {
                            String[] s2 = jb.getString("EndDate").substring(0, 10)
                                    .split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            cd.setInActiveOn(s2[2] + " "
                                    + new DateFormatSymbols().getMonths()[month_n2]
                                    .substring(0, 3) + " " + s2[0]);
                        } else {
                            cd.setInActiveOn(" ");
                        }
                        cd.setVerified(jb.getInt("EventVerified"));
                        // Unlike the circular and news parsers, a missing or "null" CreatedDate is
                        // tolerated and shown as a single space.
                        if (!(jb.has("CreatedDate")) == false && !jb.getString("CreatedDate").equals("null") && !jb.getString("CreatedDate").equals(null)) {
                            String[] s2 = jb.getString("CreatedDate")
                                    .substring(0, 10).split("-");
                            int month_n2 = Integer.parseInt(s2[1]) - 1;
                            cd.setEnteredOn(s2[2] + " "
                                    + new DateFormatSymbols().getMonths()[month_n2]
                                    .substring(0, 3) + " " + s2[0]);
                        } else {
                            cd.setEnteredOn(" ");
                        }

                        if (jb.has("EventUploadedFilePath") && jb.getString("EventUploadedFilePath").equals(null) == false && !jb.getString("EventUploadedFilePath").equals("null")) {
                            cd.setUploadedFilePath(jb
                                    .getString("EventUploadedFilePath"));
                        } else {
                            // A missing upload path is stored as an empty string here, where the
                            // other CMS parsers store a single space.
                            cd.setUploadedFilePath("");
                        }

                        if (jb.has("VerifiedComment") && jb.getString("VerifiedComment").equals(null) == false && !jb.getString("VerifiedComment").equals("null")) {
                            cd.setReason_for_rejection(jb
                                    .getString("VerifiedComment"));
                        } else {
                            cd.setReason_for_rejection(" ");
                        }

                        // Keep rule: start date present, IsActive true and EventVerified equal to
                        // 2.
                        if (!(jb.has("StartDate")) == false && !jb.getString("StartDate").equals("null") && !jb.getString("StartDate").equals(null)
                                && jb.getBoolean("IsActive") == true
                                && jb.getInt("EventVerified") == 2) {
                            listcircular.add(cd);
                        }

                    }
                }
                // Category code 3 marks the pages as events.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 3);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses CMS meeting replies. Non-staff roles get one plain entry per meeting; staff entries
     * also carry their student targets in custom_data1 with flag "SS", or flag "P" and an empty
     * list when there are none. Entries are kept only with a PTMDate, IsActive true and
     * PTMVerified equal to 2.
     */
    public void parseJson_ptm_cms(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject Content = jar.getJSONObject(i);
                        // The role test is reversed compared with the circular parser: this first
                        // branch handles students and parents.
                        if (profileid != Constants.return_admin(info.getCmserp())
                                && profileid != Constants.return_principal(info.getCmserp())
                                && profileid != Constants.return_teacher(info.getCmserp())) {

                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("PTMId"));
                            data.setTitle(Content.getString("Remarks"));
                            // Start and end times are cut to five characters, so "09:30:00" and
                            // "10:15:00" give "09:30-10:15", stored as both content and thumb
                            // text.
                            data.setContent(Content.getString("StartTime").substring(0, 5)
                                    + "-" + Content.getString("EndTime").substring(0, 5));
                            data.setThumbImage(Content.getString("StartTime").substring(
                                    0, 5)
                                    + "-"
                                    + Content.getString("EndTime").substring(0, 5));
                            data.setAppllicableFor(Content
                                    .getInt("PTMAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));
                            data.setSharedwith(Content
                                    .getString("SharedWithProfileId"));
                            if (!(Content.has("PTMDate")) == false && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null)) {
                                // With cmserp 1 the date is read as year-month-day; otherwise it
                                // is read as month/day/year.
                                if (info.getCmserp() == 1) {
                                    String[] s1 = Content.getString("PTMDate")
                                            .substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n1]
                                            .substring(0, 3) + " " + s1[0]);

                                } else {
                                    // In the slash form the first field is the month and the
                                    // second the day, so 04/15/yyyy becomes "15 Apr yyyy".
                                    String[] s1 = Content.getString("PTMDate")
                                            .split("/");
                                    int month_n2 = Integer.parseInt(s1[0]) - 1;
                                    data.setActiveOn(s1[1]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s1[2]);

                                }
                            } else {
                                data.setActiveOn(" ");
                            }

                            // Entries for students and parents always get flag "P" and a blank
                            // upload path.
                            data.setFlag("P");
                            data.setUploadedFilePath(" ");
                            if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                data.setReason_for_rejection(Content
                                        .getString("VerifiedComment"));
                            } else {
                                data.setReason_for_rejection(" ");
                            }
                            data.setInActiveOn(" ");
                            data.setVerified(Content.getInt("PTMVerified"));
                            if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            } else {
                                data.setEnteredBy(0);
                            }
                            // CreatedDate is required and parsed with the same cmserp-dependent
                            // format as PTMDate.
                            if (info.getCmserp() == 1) {
                                String[] s1 = Content.getString("CreatedDate")
                                        .substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setEnteredOn(s1[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n1]
                                        .substring(0, 3) + " " + s1[0]);
                            } else {
                                String[] s1 = Content.getString("CreatedDate")
                                        .split("/");
                                int month_n2 = Integer.parseInt(s1[0]) - 1;
                                data.setEnteredOn(s1[1]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2]
                                        .substring(0, 3) + " " + s1[2]);
                            }

                            // Keep rule for meetings: PTMDate present and not "null", IsActive
                            // true and PTMVerified equal to 2.
                            if (!(Content.has("PTMDate")) == false && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null) && Content.getBoolean("IsActive") == true
                                    && Content.getInt("PTMVerified") == 2) {
                                listcircular.add(data);
                            }

                        } else {
                            // Staff entries read the same fields and then collect the meeting's
                            // student targets.
                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("PTMId"));
                            data.setTitle(Content.getString("Remarks"));
                            data.setContent(Content.getString("StartTime").substring(0, 5)
                                    + "-" + Content.getString("EndTime").substring(0, 5));
                            data.setThumbImage(Content.getString("StartTime").substring(
                                    0, 5)
                                    + "-"
                                    + Content.getString("EndTime").substring(0, 5));
                            data.setAppllicableFor(Content
                                    .getInt("PTMAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));
                            data.setSharedwith(Content
                                    .getString("SharedWithProfileId"));
                            if (!(Content.has("PTMDate")) == false && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null)) {

                                if (info.getCmserp() == 1) {
                                    String[] s1 = Content.getString("PTMDate")
                                            .substring(0, 10).split("-");
                                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                                    data.setActiveOn(s1[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n1]
                                            .substring(0, 3) + " " + s1[0]);
                                } else {
                                    String[] s1 = Content.getString("PTMDate")
                                            .split("/");
                                    int month_n2 = Integer.parseInt(s1[0]) - 1;
                                    data.setActiveOn(s1[1]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s1[2]);

                                }
                            } else {
                                data.setActiveOn(" ");
                            }
                            data.setInActiveOn(" ");
                            data.setVerified(Content.getInt("PTMVerified"));
                            if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            } else {
                                data.setEnteredBy(0);
                            }
                            if (info.getCmserp() == 1) {
                                String[] s1 = Content.getString("CreatedDate")
                                        .substring(0, 10).split("-");
                                int month_n1 = Integer.parseInt(s1[1]) - 1;
                                data.setEnteredOn(s1[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n1]
                                        .substring(0, 3) + " " + s1[0]);
                            } else {
                                String[] s1 = Content.getString("CreatedDate")
                                        .split("/");
                                int month_n2 = Integer.parseInt(s1[0]) - 1;
                                data.setEnteredOn(s1[1]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2]
                                        .substring(0, 3) + " " + s1[2]);
                            }
                            data.setUploadedFilePath(" ");
                            if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                data.setReason_for_rejection(Content
                                        .getString("VerifiedComment"));
                            } else {
                                data.setReason_for_rejection(" ");
                            }

                            // Each student target becomes one CustomData with its class, section
                            // and student name; the list is attached as custom_data1 and the flag
                            // becomes "SS".
                            if (Content.has("PTMNewsStudentDetail")
                                    && Content.getJSONArray(
                                    "PTMNewsStudentDetail").length() > 0) {

                                ArrayList<CustomData> cd = new ArrayList<CustomData>();
                                for (int j = 0; j < Content.getJSONArray(
                                        "PTMNewsStudentDetail").length(); j++) {
                                    CustomData c_data = new CustomData();
                                    JSONObject Student = Content.getJSONArray(
                                            "PTMNewsStudentDetail")
                                            .getJSONObject(j);
                                    if (Student.has("PTMType")) {
                                        c_data.setType(Student
                                                .getBoolean("PTMType"));
                                    }

                                    if (Student.has("ClassId")) {
                                        c_data.setClass_data(new CodeName(Student
                                                .getInt("ClassId"), Student
                                                .getString("ClassName")));
                                    }
                                    if (Student.has("SectionId")) {
                                        String name = Student
                                                .getString("SectionName");
                                        // An empty, "null" or "-" section name is shown as "All".
                                        if (name.length() <= 0
                                                || name.equals(null) == true
                                                || name.equals("null")
                                                || name.equalsIgnoreCase("-")) {

                                            name = "All";
                                        }
                                        c_data.setSection_data(new CodeName(
                                                Student.getInt("SectionId"), name));
                                    }
                                    if (Student.has("StudentId")) {
                                        String name = Student
                                                .getString("StudentName");
                                        // An empty or "null" student name, or one already reading
                                        // "All" in any case, is stored as "All".
                                        if (name.length() <= 0
                                                || name.equals(null) == true
                                                || name.equals("null")
                                                || name.equalsIgnoreCase("All")) {
                                            name = "All";
                                        }
                                        c_data.setStu_name(new CodeName(Student
                                                .getInt("StudentId"), name));
                                    }
                                    cd.add(c_data);
                                }
                                data.setCustom_data1(cd);
                                data.setFlag("SS");
                            } else {
                                // Meetings without targets get flag "P" and an empty list, so
                                // readers of custom_data1 never meet null for staff entries.
                                data.setFlag("P");
                                data.setCustom_data1(new ArrayList<CustomData>());
                            }
                            // Targets do not affect the keep rule here; a staff meeting with no
                            // targets is still listed.
                            if (!(Content.has("PTMDate")) == false && !Content.getString("PTMDate").equals("null") && !Content.getString("PTMDate").equals(null) && Content.getBoolean("IsActive") == true
                                    && Content.getInt("PTMVerified") == 2) {
                                listcircular.add(data);
                            }
                        }

                    }

                }
                // Category code 4 marks the pages as meetings.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 4);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses CMS feedback replies. Non-staff roles get one entry per item; staff at position 0 get
     * items with student targets in custom_data1, and at position 1 items with employee targets in
     * custom_data2. Every kept entry needs a CreatedDate, IsActive true and FeedbackVerified equal
     * to 2.
     */
    public void parseJson_feedback_cms(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject Content = jar.getJSONObject(i);
                        // Students and parents are handled first, as in the meeting parser.
                        if (profileid != Constants.return_admin(info.getCmserp())
                                && profileid != Constants.return_principal(info.getCmserp())
                                && profileid != Constants.return_teacher(info.getCmserp())) {

                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("FeedbackId"));
                            data.setTitle(Content.getString("FeedbackSubject"));
                            data.setContent(Content.getString("FeedbackContent"));
                            data.setAppllicableFor(Content
                                    .getInt("FeedbackAppllicableFor"));
                            data.setIsActive(Content.getBoolean("IsActive"));
                            data.setSharedwith(Content
                                    .getString("SharedWithProfileId"));
                            // The creation date is used for both the active-on and entered-on
                            // texts, formatted by the cmserp flag.
                            if (Content.has("CreatedDate") && Content.getString("CreatedDate").equals(null) == false && !Content.getString("CreatedDate").equals("null")) {
                                if (info.getCmserp() == 1) {
                                    String[] s2 = Content
                                            .getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setActiveOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3)
                                            + " " + s2[0]);

                                } else {
                                    String[] s2 = Content
                                            .getString("CreatedDate")
                                            .split("/");
                                    int month_n2 = Integer.parseInt(s2[0]) - 1;
                                    data.setActiveOn(s2[1]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3)
                                            + " " + s2[2]);
                                }
                            } else {
                                data.setActiveOn(" ");
                            }

                            data.setUploadedFilePath(" ");
                            if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                data.setReason_for_rejection(Content
                                        .getString("VerifiedComment"));
                            } else {
                                data.setReason_for_rejection(" ");
                            }

                            data.setVerified(Content
                                    .getInt("FeedbackVerified"));
                            if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                data.setEnteredBy(Content.getInt("CreatedBy"));
                            } else {
                                data.setEnteredBy(0);
                            }
                            // This second read of CreatedDate is not guarded, so an item without
                            // it throws and ends the parse even though the check above allowed for
                            // absence.
                            if (info.getCmserp() == 1) {
                                String[] s2 = Content
                                        .getString("CreatedDate")
                                        .substring(0, 10).split("-");
                                int month_n2 = Integer.parseInt(s2[1]) - 1;
                                data.setEnteredOn(s2[2]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2]
                                        .substring(0, 3) + " " + s2[0]);
                            } else {
                                String[] s2 = Content
                                        .getString("CreatedDate")
                                        .split("/");
                                int month_n2 = Integer.parseInt(s2[0]) - 1;
                                data.setEnteredOn(s2[1]
                                        + " "
                                        + new DateFormatSymbols()
                                        .getMonths()[month_n2]
                                        .substring(0, 3) + " " + s2[2]);
                            }

                            // Keep rule for students and parents: CreatedDate present, IsActive
                            // true and FeedbackVerified equal to 2.
                            if (Content.has("CreatedDate") && Content.getString("CreatedDate").equals(null) == false && !Content.getString("CreatedDate").equals("null")
                                    && Content.getBoolean("IsActive") == true
                                    && Content.getInt("FeedbackVerified") == 2) {
                                listcircular.add(data);
                            }

                        } else {

                            // Staff position 0 lists only feedback sent to students; a staff
                            // position of 2 adds nothing in this parser.
                            if (position == 0) {
                                DataCommon data = new DataCommon();
                                data.setId(Content.getInt("FeedbackId"));
                                data.setTitle(Content.getString("FeedbackSubject"));
                                data.setContent(Content.getString("FeedbackContent"));
                                data.setAppllicableFor(Content
                                        .getInt("FeedbackAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));
                                data.setSharedwith(Content
                                        .getString("SharedWithProfileId"));
                                if (Content.has("CreatedDate") && Content.getString("CreatedDate").equals(null) == false && !Content.getString("CreatedDate").equals("null")) {
                                    if (info.getCmserp() == 1) {
                                        String[] s2 = Content
                                                .getString("CreatedDate")
                                                .substring(0, 10).split("-");
                                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                                        data.setActiveOn(s2[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[0]);

                                    } else {
                                        String[] s2 = Content
                                                .getString("CreatedDate")
                                                .split("/");
                                        int month_n2 = Integer.parseInt(s2[0]) - 1;
                                        data.setActiveOn(s2[1]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[2]);
                                    }
                                } else {
                                    data.setActiveOn(" ");
                                }

                                data.setUploadedFilePath(" ");
                                if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                    data.setReason_for_rejection(Content
                                            .getString("VerifiedComment"));
                                } else {
                                    data.setReason_for_rejection(" ");
                                }

                                data.setVerified(Content
                                        .getInt("FeedbackVerified"));
                                if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                } else {
                                    data.setEnteredBy(0);
                                }
                                if (info.getCmserp() == 1) {
                                    String[] s2 = Content
                                            .getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setEnteredOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                } else {
                                    String[] s2 = Content
                                            .getString("CreatedDate")
                                            .split("/");
                                    int month_n2 = Integer.parseInt(s2[0]) - 1;
                                    data.setEnteredOn(s2[1]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[2]);
                                }
                                data.setUploadedFilePath(" ");
                                if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                    data.setReason_for_rejection(Content
                                            .getString("VerifiedComment"));
                                } else {
                                    data.setReason_for_rejection(" ");
                                }

                                // Defaults set before the targets are read: flag "P" and two empty
                                // target lists.
                                data.setFlag("P");
                                data.setCustom_data1(new ArrayList<CustomData>());
                                data.setCustom_data2(new ArrayList<CustomData>());

                                // Each student target becomes one CustomData; a non-empty list
                                // switches the flag to "SS".
                                if (Content.has("FeedbackNewsStudentDetail")
                                        && Content.getJSONArray(
                                        "FeedbackNewsStudentDetail").length() > 0) {
                                    ArrayList<CustomData> cd = new ArrayList<CustomData>();
                                    for (int j = 0; j < Content.getJSONArray(
                                            "FeedbackNewsStudentDetail").length(); j++) {
                                        CustomData c_data = new CustomData();
                                        JSONObject Student = Content
                                                .getJSONArray(
                                                        "FeedbackNewsStudentDetail")
                                                .getJSONObject(j);
                                        if (Student.has("FeedbackType")) {
                                            c_data.setType(Student
                                                    .getBoolean("FeedbackType"));
                                        }

                                        if (Student.has("ClassId")) {
                                            c_data.setClass_data(new CodeName(Student
                                                    .getInt("ClassId"), Student
                                                    .getString("ClassName")));
                                        }
                                        if (Student.has("SectionId")) {
                                            String name = Student
                                                    .getString("SectionName");
                                            // An empty or "null" section or student name is shown
                                            // as "All".
                                            if (name.length() <= 0
                                                    || name.equals(null) == true
                                                    || name.equals("null")) {
                                                name = "All";
                                            }
                                            c_data.setSection_data(new CodeName(
                                                    Student.getInt("SectionId"), name));
                                        }
                                        if (Student.has("StudentId")) {
                                            String name = Student
                                                    .getString("StudentName");
                                            if (name.length() <= 0
                                                    || name.equals(null) == true
                                                    || name.equals("null")) {
                                                name = "All";
                                            }
                                            c_data.setStu_name(new CodeName(Student
                                                    .getInt("StudentId"), name));
                                        }
                                        cd.add(c_data);
                                    }
                                    data.setCustom_data1(cd);
                                    data.setFlag("SS");
                                }

                                // Besides the usual rule, at least one student target is required,
                                // so feedback sent only to employees never appears here.
                                if (!(Content.has("CreatedDate")) == false && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null)
                                        && Content.getBoolean("IsActive") == true
                                        && Content.getInt("FeedbackVerified") == 2
                                        && data.getCustom_data1().size() > 0) {
                                    listcircular.add(data);
                                }
                            } else if (position == 1) {
                                DataCommon data = new DataCommon();
                                data.setId(Content.getInt("FeedbackId"));
                                data.setTitle(Content.getString("FeedbackSubject"));
                                data.setContent(Content.getString("FeedbackContent"));
                                data.setAppllicableFor(Content
                                        .getInt("FeedbackAppllicableFor"));
                                data.setIsActive(Content.getBoolean("IsActive"));

                                data.setSharedwith(Content
                                        .getString("SharedWithProfileId"));

                                if (Content.has("CreatedDate") && Content.getString("CreatedDate").equals(null) == false && !Content.getString("CreatedDate").equals("null")) {
                                    if (info.getCmserp() == 1) {
                                        String[] s2 = Content
                                                .getString("CreatedDate")
                                                .substring(0, 10).split("-");
                                        int month_n2 = Integer.parseInt(s2[1]) - 1;
                                        data.setActiveOn(s2[2]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[0]);

                                    } else {
                                        String[] s2 = Content
                                                .getString("CreatedDate")
                                                .split("/");
                                        int month_n2 = Integer.parseInt(s2[0]) - 1;
                                        data.setActiveOn(s2[1]
                                                + " "
                                                + new DateFormatSymbols()
                                                .getMonths()[month_n2]
                                                .substring(0, 3)
                                                + " " + s2[2]);
                                    }
                                } else {
                                    data.setActiveOn(" ");
                                }

                                data.setUploadedFilePath(" ");
                                if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                    data.setReason_for_rejection(Content
                                            .getString("VerifiedComment"));
                                } else {
                                    data.setReason_for_rejection(" ");
                                }

                                data.setVerified(Content
                                        .getInt("FeedbackVerified"));
                                if (Content.has("CreatedBy") && Content.getString("CreatedBy").equals(null) == false && !Content.getString("CreatedBy").equals("null")) {
                                    data.setEnteredBy(Content.getInt("CreatedBy"));
                                } else {
                                    data.setEnteredBy(0);
                                }
                                if (info.getCmserp() == 1) {
                                    String[] s2 = Content
                                            .getString("CreatedDate")
                                            .substring(0, 10).split("-");
                                    int month_n2 = Integer.parseInt(s2[1]) - 1;
                                    data.setEnteredOn(s2[2]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[0]);
                                } else {
                                    String[] s2 = Content
                                            .getString("CreatedDate")
                                            .split("/");
                                    int month_n2 = Integer.parseInt(s2[0]) - 1;
                                    data.setEnteredOn(s2[1]
                                            + " "
                                            + new DateFormatSymbols()
                                            .getMonths()[month_n2]
                                            .substring(0, 3) + " " + s2[2]);
                                }
                                data.setUploadedFilePath(" ");
                                if (Content.has("VerifiedComment") && Content.getString("VerifiedComment").equals(null) == false && !Content.getString("VerifiedComment").equals("null")) {
                                    data.setReason_for_rejection(Content
                                            .getString("VerifiedComment"));
                                } else {
                                    data.setReason_for_rejection(" ");
                                }

                                data.setFlag("P");
                                data.setCustom_data1(new ArrayList<CustomData>());
                                data.setCustom_data2(new ArrayList<CustomData>());
                                if (Content.has("FeedbackNewsEmployeeDetail")
                                        && Content.getJSONArray(
                                        "FeedbackNewsEmployeeDetail").length() > 0) {
                                    ArrayList<CustomData> cd = new ArrayList<CustomData>();
                                    for (int j = 0; j < Content.getJSONArray(
                                            "FeedbackNewsEmployeeDetail")
                                            .length(); j++) {
                                        CustomData c_data = new CustomData();
                                        JSONObject Student = Content
                                                .getJSONArray(
                                                        "FeedbackNewsEmployeeDetail")
                                                .getJSONObject(j);

                                        if (Student.has("FeedbackType")) {
                                            c_data.setType(Student
                                                    .getBoolean("FeedbackType"));
                                        }
                                        // The department is stored in the class_data slot of
                                        // CustomData, and below the employee name goes into the
                                        // stu_name slot.
                                        if (Student.has("DepartmentId")) {
                                            c_data.setClass_data(new CodeName(Student
                                                    .getInt("DepartmentId"), Student
                                                    .getString("DepartmentName")));
                                        }

                                        if (Student.has("EmployeeId")) {
                                            String name = Student
                                                    .getString("EmployeeName");
                                            if (name.length() <= 0
                                                    || name.equals(null) == true
                                                    || name.equals("null")) {
                                                name = "All";
                                            }
                                            c_data.setStu_name(new CodeName(Student
                                                    .getInt("EmployeeId"), name));
                                        }
                                        cd.add(c_data);

                                    }
                                    data.setCustom_data2(cd);
                                    // A non-empty employee list switches the flag to "E".
                                    data.setFlag("E");
                                }

                                // At least one employee target is required for the entry to be
                                // listed.
                                if (!(Content.has("CreatedDate")) == false && !Content.getString("CreatedDate").equals("null") && !Content.getString("CreatedDate").equals(null)
                                        && Content.getBoolean("IsActive") == true
                                        && Content.getInt("FeedbackVerified") == 2
                                        && data.getCustom_data2().size() > 0) {
                                    listcircular.add(data);
                                }
                            }
                        }
                    }
                }
                // Category code 5 marks the pages as feedback.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 5);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses legacy circular replies, where each element wraps the circular in Content[0] beside
     * Student and Emp target arrays. The position split matches the CMS parser, but entries are
     * kept on CircularIsActive true and CircularVerified equal to 2 alone, with no start-date
     * test.
     */
    public void parseJson_cir_erp(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jb = jar.getJSONObject(i);
                        // Only the first Content element of each item is read.
                        JSONObject Content = jb.getJSONArray("Content")
                                .getJSONObject(0);
                        if (profileid == Constants.return_admin(info.getCmserp())
                                || profileid == Constants.return_principal(info.getCmserp())
                                || profileid == Constants.return_teacher(info.getCmserp())) {
                            // Here the applicable-for flag is a boolean, and general circulars
                            // need it false with both target arrays empty.
                            if (position == 0
                                    && jb.getJSONArray("Student").length() == 0
                                    && jb.getJSONArray("Emp").length() == 0
                                    && Content.getBoolean("CircularAppllicableFor") == false) {
                                DataCommon data = new DataCommon();
                                data.setId(Content.getInt("CircularId"));
                                data.setTitle(Content.getString("CircularTitle"));
                                data.setShortDesc(Content
                                        .getString("CircularShortDesc"));
                                data.setContent(Content
                                        .getString("CircularContent"));
                                data.setThumbImage(Content
                                        .getString("CircularThumbImage"));
                                // The boolean applicable-for is stored as 1 or 0 to match the
                                // integer the CMS parser stores.
                                if (Content.getBoolean("CircularAppllicableFor")) {
                                    data.setAppllicableFor(1);
                                } else {
                                    data.setAppllicableFor(0);
                                }
                                data.setIsActive(Content
                                        .getBoolean("CircularIsActive"));
                                // Active-on and entered-on are copied as the server sends them,
                                // with no reformatting.
                                data.setActiveOn(Content
                                        .getString("CircularActiveOn"));
                                data.setInActiveOn(" ");
                                data.setVerified(Content
                                        .getInt("CircularVerified"));
                                data.setEnteredBy(Content
                                        .getInt("CircularEnteredBy"));
                                data.setEnteredOn(Content
                                        .getString("CircularEnteredOn"));
                                data.setFlag(Content.getString("Flag"));

                                if (Content.has("CircularUploadMode")) {
                                    data.setUpload_mode(Content
                                            .getBoolean("CircularUploadMode"));
                                } else {
                                    data.setUpload_mode(false);
                                }

                                // CircularType is an integer here; only 1 maps to true, and
                                // absence maps to false.
                                if (Content.has("CircularType")) {
                                    if (Content.getInt("CircularType") == 1) {
                                        data.setType(true);

                                    } else {
                                        data.setType(false);

                                    }
                                } else {
                                    data.setType(false);
                                }
                                // When the upload path is missing the field is left unset rather
                                // than given a placeholder.
                                if (Content.has("CircularUploadedFilePath")) {
                                    data.setUploadedFilePath(Content
                                            .getString("CircularUploadedFilePath"));
                                }

                                // Legacy keep rule: CircularIsActive true and CircularVerified
                                // equal to 2.
                                if (Content.getBoolean("CircularIsActive") == true
                                        && Content.getInt("CircularVerified") == 2) {
                                    listcircular.add(data);
                                }

                            } else if (position == 1
                                    && jb.getJSONArray("Student").length() != 0) {
                                // One entry per Student target, copying the circular's fields each
                                // time.
                                for (int j = 0; j < jb.getJSONArray("Student")
                                        .length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("CircularId"));
                                    data.setTitle(Content.getString("CircularTitle"));
                                    data.setShortDesc(Content
                                            .getString("CircularShortDesc"));
                                    data.setContent(Content
                                            .getString("CircularContent"));
                                    data.setThumbImage(Content
                                            .getString("CircularThumbImage"));
                                    if (Content.getBoolean("CircularAppllicableFor")) {
                                        data.setAppllicableFor(1);
                                    } else {
                                        data.setAppllicableFor(0);
                                    }
                                    data.setIsActive(Content
                                            .getBoolean("CircularIsActive"));
                                    data.setActiveOn(Content
                                            .getString("CircularActiveOn"));
                                    data.setInActiveOn(" ");
                                    data.setVerified(Content
                                            .getInt("CircularVerified"));
                                    data.setEnteredBy(Content
                                            .getInt("CircularEnteredBy"));
                                    data.setEnteredOn(Content
                                            .getString("CircularEnteredOn"));
                                    data.setFlag(Content.getString("Flag"));
                                    if (Content.has("CircularUploadMode")) {
                                        data.setUpload_mode(Content
                                                .getBoolean("CircularUploadMode"));
                                    } else {
                                        data.setUpload_mode(false);
                                    }
                                    if (Content.has("CircularType")) {
                                        if (Content.getInt("CircularType") == 1) {
                                            data.setType(true);

                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }
                                    if (Content.has("CircularUploadedFilePath")) {
                                        data.setUploadedFilePath(Content
                                                .getString("CircularUploadedFilePath"));
                                    }
                                    JSONObject Student = jb
                                            .getJSONArray("Student")
                                            .getJSONObject(j);
                                    if (Student.has("CircularType")) {
                                        if (Student.getInt("CircularType") == 1) {
                                            data.setType(true);
                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }

                                    // The target's Flag replaces the item-level Flag set earlier,
                                    // and is required.
                                    data.setFlag(Student.getString("Flag"));
                                    // Targets use C_ID, SE_ID and ST_ID with matching name fields
                                    // for class, section and student.
                                    if (Student.has("C_ID")) {
                                        data.setClassname(new CodeName(Student
                                                .getInt("C_ID"), Student
                                                .getString("C_Name")));
                                    }
                                    if (Student.has("SE_ID")) {
                                        data.setSection_name(new CodeName(Student
                                                .getInt("SE_ID"), Student
                                                .getString("SE_Name"))); // SECTION
                                    }
                                    if (Student.has("ST_ID")) {
                                        data.setStu_name(new CodeName(Student
                                                .getInt("ST_ID"), Student
                                                .getString("ST_Name"))); // STUDENT
                                    }
                                    if (Content.getBoolean("CircularIsActive") == true
                                            && Content.getInt("CircularVerified") == 2) {
                                        listcircular.add(data);
                                    }

                                }

                            } else if (position == 2
                                    && jb.getJSONArray("Emp").length() != 0) {
                                // One entry per Emp target; there C_ID and C_Name give the
                                // department and SE_ID and SE_Name the employee.
                                for (int j = 0; j < jb.getJSONArray("Emp")
                                        .length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("CircularId"));
                                    data.setTitle(Content.getString("CircularTitle"));
                                    data.setShortDesc(Content
                                            .getString("CircularShortDesc"));
                                    data.setContent(Content
                                            .getString("CircularContent"));
                                    data.setThumbImage(Content
                                            .getString("CircularThumbImage"));
                                    if (Content.getBoolean("CircularAppllicableFor")) {
                                        data.setAppllicableFor(1);
                                    } else {
                                        data.setAppllicableFor(0);
                                    }
                                    data.setIsActive(Content
                                            .getBoolean("CircularIsActive"));
                                    data.setActiveOn(Content
                                            .getString("CircularActiveOn"));
                                    data.setInActiveOn(" ");
                                    data.setVerified(Content
                                            .getInt("CircularVerified"));
                                    data.setEnteredBy(Content
                                            .getInt("CircularEnteredBy"));
                                    data.setEnteredOn(Content
                                            .getString("CircularEnteredOn"));
                                    data.setFlag(Content.getString("Flag"));
                                    if (Content.has("CircularUploadMode")) {
                                        data.setUpload_mode(Content
                                                .getBoolean("CircularUploadMode"));
                                    } else {
                                        data.setUpload_mode(false);
                                    }
                                    if (Content.has("CircularType")) {
                                        if (Content.getInt("CircularType") == 1) {
                                            data.setType(true);

                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }
                                    if (Content.has("CircularUploadedFilePath")) {
                                        data.setUploadedFilePath(Content
                                                .getString("CircularUploadedFilePath"));
                                    }
                                    JSONObject Emp = jb.getJSONArray("Emp")
                                            .getJSONObject(j);
                                    if (Emp.has("CircularType")) {
                                        if (Emp.getInt("CircularType") == 1) {
                                            data.setType(true);
                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }
                                    data.setFlag(Emp.getString("Flag"));
                                    if (Emp.has("C_ID")) {
                                        data.setDept_name(new CodeName(Emp
                                                .getInt("C_ID"), Emp
                                                .getString("C_Name")));
                                    }
                                    if (Emp.has("SE_ID")) {
                                        data.setEmp_name(new CodeName(Emp
                                                .getInt("SE_ID"), Emp
                                                .getString("SE_Name")));
                                    }
                                    if (Content.getBoolean("CircularIsActive") == true
                                            && Content.getInt("CircularVerified") == 2) {
                                        listcircular.add(data);
                                    }
                                }
                            }
                        } else {
                            // Students and parents get one entry per circular with no target data.
                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("CircularId"));
                            data.setTitle(Content.getString("CircularTitle"));
                            data.setShortDesc(Content
                                    .getString("CircularShortDesc"));
                            data.setContent(Content
                                    .getString("CircularContent"));
                            data.setThumbImage(Content
                                    .getString("CircularThumbImage"));
                            if (Content.getBoolean("CircularAppllicableFor")) {
                                data.setAppllicableFor(1);
                            } else {
                                data.setAppllicableFor(0);
                            }
                            data.setIsActive(Content
                                    .getBoolean("CircularIsActive"));
                            data.setActiveOn(Content
                                    .getString("CircularActiveOn"));
                            data.setInActiveOn(" ");
                            data.setVerified(Content
                                    .getInt("CircularVerified"));
                            data.setEnteredBy(Content
                                    .getInt("CircularEnteredBy"));
                            data.setEnteredOn(Content
                                    .getString("CircularEnteredOn"));
                            data.setFlag(Content.getString("Flag"));
                            if (Content.has("CircularUploadMode")) {
                                data.setUpload_mode(Content
                                        .getBoolean("CircularUploadMode"));
                            } else {
                                data.setUpload_mode(false);
                            }
                            if (Content.has("CircularType")) {
                                if (Content.getInt("CircularType") == 1) {
                                    data.setType(true);

                                } else {
                                    data.setType(false);
                                }
                            } else {
                                data.setType(false);
                            }
                            if (Content.has("CircularUploadedFilePath")) {
                                data.setUploadedFilePath(Content
                                        .getString("CircularUploadedFilePath"));
                            }
                            if (Content.getBoolean("CircularIsActive") == true
                                    && Content.getInt("CircularVerified") == 2) {
                                listcircular.add(data);
                            }

                        }

                    }
                }
                Log.i(TAG, "CIRCULAR LIST SIZE=" + listcircular.size());
                Log.i(TAG, "CIRCULAR LIST DATEs=" + list_dates.size());
                // Same category code 1 as the CMS circular parser, so the pages treat both sources
                // alike.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 1);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses legacy news replies with the same Content, Student and Emp layout as legacy
     * circulars, keeping entries whose NewsIsActive is true and NewsVerified equals 2.
     */
    public void parseJson_news_erp(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jb = jar.getJSONObject(i);
                        JSONObject Content = jb.getJSONArray("Content")
                                .getJSONObject(0);
                        if (profileid == Constants.return_admin(info.getCmserp())
                                || profileid == Constants.return_principal(info.getCmserp())
                                || profileid == Constants.return_teacher(info.getCmserp())) {
                            // Unlike legacy circulars, NewsApplicableFor is an integer and must be
                            // 0 for general news.
                            if (position == 0
                                    && jb.getJSONArray("Student").length() == 0
                                    && jb.getJSONArray("Emp").length() == 0
                                    && Content.getInt("NewsApplicableFor") == 0) {
                                DataCommon data = new DataCommon();
                                data.setId(Content.getInt("NewsId"));
                                data.setTitle(Content.getString("NewsTitle"));
                                data.setShortDesc(Content.getString("NewsShortDesc"));
                                // The body is read from the key NewsContant, spelled this way.
                                data.setContent(Content.getString("NewsContant"));
                                data.setThumbImage(Content.getString("NewsThumbImage"));
                                data.setAppllicableFor(Content
                                        .getInt("NewsApplicableFor"));
                                data.setIsActive(Content.getBoolean("NewsIsActive"));
                                data.setActiveOn(Content.getString("NewsActiveOn"));
                                data.setInActiveOn(" ");
                                data.setVerified(Content.getInt("NewsVerified"));
                                data.setEnteredBy(Content.getInt("NewsEnteredBy"));
                                data.setEnteredOn(Content.getString("NewsEnteredOn"));
                                data.setFlag(Content.getString("Flag"));
                                // NewsType 1 maps to true; any other value or absence maps to
                                // false.
                                if (Content.has("NewsType")) {
                                    if (Content.getInt("NewsType") == 1) {
                                        data.setType(true);
                                    } else {
                                        data.setType(false);
                                    }
                                } else {
                                    data.setType(false);
                                }

                                if (Content.has("NewsUploadMode")) {
                                    data.setUpload_mode(Content
                                            .getBoolean("NewsUploadMode"));
                                } else {
                                    data.setUpload_mode(false);
                                }

                                if (Content.has("NewsUploadedFilePath")) {
                                    data.setUploadedFilePath(Content
                                            .getString("NewsUploadedFilePath"));
                                }

                                if (Content.getBoolean("NewsIsActive") == true
                                        && Content.getInt("NewsVerified") == 2) {
                                    listcircular.add(data);
                                }

                            } else if (position == 1
                                    && jb.getJSONArray("Student").length() != 0) {
                                // One entry per student target, with class, section and student
                                // names.
                                for (int j = 0; j < jb.getJSONArray("Student")
                                        .length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("NewsId"));
                                    data.setTitle(Content.getString("NewsTitle"));
                                    data.setShortDesc(Content
                                            .getString("NewsShortDesc"));
                                    data.setContent(Content
                                            .getString("NewsContant"));
                                    data.setThumbImage(Content
                                            .getString("NewsThumbImage"));
                                    data.setAppllicableFor(Content
                                            .getInt("NewsApplicableFor"));
                                    data.setIsActive(Content
                                            .getBoolean("NewsIsActive"));
                                    data.setActiveOn(Content
                                            .getString("NewsActiveOn"));
                                    data.setInActiveOn(" ");
                                    data.setVerified(Content.getInt("NewsVerified"));
                                    data.setEnteredBy(Content
                                            .getInt("NewsEnteredBy"));
                                    data.setEnteredOn(Content
                                            .getString("NewsEnteredOn"));
                                    data.setFlag(Content.getString("Flag"));
                                    if (Content.has("NewsType")) {
                                        if (Content.getInt("NewsType") == 1) {
                                            data.setType(true);
                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }
                                    if (Content.has("NewsUploadMode")) {
                                        data.setUpload_mode(Content
                                                .getBoolean("NewsUploadMode"));
                                    } else {
                                        data.setUpload_mode(false);
                                    }
                                    if (Content.has("NewsUploadedFilePath")) {
                                        data.setUploadedFilePath(Content
                                                .getString("NewsUploadedFilePath"));
                                    }

                                    JSONObject Student = jb
                                            .getJSONArray("Student")
                                            .getJSONObject(j);

                                    if (Student.has("NewsType")) {
                                        if (Student.getInt("NewsType") == 1) {
                                            data.setType(true);
                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }

                                    data.setFlag(Student.getString("Flag"));

                                    // News targets use C_Id, SE_Id and ST_Id, with a lowercase
                                    // final d, unlike the circular reply.
                                    if (Student.has("C_Id")) {
                                        data.setClassname(new CodeName(Student
                                                .getInt("C_Id"), Student
                                                .getString("C_Name")));
                                    }

                                    if (Student.has("SE_Id")) {
                                        data.setSection_name(new CodeName(Student
                                                .getInt("SE_Id"), Student
                                                .getString("SE_Name")));
                                    }

                                    if (Student.has("ST_Id")) {
                                        data.setStu_name(new CodeName(Student
                                                .getInt("ST_Id"), Student
                                                .getString("ST_Name")));
                                    }

                                    if (Content.getBoolean("NewsIsActive") == true
                                            && Content.getInt("NewsVerified") == 2) {
                                        listcircular.add(data);
                                    }
                                }

                            } else if (position == 2
                                    && jb.getJSONArray("Emp").length() != 0) {
                                // One entry per employee target, storing C_Id as the department
                                // and SE_Id as the employee.
                                for (int j = 0; j < jb.getJSONArray("Emp")
                                        .length(); j++) {
                                    DataCommon data = new DataCommon();
                                    data.setId(Content.getInt("NewsId"));
                                    data.setTitle(Content.getString("NewsTitle"));
                                    data.setShortDesc(Content
                                            .getString("NewsShortDesc"));
                                    data.setContent(Content
                                            .getString("NewsContant"));
                                    data.setThumbImage(Content
                                            .getString("NewsThumbImage"));
                                    data.setAppllicableFor(Content
                                            .getInt("NewsApplicableFor"));
                                    data.setIsActive(Content
                                            .getBoolean("NewsIsActive"));
                                    data.setActiveOn(Content
                                            .getString("NewsActiveOn"));
                                    data.setInActiveOn(" ");
                                    data.setVerified(Content.getInt("NewsVerified"));
                                    data.setEnteredBy(Content
                                            .getInt("NewsEnteredBy"));
                                    data.setEnteredOn(Content
                                            .getString("NewsEnteredOn"));
                                    data.setFlag(Content.getString("Flag"));
                                    if (Content.has("NewsType")) {
                                        if (Content.getInt("NewsType") == 1) {
                                            data.setType(true);
                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }
                                    if (Content.has("NewsUploadMode")) {
                                        data.setUpload_mode(Content
                                                .getBoolean("NewsUploadMode"));
                                    } else {
                                        data.setUpload_mode(false);
                                    }
                                    if (Content.has("NewsUploadedFilePath")) {
                                        data.setUploadedFilePath(Content
                                                .getString("NewsUploadedFilePath"));
                                    }
                                    JSONObject Emp = jb.getJSONArray("Emp")
                                            .getJSONObject(j);
                                    if (Emp.has("NewsType")) {
                                        if (Emp.getInt("NewsType") == 1) {
                                            data.setType(true);
                                        } else {
                                            data.setType(false);
                                        }
                                    } else {
                                        data.setType(false);
                                    }
                                    data.setFlag(Emp.getString("Flag"));
                                    if (Emp.has("C_Id")) {
                                        data.setDept_name(new CodeName(Emp
                                                .getInt("C_Id"), Emp
                                                .getString("C_Name")));
                                    }
                                    if (Emp.has("SE_Id")) {
                                        data.setEmp_name(new CodeName(Emp
                                                .getInt("SE_Id"), Emp
                                                .getString("SE_Name")));
                                    }
                                    if (Content.getBoolean("NewsIsActive") == true
                                            && Content.getInt("NewsVerified") == 2) {
                                        listcircular.add(data);
                                    }
                                }
                            }
                        } else {
                            // Students and parents get one entry per news item.
                            DataCommon data = new DataCommon();
                            data.setId(Content.getInt("NewsId"));
                            data.setTitle(Content.getString("NewsTitle"));
                            data.setShortDesc(Content.getString("NewsShortDesc"));
                            data.setContent(Content.getString("NewsContant"));
                            data.setThumbImage(Content.getString("NewsThumbImage"));
                            data.setAppllicableFor(Content
                                    .getInt("NewsApplicableFor"));
                            data.setIsActive(Content.getBoolean("NewsIsActive"));
                            data.setActiveOn(Content.getString("NewsActiveOn"));
                            data.setInActiveOn(" ");
                            data.setVerified(Content.getInt("NewsVerified"));
                            data.setEnteredBy(Content.getInt("NewsEnteredBy"));
                            data.setEnteredOn(Content.getString("NewsEnteredOn"));
                            data.setFlag(Content.getString("Flag"));
                            if (Content.has("NewsType")) {
                                if (Content.getInt("NewsType") == 1) {
                                    data.setType(true);
                                } else {
                                    data.setType(false);
                                }
                            } else {
                                data.setType(false);
                            }
                            if (Content.has("NewsUploadMode")) {
                                data.setUpload_mode(Content.getBoolean("NewsUploadMode"));
                            } else {
                                data.setUpload_mode(false);
                            }
                            if (Content.has("NewsUploadedFilePath")) {
                                data.setUploadedFilePath(Content.getString("NewsUploadedFilePath"));
                            }

                            if (Content.getBoolean("NewsIsActive") == true
                                    && Content.getInt("NewsVerified") == 2) {
                                listcircular.add(data);
                            }
                        }
                    }

                }
                // Category code 2 for news pages.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 2);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses legacy event replies: flat items with no audience split, kept when EventIsActive is
     * true and EventVerified equals 2.
     */
    public void parseJson_eve_erp(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;
        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jb = jar.getJSONObject(i);
                        DataCommon cd = new DataCommon();
                        cd.setId(jb.getInt("EventId"));
                        cd.setTitle(jb.getString("EventTitle"));
                        cd.setShortDesc(jb.getString("EventShortDesc"));
                        // The body is read from the key EventContant, spelled this way.
                        cd.setContent(jb.getString("EventContant"));
                        cd.setThumbImage(jb.getString("EventThumbImage"));
                        cd.setAppllicableFor(jb.getInt("EventApplicableFor"));
                        cd.setIsActive(jb.getBoolean("EventIsActive"));
                        cd.setVerified(jb.getInt("EventVerified"));
                        cd.setEnteredOn(jb.getString("EventEnteredOn"));
                        cd.setEnteredBy(jb.getInt("EventEnteredBy"));
                        // Legacy events also record a modify-on text, which the other legacy
                        // parsers do not set.
                        cd.setModifyOn(jb.getString("EventModifyOn"));
                        cd.setActiveOn(jb.getString("EventActiveOn"));
                        cd.setInActiveOn(" ");
                        if (jb.has("EventUploadMode")) {
                            cd.setUpload_mode(jb.getBoolean("EventUploadMode"));
                        } else {
                            cd.setUpload_mode(false);
                        }

                        // The upload path is left unset when missing.
                        if (jb.has("EventUploadedFilePath")) {
                            cd.setUploadedFilePath(jb.getString("EventUploadedFilePath"));
                        }

                        if (jb.getBoolean("EventIsActive") == true
                                && jb.getInt("EventVerified") == 2) {
                            listcircular.add(cd);
                        }

                    }
                }

                // Category code 3 for event pages.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 3);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the legacy meeting layout, where ResponseData[0].class holds classes, each with a
     * Student array of meeting rows. Each row becomes one entry with a "class/section" short
     * description, and every row is kept because no verified or active filter is applied.
     */
    public void parseJson_ptm_erp(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                if (jar.length() > 0) {
                    // The first element must be non-empty and carry a class array; otherwise the
                    // list stays empty but an adapter is still installed.
                    if (jar.getJSONObject(0).length() > 0
                            && jar.getJSONObject(0).has("class")) {
                        JSONArray class_array = jar.getJSONObject(0)
                                .getJSONArray("class");
                        if (class_array.length() > 0) {
                            for (int k = 0; k < class_array.length(); k++) {
                                JSONArray Student = class_array
                                        .getJSONObject(k).getJSONArray(
                                                "Student");
                                if (Student.length() > 0) {
                                    for (int m = 0; m < Student.length(); m++) {
                                        JSONObject ptm = Student
                                                .getJSONObject(m);
                                        DataCommon cd = new DataCommon();

                                        cd.setId(ptm.getInt("PTMId"));
                                        String classname = ptm
                                                .getString("fsClassName");
                                        String sectioname = ptm
                                                .getString("fsSectionName");
                                        // An empty class name becomes "All"; a section name
                                        // containing a dash, or an empty one, also becomes "All".
                                        if (classname.length() < 1) {
                                            classname = "All";
                                        }
                                        if (sectioname.contains("-")
                                                || sectioname.length() <= 0) {
                                            sectioname = "All";
                                        }

                                        // Class and section are joined with a slash; class "" with
                                        // section "A" gives "All/A", while "All/All" and the dash
                                        // forms collapse to "For All".
                                        String title = classname + "/"
                                                + sectioname;
                                        if (title.equalsIgnoreCase("-/-")
                                                || title.equalsIgnoreCase("-/All")
                                                || title.equalsIgnoreCase("All/-")
                                                || title.equalsIgnoreCase("All/All")) {
                                            title = "For All";
                                        }
                                        cd.setTitle(ptm.getString("Remarks"));
                                        cd.setShortDesc(title);
                                        cd.setContent(ptm.getString("StartTime")
                                                + "-" + ptm.getString("EndTime"));
                                        cd.setThumbImage(ptm.getString("StartTime")
                                                + "-" + ptm.getString("EndTime"));
                                        cd.setIsActive(true);
                                        cd.setEnteredOn(ptm.getString("PTMDate"));
                                        cd.setClassname(new CodeName(ptm.getInt("Class"), classname));
                                        cd.setSection_name(new CodeName(ptm.getInt("Section"), sectioname));
                                        // A blank Student_Id becomes "0" before parsing as an
                                        // integer; non-numeric text would throw and end the parse.
                                        String id = ptm.getString("Student_Id");
                                        if (ptm.equals(null)
                                                || id.trim().length() <= 0) {
                                            id = "0";
                                        }
                                        cd.setStu_name(new CodeName(Integer.parseInt(id),
                                                ptm.getString("fsName")));

                                        cd.setSharedwith(ptm
                                                .getString("SharedWith"));
                                        cd.setModifyOn(" ");
                                        cd.setActiveOn(ptm.getString("PTMDate"));
                                        cd.setUploadedFilePath(" ");
                                        // Status overrides the IsActive true set a few lines
                                        // earlier.
                                        cd.setIsActive(ptm.getBoolean("Status"));
                                        listcircular.add(cd);
                                    }

                                }
                            }

                        }
                    }
                }
                // Category code 4 for meeting pages.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 4);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses legacy feedback: position 0 reads student rows from
     * ResponseData[0].class[].Student[], position 1 reads employee rows from
     * ResponseData[1].Dept[].Employee[], and any other position leaves the list empty. Every row
     * found is kept, each carrying class, section, student, department and employee names.
     */
    public void parseJson_feedback_erp(String content, int refresh) {
        listcircular.clear();
        JSONObject job = null;

        try {
            job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                JSONArray jar = job.getJSONArray("ResponseData");
                // Student-side feedback needs a non-empty first element holding a class array.
                if (position == 0) {
                    listcircular.clear();
                    if (jar.length() > 0) {
                        if (jar.getJSONObject(0).length() > 0
                                && jar.getJSONObject(0).has("class")) {
                            JSONArray classs = jar.getJSONObject(0)
                                    .getJSONArray("class");
                            if (classs.length() > 0) {
                                for (int k = 0; k < classs.length(); k++) {
                                    JSONArray Student = classs
                                            .getJSONObject(k)
                                            .getJSONArray("Student");
                                    if (Student.length() > 0) {
                                        for (int j = 0; j < Student.length(); j++) {
                                            JSONObject jb = Student
                                                    .getJSONObject(j);
                                            DataCommon cd = new DataCommon();

                                            cd.setId(jb.getInt("Feedbackid"));
                                            cd.setTitle(jb.getString("FeedbackSubject"));
                                            cd.setContent(jb.getString("FeedbackContent"));
                                            cd.setShortDesc(jb.getString("SharedWith"));
                                            cd.setClassname(new CodeName(jb.getInt("ClassId"), jb
                                                    .getString("ClassName")));
                                            cd.setSection_name(new CodeName(jb.getInt("SectionId"),
                                                    jb.getString("SectionName")));

                                            // A blank student name, after trimming, is shown as
                                            // "All"; employee names below are handled the same
                                            // way.
                                            String studentname = jb
                                                    .getString("StudentName")
                                                    .trim();
                                            if (studentname.length() <= 0) {
                                                studentname = "All";
                                            }

                                            cd.setStu_name(new CodeName(jb
                                                    .getInt("StudentId"),
                                                    studentname));
                                            cd.setDept_name(new CodeName(jb.getInt("DepartmentId"), jb
                                                    .getString("DepartmentName")));
                                            String empname = jb
                                                    .getString("EmpName")
                                                    .trim();
                                            if (empname.length() <= 0) {
                                                empname = "All";
                                            }
                                            cd.setEmp_name(new CodeName(jb
                                                    .getInt("EmployeeID"),
                                                    empname));
                                            cd.setIsActive(true);
                                            cd.setEnteredOn(jb.getString("EnteredOn"));
                                            cd.setModifyOn(" ");
                                            cd.setActiveOn(jb.getString("EnteredOn"));
                                            cd.setUploadedFilePath(" ");
                                            cd.setAppllicableFor(jb
                                                    .getInt("FeedbackApplicableFor"));
                                            // Status decides the final active value, replacing the
                                            // true set just above.
                                            cd.setIsActive(jb
                                                    .getBoolean("Status"));
                                            listcircular.add(cd);
                                        }

                                    }
                                }

                            }
                        }
                    }
                } else if (position == 1) {
                    listcircular.clear();

                    // Employee-side feedback needs at least two elements, and the second must have
                    // more than one key before its Dept array is read.
                    if (jar.length() > 1 && jar.getJSONObject(1).length() > 1) {
                        JSONArray Dept = jar.getJSONObject(1).getJSONArray("Dept");
                        if (Dept.length() > 0) {
                            for (int k = 0; k < Dept.length(); k++) {
                                // Departments without an Employee array are skipped.
                                if (Dept.getJSONObject(k).has("Employee")) {
                                    JSONArray Employee = Dept.getJSONObject(k).getJSONArray(
                                            "Employee");
                                    if (Employee.length() > 0) {
                                        for (int j = 0; j < Employee.length(); j++) {
                                            JSONObject jb = Employee
                                                    .getJSONObject(j);
                                            DataCommon cd = new DataCommon();
                                            cd.setId(jb.getInt("Feedbackid"));
                                            cd.setTitle(jb
                                                    .getString("FeedbackSubject"));
                                            cd.setContent(jb
                                                    .getString("FeedbackContent"));
                                            cd.setShortDesc(jb.getString("SharedWith"));
                                            cd.setClassname(new CodeName(jb.getInt("ClassId"), jb
                                                    .getString("ClassName")));
                                            cd.setSection_name(new CodeName(jb.getInt("SectionId"),
                                                    jb.getString("SectionName")));

                                            // Here the student and employee names are stored as
                                            // sent, without the "All" substitution used at
                                            // position 0.
                                            cd.setStu_name(new CodeName(jb
                                                    .getInt("StudentId"), jb
                                                    .getString("StudentName")));
                                            cd.setDept_name(new CodeName(jb.getInt("DepartmentId"), jb
                                                    .getString("DepartmentName")));
                                            cd.setEmp_name(new CodeName(jb.getInt("EmployeeID"), jb
                                                    .getString("EmpName")));
                                            cd.setIsActive(true);
                                            cd.setEnteredOn(jb
                                                    .getString("EnteredOn"));
                                            cd.setModifyOn(" ");
                                            cd.setActiveOn(jb
                                                    .getString("EnteredOn"));
                                            cd.setUploadedFilePath(" ");
                                            cd.setAppllicableFor(jb
                                                    .getInt("FeedbackApplicableFor"));
                                            cd.setIsActive(jb
                                                    .getBoolean("Status"));
                                            listcircular.add(cd);
                                        }

                                    }
                                }
                            }

                        }
                    }
                }
                // Category code 5 for feedback pages.
                adapter = new MyPagerAdapter(
                        getChildFragmentManager(), listcircular, 5);
                viewPager.setAdapter(adapter);
            } else {
                if (refresh == 0) {
                    if (connectionDetector.isConnectingToInternet())
                        get_date();
                    else
                        getnetwork();
                } else {
                    viewPager.setAdapter(null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels, with interruption, every pending request the shared client made with the
        // application context, including ones started by other instances of this fragment.
        if (client != null) {
            client.cancelRequests(getActivity().getApplicationContext(), true);
        }
    }

    /**
     * First step of every load: fetches the server's current date, stores it as current_date, and
     * on success calls get_Data. Because the month tabs are built from this stored date, a list is
     * never parsed into tabs until this request has succeeded at least once.
     */
    public void get_date() {
        getClient().get(getActivity().getApplicationContext(), "http://svc.example/ACECommonService.svc/GetCurrentDate", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Resets the progress marker to 0 before the list request later sets it to 1.
                flag = 0;
                txtNoDetails.setVisibility(View.GONE);
                tap_to_retry.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
                pw_four.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pb.setVisibility(View.GONE);
                pw_four.hide();
                // On a failed date request the refresh spinner is stopped and retry shown; on
                // success the spinner keeps running until get_Data's onFinish.
                if (hasFailed) {
                    swipeLayout.setRefreshing(false);
                    tap_to_retry.setVisibility(View.VISIBLE);
                } else {
                    tap_to_retry.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                hasFailed = false;

                try {
                    JSONObject job = new JSONObject(content);
                    // The date is read from ResponseData.Date and stored before get_Data is
                    // called, so the list handler can always read it back.
                    if (job.getBoolean("IsSucess")) {
                        JSONObject jb = job.getJSONObject("ResponseData");
                        sharedpreferences.edit().putString("current_date", jb.getString("Date"))
                                .commit();
                        get_Data();
                    } else {
                        // A false IsSucess is treated as a failure, so the list is not requested
                        // and retry appears.
                        hasFailed = true;
                    }
                } catch (Exception e) {
                    // A malformed reply is also marked as failed and leaves the stored date
                    // unchanged.
                    hasFailed = true;
                    e.printStackTrace();
                }
            }

            @SuppressWarnings("deprecation")
            public void onFailure(Throwable error) {
                super.onFailure(error);
                hasFailed = true;
                pb.setVisibility(View.GONE);
                pw_four.hide();
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                error.printStackTrace();
            }
        });
    }


    /**
     * Expects a day-month-year string with dashes: "15-04-y" gives day_today 15, selected_month 4
     * and year y, and year_list becomes the previous and current year. It then rebuilds the month
     * tabs, which re-parses the stored reply.
     */
    private void year_select(String date) {
        year_list.clear();
        change_view.clear();
        // A value without three dash-separated numeric fields throws here, before the tabs are
        // rebuilt.
        String[] s = date.split("-");
        day_today = Integer.parseInt(s[0]);
        selected_month = Integer.parseInt(s[1]);
        year = Integer.parseInt(s[2]);
        year_list.add("" + (year - 1));
        year_list.add("" + year);
        setHorizontalMonths();

    }


    /**
     * Shows the no-network message dialog; it does not retry on its own.
     */
    public void getnetwork() {
        BasicFunctions.confirm_dialog_simple(getActivity(),
                getResources().getString(R.string.no_network));
    }


    /**
     * Pager adapter with one page per session month rather than per entry. Every page receives the
     * whole entry list, its month label, the refresh layout, the category code and the
     * notification id; it is replaced by a new instance after each parse.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<DataCommon> cd;
        int adaptertype;

        public MyPagerAdapter(FragmentManager fm,
                              ArrayList<DataCommon> listcircular, int adaptertype) {
            super(fm);
            // Keeps a reference to the caller's list, not a copy, so later changes to listcircular
            // are seen by pages created afterwards.
            cd = listcircular;
            this.adaptertype = adaptertype;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the month label at that index, such as "Apr, y".
            return (CharSequence) list_dates.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows list_dates, so a session of twelve months gives twelve pages
            // even when no entries were parsed.
            return list_dates.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the full entry list with its month label; any per-month selection
            // happens inside FragmentCommonView.
            return FragmentCommonView.newInstance(
                    list_dates.get(position), cd, swipeLayout, 1, adaptertype, notifiyId);
        }

    }

}
