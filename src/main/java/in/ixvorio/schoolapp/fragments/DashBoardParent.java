/*
 * Drives a dashboard screen that shows one pager page per child of a parent login, or a single
 * page for a student. Each page has a grid of feature tiles with unread counters, class teacher
 * and vehicle lines, and the newest circular, news or event title. Children come from the "child"
 * JSON in the "ace" shared preferences, or, for one kind of student login, from a network call.
 * Each refresh runs a chain of asynchronous requests: the server's current date, then unseen
 * notifications for cmserp 1, then one dashboard request covering all children. parseDashBoard
 * stores replies in children order, so both lists share page indexes, and refreshDash(position)
 * redraws the chosen page.
 */
package in.ixvorio.schoolapp.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import in.ixvorio.schoolapp.LandingActivity;
import in.ixvorio.schoolapp.NotificationActivity;
import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.UpdateChecker;
import in.ixvorio.schoolapp.adapters.CustomPagerAdapter;
import in.ixvorio.schoolapp.adapters.HorizontalAdapter;
import in.ixvorio.schoolapp.customViews.CircularImageView;
import in.ixvorio.schoolapp.customViews.HtmlBuilder;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.direction.Direction;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.DashBoardParser;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.model.ObjCirculars;
import in.ixvorio.schoolapp.model.ObjEvents;
import in.ixvorio.schoolapp.model.ObjNews;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.school_activites.CalendarViewAttendanceActivity;
import in.ixvorio.schoolapp.school_activites.DetailsCircularNewsEventsPtmFeedback;
import in.ixvorio.schoolapp.school_activites.FeeActivity;
import in.ixvorio.schoolapp.school_activites.HealthStatus;
import in.ixvorio.schoolapp.school_activites.HolidayActivity;
import in.ixvorio.schoolapp.school_activites.LeaveActivity;
import in.ixvorio.schoolapp.school_activites.NewFeeActivity;
import in.ixvorio.schoolapp.school_activites.ResultActivity;
import in.ixvorio.schoolapp.school_activites.SubjectWiseHomework;
import in.ixvorio.schoolapp.school_activites.UnitTestActivity;
import in.ixvorio.schoolapp.service.DownloadResultReceiver;
import in.ixvorio.schoolapp.service.TrackService;
import in.ixvorio.schoolapp.student_parent.TrackLocation;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.NotificationSession;
import in.ixvorio.schoolapp.utils.ZeroGravityAnimation;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadResultReceiver.Receiver so the service started by startSeenService can report
 * back through onReceiveResult.
 */
public class DashBoardParent extends Fragment implements DownloadResultReceiver.Receiver{

    /**
     * Inflated layout. init, flyStars and every other view lookup go through it, so it must be set
     * before init runs.
     */
    private View rootView;
    /**
     * Host activity captured in onCreateView. The tile click handler casts it to Activity to start
     * screens for a result.
     */
    private Context ctx;
    /**
     * True while the shown page belongs to a child whose birthday is today. Each balloon animation
     * restarts itself only while this stays true.
     */
    private boolean isBirthday;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Loading progress
     * */
    private RelativeLayout progressbar;
    /**
     * Spinner inside progressbar. Every request handler shows it on start and hides it on finish,
     * together with the overlay.
     */
    private LoadingProgress pw_two;

    /**
     * lastest_info shows either the newest circular, news or event title, or the birthday
     * greeting. The pick-up and drop-off views show vehicle registration numbers or N/A.
     */
    private TextView lastest_info, vehicle_pick_up, vehicle_drop_off;
    /**
     * Pager items
     * */
    private ViewPager viewPager;
    /**
     * A new adapter is built each time a non-empty dashboard reply arrives. The page listener
     * reads its count to decide which arrows to show.
     */
    private CustomPagerAdapter customPagerAdapter;
    private ImageView mNext, mPrevious;

    /**
     * Source of the bell count, of per-child counters looked up by number code and student id, of
     * the snooze state, and of the wished flag that stops expand from running again once set.
     */
    private NotificationSession notificationSession;
    private LoginInfo info;
    /**
     * Raw date text from the current-date service, split on '-' both to build currentDate and to
     * build each dashboard request's StartDate. It is null until the first successful reply.
     */
    private String current_date;
    /**
     * Server date at midnight. prepareMEnulist compares its day and month with the child's birth
     * date, and no birthday check happens while it is null.
     */
    private Date currentDate;
    /**
     * Role id of the login. It is compared with Constants.return_parent and
     * Constants.return_student for the current cmserp value to choose parent or student behaviour.
     */
    private int profileid;
    private String schoolId;


    /**
     * Created afresh by each startSeenService call and passed to the service, so its result comes
     * back to onReceiveResult.
     */
    private DownloadResultReceiver mReceiver;
    /**
     * Built on the first startSeenService call and reused afterwards; later calls only overwrite
     * its extras.
     */
    private Intent updateService;
    /**
     * Today's date formatted with flags. refreshDash compares it as text with sdateOfBirth.
     */
    private String scurrentDate;
    /**
     * list of children
     */
    private ArrayList<ChildData> children = new ArrayList<>();
    /**
     * Mirrors the snooze state held in notificationSession. The bell click flips both together.
     */
    private boolean isSoonz = false;
    /**
     * Bell item from the options menu. It stays null until onCreateOptionsMenu runs, which is why
     * every icon update checks it first.
     */
    private MenuItem menuItem;

    /**
     * list of horizontal in parent dash..
     */
    private List<MenuModel> menulist;


    /**
     * Grid of feature tiles. prepareMEnulist gives it a new adapter for each child page.
     */
    private GridView list_menu;
    private HorizontalAdapter horizontalAdapter;

    /**
     * dashboard response..
     */
    private List<DashBoardParser> dashboardlist;

    /**
     * Snooze toggle. init hides it, yet its icon and click listener are still kept in step with
     * the snooze state.
     */
    private CircularImageView nofication_icon;
    /**
     * Ids of unseen notifications taken from parseNotification and sent back by startSeenService.
     * It stays null until a non-blank list has been received.
     */
    private JSONArray unseenNotifications;
    /**
     * Birth date of the selected child, formatted with flags so it can be compared as text with
     * scurrentDate. prepareMEnulist sets it only when both dates parse.
     */
    private String sdateOfBirth;
    /**
     * Screen metrics. Their heightPixels value is passed to expand as the banner height.
     */
    private DisplayMetrics displayMetrics;


    private TextView name_class, class_teacher,teacher_txt,vehicle_txt;
    /**
     * Theme color pair. setthemes resolves it again on every refresh, so a changed theme shows
     * without recreating the screen.
     */
    private int color,color_light;
    private CircularImageView icon_teacher, icon_bus;
    private View top1, top2,bottom1,bottom2;

    /**
     * Three buttons that setthemes paints with a vertical white, theme color, white gradient.
     */
    private Button ver1,ver2,ver3;

    private ConnectionDetector connectionDetector;
    /**
     * Banner that expand slides up on a birthday and collapse hides again.
     */
    private ImageView gifBirthday;
    private int height;

    private SharedPreferences sharedpreferences;
    /**
     * Raw children JSON read from shared preferences by getchilds.
     */
    private String response;
    /**
     * Birth date of the child last passed to prepareMEnulist. It is parsed in one of two formats
     * depending on cmserp.
     */
    private Date dateOfBirth;
    /**
     * Formats a date with day and month but no year. A birth date and today's date therefore
     * produce the same string whenever only their years differ.
     */
    private int flags = DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_NO_YEAR;

    /**
     * slide animation
     */
    private Animation slide_up, slide_down;


    /**
     * Most recent ZeroGravityAnimation made by flyStars. Each call replaces it, so only the newest
     * one is referenced here.
     */
    private ZeroGravityAnimation animation;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests menu participation so that onCreateOptionsMenu is called for this fragment;
        // custom_impl then starts the update check once per creation.
        setHasOptionsMenu(true);
        custom_impl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.parent_dashboard,container,false);
        ctx = getActivity();
        connectionDetector = new ConnectionDetector(ctx);
        // Login record for the session. Its role id, school code, cmserp value and access rights
        // steer most branches in this class.
        info = BasicFunctions.Current_login();
        profileid = info.getRole_id();
        schoolId = info.getSchool_code();
        dashboardlist = new ArrayList<>();
        displayMetrics = BasicFunctions.getDisplay(getActivity());

        notificationSession = new NotificationSession(getActivity());
        // The same "ace" preferences file from which getchilds reads the stored children JSON.
        sharedpreferences = getActivity().getSharedPreferences("ace", Context.MODE_PRIVATE);
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        color_light = ContextCompat.getColor(ctx, BasicFunctions.get_color_light(ctx));
        slide_down = AnimationUtils.loadAnimation(ctx,
                R.anim.slide_to_bottom);
        slide_up = AnimationUtils.loadAnimation(ctx,
                R.anim.slide_to_top);
        // init binds views and listeners and reads info, profileid and schoolId, so those must be
        // set above this call.
        init();
        // A launch from a notification carries "NotifiyId". The count drops by one for that
        // notification but never goes below zero.
        if(getActivity().getIntent().hasExtra("NotifiyId")){
            if(notificationSession.getNoticationCount()>0){
                notificationSession.setNotifcationCount(notificationSession.getNoticationCount() - 1);
            }
        }
        // Children must be loaded here, because the page listener, swipe refresh and the first
        // menu build below all depend on them.
        getchilds();
        isSoonz = notificationSession.checkNotificationSoonz();
        if (!isSoonz) {
            nofication_icon.setImageResource(R.drawable.ic_bell);
        } else {
            nofication_icon.setImageResource(R.drawable.ic_bell_snooz);
        }
        nofication_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips snooze in memory and in notificationSession together, then picks the bell
                // drawable from the new state.
                if (!isSoonz) {
                    isSoonz = true;
                    notificationSession.snoozNotification(true);
                } else {
                    isSoonz = false;
                    notificationSession.snoozNotification(false);
                }
                /**
                 * reset the icon
                 */
                if (!isSoonz) {
                    nofication_icon.setImageResource(R.drawable.ic_bell);
                } else {
                    nofication_icon.setImageResource(R.drawable.ic_bell_snooz);
                }
            }
        });


        // Swiping to another child redraws the header, tiles and latest info for that index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("TAG", "SIZE Adapter=" + customPagerAdapter.getCount());
                refreshDash(position);
                // Arrows apply only to parents. With three pages, page 0 shows only next, page 1
                // shows both arrows, and page 2 shows only previous.
                if (profileid == Constants.return_parent(info.getCmserp())) {
                    /**
                     * hide the previous & next button..
                     */
                    mPrevious.setVisibility(View.GONE);
                    mNext.setVisibility(View.GONE);
                    if (position == 0 && customPagerAdapter.getCount() > 1) {
                        mPrevious.setVisibility(View.GONE);
                        mNext.setVisibility(View.VISIBLE);
                    } else mPrevious.setVisibility(View.VISIBLE);

                    if (position == customPagerAdapter.getCount() - 1) {
                        mPrevious.setVisibility(View.VISIBLE);
                        mNext.setVisibility(View.GONE);
                    } else mNext.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        list_menu.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first laid-out grid row, or 0 when nothing has been laid out
                // yet.
                int topRowVerticalPosition = (list_menu == null || list_menu.getChildCount() == 0) ? 0 : list_menu.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the grid is scrolled fully to its top.
                // Dragging down inside a scrolled grid therefore scrolls the grid instead of
                // refreshing.
                swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner on while the chain runs. getDashboardDetails turns it off in
                // onFinish; the earlier steps turn it off only on failure.
                swipeRefreshLayout.setRefreshing(true);
                refreshDashboard();

            }
        });

        // Having a listener makes the loading overlay clickable. Taps on it are then consumed
        // instead of reaching the views underneath while a request runs.
        progressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Shows the tiles for the first child at once, before any network reply. The size check
        // keeps prepareMEnulist from indexing an empty list.
        if( children != null & children.size()>0) prepareMEnulist(0);

        return rootView;
    }
    /**
     * Pops the tapped tile by scaling it from zero to full size around its centre over 1000 ms.
     * The overshoot interpolator makes it grow briefly past full size before settling. A null view
     * is ignored.
     */
    private void startAnimation(View view){
        if(view!=null){
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setInterpolator(new OvershootInterpolator());
            view.startAnimation(animation);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter("android.intent.notification"));
        try{

            refreshDashboard();
            if (menuItem != null)
                menuItem.setIcon(BasicFunctions.buildCounterDrawable(ctx, notificationSession.getNoticationCount(), R.drawable.ic_bell));


        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that was never
        // registered throws, so these two calls must stay in step.
        getActivity().unregisterReceiver(mMessageReceiver);
    }
    /**
     * Binds every view, hides controls that do not apply to the login, paints theme colors, and
     * installs the arrow and tile listeners. It depends on rootView, info, profileid and schoolId
     * being set first.
     */
    private void init() {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        progressbar = (RelativeLayout) rootView.findViewById(R.id.progressbar);
        pw_two = (LoadingProgress) rootView.findViewById(R.id.progressBarFour);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        list_menu = (GridView) rootView.findViewById(R.id.menuGrid);
        mPrevious = (ImageView) rootView.findViewById(R.id.previous);
        mPrevious.setVisibility(View.GONE);
        mNext = (ImageView) rootView.findViewById(R.id.next);
        gifBirthday = (ImageView) rootView.findViewById(R.id.gifBirthday);
        // Students have a single page, so both arrows stay hidden.
        if (profileid == Constants.return_student(info.getCmserp())) {
            mPrevious.setVisibility(View.GONE);
            mNext.setVisibility(View.GONE);
        }
        nofication_icon = (CircularImageView) rootView.findViewById(R.id.ic_notify);
        nofication_icon.setVisibility(View.GONE);


        icon_bus = (CircularImageView) rootView.findViewById(R.id.icon_bus);

        icon_teacher = (CircularImageView) rootView.findViewById(R.id.icon_teacher);
        name_class = (TextView) rootView.findViewById(R.id.name_class);
        class_teacher = (TextView) rootView.findViewById(R.id.teacher_name);


        vehicle_pick_up = (TextView) rootView.findViewById(R.id.pick_up);
        vehicle_drop_off = (TextView) rootView.findViewById(R.id.drop_off);


        lastest_info = (TextView)rootView.findViewById(R.id.message);


        teacher_txt =(TextView)rootView.findViewById(R.id.teachertxt);
        setUnderlinetext("Class Teacher",teacher_txt);

        vehicle_txt = (TextView)rootView.findViewById(R.id.vehicle_txt);
        setUnderlinetext("Vehicle Details",vehicle_txt);


        ver1 = (Button)rootView.findViewById(R.id.vertical1);
        ver2 = (Button)rootView.findViewById(R.id.vertical2);
        ver3 = (Button)rootView.findViewById(R.id.vertical3);

        top1 = rootView.findViewById(R.id.topline);
        top2 = rootView.findViewById(R.id.topline1);
        bottom1 = rootView.findViewById(R.id.bottomline);
        bottom2 = rootView.findViewById(R.id.bottomline1);

        /**
         * hide vehicle details for IMSSC02 or without vehicle access right
         */
        if(schoolId.equalsIgnoreCase("IMSSC02")||(info.getCmserp()==0&&
                !BasicFunctions.getAccessRightArray(info.getAccessrights()).contains("16"))){
            icon_bus.setVisibility(View.INVISIBLE);
            vehicle_txt.setVisibility(View.INVISIBLE);
            vehicle_pick_up.setVisibility(View.INVISIBLE);
            vehicle_drop_off.setVisibility(View.INVISIBLE);
        }

        // Theme colors are painted once here and again by each refreshDashboard.
        setthemes();



        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow moves the pager by one page. onPageSelected then redraws the page and
                // updates which arrows are visible.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });



        /**
         * on item menu click
         */
        list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Maps the tapped tile's name, compared case-insensitively, to a screen, a title and,
            // for some entries, a click_type code. A name that matches no branch leaves toRedirect
            // null, and nothing opens. Every branch that picks a screen also sets title, which is
            // used without a null check further down.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                startAnimation(view);
                Class toRedirect = null;
                String title = null;
                int click_type = 0;
                if (menulist.get(position).getMenuName().equalsIgnoreCase("Notice board")) {
                    toRedirect = ActivityAllViews.class;
                    title = "Circular";
                    click_type = 1;
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Homework")) {
                    toRedirect = SubjectWiseHomework.class;
                    title = menulist.get(position).getMenuName();

                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("PTM")) {
                    toRedirect = ActivityAllViews.class;
                    click_type = 4;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Attendance")) {
                    toRedirect = CalendarViewAttendanceActivity.class;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Result")) {
                    toRedirect = ResultActivity.class;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Fee")) {
                    // The Fee tile depends on cmserp: 1 opens FeeActivity, and any other value
                    // opens NewFeeActivity.
                    if (info.getCmserp() == 1) {
                        toRedirect = FeeActivity.class;
                    } else {
                        toRedirect = NewFeeActivity.class;
                    }
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Assessment")) {
                    toRedirect = UnitTestActivity.class;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Feedback/Message")) {
                    toRedirect = ActivityAllViews.class;
                    click_type = 5;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Health Status")) {
                    toRedirect = HealthStatus.class;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Apply Leave")) {
                    toRedirect = LeaveActivity.class;
                    title = menulist.get(position).getMenuName();
                } else if (menulist.get(position).getMenuName().equalsIgnoreCase("Gps")) {
                    toRedirect = TrackLocation.class;
                    title = menulist.get(position).getMenuName();
                }
                else if (menulist.get(position).getMenuName().equalsIgnoreCase("Circular")) {
                    toRedirect = ActivityAllViews.class;
                    title = "Circular";
                    click_type = 1;
                }else if (menulist.get(position).getMenuName().equalsIgnoreCase("Holidays")) {
                    title = "Holidays";
                    toRedirect = HolidayActivity.class;
                }


                if (toRedirect != null) {
                    Intent i = new Intent(ctx, toRedirect);
                    // Parents get the child of the current page attached, so the pager index must
                    // match an entry in children.
                    if (profileid == Constants.return_parent(info.getCmserp())) {
                        i.putExtra("com.child.data", (Parcelable) children.get(viewPager.getCurrentItem()));
                    }
                    if (click_type != 0)
                        i.putExtra(Constants.click_type, click_type);

                    i.putExtra(Constants.type_of_open, title);
                    // Homework and Assessment pass a stored date for the current child, looked up
                    // by number code 12 or 14 and by student code. The extra is left out when no
                    // date is stored.
                    String anyDate = null;
                    if(title.equalsIgnoreCase("Homework")){
                        anyDate = notificationSession.getDate(12,
                                String.valueOf(children.get(viewPager.getCurrentItem()).getFnStudentCode()));
                    }else if(title.equalsIgnoreCase("Assessment")){
                        anyDate = notificationSession.getDate(14,
                                String.valueOf(children.get(viewPager.getCurrentItem()).getFnStudentCode()));
                    }
                    if(anyDate!=null)
                        i.putExtra("AnyDate",anyDate);
                    ((Activity)ctx).startActivityForResult(i, 0);
                }


            }

        });


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever the host already added, inflates download_menu and hides its download
        // item. The bell is then hidden for cmserp 0, or drawn with the current unseen count
        // otherwise.
        menu.clear();
        inflater.inflate(R.menu.download_menu, menu);
        MenuItem item = menu.findItem(R.id.download);
        item.setVisible(false);
        menuItem = menu.findItem(R.id.notifcation);
        if (info.getCmserp() == 0) {
            menuItem.setVisible(false);
        } else
            menuItem.setIcon(BasicFunctions.buildCounterDrawable(ctx, notificationSession.getNoticationCount(), R.drawable.ic_bell));

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A bell tap reports unseen notifications as seen only when the count is positive, then
        // always opens NotificationActivity.
        switch (item.getItemId()) {
            case R.id.notifcation:
                if (notificationSession.getNoticationCount() > 0) {
                    startSeenService();
                }
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the stored children JSON to get_child_list only if it is longer than one character. A
     * missing or one-character value only logs a message and leaves children empty.
     */
    private void getchilds() {

        if (sharedpreferences.contains("child") && sharedpreferences.getString("child", "").length() > 1) {
            response = sharedpreferences.getString("child", "");
            if (response.length() > 1) {
                get_child_list(response);
            } else {
                Log.e("data", "NO child");
            }
        } else {
            Log.e("data2", "NO child");
        }

    }

    /**
     * Rebuilds children from the stored JSON in one of three shapes, chosen by role and cmserp.
     * Parse errors are printed and swallowed, and any children added before the failure stay in
     * the list. For one student case the child arrives later through getstudentInfo.
     */
    private void get_child_list(String response) {

        try {

            children.clear();


            if (profileid == Constants.return_parent(info.getCmserp())) {


                // Parent with cmserp 1: ResponseData is an object whose studentDetailModel array
                // holds one entry per child.
                if (info.getCmserp() == 1) {
                    JSONObject jar = new JSONObject(response).getJSONObject("ResponseData");

                    if (jar.has("studentDetailModel")) {
                        if (jar.getJSONArray("studentDetailModel").length() > 0) {

                            for (int i = 0; i < jar.getJSONArray("studentDetailModel").length(); i++) {
                                JSONObject job2 = jar.getJSONArray("studentDetailModel").getJSONObject(i);
                                ChildData cd = new ChildData();
                                cd.setFnStudentCode(job2.getInt("StudentId"));
                                cd.setFnAdmissionNo(job2.getString("AdmissionNo"));
                                cd.setFsName(job2.getString("FullName"));
                                cd.setFnClassCode(job2.getString("ClassId"));
                                cd.setFsClassName(job2.getString("ClassName"));
                                // A missing, empty or "null" ClassAbbreviation becomes 0. Any
                                // other value must parse as an integer, or the parse stops here.
                                if (!job2.has("ClassAbbreviation") || job2.getString("ClassAbbreviation").equals("")
                                        || job2.getString("ClassAbbreviation").equals("null") || job2.getString("ClassAbbreviation") == null) {
                                    cd.setFnClassAbbreviation(0);
                                } else {
                                    cd.setFnClassAbbreviation(Integer.parseInt(job2.getString("ClassAbbreviation")));
                                }
                                cd.setFsSectionName(job2.getString("SectionName"));
                                cd.setFnSectionCode(job2.getString("SectionId"));
                                cd.setFdDOB(job2.getString("DOB"));
                                cd.setFnRollNo(job2.getString("RollNo"));
                                // When a field is absent, IsIScuela defaults to false, EmailId to
                                // a single space and gender to "No".
                                if (job2.has("IsIScuela") && !job2.getString("IsIScuela").equals(null) && !job2.getString("IsIScuela").equals("null"))
                                    cd.setIsIScuela(job2.getBoolean("IsIScuela"));
                                else
                                    cd.setIsIScuela(false);
                                if (job2.has("EmailId") && !job2.getString("EmailId").equals(null) && !job2.getString("EmailId").equals("null"))
                                    cd.setEmailId(job2.getString("EmailId"));
                                else {
                                    cd.setEmailId(" ");
                                }
                                if (job2.has("ProfilePicture"))
                                    cd.setFsimage(job2.getString("ProfilePicture"));
                                if (job2.has("GenderName"))
                                    cd.setFsGender(job2.getString("GenderName"));
                                else {
                                    cd.setFsGender("No");
                                }
                                if (job2.has("FatherMobile"))
                                    cd.setFatherMobile(job2.getString("FatherMobile"));
                                if (job2.has("FEmail"))
                                    cd.setFatherEmail(job2.getString("FEmail"));
                                children.add(cd);
                            }
                        }
                    }

                } else {
                    // Other parents: ResponseData is an array, and the children sit in the
                    // Children array of its element at index 1. An array with fewer than two
                    // elements throws, which leaves children empty.
                    JSONArray jar = new JSONObject(response).getJSONArray("ResponseData");
                    if (jar.getJSONObject(1).getJSONArray("Children").length() > 0) {

                        for (int i = 0; i < jar.getJSONObject(1).getJSONArray("Children").length(); i++) {
                            JSONObject job2 = jar.getJSONObject(1).getJSONArray("Children").getJSONObject(i);
                            ChildData cd = new ChildData();
                            cd.setFnStudentCode(job2.getInt("fnStudentCode"));
                            cd.setFnAdmissionNo(job2.getString("fnAdmissionNo"));
                            cd.setFsName(job2.getString("fsName"));
                            cd.setFnClassCode(job2.getString("fnClassCode"));
                            cd.setFsClassName(job2.getString("fsClassName"));
                            // This shape carries no class abbreviation, so -10 is stored instead.
                            cd.setFnClassAbbreviation(-10);
                            cd.setFsSectionName(job2.getString("FsSectionName"));
                            cd.setFnSectionCode(job2.getString("fnSectionCode"));
                            cd.setFdDOB(job2.getString("fdDOB"));
                            cd.setFnRollNo(job2.getString("fnRollNo"));
                            cd.setIsIScuela(false);
                            if (job2.has("EmailId") && !job2.getString("EmailId").equals(null) && !job2.getString("EmailId").equals("null"))
                                cd.setEmailId(job2.getString("EmailId"));
                            else {
                                cd.setEmailId(" ");
                            }
                            if (job2.has("fsimage")) {
                                cd.setFsimage(job2.getString("fsimage"));
                            }
                            if (job2.has("fsGender"))
                                cd.setFsGender(job2.getString("fsGender"));
                            else {
                                cd.setFsGender("No");
                            }
                            children.add(cd);
                        }
                    }

                }

            }

            else if (profileid == Constants.return_student(info.getCmserp())) {
                // Student with cmserp 1: the single child is built from the saved login record.
                if (info.getCmserp() == 1) {
                    ChildData cd = new ChildData();
                    cd.setFnStudentCode(Integer.parseInt(info.getUserIdentityKey()));
                    cd.setFnAdmissionNo(info.getAdmissionnumber());
                    cd.setFsName(info.getNameofuser());
                    cd.setFnClassCode(info.getClasscode());
                    cd.setFsClassName(info.getClassname());
                    // Only class abbreviations from 1 to 10 are kept, and any other value is
                    // stored as 0; for example, 11 becomes 0.
                    if (info.getClassAbbreviation() > 0 && info.getClassAbbreviation() < 11)
                        cd.setFnClassAbbreviation(info.getClassAbbreviation());
                    else {
                        cd.setFnClassAbbreviation(0);
                    }
                    cd.setFsSectionName(info.getSectionname());
                    cd.setFnSectionCode(info.getSectioncode());
                    cd.setFdDOB(info.getDob());
                    cd.setFnRollNo(info.getRollnumber());
                    if (info.getIscuela() == 1)
                        cd.setIsIScuela(true);
                    else
                        cd.setIsIScuela(false);
                    cd.setEmailId(" ");

                    cd.setFsimage(info.getImagepath());
                    cd.setFsGender(info.getGender());
                    children.add(cd);
                } else {
                    // Other students: the child is fetched from the server, and parseStuInfo adds
                    // it and starts the dashboard load.
                    getstudentInfo();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }
    /**
     * Builds the tile list for the child at position, with per-child unread counters, and sets it
     * on the grid. It also parses that child's birth date and formats it together with currentDate
     * for the birthday test in refreshDash. position must index children.
     */
    private void prepareMEnulist(int position) {
        menulist = new ArrayList<>();
        menulist.clear();
        if (info.getCmserp() == 1) {
            // For cmserp 1, the 'T' in the birth date is replaced by a space before parsing. Other
            // logins have commas removed from the birth date and use a different parser.
            dateOfBirth = BasicFunctions.convertStringtoDate1(children.get(position).getFdDOB().replace("T", " "));
        } else {
            dateOfBirth = BasicFunctions.convertStringDate(children.get(position).getFdDOB().replace(",", ""));
        }
        // Before the current-date reply arrives, currentDate is null and both formatted strings
        // keep their previous values.
        if(currentDate!=null&&dateOfBirth!=null){
            sdateOfBirth =  DateUtils.formatDateTime(ctx,
                    dateOfBirth.getTime(),
                    flags);
            scurrentDate =  DateUtils.formatDateTime(ctx,
                    currentDate.getTime(),
                    flags);
            Log.i("DOB=",""+sdateOfBirth+"\n Today's Date="+scurrentDate);
        }


        try {

            horizontalAdapter = new HorizontalAdapter(getActivity(), 1);
            String childId =""+children.get(position).getFnStudentCode();
            // Notice Board shows the sum of three per-child counters, keyed by number codes 8, 9
            // and 4. For counts of 2, 1 and 0 the tile shows 3.
            int notice_count =  notificationSession.getNotification(8,childId)+
                    notificationSession.getNotification(9,childId)+
                    notificationSession.getNotification(4,childId);

            menulist.add(new MenuModel("Notice Board", R.drawable.ic_noticeboard_white, notice_count));
            // Homework appears for cmserp 1, or otherwise only when the access rights contain "7".
            // Apply Leave and GPS below follow the same pattern with "15" and "16".
            if (info.getCmserp()==1){
                menulist.add(new MenuModel("Homework", R.drawable.ic_homework_white, notificationSession.getNotification(12,childId)));
            }else if(BasicFunctions.getAccessRightArray(info.getAccessrights()).contains("7")){
                menulist.add(new MenuModel("Homework", R.drawable.ic_homework_white, notificationSession.getNotification(12,childId)));
            }

            menulist.add(new MenuModel("PTM", R.drawable.ic_ptm_white, notificationSession.getNotification(10,childId)));
            menulist.add(new MenuModel("Attendance", R.drawable.ic_attendance_white, notificationSession.getNotification(1,String.valueOf(children.get(position).getFnStudentCode()))));
            menulist.add(new MenuModel("Result", R.drawable.ic_result_white, 0));
            menulist.add(new MenuModel("Fee", R.drawable.ic_fees_white, notificationSession.getNotification(13,childId)));
            if (info.getCmserp() == 1)
                menulist.add(new MenuModel("Assessment", R.drawable.ic_assessment_white, notificationSession.getNotification(14,childId)));

            menulist.add(new MenuModel("Feedback/Message", R.drawable.ic_feedback_white, notificationSession.getNotification(11,childId)));
            menulist.add(new MenuModel("Health Status", R.drawable.ic_health_white, 0));
            if (info.getCmserp() == 1)
                menulist.add(new MenuModel("Apply Leave", R.drawable.ic_leave, notificationSession.getNotification(2,childId)));
            else if(BasicFunctions.getAccessRightArray(info.getAccessrights()).contains("15")){
                menulist.add(new MenuModel("Apply Leave", R.drawable.ic_leave, notificationSession.getNotification(2,childId)));
            }
            // For logins other than cmserp 1, GPS also requires that the school code differ from
            // the one excluded in init.
            if (info.getCmserp()==1)
                menulist.add(new MenuModel("GPS", R.drawable.ic_gps_white, 0));
            else if(!schoolId.equalsIgnoreCase("IMSSC02")&&BasicFunctions.getAccessRightArray(info.getAccessrights()).contains("16"))
                menulist.add(new MenuModel("GPS", R.drawable.ic_gps_white, 0));
            menulist.add(new MenuModel("Circular", R.drawable.ic_circular_white, notificationSession.getNotification(8,childId)));
            // The grid gets a new adapter on every page change, so the counts always belong to the
            // selected child.
            horizontalAdapter.addAll(menulist);
            list_menu.setAdapter(horizontalAdapter);
            horizontalAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws everything tied to one child page. For parents it first reports the selection to
     * LandingActivity.onSelection. It then rebuilds the tiles, fills the name, teacher and vehicle
     * lines, and shows either the newest circular, news or event title or the birthday greeting.
     * dashboardlist is read at the same index, so whenever it is non-empty it must follow children
     * order.
     */
    private void refreshDash(final int position) {


        if (profileid == Constants.return_parent(info.getCmserp())) {

            LandingActivity.onSelection.onselect(position);
        }
        // Must run before the birthday test below, because it sets sdateOfBirth and scurrentDate
        // for this child.
        prepareMEnulist(position);
        // The name is bold and is followed by the class name and section name joined with '-',
        // built as HTML.
        name_class.setText(Html.fromHtml("<b>" + children.get(position).getFsName() + "</b>" + " Class :" + children.get(position).getFsClassName() + "-" + children.get(position).getFsSectionName()));
        // Teacher and vehicle lines show N/A until dashboard data exists for this page.
        if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjClassTeacherDetail() != null)
            class_teacher.setText("" + dashboardlist.get(position).getObjClassTeacherDetail().getClassTeacherName());
        else {
            class_teacher.setText("N/A");
        }
        // Selected state is what a TextView with marquee ellipsizing needs before it scrolls long
        // text.
        class_teacher.setSelected(true);


        if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjStuVehicleDetail() != null) {
            vehicle_pick_up.setText(new HtmlBuilder()
                    .open(HtmlBuilder.Type.ITALIC).append("Pick Up:").close(HtmlBuilder.Type.ITALIC)
                    .open(HtmlBuilder.Type.BOLD).append("" + dashboardlist.get(position).getObjStuVehicleDetail().getPickUpVehicleRegnNo()).close(HtmlBuilder.Type.BOLD)
                    .build());
            vehicle_drop_off.setText(new HtmlBuilder()
                    .open(HtmlBuilder.Type.ITALIC).append("Drop off:").close(HtmlBuilder.Type.ITALIC)
                    .open(HtmlBuilder.Type.BOLD).append("" + dashboardlist.get(position).getObjStuVehicleDetail().getDropOffVehicleRegnNo()).close(HtmlBuilder.Type.BOLD)
                    .build());

        } else {
            vehicle_pick_up.setText(new HtmlBuilder()
                    .open(HtmlBuilder.Type.ITALIC).append("Pick Up:").close(HtmlBuilder.Type.ITALIC).open(HtmlBuilder.Type.BOLD).append("N/A").close(HtmlBuilder.Type.BOLD)
                    .build());
            vehicle_drop_off.setText(new HtmlBuilder()
                    .open(HtmlBuilder.Type.ITALIC).append("Drop off:").close(HtmlBuilder.Type.ITALIC).open(HtmlBuilder.Type.BOLD).append("N/A").close(HtmlBuilder.Type.BOLD)
                    .build());

        }
        vehicle_pick_up.setSelected(true);
        vehicle_drop_off.setSelected(true);
        String latestinfo = null;
        // Nothing is updated here until both formatted dates exist. After that, equal day-month
        // strings mean a birthday.
        if(sdateOfBirth!=null&&scurrentDate!=null){
            if (!sdateOfBirth.equalsIgnoreCase(scurrentDate)) {
                // For cmserp 1, the first present object is taken in the order circulars, news,
                // events. Other logins check the same order but test each object's result type
                // instead of the object itself.
                if (info.getCmserp() == 1 && dashboardlist != null) {
                    if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjCirculars() != null)
                        latestinfo = dashboardlist.get(position).getObjCirculars().getTitle();
                    else if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjNews() != null)
                        latestinfo = dashboardlist.get(position).getObjNews().getTitle();
                    else if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjEvents() != null)
                        latestinfo = dashboardlist.get(position).getObjEvents().getTitle();
                } else if (dashboardlist != null) {
                    if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjCirculars().getResultType() != null)
                        latestinfo = dashboardlist.get(position).getObjCirculars().getTitle();
                    else if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjNews().getResultType() != null)
                        latestinfo = dashboardlist.get(position).getObjNews().getTitle();
                    else if (dashboardlist.size() > 0 && dashboardlist.get(position).getObjEvents().getResultType() != null)
                        latestinfo = dashboardlist.get(position).getObjEvents().getTitle();

                }


                // The click opens the details screen with the same choice and order as the title
                // above. It passes click_type 1, 2 or 3 for circular, news or event, plus type
                // "view".
                lastest_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in1 = new Intent(getActivity(), DetailsCircularNewsEventsPtmFeedback.class);
                        if (info.getCmserp() == 1 && dashboardlist != null && dashboardlist.size() > 0) {
                            if (dashboardlist.get(position).getObjCirculars() != null) {
                                in1.putExtra("com.circular.data", parseCommon(1, dashboardlist.get(position).getObjCirculars(), dashboardlist.get(position).getObjNews(), dashboardlist.get(position).getObjEvents()));
                                in1.putExtra(Constants.click_type, 1);
                            } else if (dashboardlist.get(position).getObjNews() != null) {
                                in1.putExtra("com.circular.data", parseCommon(2, dashboardlist.get(position).getObjCirculars(), dashboardlist.get(position).getObjNews(), dashboardlist.get(position).getObjEvents()));
                                in1.putExtra(Constants.click_type, 2);
                            } else if (dashboardlist.get(position).getObjEvents() != null) {
                                in1.putExtra("com.circular.data", parseCommon(3, dashboardlist.get(position).getObjCirculars(), dashboardlist.get(position).getObjNews(), dashboardlist.get(position).getObjEvents()));
                                in1.putExtra(Constants.click_type, 3);
                            }

                        } else if (info.getCmserp() == 0 && dashboardlist != null && dashboardlist.size() > 0) {

                            if (dashboardlist.get(position).getObjCirculars().getResultType() != null) {
                                in1.putExtra("com.circular.data", parseCommon(1, dashboardlist.get(position).getObjCirculars(), dashboardlist.get(position).getObjNews(), dashboardlist.get(position).getObjEvents()));
                                in1.putExtra(Constants.click_type, 1);
                            } else if (dashboardlist.get(position).getObjNews().getResultType() != null) {
                                in1.putExtra("com.circular.data", parseCommon(2, dashboardlist.get(position).getObjCirculars(), dashboardlist.get(position).getObjNews(), dashboardlist.get(position).getObjEvents()));
                                in1.putExtra(Constants.click_type, 2);
                            } else if (dashboardlist.get(position).getObjEvents().getResultType() != null) {
                                in1.putExtra("com.circular.data", parseCommon(3, dashboardlist.get(position).getObjCirculars(), dashboardlist.get(position).getObjNews(), dashboardlist.get(position).getObjEvents()));
                                in1.putExtra(Constants.click_type, 3);
                            }
                        }
                        in1.putExtra("type", "view");
                        getActivity().startActivityForResult(in1, 0);
                    }
                });
                // A null title leaves the previous text in place.
                if (latestinfo != null) lastest_info.setText("" + latestinfo);
                // Clearing the flag lets any running balloon loops stop at their next end.
                isBirthday = false;
            } else {


                // The greeting is the birthday string followed by the child's name and " !!", with
                // the name shown in red.
                lastest_info.setText(doSpannable(ctx, getResources().getString(R.string.birthdat_message), children.get(position).getFsName(), color));
                isBirthday = true;

                // Seven balloon animations start at once, and each loops on its own while
                // isBirthday stays true.
                for (int i = 0; i < 7; i++) {
                    flyStars(R.drawable.balloons);

                }
                // The full-height banner is shown only while the wished flag is unset. expand sets
                // that flag, so later birthday redraws skip the banner.
                if (!notificationSession.getKeyWished())
                    expand(gifBirthday, (displayMetrics.heightPixels));
            }
        }
        if (lastest_info != null)
            lastest_info.setSelected(true);
    }

    /**
     * Marks the greeting as shown and reveals the view with slide_up. 5000 ms after that animation
     * ends, collapse hides the view again.
     */
    public void expand(final View v, int targetHeight) {
        notificationSession.setKeyWished(true);
        int prevHeight = v.getHeight();
        v.setVisibility(View.VISIBLE);
        v.startAnimation(slide_up);
        slide_up
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                collapse(v, 0);

                            }
                        }, 5000);
                    }
                });
    }

    /**
     * Slides the view down and sets it GONE when the animation ends, so it no longer takes up
     * layout space.
     */
    public void collapse(final View v, int targetHeight) {
        v.startAnimation(slide_down);
        slide_down
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        v.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds firstString + " " + lastString + " !!". The first part gets the given color at normal
     * size. Everything after the space is scaled by 1.2, and only lastString is red. For example,
     * with a five-letter first string and a three-letter name the text has 12 characters; red
     * covers indexes 6 to 9 and the scaling covers 6 to 12.
     */
    public static SpannableString doSpannable(Context context, String firstString, String lastString, int color) {
        SpannableString text = new SpannableString(firstString + " " + lastString + " !!");
        text.setSpan(new RelativeSizeSpan((float) 1.0), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(color), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan((float) 1.2), firstString.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.circle_red)), firstString.length() + 1, text.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private void setUnderlinetext(String data, TextView textview) {
        textview.setText(data);
    }


    /**
     * First step of each refresh: fetches the server date and hands it to parseDate, which
     * continues the chain. The overlay is shown while the request runs. On failure the swipe
     * spinner stops and a not-accessible toast appears.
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
                    swipeRefreshLayout.setRefreshing(false);
                    BasicFunctions.show_toast(ctx, ctx.getResources().getString(R.string.not_accessible));
                }
            };
            BasicFunctions.getClient().get(ctx, "http://primary-backend.example/ACECommonService.svc/GetCurrentDate", rhi);


        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }

    }

    /**
     * Second step for cmserp 1 logins: loads unseen notifications and passes them to
     * parseNotification, which continues with the dashboard request. On failure the spinner stops
     * and a toast appears.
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
                    swipeRefreshLayout.setRefreshing(false);
                    BasicFunctions.show_toast(ctx, ctx.getResources().getString(R.string.not_accessible));
                }
            };


            // The path key is the app user id for cmserp 1 and the user identity key otherwise.
            String url = null;
                 if(info.getCmserp()==1){
                     url = "http://secondary-backend.example/Notification/UnseenNotifications/" +info.getAppuserid();
                 }else{
                     url = "http://secondary-backend.example/Notification/UnseenNotifications/" +info.getUserIdentityKey();}
            Log.i("URL NOTIFCATION",""+url);
            BasicFunctions.getClient().get(ctx, url, rhi);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If ResponseData is a non-blank JSON array string, stores the unseen list and sets the bell
     * count from its length. It then requests the dashboard, even when the list is blank. An
     * unsuccessful reply stops the spinner and shows a toast, and malformed JSON is printed and
     * ends the chain.
     */
    private void parseNotification(String content) {
        try {
            JSONObject job = new JSONObject(content);
            if (job.getBoolean("IsSucess")) {
                String jb = job.getString("ResponseData");
                if (jb != null && !jb.trim().equalsIgnoreCase("")) {
                    unseenNotifications = new JSONArray(jb);
                    notificationSession.setNotifcationCount(unseenNotifications.length());

                }
                getDashboardDetails();
            } else {
                swipeRefreshLayout.setRefreshing(false);
                BasicFunctions.show_toast(ctx, getResources().getString(R.string.not_accessible));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void parseDate(String content) {
        // A reply that arrives after this fragment was replaced or its screen closed is dropped.
        if (!isAdded()) return;
        try {
            JSONObject job = new JSONObject(content);

            if (job.getBoolean("IsSucess")) {

                JSONObject jb = job.getJSONObject("ResponseData");


                // The date must be longer than two characters. A shorter value stops the chain
                // with a "Current date required" toast.
                if (jb.getString("Date").length() > 2) {

                    current_date = jb.getString("Date");
                    // The date arrives as three '-'-separated parts and is rebuilt in reverse
                    // order with a midnight time; for A-B-C the parser receives "C-B-A 00:00:00".
                    currentDate = BasicFunctions.convertStringtoDate1(current_date.split("-")[2] + "-"
                            + current_date.split("-")[1] + "-" + current_date.split("-")[0] + " 00:00:00");
                    // cmserp 1 logins fetch unseen notifications first. Other logins go straight
                    // to the dashboard request.
                    if (info.getCmserp() == 1) {
                        getNotificationCount();
                    } else {
                        getDashboardDetails();
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    BasicFunctions.show_toast(ctx,"Current date required");
                }

            } else {
                swipeRefreshLayout.setRefreshing(false);
                BasicFunctions.show_toast(ctx, getResources().getString(R.string.not_accessible));
            }

        } catch (JSONException e) {
            swipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }

    }


    /**
     * Posts one JSON array holding a request object per child, in children order, so the reply can
     * be matched to pager pages by index. The spinner and overlay are cleared in onFinish, which
     * ends every refresh that reaches this step.
     */
    public void getDashboardDetails() {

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
                    swipeRefreshLayout.setRefreshing(false);

                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    parseDashBoard(content);

                }

                @Override
                @Deprecated
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    BasicFunctions.show_toast(ctx, ctx.getResources().getString(R.string.not_accessible));
                }
            };
            // A parent with three children sends three objects, in the same order as the pager
            // pages.
            JSONArray data_arr = new JSONArray();
            for (int i = 0; i < children.size(); i++) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SchoolId", info.getSchool_code());
                jsonObject.put("SessionId", info.getAcsessionid());
                // ProfileId is the student profile id for the cmserp value, for parent logins as
                // well.
                jsonObject.put("ProfileId", Constants.return_student(info.getCmserp()));
                jsonObject.put("ClassId", children.get(i).getFnClassCode());
                jsonObject.put("SectionId", children.get(i).getFnSectionCode());
                jsonObject.put("StudentId", children.get(i).getFnStudentCode());
                // StartDate reorders the A-B-C server date into B/A/C. current_date must already
                // be set, so this method may only run after parseDate has stored it.
                jsonObject.put("StartDate", current_date.split("-")[1] + "/" + current_date.split("-")[0] + "/" + current_date.split("-")[2]); //MM/dd/yyyy
                JSONObject pageModel = new JSONObject();
                // Each child's entry asks for a page of size 1, sorted by CreatedDate descending,
                // with an empty search term.
                pageModel.put("PageSize", 1);
                pageModel.put("SerachTerm", "");
                pageModel.put("SortBy", "CreatedDate");
                pageModel.put("SortDir", "desc");

                jsonObject.put("pageModel", pageModel);
                data_arr.put(jsonObject);
            }
            String url_dashboard;
            // cmserp 1 posts to one service. Other logins post to another whose path ends with the
            // URI-encoded login name.
            if (info.getCmserp() == 1) {
                url_dashboard = "https://secondary-backend.example/CommonSetupAPI/GetStudentDashboardDataForMobileApp";
            } else {
                url_dashboard = "https://primary-backend.example/ACEStudentService.svc/GetStudentDashboardDataForMobileApp/" + Uri.encode(info.getName());
            }
            Log.e("Json",url_dashboard + data_arr.toString());
            // The body is the array's JSON text, encoded as UTF-8 and sent as application/json.
            ByteArrayEntity entity = new ByteArrayEntity(data_arr.toString().getBytes("UTF-8"));
            BasicFunctions.getClient().post(ctx, url_dashboard, entity, "application/json", rhi);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces dashboardlist with the Gson-mapped reply entries, rebuilds the pager when any entry
     * exists, resets the arrows and draws page 0. A reply arriving after the fragment is detached
     * is dropped. An unsuccessful reply leaves the old data in place.
     */
    public void parseDashBoard(String response) {
        if (!isAdded()) return;


        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean(("IsSucess"))) {
                JSONArray array = jsonObject.getJSONArray("ResponseData");
                Gson gson = new Gson();
                dashboardlist.clear();
                // The bell is redrawn here because parseNotification may have just changed the
                // count.
                if (menuItem != null)
                    menuItem.setIcon(BasicFunctions.buildCounterDrawable(ctx, notificationSession.getNoticationCount(), R.drawable.ic_bell));
                for (int i = 0; i < array.length(); i++) {
                    DashBoardParser parser = gson.fromJson(array.get(i).toString(), DashBoardParser.class);
                    dashboardlist.add(parser);
                }
                    /*
                    adapter create..
                     */
                List<DashBoardParser> datas = dashboardlist;

                // An empty reply keeps the previous pager adapter.
                if (datas.size() > 0) {
                    customPagerAdapter = new CustomPagerAdapter(getActivity(), children, datas);
                    viewPager.setAdapter(customPagerAdapter);
                }


                // A fresh adapter starts on page 0, so only the next arrow can apply, and only for
                // parents with more than one child.
                mPrevious.setVisibility(View.GONE);
                mNext.setVisibility(View.GONE);
                if (profileid == Constants.return_parent(info.getCmserp()) && children.size() > 1)
                    mNext.setVisibility(View.VISIBLE);


                // Page 0 is drawn directly here rather than being left to the page listener.
                refreshDash(0);





            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }


    /**
     * Constructs an UpdateChecker for the host activity and then calls its static start. It is
     * called from onCreate, so it runs once per fragment creation.
     */
    public void custom_impl() {
        new UpdateChecker(getActivity());
        UpdateChecker.start();
    }
    /**
     * Fetches personal information for a student whose login is not cmserp 1, keyed by the
     * URI-encoded login name and the numeric student id, and passes the reply to parseStuInfo. A
     * user identity key that is not an integer throws before any request is made, and the error is
     * only printed.
     */
    public void getstudentInfo() {

        try {
            int stu_id = Integer.parseInt(info.getUserIdentityKey());
            Log.e("url", "http://primary-backend.example/ACEStudentService.svc/GetStudentPersonalInformation/" + info.getName() + "/" + stu_id);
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
                    parseStuInfo(content);

                }

                @Override
                @Deprecated
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    progressbar.setVisibility(View.GONE);
                    pw_two.hide();
                }
            };
            BasicFunctions.getClient().get(ctx, "http://primary-backend.example/ACEStudentService.svc/GetStudentPersonalInformation/" + Uri.encode(info.getName()) + "/" + stu_id, rhi);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the first ResponseData entry into the single child and copies admission number, name,
     * class, section and roll number back into the login record before saving it. It then builds
     * the menu and starts the refresh chain. The refresh from onResume skipped the chain while
     * children was still empty, which is why it starts here.
     */
    public void parseStuInfo(String content) {
        if (!isAdded()) return;
        try {

            Log.e("onSuccess", content);
            JSONObject jb = new JSONObject(content);


            if (jb.getBoolean("IsSucess")) {

                // Only the first ResponseData entry is used. An empty array throws, and nothing is
                // added.
                JSONObject jon = jb.getJSONArray("ResponseData").getJSONObject(0);

                ChildData cd = new ChildData();
                cd.setFnStudentCode(Integer.parseInt(info.getUserIdentityKey()));
                cd.setFnAdmissionNo(jon.getString("AdmissionNo"));
                info.setAdmissionnumber("" + jon.getString("AdmissionNo"));
                cd.setFsName(jon.getString("StuName"));
                info.setNameofuser(jon.getString("StuName"));
                cd.setFnClassCode(info.getClasscode());
                cd.setFsClassName(jon.getString("ClassName"));
                info.setClassname("" + jon.getString("ClassName"));
                if (info.getClassAbbreviation() > 0 && info.getClassAbbreviation() < 11)
                    cd.setFnClassAbbreviation(info.getClassAbbreviation());
                else {
                    cd.setFnClassAbbreviation(0);
                }
                cd.setFsSectionName(jon.getString("SectionName"));
                info.setSectionname("" + jon.getString("SectionName"));
                cd.setFnSectionCode(info.getSectioncode());
                cd.setFdDOB(jon.getString("DateofBirth"));
                if (jon.getString("RollNo") != null)
                    cd.setFnRollNo(jon.getString("RollNo"));
                info.setRollnumber("" + jon.getString("RollNo"));
                if (info.getIscuela() == 1)
                    cd.setIsIScuela(true);
                else
                    cd.setIsIScuela(false);
                cd.setEmailId(" ");
                if (jon.has("fnImage"))
                    cd.setFsimage(jon.getString("fnImage"));
                cd.setFsGender(jon.getString("StuGender"));
                children.add(cd);
                info.save();
                // The tiles appear for the new child at once, before the dashboard reply arrives.
                if (children != null & children.size() > 0) prepareMEnulist(0);
                getCurrentDate();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts the chosen dashboard object (1 circular, 2 news, 3 event) into a DataCommon for the
     * details screen, using the title as the short description too. The three branches differ only
     * in their source object. Any other type returns an empty DataCommon.
     */
    private DataCommon parseCommon(int type, ObjCirculars objCirculars, ObjNews objNews, ObjEvents objEvents) {

        DataCommon cd = new DataCommon();

        if (type == 1) {
            cd.setId(Integer.parseInt(objCirculars.getId()));
            cd.setTitle(objCirculars.getTitle());
            cd.setShortDesc(objCirculars.getTitle());
            cd.setContent(objCirculars.getContent());
            cd.setThumbImage(objCirculars.getThumbImage());
            if (info.getCmserp() == 1) {
                // cmserp 1 start dates begin with year-month-day. A month part of 03 gives index
                // 2, so the text reads day, "Mar" in an English locale, then year.
                cd.setAppllicableFor(Integer.parseInt(objCirculars.getAppllicableFor()));
                if (objCirculars.getStartDate() != null && !objCirculars.getStartDate().equalsIgnoreCase("")) {
                    String[] s1 = objCirculars.getStartDate().substring(0, 10).split("-");
                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                    cd.setActiveOn(s1[2] + " " + new DateFormatSymbols().getMonths()[month_n1].substring(0, 3) + " " + s1[0]);
                } else
                    cd.setActiveOn(" ");
            } else {
                // Other logins send applicability as text: "true" maps to 1 and anything else to
                // 0. Their start dates are month/day/year before a space, and the day goes through
                // BasicFunctions.padZero.
                if (objCirculars.getAppllicableFor().equalsIgnoreCase("true")) {
                    cd.setAppllicableFor(1);
                } else
                    cd.setAppllicableFor(0);

                if (objCirculars.getStartDate() != null && !objCirculars.getStartDate().equalsIgnoreCase("")) {
                    String[] s1 = objCirculars.getStartDate().trim().split(" ")[0].split("/");
                    int month_n1 = Integer.parseInt(s1[0]) - 1;
                    cd.setActiveOn(BasicFunctions.padZero(s1[1]) + " " + new DateFormatSymbols().getMonths()[month_n1].substring(0, 3) + " " + s1[2]);
                } else
                    cd.setActiveOn(" ");
                cd.setUpload_mode(Boolean.parseBoolean(objCirculars.getUploadMode()));
            }
            cd.setIsActive(Boolean.parseBoolean(objCirculars.getIsActive()));
            // CreatedBy and Verified must hold integer text. Otherwise Integer.parseInt throws
            // NumberFormatException, and nothing here catches it.
            cd.setEnteredBy(Integer.parseInt(objCirculars.getCreatedBy()));
            cd.setVerified(Integer.parseInt(objCirculars.getVerified()));
            if (objCirculars.getUploadedFilePath() != null)
                cd.setUploadedFilePath(objCirculars.getUploadedFilePath());
        } else if (type == 2) {
            cd.setId(Integer.parseInt(objNews.getId()));
            cd.setTitle(objNews.getTitle());
            cd.setShortDesc(objNews.getTitle());
            cd.setContent(objNews.getContent());
            cd.setThumbImage(objNews.getThumbImage());
            if (info.getCmserp() == 1) {
                cd.setAppllicableFor(Integer.parseInt(objNews.getAppllicableFor()));
                if (objNews.getStartDate() != null && !objNews.getStartDate().equalsIgnoreCase("")) {
                    String[] s1 = objNews.getStartDate().substring(0, 10).split("-");
                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                    cd.setActiveOn(s1[2] + " " + new DateFormatSymbols().getMonths()[month_n1].substring(0, 3) + " " + s1[0]);
                } else
                    cd.setActiveOn(" ");
            } else {
                if (objNews.getAppllicableFor().equalsIgnoreCase("true")) {
                    cd.setAppllicableFor(1);
                } else
                    cd.setAppllicableFor(0);

                if (objNews.getStartDate() != null && !objNews.getStartDate().equalsIgnoreCase("")) {
                    String[] s1 = objNews.getStartDate().trim().split(" ")[0].split("/");
                    int month_n1 = Integer.parseInt(s1[0]) - 1;
                    cd.setActiveOn(BasicFunctions.padZero(s1[1]) + " " + new DateFormatSymbols().getMonths()[month_n1].substring(0, 3) + " " + s1[2]);
                } else
                    cd.setActiveOn(" ");
                cd.setUpload_mode(Boolean.parseBoolean(objNews.getUploadMode()));
            }
            cd.setIsActive(Boolean.parseBoolean(objNews.getIsActive()));
            cd.setEnteredBy(Integer.parseInt(objNews.getCreatedBy()));
            cd.setVerified(Integer.parseInt(objNews.getVerified()));
            if (objNews.getUploadedFilePath() != null)
                cd.setUploadedFilePath(objNews.getUploadedFilePath());
        } else if (type == 3) {
            cd.setId(Integer.parseInt(objEvents.getId()));
            cd.setTitle(objEvents.getTitle());
            cd.setShortDesc(objEvents.getTitle());
            cd.setContent(objEvents.getContent());
            cd.setThumbImage(objEvents.getThumbImage());
            if (info.getCmserp() == 1) {
                cd.setAppllicableFor(Integer.parseInt(objEvents.getAppllicableFor()));
                if (objEvents.getStartDate() != null && !objEvents.getStartDate().equalsIgnoreCase("")) {
                    String[] s1 = objEvents.getStartDate().substring(0, 10).split("-");
                    int month_n1 = Integer.parseInt(s1[1]) - 1;
                    cd.setActiveOn(s1[2] + " " + new DateFormatSymbols().getMonths()[month_n1].substring(0, 3) + " " + s1[0]);
                } else
                    cd.setActiveOn(" ");
            } else {
                if (objEvents.getAppllicableFor().equalsIgnoreCase("true")) {
                    cd.setAppllicableFor(1);
                } else
                    cd.setAppllicableFor(0);

                if (objEvents.getStartDate() != null && !objEvents.getStartDate().equalsIgnoreCase("")) {
                    String[] s1 = objEvents.getStartDate().trim().split(" ")[0].split("/");
                    int month_n1 = Integer.parseInt(s1[0]) - 1;
                    cd.setActiveOn(BasicFunctions.padZero(s1[1]) + " " + new DateFormatSymbols().getMonths()[month_n1].substring(0, 3) + " " + s1[2]);
                } else
                    cd.setActiveOn(" ");
                cd.setUpload_mode(Boolean.parseBoolean(objEvents.getUploadMode()));
            }

            cd.setIsActive(Boolean.parseBoolean(objEvents.getIsActive()));
            cd.setEnteredBy(Integer.parseInt(objEvents.getCreatedBy()));
            cd.setVerified(Integer.parseInt(objEvents.getVerified()));
            if (objEvents.getUploadedFilePath() != null)
                cd.setUploadedFilePath(objEvents.getUploadedFilePath());
        }

        return cd;
    }
    /**
     * Starts the refresh chain when a connection exists and children is non-empty. Without a
     * connection it shows a no-network dialog instead. Theme colors are reapplied either way.
     */
    private void refreshDashboard(){
        if (connectionDetector.isConnectingToInternet()) {
            if( children != null & children.size()>0) getCurrentDate();

        } else {

            BasicFunctions.confirm_dialog_simple(ctx, getResources().getString(R.string.no_network));
        }
        setthemes();
    }
    /**
     * Reads the current theme color pair and paints with it: white, color, white gradients run
     * vertically on the three buttons and horizontally on the four lines. A color-to-light
     * gradient goes behind the name line, and the color becomes the border of the three round
     * icons.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setthemes(){
        color = getResources().getColor(BasicFunctions.get_color(ctx));
        color_light = getResources().getColor(BasicFunctions.get_color_light(ctx));
        int[] gcolors = {0xFFFFFFFF, color, 0xFFFFFFFF};
        GradientDrawable gradientDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gcolors);
        ver1.setBackground(gradientDrawable1);
        ver2.setBackground(gradientDrawable1);
        ver3.setBackground(gradientDrawable1);

        /**
         * set for horizontal divider
         */
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gcolors);
        top1.setBackground(gradientDrawable);
        top2.setBackground(gradientDrawable);

        bottom1.setBackground(gradientDrawable);
        bottom2.setBackground(gradientDrawable);



        int[] colors = {color, color_light};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        name_class.setBackground(gd);
        nofication_icon.setBorderColor(color);
        icon_teacher.setBorderColor(color);
        icon_bus.setBorderColor(color);
    }
    /**
     * Broadcast receiver for background counter
     **/
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewPager.getCurrentItem() == intent.getIntExtra("position", 0)) {
                Log.i("update at position", "POS=" + intent.getIntExtra("position", 0));
                refreshDash(intent.getIntExtra("position", 0));
                if (menuItem != null) {
                    menuItem.setIcon(BasicFunctions.buildCounterDrawable(ctx, notificationSession.getNoticationCount(), R.drawable.ic_bell));
                    /**
                     * refresh activity count...
                     */
                    refreshDashboard();
                }


            }

        }
    };
    /**
     * Reports unseenNotifications as seen for the app user, with InfoType 1, through TrackService,
     * and passes a fresh result receiver. The intent is built once, and only its extras change
     * between calls.
     */
    private void startSeenService() {

        mReceiver = new DownloadResultReceiver(new Handler());
        mReceiver.setReceiver(this);
        if (updateService == null) {
            updateService = new Intent(Intent.ACTION_SYNC, null, getActivity(), TrackService.class);
        }

        JSONObject upObject = new JSONObject();
        try {
            upObject.put("UserId", "" + info.getAppuserid());
            // Before any successful parseNotification this is null, and JSONObject.put with a null
            // value removes the key instead of adding it.
            upObject.put("NotificationIds", unseenNotifications);
            upObject.put("InfoType", 1);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Object to send", "" + upObject.toString());
        String url;
        url = "http://secondary-backend.example/Notification/SaveUserNotificationInfo";
        updateService.putExtra("url", url);
        updateService.putExtra("save_seen", "" + upObject.toString());
        updateService.putExtra("receiver", mReceiver);
        getActivity().startService(updateService);

    }

    /**
     * The service reports 1 with its reply in "result", or 2 when the update failed. Both cases
     * are only logged, so the bell count does not change here.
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
    public void flyObject(final int resId, final int duration, final Direction from, final Direction to, final float scale) {
        animation = new ZeroGravityAnimation();
        animation.setCount(1);
        animation.setScalingFactor(scale);
        animation.setOriginationDirection(from);
        animation.setDestinationDirection(to);
        animation.setImage(resId);
        animation.setDuration(duration);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flyObject(resId, duration, from, to, scale);
            }
        });
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.animation_holder);
    }
    /**
     * Plays one balloon inside animation_holder that drifts between random directions over 8000 ms
     * at 0.2 scale. When it ends, another starts while isBirthday is true, so each call becomes a
     * loop that stops at the first end after the flag clears.
     */
    public void flyStars(final int resId) {
        animation = new ZeroGravityAnimation();
        animation.setCount(1);
        animation.setScalingFactor(0.2f);
        animation.setOriginationDirection(Direction.RANDOM);
        animation.setDestinationDirection(Direction.RANDOM);
        animation.setImage(resId);
        animation.setDuration(8000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isBirthday) {
                    flyStars((R.drawable.balloons));
                } else {
                    animation.cancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.animation_holder);
        animation.play(getActivity(), container);

    }

}
