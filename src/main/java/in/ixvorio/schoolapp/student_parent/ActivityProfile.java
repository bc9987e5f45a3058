/*
 * Shows a student's profile as swipeable tabs, and which tabs appear depends on the logged-in
 * account's getCmserp() value. onCreate styles the toolbar and tab strip, reads the login info,
 * and then builds parallel title and fragment lists that the inner adapter reads by position. One
 * static AsyncHttpClient is handed out through getClient() and is cancelled and cleared in
 * onDestroy. A result code of 100 rebuilds the adapter with a new fee fragment, and permission
 * results for request code 17 are reported with a toast.
 */
package in.ixvorio.schoolapp.student_parent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.ZoomOutPageTransformer;

import java.util.ArrayList;

/**
 * Students activity profile activity
 */
@SuppressLint({"NewApi", "InlinedApi"})
public class ActivityProfile extends AppCompatActivity {

    // Static, so every caller of getClient() shares this one client across activity instances
    // until onDestroy clears it.
    private static AsyncHttpClient client; // AsyncHttpClient Object to process requests
    RelativeLayout progressBar1, RelativeLayout_progress;// Progressbar relative layout
    int color; // Color of the action bar background
    LoginInfo infos;
    LoadingProgress  pw_four; // custum loading view
    LinearLayout tap_to_retry2; // Tap to retry linear layout
    boolean has_failed = true;
    // Matched in onRequestPermissionsResult; results carrying any other request code are ignored
    // there.
    public static final int REQUEST_CODE = 17; // Request code for callback

    /**
     * On create method to initialize variables
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);// Setting content to activity
        /** Set statusbar color according to actionbar color */
        BasicFunctions.setStatusbarColor(this);

        /** Reference to toolbar and linear layout */
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        tap_to_retry2 = (LinearLayout) findViewById(R.id.tap_to_retry);
        /** Reference to loading progress views*/
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        progressBar1 = (RelativeLayout) findViewById(R.id.progressbar);
        /** Get the color for the action bar background*/
        color = BasicFunctions.get_color(this);

        /** Initilizing view pager and setting animations to page change */
        pager = (ViewPager) findViewById(R.id.pager);
        // The true argument makes the pager draw its pages in reverse order while the transformer
        // runs.
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps up to four pages alive on each side of the current one. With at most five tabs,
        // every page stays within reach: from tab 0, the last tab at index 4 is exactly four away.
        pager.setOffscreenPageLimit(4);

        /** Getting reference to the pager tab strip */
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTabStrip);
        pagerTabStrip.setBackgroundColor(ContextCompat.getColor(this, BasicFunctions.get_color(this)));
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size1));

        /** Setting support action bar */
        setSupportActionBar(mToolbar);
        /** Set actionbars back buton and title */
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, BasicFunctions.get_color(this)));
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar("Profile");
        // The title is set only when the helper returns a builder; on null the toolbar keeps
        // whatever title it already had.
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }

        /** Get current login info */
        infos = BasicFunctions.Current_login();
        /** Initialize pager adapter and fragments */
        setViews();

        /** Set onclick listener to Relative Layout means disable touch for layout */
        progressBar1.setOnClickListener(new View.OnClickListener() {

            // An empty handler still makes the layout clickable, so it consumes taps instead of
            // letting them reach the views beneath it while it is shown.
            @Override
            public void onClick(View v) {
            }
        });

    }

    /** initialize lists to pass to viewpager adapter*/
    ArrayList<Fragment> list_fragment = new ArrayList<Fragment>();
    // Both lists are filled in the same order, so one position gives both a tab's title and its
    // fragment. Their sizes must stay equal, because getCount reads only the titles.
    ArrayList<String> list_titles = new ArrayList<String>();

    /** Viewpager and its pager adpater */
    ViewPager pager;
    FragmentPagerAdapter adapter;

    /**
     * Method to initialize pager adapter and pass fragments details according to erp type
     */
    private void setViews() {

        // Must run after infos has been set in onCreate, since every branch reads
        // infos.getCmserp(). Clearing first lets the lists be rebuilt without duplicate tabs.
        list_titles.clear();
        list_titles.add("Details");
        /** Add attendance tab only for cms student */
        if (infos.getCmserp() == 0) {
            // Example: getCmserp() == 0 gives Details, Attendance, Health, Result and Fee, five
            // tabs; any other value drops Attendance and leaves four.
            list_titles.add("Attendance");
        }
        list_titles.add("Health");
        list_titles.add("Result");
        list_titles.add("Fee");

        list_fragment.clear();
        list_fragment.add(new TabInfo());
        /** Add attendance tab only for cms student */
        if (infos.getCmserp() == 0) {
            list_fragment.add(new Tab_Attendance());
        }
        list_fragment.add(new TabHealth());
        list_fragment.add(new TabResult());

        /** add fee tabs according to the typeof the  erp*/
        if (infos.getCmserp() == 1) {
            // A value of 1 picks TabFee, while 0 and every other value pick FeeFragment. Either
            // way the fee fragment is added last, matching the Fee title at the end of
            // list_titles.
            list_fragment.add(new TabFee());

        } else {
            list_fragment.add(new FeeFragment());
        }

        /** pass the arraylists to the adapter*/
        pager.setAdapter(new Student_profile_pager_Adapter(getSupportFragmentManager(),
                list_titles));

    }

    /**
     * Static method to return the asynchandler object
     *
     * @return AsyncHttpClient
     */
    public static AsyncHttpClient getClient() {
        /** Check if object is already created if not then create one */
        if (client == null) {

            // Created lazily on the first call, and created again after onDestroy has set the
            // field back to null.
            client = new AsyncHttpClient();
            /** Set timeout to the handler here 60 secs*/
            client.setTimeout(Constants.Default_connection_timeout);
        }
        return client;
    }

    /** On destroy method */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** Cancel request if any and set handler object to null */
        if (client != null) {
            // Cancels requests tied to this activity or the application context; true allows ones
            // already running to be interrupted. Nulling the field makes the next getClient()
            // build a new client.
            client.cancelRequests(this, true);
            client.cancelRequests(getApplicationContext(), true);
            client = null;
        }
    }

    /**
     * On options item selected listeners
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No break follows, but this is the only case, so control simply continues to the
                // superclass call.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pager adapter to take fragments and tab titles as arguments
     */
    public class Student_profile_pager_Adapter extends FragmentPagerAdapter {

        public Student_profile_pager_Adapter(FragmentManager fm, ArrayList<String> list_title) {
            // The list passed in is not kept. getItem, getPageTitle and getCount read the
            // activity's own lists, so changes to those lists show up whenever the pager asks
            // again.
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list_titles.get(position);
        }

        @Override
        public int getCount() {
            // Because the count comes from the titles, list_fragment must hold at least this many
            // entries for getItem to find each position.
            return list_titles.size();
        }


    }

    /**
     * On Activity result method to reload the fee tab if needed
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** If result is fine then reload the fee tab so that new information may be updated */
        if (resultCode == 100) {

            // Runs for result code 100 whatever the request code was. It removes the pager child
            // at index list_fragment.size() - 1, which is index 4 when five fragments are held,
            // and drops the old fee fragment from the list and the fragment manager.
            pager.removeViewAt(list_fragment.size() - 1);
            Fragment old_fee = list_fragment.remove(list_fragment.size() - 1);
            getSupportFragmentManager().beginTransaction().remove(old_fee).commit();
            getSupportFragmentManager().executePendingTransactions();
            /** add fee tabs according to the typeof the  erp*/
            if (infos.getCmserp() == 1) {
                // Uses the same getCmserp() rule as setViews to choose which fee fragment is
                // added.
                list_fragment.add(new TabFee());
            } else {
                list_fragment.add(new FeeFragment());
            }
            // A new adapter instance makes the pager ask for its pages again; it then selects
            // position list_fragment.size() - 1.
            pager.setAdapter(new Student_profile_pager_Adapter(getSupportFragmentManager(), list_titles));
            pager.setCurrentItem(list_fragment.size() - 1);
        }
    }

    /**
     * Request code to call back the method after permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            /** Checking whether user granted the permission or not. */
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first grant result is checked. An empty array, which Android returns
                // when the request is interrupted, falls through to the denied toast.
                Toast.makeText(getApplicationContext(), "PERMISSION_GRANTED", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
