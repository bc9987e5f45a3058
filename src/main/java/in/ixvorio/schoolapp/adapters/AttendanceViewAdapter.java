/*
 * Shows one read-only row per Attendance record with name, roll number, photo and six counters:
 * present, absent, leave, first half, second half and short leave. The constructor passes no list,
 * so records live in the ArrayAdapter's own storage; callers add them through the inherited
 * methods and then call changedata to redraw. When the current login's getCmserp() is 0, the rows
 * for the last three counters are hidden.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.model.Attendance;
import in.ixvorio.schoolapp.utils.BasicFunctions;

public class AttendanceViewAdapter extends ArrayAdapter<Attendance> {

    Context ctx;
    private LayoutInflater inflater;
    Viewholder viewHolder = null;

    /**
     * Starts empty; items are supplied later through the ArrayAdapter API.
     */
    public AttendanceViewAdapter(Context context) {
        super(context, R.layout.attendance_viewlist_item);
        this.ctx = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only notifies observers and leaves the stored items unchanged, so the caller updates them
     * first.
     */
    public void changedata() {
        notifyDataSetChanged();

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        final Attendance attendance = getItem(position);

        if (v == null) {
            v = inflater.inflate(R.layout.attendance_viewlist_item, parent, false);
            viewHolder = new Viewholder();
            // Checked only when a view is inflated; a recycled view keeps the visibility it got
            // then.
            if (BasicFunctions.Current_login().getCmserp() == 0) {
                v.findViewById(R.id.line_fhl).setVisibility(View.GONE);
                v.findViewById(R.id.line_shl).setVisibility(View.GONE);
                v.findViewById(R.id.line_sl).setVisibility(View.GONE);
            }
            viewHolder.stuname = (TextView) v.findViewById(R.id.stuname);
            viewHolder.roll_no = (TextView) v.findViewById(R.id.roll_no);
            viewHolder.Stu_pic = (ImageView) v.findViewById(R.id.Stu_pic);
            viewHolder.present = (TextView) v.findViewById(R.id.present);
            viewHolder.absent = (TextView) v.findViewById(R.id.absent);
            viewHolder.leave = (TextView) v.findViewById(R.id.leave);
            viewHolder.first_half_day = (TextView) v.findViewById(R.id.first_half_day);
            viewHolder.second_half_day = (TextView) v.findViewById(R.id.second_half_day);
            viewHolder.short_leave = (TextView) v.findViewById(R.id.short_leave);
            viewHolder.table1 = (LinearLayout) v.findViewById(R.id.table1);
            // The theme color from BasicFunctions.get_color is applied once per inflated row.
            viewHolder.table1.setBackgroundColor(ctx.getResources().getColor(BasicFunctions.get_color(ctx)));
            v.setTag(viewHolder);
        } else {
            viewHolder = (Viewholder) v.getTag();
        }

        viewHolder.stuname.setText(attendance.getStudent_().getValue());
        viewHolder.stuname.setSelected(true);

        // Concatenating with an empty string turns each count into text, so setText shows the
        // number rather than reading an int as a string resource id.
        viewHolder.present.setText(attendance.getPresent() + "");
        viewHolder.absent.setText(attendance.getAbsent() + "");
        viewHolder.leave.setText(attendance.getLeave() + "");
        viewHolder.first_half_day.setText(attendance.getFhalf() + "");
        viewHolder.second_half_day.setText(attendance.getShalf() + "");
        viewHolder.short_leave.setText(attendance.getShortl() + "");
        viewHolder.roll_no.setText("Roll No: " + attendance.getRoll_no());

        int image;
        // Calling equals on the literal copes with a null gender, which falls to the neutral
        // avatar along with any other value.
        if ("Male".equals(attendance.getGender())) {
            image = R.drawable.student_profile;
        } else if ("Female".equals(attendance.getGender())) {
            image = R.drawable.student_profile_female;
        } else {
            image = R.drawable.student_profile_user;
        }
        String Image;
        // Mode 1 uses a fixed server path for pictures; other modes use the login's
        // getProfileback() value as the prefix.
        if (BasicFunctions.Current_login().getCmserp() == 1) {
            Image = "http://api.school.example/Upload/Images/ProfilePictures/ProfileImages/" + attendance.getStu_pic();
        } else {
            Image = BasicFunctions.Current_login().getProfileback() + attendance.getStu_pic();
        }

        // The gender avatar is shown while loading and on failure; DiskCacheStrategy.ALL keeps
        // both the source and the transformed image on disk.
        Glide.with(ctx).load(Image)
                .placeholder(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(image)
                .transform(new CircleTransform(ctx))
                .into(viewHolder.Stu_pic);
        return v;
    }


    /**
     * Holds the row's child views in the row's tag, so lookups run once per inflated row.
     */
    private class Viewholder {
        public TextView stuname, roll_no, present, absent, leave, first_half_day, second_half_day, short_leave;
        public ImageView Stu_pic;
        LinearLayout table1;

    }
}
