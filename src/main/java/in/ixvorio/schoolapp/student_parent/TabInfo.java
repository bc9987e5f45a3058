/*
 * Shows one student's profile on a tab: name, class, admission and roll numbers, gender, address,
 * date of birth, father, school and session, with a round profile photo and call buttons.
 * onCreateView first fills the string fields from local data, then calls set_data to show them.
 * For student and parent logins the data is the cached "child" JSON in the "ace" preferences; for
 * admin, principal and teacher logins it is the Userinfo parcelable in the activity intent. When
 * online and the login's getCmserp() is 0, getProfileinfo fetches fresh data, and parseJSson
 * overwrites the fields and calls set_data again. has_failed records a failed fetch so that
 * setUserVisibleHint can retry it when the tab is shown.
 */
package in.ixvorio.schoolapp.student_parent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpResponseHandler;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.StudentImage;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.customViews.LoadingProgress;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.network.ConnectionDetector;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabInfo extends Fragment
{

	/**
	 * Root view from onCreateView; valid_data reads this field, while set_data and parseJSson use
	 * the view passed to them.
	 */
	View v;
	SharedPreferences sharedpreferences;

	/**
	 * Profile strings start as a single space so that set_data and valid_data can call equals and
	 * trim before any source assigns them; a space trims to empty, so valid_data hides that row.
	 */
	String Gender = " ";
	String Name = " ";
	String ClassSection = " ";
	String AdmissionNo = " ";
	String RollNo="";
	String Address = " ";
	String DOB = " ";
	String FatherName = " ";
	String SchoolName = " ";
	String Session = " ";
	String ImagePath = " ";
	String ContactNo=" ";
	String FatherContactNo=" ";
	/**
	 * Role id of the logged-in user, compared with the Constants.return_* values for the login's
	 * getCmserp() to decide where data and the student id come from.
	 */
	int profileid;
	LoginInfo info ;
	TextView txt_fathername,txt_dateofb,txt_mother,textView_address;
	ImageView call_student,call_father,imgProfilePic;
	RelativeLayout progressBar;
	LoadingProgress pw_four;
	LinearLayout tap_to_retry;
	/**
	 * Set by onFailure or by a response whose IsSucess is false, cleared by onSuccess; onFinish
	 * and setUserVisibleHint read it.
	 */
	boolean has_failed;
	ConnectionDetector connectionDetector;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Keeps this fragment and its fields across configuration changes, so loaded values
        // survive view recreation.
        setRetainInstance(true);
		// SchoolName comes only from the login; Session may later be replaced by the server's
		// fsSessionName.
		info=BasicFunctions.Current_login();
		profileid = info.getRole_id();
		SchoolName = info.getSchoolName();
		Session = info.getAcsessionname();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.tab1_info, container, false);
        connectionDetector=new ConnectionDetector(getActivity());
        progressBar=(RelativeLayout) v.findViewById(R.id.progressbar);
        pw_four=(LoadingProgress) v.findViewById(R.id.progressBarFour);
        tap_to_retry=(LinearLayout) v.findViewById(R.id.tap_to_retry);
        txt_fathername=(TextView) v.findViewById(R.id.textView_fathername);
        txt_fathername.setSelected(true);
        txt_dateofb=(TextView) v.findViewById(R.id.textView_dateofb);
        txt_dateofb.setSelected(true);
        txt_mother=(TextView) v.findViewById(R.id.textView_mother);
        txt_mother.setSelected(true);
        textView_address=(TextView) v.findViewById(R.id.textView_address);
        textView_address.setSelected(true);
        imgProfilePic=(ImageView) v.findViewById(R.id.imgProfilePic);
        call_student=(ImageView) v.findViewById(R.id.call_student);
        call_father=(ImageView) v.findViewById(R.id.call_father);

        // Both call buttons get the same bitmap: the call icon tinted with the color from
        // BasicFunctions.get_color.
        call_student.setImageBitmap(BasicFunctions.Change_drawable_Color(getActivity(), R.drawable.ic_action_call, BasicFunctions.get_color(getActivity())));
		call_father.setImageBitmap(BasicFunctions.Change_drawable_Color(getActivity(), R.drawable.ic_action_call, BasicFunctions.get_color(getActivity())));
		sharedpreferences = getActivity().getSharedPreferences("ace", Context.MODE_PRIVATE);
		// The cached JSON is used only when it is longer than one character. Otherwise only staff
		// roles are filled from the intent, and for other roles the fields keep their defaults.
		if(sharedpreferences.contains("child") && sharedpreferences.getString("child","").length()>1)
		{

			try
			{
				// A student's ResponseData is their own record. Name and photo come from the login
				// instead, and father details come from the first studentParentDetail entry.
				if(profileid==Constants.return_student(info.getCmserp()))
				{
					JSONObject jb = new JSONObject(sharedpreferences.getString("child","")).getJSONObject("ResponseData");
					// Keeps the first 10 characters of DOB; a shorter string is kept whole.
					DOB = jb.getString("DOB");
					if(DOB.length()>10)
						DOB = DOB.substring(0, 10);
					AdmissionNo = jb.getString("AdmissionNo");
					RollNo=jb.getString("RollNo");
					Gender = jb.getString("GenderName");
					Address = jb.getString("FullAddress");
					ClassSection=jb.getString("ClassName") +" "+jb.getString("SectionName");
					// An empty studentParentDetail array makes getJSONObject(0) throw; the catch
					// below keeps the fields read before it.
					JSONArray jar = jb.getJSONArray("studentParentDetail");
					JSONObject parent=jar.getJSONObject(0);
					FatherName=parent.getString("FirstName");
					FatherContactNo=parent.getString("ContactNo");

					Name=info.getNameofuser();
					ImagePath=info.getImagepath();
				}
				else if(profileid==Constants.return_parent(info.getCmserp()))
				{
					// A parent's cache lists every child in studentDetailModel. The entry whose
					// StudentId equals getFnStudentCode() of the intent's ChildData is used. With
					// no match the defaults stay; with several matches the last one wins.
					JSONObject jb = new JSONObject(sharedpreferences.getString("child", ""));
					JSONArray jar = jb.getJSONObject("ResponseData").getJSONArray("studentDetailModel");
					for (int i = 0; i < jar.length(); i++)
					{
						JSONObject data = jar.getJSONObject(i);

						if (data.getInt("StudentId") == ((ChildData) getActivity().getIntent().getParcelableExtra("com.child.data")).getFnStudentCode())
						{
							DOB = data.getString("DOB");
							if(DOB.length()>10)
								DOB = DOB.substring(0, 10);
							AdmissionNo = data.getString("AdmissionNo");
							RollNo=data.getString("RollNo");
							Gender = data.getString("GenderName");
							Address = data.getString("FullAddress");
							ClassSection=data.getString("ClassName") +" "+data.getString("SectionName");
							// A phone number is copied only when its key exists and is not the
							// text "null", which org.json returns for a JSON null. Otherwise the "
							// " default stays and valid_data hides that call button.
							if(data.has("FatherMobile") && !data.getString("FatherMobile").equals(null) && !data.getString("FatherMobile").equals("null"))
							FatherContactNo=data.getString("FatherMobile");
							Log.i("TAG", "F+MOBILE=" + FatherContactNo);

							if(data.has("MobileNo") && !data.getString("MobileNo").equals(null) && !data.getString("MobileNo").equals("null"))
							ContactNo=data.getString("MobileNo");
							FatherName=data.getString("FatherName");
							Name = data.getString("FullName");
							ImagePath = data.getString("ProfilePicture");
						}
					}
				}

			}
             catch (JSONException e)
	        {
	         	// A JSON error stops reading at the failing key; fields already assigned stay and
	         	// are still shown by set_data.
	         	e.printStackTrace();
	        }
		}
        else
        {
            // For staff roles the "com.child.data" extra is a Userinfo rather than a ChildData.
            // Class and section are the values of codename1 and codename2.
            if(profileid==Constants.return_admin(info.getCmserp()) || profileid==Constants.return_principal(info.getCmserp())|| profileid==Constants.return_teacher(info.getCmserp()))
            {
                Userinfo user=getActivity().getIntent().getParcelableExtra("com.child.data");
                DOB = user.getDob();
                AdmissionNo = user.getAdmissionNo();
                RollNo=user.getRollNo();
                Gender = user.getGender();
                Address = user.getAddress();
                ClassSection=user.getCodename1().getValue()+" "+user.getCodename2().getValue();
                FatherName=user.getFatherName();
                Name=user.getUser().getValue();
                ImagePath=user.getProfile_image();
                ContactNo=user.getMobileno();
                FatherContactNo=user.getFatherContact();
            }
		}


		// Local data is shown at once; a network result may replace it later.
		set_data(v);
		if(connectionDetector.isConnectingToInternet())
		{
			// Only logins with getCmserp() equal to 0 query the server. When offline, a dialog is
			// shown and has_failed stays false, so a later visibility does not retry.
			if(info.getCmserp()==0)
				getProfileinfo(v);
		}
		else
			BasicFunctions.confirm_dialog_simple(getActivity(), "" + getResources().getString(R.string.no_network));

		call_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ContactNo defaults to " ", not null, so this check passes on the default;
				// valid_data has already hidden the button in that case.
				if(ContactNo!=null)
				{
					BasicFunctions.call_dialog(getActivity(), ContactNo, Name);

				}
			}
		});
		call_father.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FatherContactNo!=null)
				{
					BasicFunctions.call_dialog(getActivity(), FatherContactNo, FatherName);
				}
			}
		});
		imgProfilePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the image screen with the path, the gender and click type 1.
				if(ImagePath!=null && ImagePath.length()>0)
				{
					startActivity(new Intent(getActivity(),StudentImage.class).putExtra("ImagePath",ImagePath).putExtra("Gender",Gender).putExtra(Constants.click_type,1));
				}
			}
		});
		return v;
	}
	/**
	 * Pagers call this when the tab is shown. has_failed becomes true only after a fetch has
	 * started, so v already exists when a retry runs here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser)
		{
			if(has_failed)
			{
				if(info.getCmserp()==0)
				      getProfileinfo(v);
			}

		}
	}


	/**
	 * The student id depends on the role: a student uses their own identity key, a parent uses the
	 * selected child's code, and any other role uses the Userinfo user id. The URL is built from
	 * the URI-encoded login name followed by that id.
	 */
	private void getProfileinfo(final View v)
	{
		int studentcode = Integer.parseInt(info.getUserIdentityKey());
		int stu_id=0;
		if(profileid==Constants.return_student(info.getCmserp()))
			stu_id=Integer.parseInt(info.getUserIdentityKey());
		else if(profileid==Constants.return_parent(info.getCmserp()))
			stu_id=((ChildData) getActivity().getIntent().getParcelableExtra("com.child.data")).getFnStudentCode();
        else
            stu_id=((Userinfo) getActivity().getIntent().getParcelableExtra("com.child.data")).getUser().getId();
		Log.e("url","http://service.example/ACEStudentService.svc/GetStudentPersonalInformation/" + info.getName()+"/"+stu_id);
		BasicFunctions.getClient().get(getActivity(), "http://service.example/ACEStudentService.svc/GetStudentPersonalInformation/" + Uri.encode(info.getName())+"/"+stu_id, new AsyncHttpResponseHandler() {

			@Override
			public void onStart()
			{
				progressBar.setVisibility(View.VISIBLE);
				pw_four.show();
				tap_to_retry.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(String content)
			{
				super.onSuccess(content);
				// Cleared before parsing; parseJSson sets it back to true when IsSucess is false,
				// so onFinish still shows the retry link.
				has_failed=false;
                parseJSson(content,v);
			}


			@Override
			public void onFinish()
			{
				super.onFinish();
				progressBar.setVisibility(View.GONE);
				pw_four.hide();
				// onFinish runs after both success and failure, so the retry link is decided here.
				if(has_failed)
				{
					tap_to_retry.setVisibility(View.VISIBLE);
				}
				else
				{
					tap_to_retry.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error)
			{
				super.onFailure(error);
                has_failed=true;
				error.printStackTrace();
			}
		});
	}

	/**
	 * Expects IsSucess and a ResponseData array, and reads only its first element. Class and
	 * section are joined with "-" here instead of the space used by local sources. Optional keys
	 * that are absent keep their earlier values. A JSON error leaves has_failed as it was and
	 * skips set_data.
	 */
	public void parseJSson(String content,View v)
	{
		try
		{
			Log.e("onSuccess", content);

			JSONObject jb = new JSONObject(content);
			if (jb.getBoolean("IsSucess"))
			{
				JSONArray jarr = jb.getJSONArray("ResponseData");
				JSONObject jon = jarr.getJSONObject(0);
				Name=jon.getString("StuName");
				Gender=jon.getString("StuGender");
				FatherName=jon.getString("FatherName");
				ClassSection=jon.getString("ClassName")+"-"+jon.getString("SectionName");
				AdmissionNo=jon.getString("AdmissionNo");
				// DateofBirth is used as returned, without the 10-character cut applied to local
				// data.
				DOB=jon.getString("DateofBirth");
                if(jon.getString("RollNo")!=null)
				RollNo=jon.getString("RollNo");
                // Address, MobileNo, fnImage and fsSessionName are optional; missing keys keep the
                // values from onCreateView. MobileNo goes to the father's number.
                if (jon.has("Address"))
                Address=jon.getString("Address");
                if (jon.has("MobileNo"))
				FatherContactNo=jon.getString("MobileNo");
                if (jon.has("fnImage"))
				ImagePath=jon.getString("fnImage");
                if (jon.has("fsSessionName"))
				Session=jon.getString("fsSessionName");
				set_data(v);
			}
			else
			{
				has_failed=true;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Picks the placeholder by gender: "Male" gives student_profile, "Female" gives
	 * student_profile_female, and anything else, including the " " default, gives
	 * student_profile_user. It then loads the circular photo, writes each text field and finally
	 * calls valid_data. Any exception is caught, so a failed view update only logs.
	 */
	private void set_data(View v)
	{
		try
		{
			int image=R.drawable.student_profile;
			if(Gender.equals("Male"))
				image=R.drawable.student_profile;
			else if(Gender.equals("Female"))
				image=R.drawable.student_profile_female;
			else
				image=R.drawable.student_profile_user;

			// A blank path falls back to the login image for a student or to the selected child's
			// getFsimage() for a parent; other roles keep it blank.
			if(ImagePath==null ||ImagePath.equalsIgnoreCase(null) || ImagePath.trim().length()<=0)
			{
				if(profileid==Constants.return_student(info.getCmserp()))
					ImagePath=info.getImagepath();
				else if(profileid==Constants.return_parent(info.getCmserp())) {
					ChildData parcelableExtra = getActivity().getIntent().getParcelableExtra("com.child.data");
					ImagePath = ((ChildData) getActivity().getIntent().getParcelableExtra("com.child.data")).getFsimage();
				}
			}
			// The image URL prefix depends on getCmserp(): 1 uses a fixed upload folder, and any
			// other value uses the login's getProfileback(). The gender drawable is shown while
			// loading and on error.
			if(info.getCmserp()==1) {
				Glide.with(getActivity())
						.load("http://images.example/Upload/Images/ProfilePictures/ProfileImages/"+ImagePath)
						.placeholder(image)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.error(image)
						.transform(new CircleTransform(getActivity()))
						.into(imgProfilePic);
			}
			else
			{
				Glide.with(getActivity())
						.load(info.getProfileback()+ImagePath)
						.placeholder(image)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.error(image)
						.transform(new CircleTransform(getActivity()))
						.into(imgProfilePic);
			}
			// Sizes the photo to the _70sdp dimension in pixels on both sides.
			imgProfilePic.getLayoutParams().height=(int)getResources().getDimension(R.dimen._70sdp);
			imgProfilePic.getLayoutParams().width=(int)getResources().getDimension(R.dimen._70sdp);
			// The text "null" from JSON nulls is not shown; a skipped field keeps whatever text
			// its TextView already had.
			if(Name!=null && !Name.equalsIgnoreCase("null"))
				((TextView)v.findViewById(R.id.txtName)).setText(Name);
			if(ClassSection!=null && !ClassSection.equalsIgnoreCase("null") )
				((TextView)v.findViewById(R.id.textView_class)).setText(ClassSection);
			if(AdmissionNo!=null && !AdmissionNo.equalsIgnoreCase("null"))
				((TextView)v.findViewById(R.id.TextView_doa)).setText(AdmissionNo);
			if(RollNo!=null && !RollNo.equalsIgnoreCase("null"))
				((TextView)v.findViewById(R.id.textView_rollno)).setText(RollNo);
			if(Gender!=null && !Gender.equalsIgnoreCase("null"))
				((TextView)v.findViewById(R.id.textView_gender)).setText(Gender);
			if(Address!=null && !Address.equalsIgnoreCase("null"))
				textView_address.setText(Address);
			if(DOB!=null && !DOB.equalsIgnoreCase("null"))
				txt_dateofb.setText(DOB);
			
			if(FatherName!=null && !FatherName.equalsIgnoreCase("null"))
				txt_fathername.setText(FatherName);
			
			if(SchoolName!=null && !SchoolName.equalsIgnoreCase("null"))
				((TextView)v.findViewById(R.id.textView_school_name)).setText(SchoolName);
			
			if(Session!=null && !Session.equalsIgnoreCase("null"))
				((TextView)v.findViewById(R.id.textView_session)).setText(Session);

			valid_data();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Shows or hides the call buttons and info rows from the current field values, without setting
	 * any text.
	 */
	private void valid_data()
	{
		// A missing student number removes that button (GONE), while a missing father number keeps
		// its space (INVISIBLE).
		call_student.setVisibility(ContactNo!=null && !ContactNo.equalsIgnoreCase("null") && ContactNo.trim().length()>0?View.VISIBLE:View.GONE);
		call_father.setVisibility(FatherContactNo!=null && !FatherContactNo.equalsIgnoreCase("null") && FatherContactNo.trim().length()>0?View.VISIBLE:View.INVISIBLE);
		// Each info row is hidden when its value trims to empty; for example the default " " trims
		// to "", giving GONE.
		v.findViewById(R.id.line_doa).setVisibility(AdmissionNo.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_rollno).setVisibility(RollNo.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_gender).setVisibility(Gender.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_address).setVisibility(Address.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_dob).setVisibility(DOB.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_fathername).setVisibility(FatherName.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_school_name).setVisibility(SchoolName.trim().length()>0?View.VISIBLE:View.GONE);
		v.findViewById(R.id.line_session).setVisibility(Session.trim().length()>0?View.VISIBLE:View.GONE);
	}
}
