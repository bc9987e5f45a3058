/*
 * Binds user records into list rows that show a profile picture, name, email and role-specific
 * details. getView recycles rows through a holder in the view tag, colours a side stripe by
 * position, and chooses a placeholder image from the gender. It loads the picture with Glide from
 * a base path chosen by the login's cmserp value. The class, roll and admission fields depend on
 * the record's profile id, and each text field is hidden when its value is null or blank.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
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
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

import java.util.ArrayList;

public class UserAdapter extends ArrayAdapter<Userinfo> {
    private ArrayList<Userinfo> usersArrayList;
    private int[] colors;

    private Context ctx;
    private int type;
    private LayoutInflater inflater;

    /**
     * The same list is given to the base adapter and also kept here. getCount and getItem read the
     * kept list, so both see any change made to it.
     */
    public UserAdapter(Context context, ArrayList<Userinfo> objects, int type) {
        super(context, R.layout.userlist_items, objects);
        this.ctx = context;
        this.usersArrayList = objects;
        this.type = type;
        colors = ctx.getResources().getIntArray(R.array.five_colours);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return usersArrayList.size();
    }

    @Override
    public Userinfo getItem(int position) {
        return usersArrayList.get(position);
    }

    public static class Viewholder {
        public TextView _name, admissionNo, class_section, roll_no, email_id, sideView;
        public ImageView arrow, Stu_pic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewHolder;
        if ((convertView == null)) {
            convertView = inflater.inflate(R.layout.userlist_items, parent, false);
            viewHolder = new Viewholder();
            viewHolder._name = (TextView) convertView.findViewById(R.id._name);
            viewHolder.admissionNo = (TextView) convertView.findViewById(R.id.admissionNo);
            viewHolder.class_section = (TextView) convertView.findViewById(R.id.class_section);
            viewHolder.roll_no = (TextView) convertView.findViewById(R.id.roll_no);
            viewHolder.email_id = (TextView) convertView.findViewById(R.id.email_id);
            viewHolder.Stu_pic = (ImageView) convertView.findViewById(R.id.Stu_pic);
            viewHolder.sideView = (TextView) convertView.findViewById(R.id.sideView);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            // The admission field is hidden when type is not 0, but only at inflation; its
            // visibility is set again on every bind below.
            if(type!=0)
                viewHolder.admissionNo.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else viewHolder = (UserAdapter.Viewholder) convertView.getTag();
        // Uses the same five-colour cycle: position 6 gives 6 % 5 = 1, so colors[1].
        if (position < 5) {
            viewHolder.sideView.setBackgroundColor(colors[position]);
        } else {
            int val = position % 5;
            if (val > colors.length) {
                val = val % 5;
            }
            viewHolder.sideView.setBackgroundColor(colors[val]);
        }

        Userinfo data = usersArrayList.get(position);
        // The role fields start as a single space so that, when no branch below fills them, the
        // blank check hides them.
        String roll_no = " ", class_section = " ", gender = data.getGender(), name = data.getUser().getValue(), email_id = data.getEmail(), admissionNo = data.getAdmissionNo();
        int image;
        // A gender of "Male" or "Female" picks the matching placeholder. Null or any other value
        // gets the generic one, which also serves as the error image.
        if (gender != null) {
            if (gender.equals("Male")) {
                image = R.drawable.student_profile;
            } else if (gender.equals("Female")) {
                image = R.drawable.student_profile_female;
            } else {
                image = R.drawable.student_profile_user;
            }
        } else {
            image = R.drawable.student_profile_user;
        }

        LoginInfo info = BasicFunctions.Current_login();
        viewHolder.arrow.setImageBitmap(BasicFunctions.Change_drawable_Color(ctx, R.drawable.ic_action_right, R.color.gray_background));
        // With cmserp 1, the picture comes from a fixed upload folder on the CMS host. Otherwise
        // the login's profileback value is the base path. In both cases the record's image name is
        // appended.
        if (info.getCmserp() == 1) {
            Glide.with(ctx).load("http://cmsapi.example/Upload/Images/ProfilePictures/ProfileImages/" + data.getProfile_image())
                    .placeholder(image).diskCacheStrategy(DiskCacheStrategy.ALL).error(image).transform(new CircleTransform(ctx)).into(viewHolder.Stu_pic);
        } else {

            Glide.with(ctx).load(info.getProfileback() + data.getProfile_image()).placeholder(image).diskCacheStrategy(DiskCacheStrategy.ALL).error(image).transform(new CircleTransform(ctx)).into(viewHolder.Stu_pic);
        }
        // Students show both code names as class and section, such as "5 A", plus a prefixed roll
        // number and admission number. Teachers show the second code name in the class field and
        // the first in the roll field. Parents and other profiles keep the blank defaults, and any
        // admission number they have is shown without a prefix.
        if (data.getProfileId() == Constants.return_student(BasicFunctions.Current_login().getCmserp())) {
            class_section = data.getCodename1().getValue() + " " + data.getCodename2().getValue();
            roll_no = "Roll No: " + data.getRollNo();
            admissionNo = "Admission No: " + admissionNo;
        } else if (data.getProfileId() == Constants.return_teacher(BasicFunctions.Current_login().getCmserp())) {
            class_section = data.getCodename2().getValue();
            roll_no = data.getCodename1().getValue();

        } else if (data.getProfileId() == Constants.return_parent(BasicFunctions.Current_login().getCmserp())) {

        }
        // A field is shown only when its text is non-null and not blank. A roll_no still holding "
        // " trims to empty and is hidden.
        viewHolder.admissionNo.setVisibility(admissionNo != null && admissionNo.trim().length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.class_section.setVisibility(class_section != null && class_section.trim().length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.roll_no.setVisibility(roll_no != null && roll_no.trim().length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder._name.setVisibility(name != null && name.trim().length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.email_id.setVisibility(email_id != null && email_id.trim().length() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.admissionNo.setText(admissionNo);
        viewHolder.class_section.setText(class_section);
        viewHolder.roll_no.setText(roll_no);
        viewHolder._name.setText(name);
        viewHolder.email_id.setText(email_id);
        return convertView;
    }
}
