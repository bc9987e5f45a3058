/*
 * Fills a list row for each CommentData item with the student's photo, name with class and
 * section, a status label, a type label and a coloured side strip. The adapter starts empty, so
 * rows come from items the caller adds. getView fetches each item with getItem and reuses row
 * views through a holder kept in the view tag.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.model.CommentData;
import in.ixvorio.schoolapp.utils.BasicFunctions;

public class CommentAdapter extends ArrayAdapter<CommentData> {
	Context ctx;
/**
 * Side-strip colours, loaded once from R.array.five_colours and picked by row position.
 */
int[] colors;
	
	private LayoutInflater inflater;

	public CommentAdapter(Context context) {
		super(context, 0);
		ctx=context;
		colors=ctx.getResources().getIntArray(R.array.five_colours);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, 
			ViewGroup parent) {
		View row = convertView;
		CommentData data = getItem(position);
		
		Viewholder holder;
		if (row == null) {

			// The holder caches the row's child views so recycled rows skip findViewById.
			row = inflater.inflate(R.layout.leaves_row, parent, false);
			 holder = new Viewholder();
	        holder.studImg=(ImageView)row.findViewById(R.id.studImg);
	        holder.stuname=(TextView)row.findViewById(R.id.stuName);
	        holder.leaveType=(TextView)row.findViewById(R.id.leaveType);
	        
	        holder.todate=(TextView)row.findViewById(R.id.todate);
	        
	        holder.status=(TextView)row.findViewById(R.id.status_leave);
	        holder.arrow=(ImageView)row.findViewById(R.id.arrow);
	        holder.sideview=(TextView)row.findViewById(R.id.sideView);
	        
			row.setTag(holder);

		} else {

			
			holder = (Viewholder) row.getTag();
			
		}
		// Rows 0-4 use their position as the colour index. Later rows wrap, so position 7 gives 7
		// % 5 = 2 and the colours repeat every five rows.
		if(position<5)
			holder.sideview.setBackgroundColor(colors[position]);
		else{
			int val=position%5;
			if(val>colors.length){
				val=position%5;
			}
	        
	        holder.sideview.setBackgroundColor(colors[val]);
		}
		// Any exception while binding is printed, and the partly filled row is still returned.
		try{
			holder.todate.setVisibility(View.GONE);
			
			holder.arrow.setImageBitmap(BasicFunctions.Change_drawable_Color(ctx, R.drawable.ic_action_right,
					R.color.gray_background));
			// Glide loads the photo from a fixed base path plus the item's image name. It caches
			// on disk, crops to a circle, and shows the default avatar while loading or on error.
			Glide.with(ctx)
			.load("http://api.school-cms.example/Upload/Images/ProfilePictures/ProfileImages/"+data.getStudentImage())
			.placeholder(R.drawable.student_profile_user)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.error(R.drawable.student_profile_user)
			.transform(new BitmapTransformation[]{new CircleTransform(ctx)}) 
			.into(holder.studImg);
			
			holder.stuname.setText(data.getStuFullName()+" ("+data.getClassName()+"-"+data.getSectionName()+")");
			holder.stuname.setSelected(true);
		
			// Status codes 0, 1 and 2 map to Pending, Denied and Resolved, each with its own text
			// colour.
			switch(data.getCompSuggStatus())
			{
			case 0:
				holder.status.setText("Pending");
				holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.black));
				break;
				case 1:
				holder.status.setText("Denied");
				holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_circular));
				break;
			case 2:
				holder.status.setText("Resolved");
				holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_homework));
				break;
			
			
			}
			// Type codes 1, 2 and 3 map to Complaint, Suggestion and Other.
			switch (data.getCompSuggType()) {
			case 1:
				holder.leaveType.setText("Complaint");
				break;
			case 2:
				holder.leaveType.setText("Suggestion");
				break;
			case 3:
				holder.leaveType.setText("Other");
				break;
				
			}
			
		
		}
		catch(Exception io)
		{
			io.printStackTrace();
			
		}
		return row;
	}
	
	private class Viewholder {
		public ImageView arrow,studImg;
		public TextView stuname;
		public TextView leaveType;
		public TextView todate;
		public TextView status;
		public TextView sideview;
	}
}
