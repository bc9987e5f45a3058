/*
 * Binds a list of NotificationData into notification rows. Each row shows the title, the message,
 * a short month name and day number cut from the distribute date, a type tag, and a read or unread
 * background, with the icons tinted in the colour from BasicFunctions.get_color. Tapping a row
 * hands its item to the OnItemClickListener given to the constructor. Tapping the attachment icon
 * stores the full attachment URL in the filepath field and opens a View/Download dialog. Download
 * then goes through verifyStoragePermissions, which reads that same field, so filepath holds the
 * last attachment tapped.
 */
package in.ixvorio.schoolapp.adapters;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.NotificationData;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Utility;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.MyViewHolder> {

    /**
     * Held by reference as passed in; after the caller changes it, refresh() must be called so the
     * rows rebind.
     */
    private List<NotificationData> notificationDataList;
    private Context context;

    private int[] mGraphColors;
    private final OnItemClickListener listener;
    /**
     * A colour resource id rather than a colour value, reloaded on every bind and resolved through
     * ContextCompat.getColor each time it is used.
     */
    int color;
    /**
     * Written by the attachment click just before the dialog opens, and read later by
     * verifyStoragePermissions when Download is chosen.
     */
    String filepath;

    public interface OnItemClickListener {
        void onItemClick(NotificationData notificationData);
    }


    public NotificationRecyclerAdapter(List<NotificationData> notificationDataList, Context context, OnItemClickListener listener) {
        this.notificationDataList = notificationDataList;
        this.context = context;
        mGraphColors = context.getResources().getIntArray(R.array.graphcolors);
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifcation_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // bind runs on every bind, so a recycled row's click handler is replaced by one for the
        // item now at this position.
        holder.bind(notificationDataList.get(position), listener);
        final NotificationData item = notificationDataList.get(position);
        color = BasicFunctions.get_color(context);
        holder.title.setText("" + item.getTitle().trim());
        holder.content.setText("" + item.getMessage().trim());
        // The part before 'T' is split on '-' and its middle field is taken as a 1-based month. A
        // field of 03 parses to 3, indexes 2 in getMonths() and gives March, cut to Mar below. A
        // string without that shape throws here.
        String monthName = new DateFormatSymbols().getMonths()[Integer.parseInt(item.getDistributeDate().split("T")[0].split("-")[1]) - 1];
        holder.monthName.setText(monthName.substring(0, 3));
        // The day is the third dash field, shown exactly as written, so a leading zero stays.
        holder.dayname.setText("" + item.getDistributeDate().split("T")[0].split("-")[2]);
        holder.dayname.setTextColor(ContextCompat.getColor(context, color));

        // All three icons take the theme colour; SRC_ATOP keeps each icon's shape and swaps in the
        // colour.
        holder.img_indicator.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
        holder.tag_icon.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
        holder.attachment_icon.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);


        // Null, empty or whitespace-only paths hide the icon. Both branches set visibility because
        // a recycled row may still show the previous item's state.
        if (item.getAttachmentServerPath() != null && !item.getAttachmentServerPath().trim().isEmpty()) {
            holder.attachment_icon.setVisibility(View.VISIBLE);
        } else {
            holder.attachment_icon.setVisibility(View.GONE);
        }
        holder.text_tag.setText("" + BasicFunctions.getTypeName(item.getNotificationTypeId(), 0));
        // Each branch sets the background so a recycled row never keeps the read or unread colour
        // of an earlier item.
        if (!item.getIsRead()) {      //notRead
            holder.notifyMain.setBackgroundColor(ContextCompat.getColor(context, R.color.unread));

        } else {                    // mark as read
            holder.notifyMain.setBackgroundColor(ContextCompat.getColor(context, R.color.forground));

        }
        holder.attachment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The relative server path is joined to a fixed host prefix and kept in the shared
                // field, so the Download choice can reach it after the dialog closes.
                filepath = "http://cmsapi.example/" + item.getAttachmentServerPath();
                showUploadFile(filepath);

            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationDataList.size();
    }

    /**
     * Builds a dialog with no title holding a two-entry ListView. The entry order matters because
     * the click handler treats position 0 as View and any other position as Download.
     */
    private void showUploadFile(final String path) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView modeList = new ListView(context);
        ArrayList<CodeName> cd = new ArrayList<>();
        cd.add(new CodeName(R.drawable.ic_eyes_small, "View"));
        cd.add(new CodeName(R.drawable.ic_action_download, "Download"));

        ViewDownloadAdapter adapter = new ViewDownloadAdapter(context, cd);
        modeList.setAdapter(adapter);
        dialog.setContentView(modeList);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a non-null path containing a dot goes further; the dialog is dismissed in
                // every case.
                if (path != null && path.contains(".")) {
                    if (position == 0) {
                        BasicFunctions.viewAttachment(context, path);
                    } else {
                        // The context is cast to Activity here, so the adapter must be created
                        // with an Activity context for Download to work.
                        verifyStoragePermissions((Activity) context);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, time, monthName, dayname, text_tag;
        ImageView img_indicator, tag_icon, attachment_icon;
        RelativeLayout notifyMain;


        public MyViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            content = (TextView) convertView.findViewById(R.id.content);
            time = (TextView) convertView.findViewById(R.id.time);
            monthName = (TextView) convertView.findViewById(R.id.monthName);
            dayname = (TextView) convertView.findViewById(R.id.dayName);
            text_tag = (TextView) convertView.findViewById(R.id.text_tag);
            img_indicator = (ImageView) convertView.findViewById(R.id.img_indicator);
            tag_icon = (ImageView) convertView.findViewById(R.id.tag);
            attachment_icon = (ImageView) convertView.findViewById(R.id.attachment_icon);
            notifyMain = (RelativeLayout) convertView.findViewById(R.id.notifyMain);
        }

        public void bind(final NotificationData item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * The download starts only when both storage permissions are already granted. Otherwise it
     * only asks for them, and the result goes to the activity's permission callback under request
     * code 17; nothing in this method retries the download.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have read and write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            Utility.downloadAttachment(context, filepath, 0);
        } else {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    ActivityAllViews.PERMISSIONS_STORAGE,
                    17
            );
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
