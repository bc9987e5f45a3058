/*
 * Shows a student's attendance as a list, one row per group with present, absent and total working
 * counts. onCreate resolves the student id by role. onCreateView builds the views, re-parses any
 * stored response, and starts a load if the tab is visible and no load has succeeded.
 * getAttendance runs one request at a time, stores the body in response and hands it to parseJson,
 * which rebuilds list_attend and sets a new adapter. Offline, only a no-network dialog is shown.
 */
package in.ixvorio.schoolapp.student_parent;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.adapters.Tab_Attendance_Adapter;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.Attendance;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Attendance extends Fragment
{
	ListView attendance_list;
	Tab_Attendance_Adapter tab_adap;
	ArrayList<Attendance> list_attend=new ArrayList<Attendance>();
	String username;
	int studentcode;
	RelativeLayout progressBar1;
	TextView txtNoDetails;
	LoginInfo info;
	int profileid;
	LoadingProgress pw_four;
	/**
	 * Last successful raw body; because the instance is retained, it survives view recreation and
	 * lets onCreateView rebuild the list without network.
	 */
	String response="";
    LinearLayout tap_to_retry;
    /**
     * Starts true so that the first time the tab is visible a load starts; cleared only by a
     * successful response.
     */
    boolean has_failed=true;
    /**
     * Stops overlapping requests: set in onStart and cleared in onFinish.
     */
    boolean is_running=false;
	ConnectionDetector connectionDector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRetainInstance(true);
		username = BasicFunctions.Current_login().getName();
		info=BasicFunctions.Current_login();
		profileid = info.getRole_id();
		// A student uses their own identity key, a parent uses the intent's ChildData code, and
		// any other role uses the intent's Userinfo user id.
		if(profileid==Constants.return_student(info.getCmserp()))
		studentcode =Integer.parseInt(info.getUserIdentityKey());
        else if(profileid==Constants.return_parent(info.getCmserp()))
		studentcode = ((ChildData) getActivity().getIntent().getParcelableExtra("com.child.data")).getFnStudentCode();
        else
        studentcode = ((Userinfo) getActivity().getIntent().getParcelableExtra("com.child.data")).getUser().getId();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab2, container, false);	
		connectionDector=new ConnectionDetector(getActivity());
		progressBar1=(RelativeLayout)v.findViewById(R.id.progressbar);
		txtNoDetails = (TextView)v.findViewById(R.id.txtNoDetails);
        tap_to_retry=(LinearLayout) v.findViewById(R.id.tap_to_retry);
		pw_four=(LoadingProgress) v.findViewById(R.id.progressBarFour);
		attendance_list = (ListView)v.findViewById(R.id.attendance_list);
		// swallows touches while the progress overlay is shown
		progressBar1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
        tap_to_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
			// Clears the running flag so a retry tap can always start a request.
			is_running=false;
            if(connectionDector.isConnectingToInternet())
            getAttendance();
            else
            getoffLineData();
            }
        });

		// The default "" skips this step; any stored body longer than two characters is parsed
		// again.
		if(response.length()>2)
			parseJson(response);
		// A visibility hint that arrived before the view existed starts its load here.
		if(has_failed && getUserVisibleHint())
		{
			if(connectionDector.isConnectingToInternet())
				getAttendance();
			else
				getoffLineData();
		}

		return v;
	}

	
	private void getAttendance()
	{
		// While a request is running, the call does nothing.
		if(!is_running)
		{Log.d("URL","http://service.example/ACEStudentService.svc/GetStudentAttendance/"+username+"/"+studentcode);
		ActivityProfile.getClient().get(getActivity().getApplicationContext(),"http://service.example/ACEStudentService.svc/GetStudentAttendance/"+Uri.encode(username)+"/"+studentcode, new AsyncHttpResponseHandler()
		{
			
			@Override
			public void onStart() 
			{
				progressBar1.setVisibility(View.VISIBLE);
				pw_four.show();
				attendance_list.setVisibility(View.GONE);
				 tap_to_retry.setVisibility(View.GONE);
                is_running=true;
			}
			@Override
			public void onSuccess(String content) 
			{
				super.onSuccess(content);
				Log.e("onSuccess", content);
				has_failed=false;
				// Stored before parsing so that a recreated view can rebuild from it.
				response=content;
				 parseJson(content);
               
			}
			@Override
			public void onFinish()
			{
				super.onFinish();
				progressBar1.setVisibility(View.GONE);
				pw_four.hide();
				is_running=false;
				// The retry link replaces the list only when the request failed or parsing marked
				// a failure.
				if(has_failed)
				{
					tap_to_retry.setVisibility(View.VISIBLE);
				}
				else
				{
                    attendance_list.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				error.printStackTrace();
				has_failed=true;
			}
		});
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	   if(isVisibleToUser)
	   {
		   if(has_failed && connectionDector!=null)
		   {
			   // connectionDector is only created in onCreateView; a visibility hint that arrives
			   // before that is skipped here and the load starts in onCreateView.
			   if(connectionDector.isConnectingToInternet())
				   getAttendance();
			   else
				   getoffLineData();
		   }

	   }
	   
	}
    public void parseJson(String content)
    {
    	try {
			// Clearing first keeps a re-parse from duplicating rows.
			list_attend.clear();
			JSONObject jb = new JSONObject(content);
			if (jb.getBoolean("IsSucess"))
			{
				attendance_list.setVisibility(View.VISIBLE);
				
				JSONArray jar = jb.getJSONArray("ResponseData");
				
				// An empty array sets no adapter and shows the no-details text instead.
				if(jar.length()>0){
				for (int i = 0; i < jar.length(); i++)
				{
					JSONObject jon = jar.getJSONObject(i);

					String fsGroupName=jon.getString("fsGroupName");
					int present=jon.getInt("TotalAttend");
					int totalWorking=jon.getInt("TotalWorking");
					// Absent days are derived, not read from the response: for example,
					// TotalWorking 200 with TotalAttend 185 gives absent 15. The group name is
					// stored through setStu_pic.
					int absent=totalWorking-present;
					Attendance attend= new Attendance();
					attend.setPresent(present);
					attend.setAbsent(absent);
					attend.setAttend(totalWorking);
					attend.setStu_pic(fsGroupName);

					list_attend.add(attend);
					
				}
				tab_adap=new Tab_Attendance_Adapter(getActivity(), R.layout.tab_attend_item,
						list_attend);
				attendance_list.setAdapter(tab_adap);}
				else
				{
					txtNoDetails.setVisibility(View.VISIBLE);	
				}
				
			}
			else
			{
				
				// When IsSucess is false, the list is hidden and the no-details text is shown;
				// has_failed stays false, so no retry is offered.
				attendance_list.setVisibility(View.GONE);
				txtNoDetails.setVisibility(View.VISIBLE);
				

			}
			

		} catch (JSONException e)
		{
			// A malformed body counts as a failure. onSuccess cleared has_failed just before
			// parsing, so onFinish now shows the retry link and the next visibility loads again.
			has_failed=true;

			e.printStackTrace();
		}
    }

	/**
	 * has_failed is left unchanged, so the next time the tab is visible the load is tried again.
	 */
	private void getoffLineData()
	{
		BasicFunctions.confirm_dialog_simple(getActivity(), "" + getResources().getString(R.string.no_network));

	}
}
