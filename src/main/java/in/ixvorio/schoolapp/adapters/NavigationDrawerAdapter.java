package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.CircleTransform;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.NavDrawerItem;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.Collections;
import java.util.List;

/**
 * Adapter position 0 is always the header and positions from 1 upward map to data index position -
 * 1, so the adapter shows one row more than the list holds.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private LoginInfo loginInfo;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // The login record is read once here, so a header bound later keeps showing this user even
        // if the login changes while the adapter lives.
        this.loginInfo = BasicFunctions.Current_login();
    }

    /**
     * The position is a data-list index, but notifyItemRemoved takes an adapter position;
     * with the header at 0 the two differ by one.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position + 1);
    }

    // Create a ViewHolder which extends RecyclerView.ViewHolder, Inside the Constructor we will extract and save all the views that are under itemView
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitleHeader;
        RelativeLayout mainLayout;
        TextView txtSchool;
        TextView txtUsername;
        TextView txtUserEmail;
        TextView txtUserSession;
        ImageView logo_school;
        ImageView img_profile;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            txtSchool = (TextView) itemView.findViewById(R.id.txtSchool);
            txtUsername = (TextView) itemView.findViewById(R.id.txtUsername);
            txtUserEmail = (TextView) itemView.findViewById(R.id.txtUserEmail);
            txtUserSession = (TextView) itemView.findViewById(R.id.txtUserSession);
            logo_school = (ImageView) itemView.findViewById(R.id.logo_school);
            img_profile = (ImageView) itemView.findViewById(R.id.img_profile);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            //Inflate Layout of a row
            View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;  // Return Viewholder of type Myviewholder with inflated view passed as parameter
        } else if (viewType == TYPE_HEADER) {
            //Inflate Layout of a header
            View view = inflater.inflate(R.layout.slider_header, parent, false);
            HeaderViewHolder holder = new HeaderViewHolder(view);
            return holder; // Return ViewHolder of type HeaderViewHolder with inflated view passed as parameter
        }

        // Only TYPE_HEADER and TYPE_ITEM come from getItemViewType, so this return is not reached
        // for types this adapter produces.
        return null;
    }


    // Returns the viewType of the View being worked upon, Here if the position is 0 then viewtype is Header (TYPE_HEADER)
    // and position not equal to zero then
    // viewtype is TYPE_ITEM which value is 1

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {  // This condition is to check if the position is of Header or General Item
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    // This metod gets bind with the View that has returned from the calling of onCreateViewHolder
    // and pass it to onBindViewHolder, with the respective position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This method will now check the holder type i.e if it is Item or Header and bind respective layout with the view
        if (holder instanceof MyViewHolder) {

            // Creating object of NavDrawerItem for the respective position
            NavDrawerItem current = data.get(position - 1); // position-1 is because we have used position 0 for our Header View
            //  Setting the texts and icons to their respective views
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText(current.getTitle());
            myViewHolder.icon_menu.setImageBitmap(BasicFunctions.Change_drawable_Color(context, current.getDrawable(), R.color.gray_background));

        } else if (holder instanceof HeaderViewHolder) {
            String profilepic = loginInfo.getImagepath();
            String schoolLogo = loginInfo.getSchoollogo();
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (loginInfo.getCmserp() == 1) {
                profilepic = "http://cmsapi.example/Upload/Images/ProfilePictures/ProfileImages/" + profilepic;
                schoolLogo = "http://cmsapi.example/Upload/Images/ProfilePictures/ProfileImages/" + schoolLogo;
            } else {
                profilepic = loginInfo.getProfileback() + profilepic;
                schoolLogo = "http://" + schoolLogo;
            }
            headerViewHolder.mainLayout.setBackgroundResource(set_background());
            // Concatenating with "" turns a null field into the text "null" instead of letting
            // setText receive null.
            headerViewHolder.txtUsername.setText("" + loginInfo.getName());
            headerViewHolder.txtUserEmail.setText("" + loginInfo.getProfilename());
            headerViewHolder.txtUserSession.setText("" + loginInfo.getAcsessionname());
            headerViewHolder.txtSchool.setText("" + loginInfo.getSchoolName());
            // The same user icon is used as placeholder and on error, so a missing or bad profile
            // path still shows an icon; both images are cropped to circles.
            Glide.with(context).load(profilepic).placeholder(R.drawable.ic_user).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.ic_user).fitCenter().transform(new CircleTransform(context)).into(headerViewHolder.img_profile);
            Glide.with(context).load(schoolLogo).placeholder(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).transform(new CircleTransform(context)).into(headerViewHolder.logo_school);
        }


    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header alone.
        return data.size() + 1; // As we are using position 0 for header
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon_menu;


        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon_menu = (ImageView) itemView.findViewById(R.id.menu_image);

        }
    }

    /**
     * Maps the theme colour from BasicFunctions.get_color to the matching header background; an
     * unknown colour falls back to the whatsapp_green background.
     */
    private int set_background() {
        int draw;
        int color = BasicFunctions.get_color(context);
        switch (color) {
            case R.color.gmail_red:
                draw = R.drawable.bg_gmail_red;
                break;
            case R.color.sky_blue:
                draw = R.drawable.bg_sky_blue;
                break;
            case R.color.whatsapp_green:
                draw = R.drawable.bg_whatsapp_green;
                break;
            case R.color.icici_orange:
                draw = R.drawable.bg_icici_orange;
                break;
            case R.color.evernote_green:
                draw = R.drawable.bg_evernote_green;
                break;
            case R.color.cleanmaster_blue:
                draw = R.drawable.bg_cleanmaster_blue;
                break;
            default:
                draw = R.drawable.bg_whatsapp_green;
        }
        return draw;
    }
}
