/*
 * Fills a list of leave requests added through the ArrayAdapter. Each row shows the student's name
 * with class and section, the leave date range, a status, a leave type, a circular photo and a
 * side strip coloured by position. The login read once in the constructor decides the date format
 * and where photos come from. A getCmserp() of 1 expects dates like yyyy-MM-ddT and a fixed image
 * base address. Any other value expects month/day/year followed by a space and prefixes images
 * with the login's profileback.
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

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.LeaveData;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.text.DateFormatSymbols;

public class LeavesAdapter extends ArrayAdapter<LeaveData> {

    Context ctx;
    int[] colors;
    private LayoutInflater inflater;
    private LoginInfo loginInfo;

    public LeavesAdapter(Context ctx) {
        super(ctx, 0);
        this.ctx=ctx;
        inflater= (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colors=ctx.getResources().getIntArray(R.array.five_colours);
        // Read once, so rows keep the format and image source of the login present when the
        // adapter was built.
        loginInfo = BasicFunctions.Current_login();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View row=convertView;
        LeaveData data=getItem(position);
        /** Create a new row to be added to the listview */
        Viewholder holder;
        if(row==null)
        {
            row=inflater.inflate(R.layout.leaves_row,parent,false);
            holder=new Viewholder();
            holder.studImg= (ImageView) row.findViewById(R.id.studImg);

            holder.stuname= (TextView) row.findViewById(R.id.stuName);
            holder.leaveType= (TextView) row.findViewById(R.id.leaveType);
            holder.todate= (TextView) row.findViewById(R.id.todate);
            holder.status= (TextView) row.findViewById(R.id.status_leave);
            holder.arrow= (ImageView) row.findViewById(R.id.arrow);
            holder.sideview= (TextView) row.findViewById(R.id.sideView);
            row.setTag(holder);
        }
        else
        {
            holder= (Viewholder) row.getTag();
        }


            /** set text in the holder and the views */
        if(position<5)
            holder.sideview.setBackgroundColor(colors[position]);
        else
        {
            // Rows after the fifth wrap around: position 6 gives 6 % 5 = 1, the second colour.
            int val=position%5;
            if(val>colors.length)
            {
                val=position%5;
            }
            holder.sideview.setBackgroundColor(colors[val]);

        }

        // A malformed date, status or type throws inside this block; it is only logged, and fields
        // not reached before the failure are left blank.
        holder.todate.setText("");
        holder.status.setText("");
        holder.leaveType.setText("");
        // The default picture goes in first, so a recycled row does not keep another student's
        // photo when a failure stops the code before Glide is reached.
        holder.studImg.setImageResource(R.drawable.student_profile_user);
        try
        {
        holder.arrow.setImageBitmap(BasicFunctions.Change_drawable_Color(ctx,R.drawable.ic_action_right,R.color.gray_background));
        holder.stuname.setText(data.getStuFullName()+" ("+data.getClassName()+"/"+ data.getSectionName()+")");
        holder.stuname.setSelected(true);


        String imagUrl;
        if(loginInfo.getCmserp()==1){
            // Only the part before T is used, read as year-month-day. A month field of 03 picks
            // getMonths()[2], shortened to its first three letters, and the day keeps its leading
            // zero, giving text like From:Mar 05, followed by the year.
            String fdate = data.getLeaveFromDate().split("T")[0];
            String tdate = data.getLeaveToDate().split("T")[0];
            holder.todate.setText("From:"+ new DateFormatSymbols().getMonths()[Integer.parseInt(fdate.split("-")[1]) - 1].substring(0, 3)+ " "+fdate.split("-")[2]+", "+fdate.split("-")[0]+" To:" + new DateFormatSymbols().getMonths()[Integer.parseInt(tdate.split("-")[1]) - 1].substring(0, 3)+" "+ tdate.split("-")[2]+", "+tdate.split("-")[0]);
            imagUrl = "http://images.schoolportal.example/Upload/Images/ProfilePictures/ProfileImages/" + data.getStudentImage();
        }
        else{
            // Only the part before the first space is used, read as month/day/year, so the same
            // text is built from the fields in a different order.
            String fdate = data.getLeaveFromDate().split(" ")[0];
            String tdate = data.getLeaveToDate().split(" ")[0];
            holder.todate.setText("From:"+ new DateFormatSymbols().getMonths()[Integer.parseInt(fdate.split("/")[0]) - 1].substring(0, 3)+ " "+fdate.split("/")[1]+", "+fdate.split("/")[2]+" To:" + new DateFormatSymbols().getMonths()[Integer.parseInt(tdate.split("/")[0]) - 1].substring(0, 3)+" "+ tdate.split("/")[1]+", "+tdate.split("/")[2]);
            imagUrl = loginInfo.getProfileback() + data.getStudentImage();
        }
        // Glide shows the default picture while loading and on error, caches all variants on disk,
        // and crops the result to a circle.
        Glide.with(ctx).load(imagUrl)
                .placeholder(R.drawable.student_profile_user).diskCacheStrategy( DiskCacheStrategy.ALL)
                .error(R.drawable.student_profile_user) .transform(new CircleTransform(ctx)).into(holder.studImg);
        // Status codes 0 to 3 map to Pending, Denied, Approved and Drafted with their colours. A
        // non-numeric status throws, leaving both the status and the leave type blank.
        switch (Integer.parseInt(data.getLeaveStatus())) {
            case 0:
                holder.status.setText("Pending");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.black));
                break;
            case 1:
                holder.status.setText("Denied");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_circular));
                break;
            case 2:
                holder.status.setText("Approved");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_homework));
                break;
            case 3:
                holder.status.setText("Drafted");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.grey_font));
                break;
            default:
                holder.status.setText("N/A");
                holder.status.setTextColor(ContextCompat.getColor(ctx, R.color.color_homework));
                break;
        }
        // Types 1 to 3 are named; any other value shows "N/A".
        switch (Integer.parseInt(data.getLeaveType())) {
            case 1:
                holder.leaveType.setText("Medical");
                break;
            case 2:
                holder.leaveType.setText("Travel");
                break;
            case 3:
                holder.leaveType.setText("Other");
                break;
            default:
                holder.leaveType.setText("N/A");
                break;
        }

        } catch (Exception e) {
          e.printStackTrace();
        }
        /** Return the row */
        return row;
    }

    private class Viewholder
    {
        public TextView stuname,leaveType,todate,status,sideview;
        public ImageView arrow,studImg;


    }
}
