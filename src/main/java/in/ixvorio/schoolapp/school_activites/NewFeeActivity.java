/*
 * Hosts the fee screen's two tabs in one container and swaps in a new FeeFragment or TabFee
 * whenever a tab is selected. current holds the fragment now in the container, whether the
 * fragment manager restored it after recreation or show created it. That fragment gets the visible
 * hint that starts its load and any activity result. The first hint waits for the first onStart;
 * after that, each tab switch marks its new fragment visible at once.
 */
package in.ixvorio.schoolapp.school_activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.student_parent.FeeFragment;
import in.ixvorio.schoolapp.student_parent.TabFee;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

/**
 * The ERP fee of a student (the login's own) or of a parent's child (ChildData under
 * "com.child.data"): its cycles with paid and due amounts and receipts (FeeFragment,
 * ACEFee.svc/GetFeeCycleWiseDetails) and its ledger (TabFee, ACEStudentService.svc/GetStudentLedger).
 * Both fragments load when told they are visible, which is done once their views exist.
 */
public class NewFeeActivity extends AppCompatActivity {
    /**
     * The fragment in R.id.fee_container. onStart and onActivityResult use it, so it must be set
     * before onStart runs; onCreate sets it by finding a restored fragment or by calling show(0).
     */
    private Fragment current;
    /**
     * Set by the first onStart only, so coming back from another activity does not mark the
     * fragment visible again and reload it.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fee);
        BasicFunctions.setStatusbarColor(this);
        int color = ContextCompat.getColor(this, BasicFunctions.get_color(this));
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setBackgroundColor(color);
        String title = getIntent().getStringExtra(Constants.type_of_open);
        // Without a type_of_open extra the screen uses the plain fee title.
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(title == null ? Constants.Item_FEE : title);
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        TabLayout tabs = (TabLayout) findViewById(R.id.fee_tabs);
        tabs.setBackgroundColor(color);
        tabs.addTab(tabs.newTab().setText("Fee Cycles"));
        // After recreation the manager has already restored the last fragment. When that fragment
        // is a TabFee, Ledger is selected here so the tabs match it. The listener is added only
        // afterwards, so this selection does not replace the restored fragment.
        tabs.addTab(tabs.newTab().setText("Ledger"), getSupportFragmentManager().findFragmentById(R.id.fee_container) instanceof TabFee);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        current = getSupportFragmentManager().findFragmentById(R.id.fee_container);
        // Only a fresh start has an empty container; a restored fragment is kept as it is.
        if (current == null) {
            show(0);
        }
    }

    private void show(int position) {
        current = position == 0 ? new FeeFragment() : new TabFee();
        // commitNow attaches the fragment and creates its view before returning, and the visible
        // hint below relies on that.
        getSupportFragmentManager().beginTransaction().replace(R.id.fee_container, current).commitNow();
        // Before the first onStart the hint is left to onStart, so the show(0) called from
        // onCreate does not start a load early.
        if (started) {
            current.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            current.setUserVisibleHint(true);
        }
    }

    /** FeeBasicAdapter starts a cycle's details through this activity; its result goes on to the shown fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        current.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
