/*
 * Shows one leave request passed in through the intent, lets permitted users approve or deny it,
 * and reports the outcome back to the calling screen. onCreate reads the LeaveData extra and calls
 * initView, which sets button visibility from the login role and leave status and then calls
 * setData to fill the views; date and image handling switch on whether getCmserp() returns 1. A
 * yes/no dialog sets leaveStatus to 2 or 1, and responseLeave posts the record through an
 * EventTask whose callbacks drive the progress overlay and pass the reply to parseJson. On a
 * successful reply, or when the update screen returns RESULT_OK, the activity sets RESULT_OK and
 * finishes.
 */
package in.ixvorio.schoolapp.school_activites;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.LeaveData;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.task.EventTask;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;
import in.ixvorio.schoolapp.utils.InterfacesAll;

import java.text.DateFormatSymbols;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsLeaves extends AppCompatActivity implements InterfacesAll.TaskCallbacks, View.OnClickListener
{
	private Context ctx;
	private static final String TAG = DetailsLeaves.class.getName();
	private TextView studentName, studentClass, applydate, leaveType,leaveDates,reasonleave,remarks,remarks_txt;
	private LeaveData leaveData;
	private ImageView studentImg;
	private Button approveBtn, deniedBtn;
	private ConnectionDetector connectionDetector;
	/**
	 * hasFailed is cleared in onTaskStart, set in onTaskFailed and read in onTaskFinish to decide
	 * whether to toast; work is true only between onTaskStart and the next finish, failure or
	 * success callback.
	 */
	private boolean work, hasFailed, isClassTeacher;
	/**
	 * fdate and tdate hold the date part of the leave range as produced by setData; responseLeave
	 * reuses them, so setData must have run before any post.
	 */
	private String tdate, fdate, assignedclassID, assignedSectionID, adate;
	private EventTask response_leave;
	private RelativeLayout pb;
	private Toolbar mToolbar;
	private LoadingProgress pw_four;
	private LoginInfo info;
	private int studentid, profileId;
	private int color;
	private int sectionid=0;
	private LinearLayout tap_to_retry;
	private int flag=0;

	/**
	 * Replaced in initView by the leave's own status; 0 is the only value that enables
	 * approve/deny, and the dialog later sets 2 for approve or 1 for deny before posting.
	 */
	private int leaveStatus=10;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_leaves);
		// The caller must supply the "leavedata" extra; initView and setData read it without a
		// null check.
		leaveData = (LeaveData) getIntent().getParcelableExtra("leavedata");
		ctx=this;
		BasicFunctions.setStatusbarColor(DetailsLeaves.this);
		color=BasicFunctions.get_color(ctx);
		connectionDetector=new ConnectionDetector(ctx);
		mToolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setBackgroundColor(ContextCompat.getColor(ctx, color));
		SpannableStringBuilder  title=BasicFunctions.getSchoolname_to_actionbar("Details Leave");
		if(title!=null)
		{getSupportActionBar().setTitle(title);}
		initView();
		// The tag "response_leave" comes back in onTaskSuccess and is how the reply is routed to
		// parseJson.
		response_leave=new EventTask(getFragmentManager(), "response_leave");
		// Swallow clicks while the progress overlay is shown
		pb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void initView()
	{
		info=BasicFunctions.Current_login();
		profileId = info.getRole_id();
		// The status string must be an integer; a non-numeric value throws here, outside setData's
		// catch.
		leaveStatus=Integer.parseInt(leaveData.getLeaveStatus());
		studentImg = (ImageView) findViewById(R.id.profileImg);
		studentName = (TextView) findViewById(R.id.student_name);
		studentClass = (TextView) findViewById(R.id.student_class);
		applydate = (TextView) findViewById(R.id.leave_apply_date);
		leaveType = (TextView) findViewById(R.id.leave_type);
		leaveDates = (TextView) findViewById(R.id.leave_dates);
		reasonleave= (TextView) findViewById(R.id.txt_desc);
		remarks= (TextView) findViewById(R.id.remark);
		remarks_txt= (TextView) findViewById(R.id.txt_remark);
		approveBtn = (Button) findViewById(R.id.approveBtn);
		deniedBtn = (Button) findViewById(R.id.deniedBtn);
		tap_to_retry=(android.widget.LinearLayout)findViewById(R.id.tap_to_retry);
		pw_four=(LoadingProgress)findViewById(R.id.progressBarFour);
		pb=(RelativeLayout)findViewById(R.id.progressbar);
		approveBtn.setOnClickListener(this);
		deniedBtn.setOnClickListener(this);
		Log.i(TAG,"LEAVE STATUS="+leaveStatus);
		// Parents and students never see the approve/deny buttons; the role ids to compare against
		// come from Constants for the current backend flag.
		if(profileId == Constants.return_parent(info.getCmserp())||profileId == Constants.return_student(info.getCmserp())){
			approveBtn.setVisibility(View.GONE);
			deniedBtn.setVisibility(View.GONE);
		}
		else if (profileId == Constants.return_teacher(info.getCmserp()))
		{
			isClassTeacher=info.getIsClassTeacher();
			if(info.getCmserp()==1)
			{
				// With backend flag 1 the class-teacher flag comes from the intent extra,
				// defaulting to false, and overrides the login value; no class or section match is
				// checked.
				isClassTeacher = getIntent().getBooleanExtra("isClassTeacher", false);
				if (leaveStatus == 0 && isClassTeacher ) {
					approveBtn.setVisibility(View.VISIBLE);
					deniedBtn.setVisibility(View.VISIBLE);
				}
			}
			else{
				assignedclassID =info.getClasscode();
				assignedSectionID=info.getSectioncode();

				// For the other backend a teacher also needs matching class and section, compared
				// as strings, so a class code "5" matches a class id of 5.
				if (leaveStatus == 0 && isClassTeacher && assignedclassID.equals(String.valueOf(leaveData.getClassId())) && assignedSectionID.equals(String.valueOf(leaveData.getSectionId())))
				{
					approveBtn.setVisibility(View.VISIBLE);
					deniedBtn.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// Any role that is neither parent, student nor teacher sees the buttons for every
			// pending leave.
			if (leaveStatus == 0 ) {
				approveBtn.setVisibility(View.VISIBLE);
				deniedBtn.setVisibility(View.VISIBLE);
			}
		}
		setData();
	}

	private void setData()
	{
		try
		{
			studentName.setText(leaveData.getStuFullName());
			studentClass.setText(leaveData.getClassName() + "/" + leaveData.getSectionName());
			studentName.setSelected(true);
			String imagUrl;
			// CMS dates come as yyyy-MM-ddT..., the other backend sends M/d/yyyy ...
			if (info.getCmserp() == 1) {
				adate = leaveData.getRequestDate().split("T")[0];
				// The date part before "T" splits on "-" into year, month and day; a month field
				// of 3 selects getMonths()[2], cut to its first three letters, then day and year
				// follow as given, keeping any leading zero.
				applydate.setText("Apply date :" + new DateFormatSymbols().getMonths()[Integer.parseInt(adate.split("-")[1]) - 1].substring(0, 3) + " " + adate.split("-")[2] + ", " + adate.split("-")[0]);
				imagUrl = "http://cms-api.example/Upload/Images/ProfilePictures/ProfileImages/" + leaveData.getStudentImage();
			}
			else
			{
			// Here the part before the first space splits on "/" as month, day, year, so index 0
			// picks the month name.
			adate=leaveData.getRequestDate().split(" ")[0];
			applydate.setText("Apply date :"+new DateFormatSymbols().getMonths()[Integer.parseInt(adate.split("/")[0])-1].substring(0, 3)+" "+adate.split("/")[1]+", "+adate.split("/")[2]);
				imagUrl = info.getProfileback()+ leaveData.getStudentImage();
			}

			// The same drawable serves as placeholder and error image, and the circle transform
			// crops the photo to a round avatar.
			Glide.with(ctx).load(imagUrl).placeholder(R.drawable.student_profile_user).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.student_profile_user).transform(new CircleTransform(ctx)).into(studentImg);
			// Codes 1 to 3 map to labels; any other code leaves the view's text as the layout set
			// it.
			switch (Integer.parseInt(leaveData.getLeaveType()))
			{
				case 1 :
					leaveType.setText("Medical");
					break;
				case 2 :
					leaveType.setText("Travel");
					break;
				case 3 :
					leaveType.setText("Other");
					break;
			}
			if (info.getCmserp() == 1){
				fdate = leaveData.getLeaveFromDate().split("T")[0];
				tdate = leaveData.getLeaveToDate().split("T")[0];
				leaveDates.setText("From " + new DateFormatSymbols().getMonths()[Integer.parseInt(fdate.split("-")[1]) - 1].substring(0, 3) + " " + fdate.split("-")[2] + ", " + fdate.split("-")[0] + " To " + new DateFormatSymbols().getMonths()[Integer.parseInt(tdate.split("-")[1]) - 1].substring(0, 3) + " " + tdate.split("-")[2] + ", " + tdate.split("-")[0]);
			}
			else{
			fdate=leaveData.getLeaveFromDate().split(" ")[0];
			tdate=leaveData.getLeaveToDate().split(" ")[0];
			leaveDates.setText("From:"+new DateFormatSymbols().getMonths()[Integer.parseInt(fdate.split("/")[0])-1].substring(0, 3)+" "+fdate.split("/")[1]+", "+fdate.split("/")[2]+" To:"+new DateFormatSymbols().getMonths()[Integer.parseInt(tdate.split("/")[0])-1].substring(0, 3)+" "+tdate.split("/")[1]+", "+tdate.split("/")[2]);
			}
			reasonleave.setText(leaveData.getLeaveReasion());
			// Remark label and text are shown only for a non-null, non-blank comment; otherwise
			// they keep their layout visibility.
			if(leaveData.getVerifiedComment()!=null && !leaveData.getVerifiedComment().trim().equalsIgnoreCase(""))
			{
				remarks.setVisibility(View.VISIBLE);
				remarks_txt.setVisibility(View.VISIBLE);
				remarks_txt.setText(""+leaveData.getVerifiedComment());
			}
		}
		catch(Exception e)
		{
			// Any parse failure stops filling the remaining views, while views set before it keep
			// their text.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Share and delete are always hidden; only Update depends on role and status.
		getMenuInflater().inflate(R.menu.update_delete_share, menu);
		menu.findItem(R.id.share).setVisible(false);
		menu.findItem(R.id.delete).setVisible(false);
		if (profileId == Constants.return_student(info.getCmserp()) || profileId == Constants.return_parent(info.getCmserp()))
		{
			menu.findItem(R.id.update).setVisible(false);
		}
		else if (profileId == Constants.return_teacher(info.getCmserp()))
		{
			// Unlike initView, this teacher check doesn't branch on getCmserp(): it always uses
			// the login's class-teacher flag plus the class and section match.
			isClassTeacher=info.getIsClassTeacher();
			assignedclassID =info.getClasscode();
			assignedSectionID=info.getSectioncode();
			if (!(leaveStatus == 0 && isClassTeacher && assignedclassID.equals(String.valueOf(leaveData.getClassId())) && assignedSectionID.equals(String.valueOf(leaveData.getSectionId()))))
			{
				menu.findItem(R.id.update).setVisible(false);
			}
		}
		else
		{
			// Other roles keep Update only while the leave is pending (status 0).
			if ( leaveStatus != 0)
			{
				menu.findItem(R.id.update).setVisible(false);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home :
				finish();
				break;
			case R.id.update :
				// Request code 0 ties the edit screen's result to onActivityResult below.
				Intent it=new Intent(DetailsLeaves.this,ApplyLeaveActivity.class);
				it.putExtra("leavedata",leaveData);
				startActivityForResult(it,0);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.approveBtn:
				// The value passed (0 approve, 1 deny) decides which status the dialog's yes
				// button writes.
				showDialog(0, "Do you want to approve ?");
				break;
			case R.id.deniedBtn:
				showDialog(1, "Do you want to deny ?");
				break;
		}
	}

	private void showDialog(final int value, String title)
	{
		// The dialog from yes_no_dialog must contain buttons with ids yes and no, or the listeners
		// below can't be attached.
		final Dialog Dia = BasicFunctions.yes_no_dialog(ctx, ""+title);
		Button yes = (Button) Dia.findViewById(R.id.yes);
		Button no = (Button) Dia.findViewById(R.id.no);
		yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closed before posting so it doesn't stay over the progress overlay that
				// onTaskStart shows.
				Dia.dismiss();
				// 2 = approved, 1 = denied
				if (value == 0)
				{
					leaveStatus = 2;
					responseLeave();
				}
				else
				{
					leaveStatus = 1;
					responseLeave();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Dia.dismiss();
			}
		});
		Dia.show();
	}

	@Override
	public void onTaskStart(String tag)
	{
		pb.setVisibility(View.VISIBLE);
		pw_four.show();
		tap_to_retry.setVisibility(View.GONE);
		work=true;
		// Resetting here keeps a failure from an earlier request from producing a toast after a
		// later one.
		hasFailed=false;
		if(tag.equals("response_leave") ){
		}
	}

	@Override
	public void onTaskFinish(String tag)
	{
		pb.setVisibility(View.GONE);
		pw_four.hide();
		work=false;
		if (hasFailed)
		{
			// The connection toast appears only when onTaskFailed ran for this request.
			BasicFunctions.show_toast(ctx, getString(R.string.internet_connection_failed));
		}
	}

	@Override
	public void onTaskFailed(String tag)
	{
		pb.setVisibility(View.GONE);
		pw_four.hide();
		hasFailed=true;
		work=false;
	}

	@Override
	public void onTaskSuccess(String content, String tag)
	{
		// This callback doesn't hide the overlay; that happens in onTaskFinish or onTaskFailed.
		Log.i(TAG, "RESULT=" + content);
		work=false;
		if(tag.equals("response_leave") ) {
			parseJson(content);
		}
	}
	private void responseLeave()
	{
		// Without a connection nothing is sent, but leaveStatus keeps the value the dialog just
		// set.
		if(connectionDetector.isConnectingToInternet())
		{
			try
			{
				// The server receives a one-element JSON array holding this leave object.
				JSONArray leaveArray = new JSONArray();
				JSONObject leaveObject = new JSONObject();
				leaveObject.put("LeaveId", leaveData.getLeaveId());
				leaveObject.put("StudentId", leaveData.getStudentId());
				leaveObject.put("SessionId", leaveData.getSessionId());
				leaveObject.put("SchoolId",info.getSchool_code());
				leaveObject.put("StuFullName", leaveData.getStuFullName());
				leaveObject.put("LeaveType", leaveData.getLeaveType());
				leaveObject.put("LeaveReasion", leaveData.getLeaveReasion());
				leaveObject.put("FromDateStatus", leaveData.getFromDateStatus());
				if(info.getCmserp()==1) {
					// CMS dates split on "-" as year, month, day and are reassembled as
					// month/day/year; the other backend's dates are already in that order and go
					// out unchanged.
					leaveObject.put("LeaveFromDate", fdate.split("-")[1] + "/" + fdate.split("-")[2] + "/" + fdate.split("-")[0]);
					leaveObject.put("LeaveToDate", tdate.split("-")[1] + "/" + tdate.split("-")[2] + "/" + tdate.split("-")[0]);
				}
				else{
					leaveObject.put("LeaveFromDate",fdate);
					leaveObject.put("LeaveToDate",tdate);
				}
				leaveObject.put("ToDateStatus",  leaveData.getToDateStatus());
				// VerifiedComment is omitted entirely when null, but sent as-is when empty.
				if(leaveData.getVerifiedComment()!= null)
				{leaveObject.put("VerifiedComment", leaveData.getVerifiedComment());}
				leaveObject.put("LeaveStatus", leaveStatus);
				leaveObject.put("RequestBy", leaveData.getRequestBy());
				// Approval adds ApprovedBy and denial RejectedBy, both set to the login's role id
				// taken in initView.
				if(leaveStatus==2) {
					leaveObject.put("ApprovedBy", profileId);
				}
				else if(leaveStatus==1)
				{
					leaveObject.put("RejectedBy", profileId);
				}
				leaveObject.put("ClassName", leaveData.getClassName());
				leaveObject.put("SectionName", leaveData.getSectionName());

				String URL;
				if(info.getCmserp()==1){
					URL = "http://cms-api.example/AttendanceAPI/SaveLeaveDetail";
				}
				else {
					// The other backend takes the URL-encoded login name in the path and an extra
					// RoleID field.
					URL = "http://school-service.example/ACEStudentService.svc/SaveLeaveDetail/" + Uri.encode(info.getName());
					leaveObject.put("RoleID", info.getRole_id());
				}
				leaveArray.put(leaveObject);
				Log.e("TAG", "JSON TO SEND" + leaveArray.toString());
				// The body is sent as UTF-8 bytes; EventTask reports progress through the
				// callbacks above.
				ByteArrayEntity entity = new ByteArrayEntity(leaveArray.toString().getBytes("UTF-8"));
				response_leave.startpost(URL, entity, false);
			}
			catch(JSONException e) {
				e.printStackTrace();
				// Both handlers print the trace and show the same toast, leaving the activity
				// open.
				BasicFunctions.show_toast(ctx,"Something went wrong");} catch(Exception e){e.printStackTrace();BasicFunctions.show_toast(ctx,"Something went wrong");}
		}
		else
		{
			BasicFunctions.confirm_dialog_simple(ctx,getResources().getString(R.string.no_network));
		}
	}

	private void parseJson(String content)
	{
		try{
			if(content==null)
			{
				// A null reply returns silently and the activity stays open.
				return ;
			}
			JSONObject  result=new JSONObject(content);
			// getBoolean throws JSONException when the "IsSucess" key is missing or not boolean,
			// which ends in the catch below with a toast.
			if(result.getBoolean("IsSucess"))
			{
				Intent result_intent=new Intent();
				// An empty intent with RESULT_OK tells the calling screen the status change was
				// saved.
				setResult(RESULT_OK,result_intent);
				finish();
			}
			else
			{
				BasicFunctions.show_toast(ctx,"Something went wrong");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			BasicFunctions.show_toast(ctx,"Something went wrong");
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the update screen uses request code 0; when it reports RESULT_OK this activity
		// passes RESULT_OK up and closes too.
		if(requestCode==0){
			if(resultCode==RESULT_OK) {
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}

}
