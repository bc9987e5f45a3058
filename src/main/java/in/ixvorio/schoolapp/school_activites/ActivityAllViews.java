/*
 * Hosts one list fragment (ViewCircularNewsEventsPtmFeedback) under a toolbar whose layout depends
 * on the integer type passed in the launching Intent. onCreate tints the toolbar, tabs and spinner
 * popups with the school colours, shows the three-tab strip for types 1 to 3 or hides it
 * otherwise, and adds an audience spinner for users who are neither student nor parent. It then
 * commits the fragment with type and Id arguments. Tab clicks, spinner selections and a delayed
 * first call report through the pos callback, which this class never assigns, so it must be set
 * before any of them fire. A refresh flag, set by getrefreshed or by a successful child result,
 * makes the activity return RESULT_OK when it closes.
 */
package in.ixvorio.schoolapp.school_activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.WhiteSpinnerAdapter;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.util.ArrayList;

public class ActivityAllViews extends AppCompatActivity implements InterfacesAll.refresh, View.OnClickListener {

    private static final String TAG = ActivityAllViews.class.getName();
    /**
     * Request code that onRequestPermissionsResult matches; it is public so the permission request
     * can use the same value.
     */
    public static final int REQUEST_CODE = 17;
    private Context ctx;
    /**
     * Taken from the "Id" Intent extra (0 when absent) and passed to the fragment as its "Id"
     * argument.
     */
    private int notifyId = 0;
    Toolbar mToolbar;
    Fragment fg;
    Spinner spinner_toolbar, spinner_two;
    /**
     * Values 1, 2 and 3 select the Circular, News and Event tabs; 4 hides the audience spinner; 5
     * cuts the spinner to two entries; any other value hides the tabs. Tab clicks overwrite it
     * later.
     */
    int type;
    int profileid;
    /**
     * Used only on back press while the fragment's second layer is visible; it is never assigned
     * in this class.
     */
    public InterfacesAll.FragmentCommunicator fragmentCommunicator;
    /**
     * Receives (spinner position, current type, flag) whenever the tab or audience changes; it is
     * never assigned in this class.
     */
    public InterfacesAll.Position pos;
    /**
     * Once true, closing the activity through back or home sets RESULT_OK so the caller can
     * reload.
     */
    boolean refresh = false;
    ConnectionDetector connectionDector;
    Button circularTab, newsTab, eventTab;
    ImageView viewC, viewN, viewE;
    LinearLayout ll_tabs, ll_tabsindicator;
    boolean isFirstCall = false;
    /**
     * At most one of these is true; each guards its tab's click handler so reselecting the active
     * tab does nothing.
     */
    boolean isCircular = false, isNews = false, isEvent = false;
    int color, color_light;

    /**
     * Storage permissions listed for a request; this class only handles the result, under
     * REQUEST_CODE.
     */
    public static String[] PERMISSIONS_STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = this;
        // BasicFunctions returns colour resource ids, which are resolved here to ARGB ints for
        // reuse by every tinted view.
        color = ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx));
        color_light = ContextCompat.getColor(ctx, BasicFunctions.get_color_light(ctx));
        BasicFunctions.setStatusbarColor(this);
        BasicFunctions.clearNotifcations();
        connectionDector = new ConnectionDetector(ctx);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner_toolbar = (Spinner) findViewById(R.id.spinner_toolbar);
        spinner_two = (Spinner) findViewById(R.id.spinner_type);
        mToolbar.setBackgroundColor(color);
        // A single rounded drawable, filled with the toolbar colour, serves as the popup
        // background of both spinners.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, (R.drawable.spinner_bg));
        sd.setColor(color);
        spinner_toolbar.setPopupBackgroundDrawable(sd);
        spinner_two.setPopupBackgroundDrawable(sd);

        profileid = BasicFunctions.Current_login().getRole_id();
        // getExtras() must not be null here. A missing click_type reads as 0, which falls to the
        // final else branch, and that branch then needs the type_of_open string extra for the
        // title.
        type = getIntent().getExtras().getInt(Constants.click_type);
        Bundle bd = new Bundle();
        fg = new ViewCircularNewsEventsPtmFeedback();


        // The second spinner is always hidden; nothing below makes it visible.
        spinner_two.setVisibility(View.GONE);

        notifyId = getIntent().getIntExtra("Id", 0);
        // init must run before the branch below, because every branch touches the tab buttons and
        // indicator views it finds.
        init();
        // Each tab branch follows the same pattern: the chosen tab gets white text and the others
        // 0.7 alpha, and its indicator is visible and white while the other two are invisible and
        // filled with the toolbar colour.
        if (type == 1) {
            ll_tabs.setVisibility(View.VISIBLE);
            circularTab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            newsTab.setAlpha(0.7f);
            eventTab.setAlpha(0.7f);
            isCircular = true;

            viewC.setVisibility(View.VISIBLE);
            viewN.setVisibility(View.INVISIBLE);
            viewE.setVisibility(View.INVISIBLE);

            viewC.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
            viewN.setBackgroundColor(color);
            viewE.setBackgroundColor(color);

            SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Notice Board");
            if (builder != null)
                getSupportActionBar().setTitle(builder);
        } else if (type == 2) {
            ll_tabs.setVisibility(View.VISIBLE);
            newsTab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            circularTab.setAlpha(0.7f);
            eventTab.setAlpha(0.7f);
            isNews = true;

            viewC.setVisibility(View.INVISIBLE);
            viewN.setVisibility(View.VISIBLE);
            viewE.setVisibility(View.INVISIBLE);

            viewC.setBackgroundColor(color);
            viewN.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
            viewE.setBackgroundColor(color);


            SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Notice Board");
            if (builder != null)
                getSupportActionBar().setTitle(builder);
        } else if (type == 3) {
            ll_tabs.setVisibility(View.VISIBLE);
            eventTab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            circularTab.setAlpha(0.7f);
            newsTab.setAlpha(0.7f);
            isEvent = true;

            viewC.setVisibility(View.INVISIBLE);
            viewN.setVisibility(View.INVISIBLE);
            viewE.setVisibility(View.VISIBLE);

            viewC.setBackgroundColor(color);
            viewN.setBackgroundColor(color);
            viewE.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));


            SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Notice Board");
            if (builder != null)
                getSupportActionBar().setTitle(builder);
        } else {
            // Types other than 1 to 3 get no tab strip, and the title comes from the type_of_open
            // extra instead of "Notice Board".
            ll_tabs.setVisibility(View.GONE);
            ll_tabsindicator.setVisibility(View.GONE);
            SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(getIntent().getExtras().getString(Constants.type_of_open));
            if (builder != null)
                getSupportActionBar().setTitle(builder);
        }

        // Students and parents never get the audience spinner, and neither does anyone on type 3
        // or 4. Role ids are compared with the values Constants derives from the login's
        // getCmserp().
        if (profileid == Constants.return_student(BasicFunctions.Current_login().getCmserp()) || profileid == Constants.return_parent(BasicFunctions.Current_login().getCmserp()) || type == 4 ) {

            spinner_toolbar.setVisibility(View.GONE);
        } else {

            ArrayList<String> itemList = new ArrayList<>();

            // The index that onItemSelected reports depends on this list. For type 5, "Employee"
            // is index 1, while for other types it is index 2 because "Public" comes first.
            if (type == 5) {
                itemList.add("Student");
                itemList.add("Employee");
            } else {
                itemList.add("Public");
                itemList.add("Student");
                itemList.add("Employee");
            }
            ArrayAdapter<String> spinner_top = new WhiteSpinnerAdapter(this, R.layout.spinner_item, itemList);
            spinner_top.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_toolbar.setAdapter(spinner_top);

            // The listener reads the field type when it fires, so after a tab click it reports the
            // new tab's type, not the launch type.
            spinner_toolbar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The third argument is 1 for every type except 5, which sends 0.
                    if (type != 5) {
                        pos.getposition(i, type, 1);
                    } else if (type == 5) {
                        pos.getposition(i, type, 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            if (type == 3)
                spinner_toolbar.setVisibility(View.GONE);
        }

        // The fragment is committed before the delayed callback below, so it has time to attach
        // before pos is first used.
        callType(bd, type);
        // Half a second after creation, pos receives position 0 with the type current at that
        // moment, which triggers the initial load. pos must be non-null by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pos.getposition(0, type, 0);
            }
        }, 500);
    }

    /**
     * Finds the tab buttons and indicators, tints them with the light and normal colours, and
     * routes all three tab clicks to onClick.
     */
    private void init() {
        circularTab = (Button) findViewById(R.id.circularTab);
        newsTab = (Button) findViewById(R.id.newsTab);
        eventTab = (Button) findViewById(R.id.eventTab);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        ll_tabs.setBackgroundColor(color);
        viewC = (ImageView) findViewById(R.id.viewc);
        viewN = (ImageView) findViewById(R.id.viewn);
        viewE = (ImageView) findViewById(R.id.viewe);
        ll_tabsindicator = (LinearLayout) findViewById(R.id.ll_tabsindicator);
        ll_tabsindicator.setBackgroundColor(color_light);
        circularTab.setBackgroundColor(color_light);
        newsTab.setBackgroundColor(color_light);
        eventTab.setBackgroundColor(color_light);

        circularTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        eventTab.setOnClickListener(this);
    }

    /**
     * Records the flag, and on true reloads the fragment currently in the container: it fetches
     * data when online and otherwise shows the fragment's no-network state. The cast assumes the
     * container holds ViewCircularNewsEventsPtmFeedback.
     */
    @Override
    public void getrefreshed(boolean value) {
        refresh = value;
        if (value) {
            ViewCircularNewsEventsPtmFeedback fragment = (ViewCircularNewsEventsPtmFeedback) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (connectionDector.isConnectingToInternet())
                fragment.get_date();
            else
                fragment.getnetwork();
        }

    }

    /**
     * Arguments are attached before the replace is committed, so the fragment can read "type" and
     * "Id" when it starts.
     */
    private void callType(Bundle bd, int type) {

        bd.putInt("type", type);
        bd.putInt("Id", notifyId);
        fg.setArguments(bd);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fg).commit();


    }

    @Override
    public void onBackPressed() {

        // While the fragment's static second-layer flag is set, back is handed to the fragment and
        // the activity stays open.
        if (ViewCircularNewsEventsPtmFeedback.isl2visible) {
            fragmentCommunicator.backPressed();
        } else {
            // setResult must come before finish, or the caller does not receive RESULT_OK.
            if (refresh) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
            }
            finish();
            super.onBackPressed();
        }
    }

    /**
     * The toolbar's up arrow mirrors back press, except that while the second layer is visible it
     * does nothing. The method always returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!ViewCircularNewsEventsPtmFeedback.isl2visible) {
                    if (refresh) {
                        Intent i = new Intent();
                        setResult(RESULT_OK, i);
                    }
                    finish();
                }
        }
        return false;
    }


    /**
     * Any request code counts here. A RESULT_OK from any child marks refresh and reloads the
     * fragment, the same way getrefreshed(true) does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            refresh = true;
            ViewCircularNewsEventsPtmFeedback fragment = (ViewCircularNewsEventsPtmFeedback) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (connectionDector.isConnectingToInternet())
                fragment.get_date();
            else
                fragment.getnetwork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each tab acts only when it is not already active and the fragment's second layer is hidden.
     * It then updates the flags, styling and type, and reports position 0 to pos so the list
     * reloads from the first audience.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.circularTab:
                if (!isCircular && !ViewCircularNewsEventsPtmFeedback.isl2visible) {

                    isCircular = true;
                    isNews = false;
                    isEvent = false;

                    circularTab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    circularTab.setAlpha(1.0f);
                    newsTab.setAlpha(0.7f);
                    eventTab.setAlpha(0.7f);

                    viewC.setVisibility(View.VISIBLE);
                    viewN.setVisibility(View.INVISIBLE);
                    viewE.setVisibility(View.INVISIBLE);

                    viewC.setBackgroundColor( ContextCompat.getColor(ctx, R.color.white));
                    viewN.setBackgroundColor(color);
                    viewE.setBackgroundColor(color);

                    type = 1;
                    // Staff get the spinner back, reset to its first entry, because the Event tab
                    // hides it.
                    if (profileid != Constants.return_student(BasicFunctions.Current_login().getCmserp()) && profileid != Constants.return_parent(BasicFunctions.Current_login().getCmserp())) {
                        spinner_toolbar.setVisibility(View.VISIBLE);
                        spinner_toolbar.setSelection(0);
                    }
                    pos.getposition(0, type, 0);
                }
                break;
            case R.id.newsTab:
                if (!isNews && !ViewCircularNewsEventsPtmFeedback.isl2visible) {
                    isCircular = false;
                    isNews = true;
                    isEvent = false;

                    newsTab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    circularTab.setAlpha(0.7f);
                    newsTab.setAlpha(1.0f);
                    eventTab.setAlpha(0.7f);

                    viewC.setVisibility(View.INVISIBLE);
                    viewN.setVisibility(View.VISIBLE);
                    viewE.setVisibility(View.INVISIBLE);

                    viewC.setBackgroundColor(color);
                    viewN.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                    viewE.setBackgroundColor(color);


                    type = 2;
                    if (profileid != Constants.return_student(BasicFunctions.Current_login().getCmserp()) && profileid != Constants.return_parent(BasicFunctions.Current_login().getCmserp())) {
                        spinner_toolbar.setVisibility(View.VISIBLE);
                        spinner_toolbar.setSelection(0);
                    }
                    pos.getposition(0, type, 0);
                }
                break;

            case R.id.eventTab:
                if (!isEvent && !ViewCircularNewsEventsPtmFeedback.isl2visible) {
                    isCircular = false;
                    isNews = false;
                    isEvent = true;

                    eventTab.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    circularTab.setAlpha(0.7f);
                    newsTab.setAlpha(0.7f);
                    eventTab.setAlpha(1.0f);

                    viewC.setVisibility(View.INVISIBLE);
                    viewN.setVisibility(View.INVISIBLE);
                    viewE.setVisibility(View.VISIBLE);

                    viewC.setBackgroundColor(color);
                    viewN.setBackgroundColor(color);
                    viewE.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));

                    type = 3;
                    // Events never show the audience spinner, whatever the user's role.
                    spinner_toolbar.setVisibility(View.GONE);
                    pos.getposition(0, type, 0);
                }
                break;
        }
    }
@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first grant result is checked, so with two storage permissions the toast reflects
    // only the first one.
    if (requestCode == REQUEST_CODE) {
        // An interrupted request delivers an empty result array
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "PERMISSION_GRANTED", Toast.LENGTH_SHORT).show();
    } else {
            Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
    }

    }
}

}
