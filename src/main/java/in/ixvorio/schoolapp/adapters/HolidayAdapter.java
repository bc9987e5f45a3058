/*
 * Backs a RecyclerView of holiday rows. Each row is inflated from holiday_row, and a click on a
 * row passes the HolidayModel at that position to the OnItemClickListener given to the
 * constructor. The list is held by reference, so callers change it and then call refresh to
 * redraw. The class also carries a View/Download chooser dialog and a storage-permission check;
 * the check either downloads the file at filepath through Utility or asks the Activity for storage
 * permission.
 */
package in.ixvorio.schoolapp.adapters;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.HolidayModel;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.MyViewHolder> {
    String filepath;
    private List<HolidayModel> holidayModelList;
    private Context context;
    private int[] mGraphColors;
    private final OnItemClickListener listener;
    int color;


    public interface OnItemClickListener {

        void onItemClick(HolidayModel item);
    }


    /**
     * The list is kept by reference, not copied; graphcolors is read from resources once.
     */
    public HolidayAdapter(List<HolidayModel> notificationDataList, Context context, OnItemClickListener listener) {
        this.holidayModelList = notificationDataList;
        this.context = context;
        mGraphColors = context.getResources().getIntArray(R.array.graphcolors);
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row proper layout params;
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // bind installs a new click listener on every bind, so a recycled row reports the item it
        // now shows.
        holder.bind(holidayModelList.get(position), listener);
        HolidayModel model = holidayModelList.get(position);
        color = BasicFunctions.get_color(context);
    }

    @Override
    public int getItemCount() {
        return holidayModelList.size();
    }

    /**
     * title and date are looked up once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;


        public MyViewHolder(View convertView) {
            super(convertView);
            title = (TextView) convertView.findViewById(R.id.title);
            date = (TextView) convertView.findViewById(R.id.dayName);

        }

        /**
         * The listener and item are captured in the click handler, so each tap calls onItemClick
         * with the item bound last.
         */
        public void bind(final HolidayModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }


    /**
     * Shows a dialog without a title and with two rows: View at position 0 and Download at
     * position 1. A tap acts only when path is non-null and contains a dot, and the dialog closes
     * in every case.
     */
    private void showUploadFile(final String path) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView modeList = new ListView(context);
        ArrayList<CodeName> cd = new ArrayList<CodeName>();
        cd.add(new CodeName(R.drawable.ic_eyes_small, "View"));
        cd.add(new CodeName(R.drawable.ic_action_download, "Download"));
        ViewDownloadAdapter modeAdapter = new ViewDownloadAdapter(context, cd);
        modeList.setAdapter(modeAdapter);
        dialog.setContentView(modeList);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (path != null && path.contains(".")) {
                    if (position == 0) {
                        BasicFunctions.viewAttachment(context, path);
                    } else {
                        verifyStoragePermissions((Activity) context);
                    }

                }

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Downloads only when both read and write external storage are granted. Otherwise it requests
     * ActivityAllViews.PERMISSIONS_STORAGE with request code 17. The answer goes to the Activity's
     * onRequestPermissionsResult, so no download starts here after the user grants.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission

        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
               Utility.downloadAttachment(context,filepath, 0);
        } else {
            ActivityCompat.requestPermissions(activity, ActivityAllViews.PERMISSIONS_STORAGE, 17 );
        }
    }
    /**
     * Callers use this after changing the shared list, since the adapter holds no copy.
     */
    public void refresh() {

        notifyDataSetChanged();
    }
}
