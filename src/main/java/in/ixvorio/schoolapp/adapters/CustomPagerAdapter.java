/*
 * Builds one pager page per child record, showing the photo, admission number and current
 * attendance status on a tinted badge. Each page is half the screen wide. datachild and dashlist
 * are read at the same position, so dashlist needs at least as many entries as datachild. The
 * login record read in the constructor picks the image source. Calls to Current_login inside the
 * attendance switch pick the labels by the cmserp flag and the wording by whether the user is the
 * student.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircularImageView;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.ChildData;
import in.ixvorio.schoolapp.model.DashBoardParser;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ChildData> datachild;
	private LoginInfo info;
	private List<DashBoardParser> dashlist;

	private DisplayMetrics displayMetrics;
	/**
	 * Screen width in pixels, or 320 when no display metrics come back.
	 */
	private int width;

	public CustomPagerAdapter(Context context,List<ChildData> datachild,List<DashBoardParser> dashlist) {
		// Any exception here is printed and swallowed, and fields not yet set stay null.
		try {
			mContext = context;
			width=320;
			// The context is cast to Activity to read the display metrics, so it has to be one.
			displayMetrics = BasicFunctions.getDisplay((Activity) mContext);
			if(displayMetrics!=null)
				width=displayMetrics.widthPixels;
			this.datachild = datachild;
			this.dashlist=dashlist;
			info=BasicFunctions.Current_login();
			mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The page count follows datachild only.
		return datachild.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view itself as the key, so an identity
		// comparison is enough.
		return view == object;
	}

	@TargetApi(16)
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View itemView = mLayoutInflater.inflate(R.layout.student_row, container, false);

		CircularImageView imageView = (CircularImageView) itemView.findViewById(R.id.img_profile);
		TextView attendancetxt=(TextView)itemView.findViewById(R.id.attendancetxt);
		TextView admission_no=(TextView)itemView.findViewById(R.id.text_admission);
		TextView t1= (TextView)itemView.findViewById(R.id.t1);
		String tt=String.valueOf(datachild.get(position).getFnAdmissionNo());
		admission_no.setText("Admission No: "+tt);
		RelativeLayout relativeLayout= (RelativeLayout) itemView.findViewById(
				R.id.relativeLayout);
		// Each page is half the screen width, so a 1080 px screen gives 540 px pages.
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				width/2, RelativeLayout.LayoutParams.MATCH_PARENT));

		container.addView(itemView);
		// With a login and an image name, cmserp 1 loads from the fixed profile-image path, and
		// other values prefix the login's profileback path. Otherwise the bare base path is
		// requested, with the default picture shown on error.
		if(info!=null && datachild.get(position).getFsimage()!=null){
			if(info.getCmserp()==1){
				Picasso.with(mContext).load("http://api.school-cms.example/Upload/Images/ProfilePictures/ProfileImages/"+datachild.get(position).getFsimage().trim()).
				placeholder(R.drawable.ic_gallery_default).error(R.drawable.ic_gallery_default).into(imageView);
			}
			else
				Picasso.with(mContext).load(info.getProfileback()+datachild.get(position).getFsimage().trim()).
				placeholder(R.drawable.ic_gallery_default).error(R.drawable.ic_gallery_default).into(imageView);
		}
		else Picasso.with(mContext).load("http://api.school-cms.example/Upload/Images/ProfilePictures/ProfileImages/").
		placeholder(R.drawable.ic_gallery_default).error(R.drawable.ic_gallery_default).into(imageView);
		Drawable d= ContextCompat.getDrawable(mContext, R.drawable.shape_view);
		if(info!=null && dashlist.get(position).getObjAttendanceStatusDetail()!=null){
			String attvalue=null,sentance;
			// The wording is "You are" when the logged-in role equals the student role for this
			// cmserp value, and "Your Child is" otherwise.
			if(info.getRole_id()==Constants.return_student(info.getCmserp()))
				sentance = "You are";
			else sentance = "Your Child is" ;

			// Each attendance code maps to a label and a badge tint. Codes 2, 3 and 8 pick their
			// label by cmserp: code 2 shows Leave when cmserp is 0 and FHL otherwise. Codes 2, 5
			// and 8 switch the wording to its "on" form.
			switch (dashlist.get(position).getObjAttendanceStatusDetail().getAttendanceStatus()) {
			case 1:
				attvalue="Present";
				d.setColorFilter(mContext.getResources().getColor(R.color.present), PorterDuff.Mode.SRC_ATOP);
				
				break;
			case 2:
				if(BasicFunctions.Current_login().getCmserp()==0)
				{
					attvalue="Leave";
					d.setColorFilter(mContext.getResources().getColor(R.color.leave), PorterDuff.Mode.SRC_ATOP);
					
				}
				else{
					attvalue="FHL";
					d.setColorFilter(mContext.getResources().getColor(R.color.fhalf), PorterDuff.Mode.SRC_ATOP);
					
				}
				if(BasicFunctions.Current_login().getRole_id()==Constants.return_student(BasicFunctions.Current_login().getCmserp()))
					sentance="You are on";
				else sentance="Your Child is on";
				
				
				break;
			case 3:
				if(BasicFunctions.Current_login().getCmserp()==0)
				{
					attvalue="Absent";
					d.setColorFilter(mContext.getResources().getColor(R.color.absent), PorterDuff.Mode.SRC_ATOP);
					
				}
				else{
					attvalue="SL";
					d.setColorFilter(mContext.getResources().getColor(R.color.short_leave), PorterDuff.Mode.SRC_ATOP);
					
				}

				break;
			case 4:
				attvalue="Absent";
				d.setColorFilter(mContext.getResources().getColor(R.color.absent), PorterDuff.Mode.SRC_ATOP);
				
				break;

			case 5:
				attvalue="Leave";
				if(BasicFunctions.Current_login().getRole_id()==Constants.return_student(BasicFunctions.Current_login().getCmserp()))
					sentance="You are on";
				else sentance="Your Child is on";
				d.setColorFilter(mContext.getResources().getColor(R.color.leave), PorterDuff.Mode.SRC_ATOP);
				break;

			// Code 7 sets nothing, so attvalue stays null and the wording stays as chosen above.
			case 7:
				break;
			case 8:
				if(BasicFunctions.Current_login().getCmserp()==0)
				{
					attvalue="SL";
					d.setColorFilter(mContext.getResources().getColor(R.color.short_leave), PorterDuff.Mode.SRC_ATOP);
					
				}
				else{
					attvalue="SHL";
					d.setColorFilter(mContext.getResources().getColor(R.color.shalf), PorterDuff.Mode.SRC_ATOP);
					
				}
				
				if(BasicFunctions.Current_login().getRole_id()==Constants.return_student(BasicFunctions.Current_login().getCmserp()))
					sentance="You are on";
				else sentance="Your Child is on";
				break;
			// Unmatched codes hide the badge, tint it transparent and change the wording to
			// "Attendance N/A".
			default:
				attendancetxt.setText("N/A");
				attendancetxt.setVisibility(View.GONE);	
				d.setColorFilter(mContext.getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
				if(BasicFunctions.Current_login().getRole_id()==Constants.return_student(BasicFunctions.Current_login().getCmserp()))
					sentance="Attendance N/A ";
				else sentance="Attendance N/A";
				break;
			}
			attendancetxt.setText(attvalue);
			attendancetxt.setBackground(d);
			t1.setText(sentance+"");
		}
		else
			t1.setText("Attendance N/A");
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem returned as the key.
		container.removeView((RelativeLayout) object);
	}
}
