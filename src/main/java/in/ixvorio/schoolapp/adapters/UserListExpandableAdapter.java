/*
 * Shows a lettered contact list in which each item is either a one-character heading or a user
 * whose row expands to show login, gender, mobile and email details. Heading rows take a coloured
 * round background from the heading's index in alphaList, and tapping one reveals the sideIndex3
 * layout. User rows load a circular picture with Glide and show the first of several
 * comma-separated mobile numbers. Tapping the number or the phone icon opens a call dialog for it.
 * Every position has its own view type.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.customViews.ExpandableLayoutItem;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.Userinfo;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.ArrayList;
import java.util.Vector;

public class UserListExpandableAdapter extends ArrayAdapter<Userinfo> {
    /**
     * Items whose user value is exactly one character are treated as section headings, and all
     * others as users.
     */
    private Vector<Userinfo> items;
    private Activity activity;
    private Resources res;
    private LinearLayout sideIndex3;

    /**
     * Holds the heading letters in display order; a heading's index here chooses its colour.
     */
    private ArrayList<CodeName> alphaList;

    /**
     * Five round backgrounds, cycled by heading index.
     */
    private Drawable d[];


    public UserListExpandableAdapter(Activity activity, LinearLayout sideIndex3, Vector<Userinfo> items, ArrayList<CodeName> alphaList) {
        super(activity, R.layout.userslist_view_row);


        res = activity.getResources();
        d = new Drawable[]{ResourcesCompat.getDrawable(res, R.drawable.round_red, null),
                ResourcesCompat.getDrawable(res, R.drawable.round_blue, null),
                ResourcesCompat.getDrawable(res, R.drawable.round_purple, null),
                ResourcesCompat.getDrawable(res, R.drawable.round_yellow, null),
                ResourcesCompat.getDrawable(res, R.drawable.round_brown, null)};

        this.activity = activity;
        this.sideIndex3 = sideIndex3;
        this.items = items;
        this.alphaList = alphaList;
    }

    /**
     * One view type per item means a row is recycled only for its own position, so a heading row
     * is never rebound as a user row or the reverse.
     */
    @Override
    public int getViewTypeCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }


    /**
     * The annotation covers View.setBackground, which the heading branch calls and which exists
     * from Jelly Bean onward.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.userslist_view_row, null);
        }
        // Each row is an ExpandableLayoutItem. Its header holds the name, heading letter, picture
        // and call icon, and its content holds the detail fields.
        final ExpandableLayoutItem ed = (ExpandableLayoutItem) convertView.findViewById(R.id.row);

        RelativeLayout headingLL = ed.getHeaderRelativeLayout();
        LinearLayout NameLL = (LinearLayout) headingLL.findViewById(R.id.NameLL);
        TextView nameTV = (TextView) headingLL.findViewById(R.id.nameTV);
        TextView headingTV = (TextView) headingLL.findViewById(R.id.headingTV);
        headingLL.findViewById(R.id.viewtohide);
        ImageView imgstu = (ImageView) headingLL.findViewById(R.id.imgstu);
        ImageView phone = (ImageView) headingLL.findViewById(R.id.phone);


        RelativeLayout details_LL = ed.getContentRelativeLayout();
        final TextView username = (TextView) details_LL.findViewById(R.id.username);
        final TextView password = (TextView) details_LL.findViewById(R.id.password);
        final TextView gender = (TextView) details_LL.findViewById(R.id.gender);
        final TextView mobile = (TextView) details_LL.findViewById(R.id.mobile);
        final TextView email = (TextView) details_LL.findViewById(R.id.email);
        nameTV.setSelected(true);
        username.setSelected(true);
        password.setSelected(true);
        mobile.setSelected(true);
        email.setSelected(true);
        // The call icon is tinted with the colour from get_color on every bind.
        phone.setImageBitmap(BasicFunctions.Change_drawable_Color(activity, R.drawable.ic_action_call, BasicFunctions.get_color(activity)));
        // A position outside the vector leaves the row as inflated or recycled, with no data or
        // listeners bound.
        if (position < items.size()) {
            final Userinfo users = items.get(position);
            // A one-character value marks a heading. The name block is replaced by the letter, the
            // row turns transparent, and the login fields, separators and email are hidden.
            if (users != null && users.getUser().getValue().length() == 1) {
                NameLL.setVisibility(View.GONE);
                headingTV.setVisibility(View.VISIBLE);
                headingTV.setText(users.getUser().getValue());
                ed.setBackgroundColor(res.getColor(R.color.transparent));
                details_LL.findViewById(R.id.linear_username).setVisibility(View.GONE);
                details_LL.findViewById(R.id.linear_password).setVisibility(View.GONE);
                details_LL.findViewById(R.id.view1).setVisibility(View.GONE);
                details_LL.findViewById(R.id.view2).setVisibility(View.GONE);
                details_LL.findViewById(R.id.view3).setVisibility(View.GONE);
                email.setVisibility(View.GONE);
                // Each alphaList entry equal to the heading letter sets the colour: index 2 uses
                // d[2], and index 8 uses 8 % 5 = 3, so d[3].
                for (int i = 0; i < alphaList.size(); i++) {
                    if (users.getUser().getValue().equals(alphaList.get(i).getValue())) {
                        Drawable draw;
                        if (i < 5) {
                            draw = d[i];
                        } else {
                            int val = i % 5;
                            if (val > d.length) {
                                val = val % 5;
                            }
                            draw = d[val];
                        }
                        // The pressed state is added before the empty state set, because a
                        // StateListDrawable uses its first matching entry and the empty set
                        // matches any state. The heading therefore turns grey only while pressed.
                        StateListDrawable states = new StateListDrawable();
                        states.addState(new int[]{android.R.attr.state_pressed}, ResourcesCompat.getDrawable(res, R.drawable.round_grey, null));
                        states.addState(new int[]{}, draw);
                        headingTV.setBackground(states);
                    }
                }

            } else {
                // User rows show the login fields and separators again and use the back_header
                // background.
                details_LL.findViewById(R.id.linear_username).setVisibility(View.VISIBLE);
                details_LL.findViewById(R.id.linear_password).setVisibility(View.VISIBLE);
                details_LL.findViewById(R.id.view1).setVisibility(View.VISIBLE);
                details_LL.findViewById(R.id.view2).setVisibility(View.VISIBLE);
                details_LL.findViewById(R.id.view3).setVisibility(View.VISIBLE);
                NameLL.setVisibility(View.VISIBLE);
                headingTV.setVisibility(View.GONE);
                ed.setBackgroundResource(R.drawable.back_header);
                String a = users.getUser().getValue();
                // A name of "##" is shown as empty text.
                if (a.equals("##"))
                    a = "";
                nameTV.setText(a);
                String path = BasicFunctions.Current_login().getProfileback() + users.getProfile_image();
                int image;
                // Here gender is a code: "1" picks the male placeholder, "0" the female one, and
                // anything else the default.
                if (users.getGender().equals("1")) {
                    image = R.drawable.icon_user_;
                } else if (users.getGender().equals("0")) {
                    image = R.drawable.icon_user_female;
                } else {
                    image = R.drawable.icon_user_defualt;
                }

                // The whole URL, including the base path from the login, is lower-cased before
                // Glide loads it.
                Glide.with(activity).load(path.toLowerCase()).placeholder(image).diskCacheStrategy(DiskCacheStrategy.ALL).error(image).transform(new CircleTransform(activity)).into(imgstu);
                username.setText(users.getUsername());
                password.setText(users.getPassword());
                // The email shows only when it is longer than two characters, and its separator
                // view3 follows it.
                if (users.getEmail().length() > 2) {
                    email.setText(users.getEmail());
                    email.setVisibility(View.VISIBLE);
                    details_LL.findViewById(R.id.view3).setVisibility(View.VISIBLE);
                } else {
                    email.setVisibility(View.GONE);
                    details_LL.findViewById(R.id.view3).setVisibility(View.GONE);
                }
                mobile.setText(users.getMobileno());
                // For a stored value such as "A,B", only A is displayed.
                if (users.getMobileno().contains(",")) {
                    mobile.setText(users.getMobileno().split(",")[0]);
                }
                // This test uses the length of the full stored string, commas included, not the
                // length of the first number alone. Under ten characters hides both the number and
                // the call icon.
                if (users.getMobileno().length() >= 10) {
                    mobile.setVisibility(View.VISIBLE);
                    phone.setVisibility(View.VISIBLE);
                } else {
                    mobile.setVisibility(View.GONE);
                    phone.setVisibility(View.GONE);
                }
                // The gender text and icon are set only for codes "1" and "0"; other codes leave
                // the gender view as it was.
                if (users.getGender().equals("1")) {
                    gender.setText("Male");
                    gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
                } else if (users.getGender().equals("0")) {
                    gender.setText("Female");
                    gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
                }
            }
            // Both the number and the icon open the call dialog with the first comma-separated
            // number and the user's name. The number is read again from the record at tap time.
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String no = users.getMobileno();
                    if (users.getMobileno().contains(",")) {
                        no = users.getMobileno().split(",")[0];
                    }
                    BasicFunctions.call_dialog(activity, no, users.getUser().getValue());
                }
            });
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String no = users.getMobileno();
                    if (users.getMobileno().contains(",")) {
                        no = users.getMobileno().split(",")[0];
                    }
                    BasicFunctions.call_dialog(activity, no, users.getUser().getValue());
                }
            });


            // Tapping a heading shows the side index if it is hidden; nothing here hides it again.
            headingTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sideIndex3.getVisibility() == View.GONE) {
                        sideIndex3.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Userinfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are positions, so they are not stable across changes to items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
