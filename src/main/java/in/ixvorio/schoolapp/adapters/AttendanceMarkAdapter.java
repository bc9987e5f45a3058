/*
 * Lists a class's Attendance records as rows where each student is marked by picking one radio
 * button, and writes the chosen status code straight back into the Attendance object held in the
 * backing list. What each code means depends on the mode read from the current login when the
 * adapter is built: mode 1 uses one numbering, other modes use another, and mode 0 also hides the
 * half-day and short-leave buttons. getView first shows the stored code by checking a button, then
 * attaches a listener that turns a new choice into a code. Every position reports its own view
 * type, so a row view is reused only for that same position.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.Attendance_RadioButton;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.model.Attendance;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.List;

public class AttendanceMarkAdapter extends ArrayAdapter<Attendance> {
    /**
     * The list shown by the rows, also passed to the superclass; the check listener puts edited
     * records back into it, so the caller holding this list reads the marks from it.
     */
    List<Attendance> titl;
    Context ctx;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call and never read by the listeners, so it only carries the
     * holder between the steps of one call.
     */
    Viewholder viewHolder = null;
    /**
     * Mode from Current_login().getCmserp(), read once at construction: 1 selects one code
     * numbering, any other value the second numbering, and 0 also hides three buttons.
     */
    int type;

    public AttendanceMarkAdapter(Context context, List<Attendance> titl) {
        super(context, R.layout.attendance_marklist_item, titl);
        this.ctx = context;
        this.titl = titl;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        type = BasicFunctions.Current_login().getCmserp();
    }


    /**
     * Builds or reuses a row, shows the record's name, roll number, photo and current status, then
     * rewires the radio group so the next choice is written into the record at this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int color = ctx.getResources().getColor(BasicFunctions.get_color(ctx));
        final Attendance attendance = titl.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.attendance_marklist_item, parent, false);
            viewHolder = new Viewholder();
            viewHolder.stuname = (TextView) v.findViewById(R.id.stuname);
            viewHolder.admission_no = (TextView) v.findViewById(R.id.roll_no);
            viewHolder.Stu_pic = (ImageView) v.findViewById(R.id.Stu_pic);
            viewHolder.present = (Attendance_RadioButton) v.findViewById(R.id.present);
            viewHolder.absent = (Attendance_RadioButton) v.findViewById(R.id.absent);
            viewHolder.leave = (Attendance_RadioButton) v.findViewById(R.id.leave);
            viewHolder.first_half_day = (Attendance_RadioButton) v.findViewById(R.id.first_half_day);
            viewHolder.second_half_day = (Attendance_RadioButton) v.findViewById(R.id.second_half_day);
            viewHolder.short_leave = (Attendance_RadioButton) v.findViewById(R.id.short_leave);
            // Applied only when the view is first inflated; because a view is reused only for its
            // own position and type never changes, the hidden state stays correct.
            if(type==0){
                viewHolder.first_half_day.setVisibility(View.GONE);
                viewHolder.second_half_day.setVisibility(View.GONE);
                viewHolder.short_leave.setVisibility(View.GONE);
            }
            viewHolder.radioGroup1 = (RadioGroup) v.findViewById(R.id.radioGroup1);
            v.setTag(viewHolder);
        } else {
            viewHolder = (Viewholder) v.getTag();
        }

        viewHolder.stuname.setText(attendance.getStudent_().getValue());
        viewHolder.admission_no.setText("Roll No: " + attendance.getRoll_no());
        viewHolder.stuname.setSelected(true);
        int image;
        // Gender picks the avatar shown while the photo loads and when it fails; null or any value
        // other than Male or Female gets the neutral one.
        if (attendance.getGender() != null) {
            if (attendance.getGender().equals("Male")) {
                image = R.drawable.student_profile;
            } else if (attendance.getGender().equals("Female")) {
                image = R.drawable.student_profile_female;
            } else {
                image = R.drawable.student_profile_user;
            }
        } else {
            image = R.drawable.student_profile_user;
        }
        String Image;
        // Mode 1 prefixes the picture name with a fixed server path; other modes use the login's
        // getProfileback() value as the prefix.
        if (BasicFunctions.Current_login().getCmserp() == 1) {
            Image = "http://api.school.example/Upload/Images/ProfilePictures/ProfileImages/" + attendance.getStu_pic();
        } else {
            Image = BasicFunctions.Current_login().getProfileback() + attendance.getStu_pic();
        }

        Glide.with(ctx).load(Image)
                .placeholder(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(image)
                .transform(new CircleTransform(ctx))
                .into(viewHolder.Stu_pic);
        // Shows the stored code, matching the listener below in both modes: in mode 1 choosing
        // Absent stores 4 and a stored 4 checks Absent again; in mode 0 Absent stores 3 and case 3
        // checks Absent. Codes not listed here leave the group as it is.
        switch (attendance.getAttend()) {

            case 0:
                viewHolder.radioGroup1.check(0);
                break;
            case 1:
                viewHolder.present.setChecked(true);
                break;
            case 2:
                if (type == 1) {
                    viewHolder.first_half_day.setChecked(true);
                } else {
                    viewHolder.leave.setChecked(true);
                }
                break;
            case 3:
                if (type == 1) {
                    viewHolder.short_leave.setChecked(true);
                } else {
                    viewHolder.absent.setChecked(true);
                }
                break;
            case 4:
                viewHolder.absent.setChecked(true);
                break;
            case 5:
                viewHolder.leave.setChecked(true);
                break;
            case 6:
                viewHolder.first_half_day.setChecked(true);
                break;
            case 7:
                viewHolder.second_half_day.setChecked(true);
                break;
            case 8:
                if (type == 1) {
                    viewHolder.second_half_day.setChecked(true);
                } else {
                    viewHolder.short_leave.setChecked(true);
                }
                break;
        }
        // Attached after the stored code is shown, so checking a button above does not run this
        // listener; it captures this call's attendance and position.
        viewHolder.radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Mode 1 codes: Present 1, First half 2, Short leave 3, Absent 4, Leave 5, Second
                // half 8. Other modes: Present 1, Leave 2, Absent 3, First half 6, Second half 7,
                // Short leave 8. Any other id, such as the -1 a RadioGroup reports when cleared,
                // stores 0.
                int status = 0;
                switch (checkedId) {


                    case R.id.present:
                        status = 1;
                        break;

                    case R.id.absent:
                        if (type == 1) {
                            status = 4;
                        } else {
                            status = 3;
                        }
                        break;
                    case R.id.leave:
                        if (type == 1) {
                            status = 5;
                        } else {
                            status = 2;
                        }
                        break;
                    case R.id.first_half_day:
                        if (type == 1) {
                            status = 2;
                        } else {
                            status = 6;
                        }
                        break;
                    case R.id.second_half_day:
                        if (type == 1) {
                            status = 8;
                        } else {
                            status = 7;
                        }
                        break;
                    case R.id.short_leave:
                        if (type == 1) {
                            status = 3;
                        } else {
                            status = 8;
                        }
                        break;
                }

                attendance.setAttend(status);
                // setAttend has already changed the shared object; this puts that same object back
                // at its index.
                titl.set(position, attendance);
            }

        });


        return v;
    }


    /**
     * One view type per row, paired with getItemViewType returning the position, stops the list
     * from recycling a row's view for another position, so each row keeps its own radio state and
     * listener.
     */
    public int getViewTypeCount() {
        return titl.size();
    }

    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public Attendance getItem(int position) {
        // Reads directly from titl, the list the check listener updates.
        return titl.get(position);
    }

    /**
     * Caches the row's child views in the row's tag, so findViewById runs once per inflated row.
     */
    private class Viewholder {
        public TextView stuname, admission_no;
        public ImageView Stu_pic;
        public Attendance_RadioButton present, absent, leave, first_half_day, second_half_day, short_leave;
        public RadioGroup radioGroup1;

    }
}
