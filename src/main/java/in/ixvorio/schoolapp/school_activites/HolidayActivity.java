/*
 * Shows the school's holiday list in a RecyclerView. onCreate uses holidays already stored through
 * HolidayModel.listAll when any exist. When none are stored, it requests them on a background
 * thread, and the worker reports back through mhandler: message 1 builds the list and message 0
 * shows errorMessage in a dialog. setHolidayAdapter shows the list when holidayModelList has
 * entries and otherwise shows the negative panel with an error text.
 */
package in.ixvorio.schoolapp.school_activites;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.HolidayAdapter;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.HolidayModel;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.network.JSONParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.SeparatorDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HolidayActivity extends AppCompatActivity {
	private Toolbar mToolbar;
	private Context mContext;
	private RecyclerView list_holiday;
	private RelativeLayout rl_negative;
	private List<HolidayModel> holidayModelList;
	private TextView nodataTxt;
	private ConnectionDetector connectionDetector;
	private LoginInfo loginInfo;
	private String errorMessage;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BasicFunctions.setStatusbarColor(this);
		setContentView(R.layout.notifcation_layout);
		mContext = this;
		loginInfo = BasicFunctions.Current_login();
		connectionDetector = new ConnectionDetector(this);
		mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableStringBuilder builder = BasicFunctions
				.getSchoolname_to_actionbar(getResources()
						.getString(R.string.holidays));
		if (builder != null) {
			getSupportActionBar().setTitle(builder);
		}
		mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, BasicFunctions.get_color(mContext)));
		connectionDetector = new ConnectionDetector(this);
		init();
		// The first listAll only checks whether anything is stored; the second call loads the rows
		// that are displayed.
		if(HolidayModel.listAll(HolidayModel.class).size()>0){
			holidayModelList=HolidayModel.listAll(HolidayModel.class);
			setHolidayAdapter();
		} else {
			getHoliday();
		}

	}

	private void init() {
		list_holiday=(RecyclerView)findViewById(R.id.list_notification);
		rl_negative=(RelativeLayout)findViewById(R.id.rl_negative);
		nodataTxt=(TextView)findViewById(R.id.nodataTxt);
	}
	//****************************Get Holidays***********************************************************
	private void getHoliday() {
		// Offline with nothing stored, only the no-network dialog appears and the list stays
		// empty.
		if(connectionDetector.isConnectingToInternet()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						JSONObject requestObject = new JSONObject();
						JSONParser jParser = new JSONParser();
						String data = jParser.makeHttpRequest("http://service.example/", "GET", requestObject);
						// A null, empty or literal "Exception" response is treated as failure, the
						// same as a thrown exception.
						if (data != null && !data.isEmpty() && !data.equalsIgnoreCase("Exception")) {
							JSONObject jsonObject = new JSONObject(data);
							// Only the presence of IsSucess is checked, not its value.
							if (jsonObject != null && jsonObject.has("IsSucess")) {
								holidayModelList=new ArrayList<>();
								// Views may only be touched on the main thread, so the worker sets
								// the list and then posts message 1 instead of calling
								// setHolidayAdapter itself.
								mhandler.sendMessage(mhandler.obtainMessage(1));
							} else {
								// errorMessage is set before message 0 is sent, so the handler
								// reads the text meant for this failure.
								errorMessage = getResources().getString(R.string.not_accessible);
								mhandler.sendMessage(mhandler.obtainMessage(0));
							}
						} else {
							errorMessage = getResources().getString(R.string.not_accessible);
							mhandler.sendMessage(mhandler.obtainMessage(0));

						}
					} catch (Exception e) {
						errorMessage = getResources().getString(R.string.not_accessible);
						mhandler.sendMessage(mhandler.obtainMessage(0));
					}
				}
			}).start();
		}
		else{
			BasicFunctions.confirm_dialog_simple(mContext,getResources().getString(R.string.no_network));

		}
	}

	/* Set Holiday Adapter */
	private void setHolidayAdapter(){
		// An empty list shows rl_negative with the generic error text instead of an empty
		// RecyclerView.
		if(holidayModelList.size()>0){
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			list_holiday.setLayoutManager(mLayoutManager);
			list_holiday.setItemAnimator(new DefaultItemAnimator());
			list_holiday.addItemDecoration(new SeparatorDecoration(mContext, ContextCompat.getColor(mContext, R.color.v_transp), 1f));
			// The item listener does nothing, so tapping a holiday has no effect.
			list_holiday.setAdapter(new HolidayAdapter(holidayModelList, mContext, new HolidayAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(HolidayModel holidayModel) {

				}
			}));
		}else{
			rl_negative.setVisibility(View.VISIBLE);
			nodataTxt.setText(getResources().getString(R.string.error));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
//******************UI Thread Holder********************************************//
	Handler mhandler = new Handler((new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
				case 0:
					BasicFunctions.confirm_dialog_simple(mContext, errorMessage);
					break;
				case 1:
					setHolidayAdapter();
					break;
				default:
					break;
			}
			// Returning true marks every message as handled, including unknown codes that fall to
			// default.
			return true;
		}
	}));
}
