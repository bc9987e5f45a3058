package in.ixvorio.schoolapp.school_activites;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.FeeAdapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.FeeCycle;
import in.ixvorio.schoolapp.model.FeeDetailModel;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One fee cycle (FeeCycle under "8") of a student ("StudentId"): its total, paid and balance
 * amounts and its fee heads from ACEFee.svc/GetFeeHeadWiseDetailsaccordingtoCycle.
 */
public class FeeDetailsActivity extends AppCompatActivity {
    private Context mContext;
    private LoginInfo loginInfo;
    private FeeCycle feeCycle;
    private String studentId, errorMessage;
    private RecyclerView fee_heads;
    private TextView txtNoDetails1;
    private RelativeLayout progressbar;
    private LoadingProgress pw_four;
    private List<FeeDetailModel> heads = new ArrayList<FeeDetailModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_cycle_details);
        BasicFunctions.setStatusbarColor(this);
        mContext = this;
        loginInfo = BasicFunctions.Current_login();
        feeCycle = getIntent().getParcelableExtra("8");
        studentId = getIntent().getStringExtra(Constants.STUDENT_ID);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int color = ContextCompat.getColor(mContext, BasicFunctions.get_color(mContext));
        mToolbar.setBackgroundColor(color);
        SpannableStringBuilder builder = BasicFunctions.getSchoolname_to_actionbar(feeCycle.getCycleName());
        if (builder != null) {
            getSupportActionBar().setTitle(builder);
        }
        findViewById(R.id.ll_header).setBackgroundColor(color);
        ((TextView) findViewById(R.id.cycle_name)).setText("" + feeCycle.getCycleName());
        ((TextView) findViewById(R.id.cycle_total_amount)).setText("" + feeCycle.getFeeTotalAmount());
        ((TextView) findViewById(R.id.cycle_collected_amount)).setText("" + feeCycle.getFeeDepositAmount());
        ((TextView) findViewById(R.id.cycle_balance_amount)).setText("" + feeCycle.getFeeBalanceAmount());
        fee_heads = (RecyclerView) findViewById(R.id.fee_heads);
        fee_heads.setLayoutManager(new LinearLayoutManager(this));
        txtNoDetails1 = (TextView) findViewById(R.id.txtNoDetails1);
        progressbar = (RelativeLayout) findViewById(R.id.progressbar);
        pw_four = (LoadingProgress) findViewById(R.id.progressBarFour);
        getHeads();
    }

    private void getHeads() {
        if (!new ConnectionDetector(mContext).isConnectingToInternet()) {
            BasicFunctions.confirm_dialog_simple(mContext, getResources().getString(R.string.no_network));
            return;
        }
        progressbar.setVisibility(View.VISIBLE);
        pw_four.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    String response = new JSONParser().makeHttpRequest(Constants.FEE_CYCLE_DETAIL + loginInfo.getName()
                            + "/" + feeCycle.getCycleId() + "/" + studentId, "GET", null);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("IsSucess")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                        Gson gson = new Gson();
                        List<FeeDetailModel> list = new ArrayList<FeeDetailModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), FeeDetailModel.class));
                        }
                        heads = list;
                        mhandler.sendMessage(mhandler.obtainMessage(1));
                    } else {
                        errorMessage = jsonObject.getString("Message");
                        mhandler.sendMessage(mhandler.obtainMessage(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = getResources().getString(R.string.not_accessible);
                    mhandler.sendMessage(mhandler.obtainMessage(0));
                }
            }
        }).start();
    }

    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            progressbar.setVisibility(View.GONE);
            pw_four.hide();
            if (msg.what == 1) {
                fee_heads.setAdapter(new FeeAdapter(mContext, heads, null));
                txtNoDetails1.setVisibility(heads.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                BasicFunctions.confirm_dialog_simple(mContext, errorMessage);
            }
            return true;
        }
    });

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
