/*
 * Fills a list of homework or circular entries (DataCommon) using the circular_listitems layout.
 * Each row shows a coloured circle with date text, a title line, a content line, and an attachment
 * icon when the entry has a file. The type passed to the constructor decides how title and content
 * are derived, and it is later passed to Utility.downloadAttachment. Tapping the icon builds a
 * file URL from the login and the entry, stores it in filepath, and opens a View/Download dialog;
 * Download goes through verifyStoragePermissions, which reads that field. A non-zero notifyId
 * highlights the matching entry, and setNotifiyId clears it.
 */
package in.ixvorio.schoolapp.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.DataCommon;
import in.ixvorio.schoolapp.school_activites.ActivityAllViews;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Utility;

import java.util.ArrayList;

public class HomeworkAdapter extends ArrayAdapter<DataCommon> {
    private String filepath;
    private Context ctx;
    private int[] colors;
    private LayoutInflater inflater;
    private LoginInfo info;
    /**
     * Static, so it is shared by every instance. getView writes the highlighted entry's position
     * here, and setNotifiyId resets it to -1.
     */
    public static int notifyPosition = -1;
    /**
     * Id of the entry to highlight; 0 means no highlight.
     */
    private int notifyId;
    private int type;
    /**
     * Held by reference and also passed to the ArrayAdapter super; getCount and getItem read this
     * field directly.
     */
    private ArrayList<DataCommon> final_list;

    public HomeworkAdapter(Context context, ArrayList<DataCommon> final_list, int type,
                           int notifyId) {
        super(context, R.layout.circular_listitems, final_list);
        ctx = context;
        info = BasicFunctions.Current_login();
        this.final_list = final_list;
        this.type = type;
        this.notifyId = notifyId;
        colors = ctx.getResources().getIntArray(R.array.five_colours);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder viewHolder;

        View rowview = convertView;


        // A holder is built only for newly inflated rows; recycled rows take it from their tag.
        if (rowview == null) {
            rowview = inflater.inflate(R.layout.circular_listitems, parent, false);
            viewHolder = new Viewholder();
            viewHolder._name = (TextView) rowview.findViewById(R.id.textView_sbjct);
            viewHolder.txt_email = (TextView) rowview.findViewById(R.id.textView_sbjct_topic);
            viewHolder.textview_design = (TextView) rowview.findViewById(R.id.textview_design);
            viewHolder.attach = (ImageView) rowview.findViewById(R.id.attach);
            viewHolder.relay_check = (RelativeLayout) rowview.findViewById(R.id.relay_check);
            viewHolder.linearLayout1 = (LinearLayout) rowview.findViewById(R.id.linearLayout1);
            rowview.setTag(viewHolder);

        } else
            viewHolder = (Viewholder) rowview.getTag();


        viewHolder.relay_check.setBackgroundResource(R.drawable.transparent_clicked);


        // mutate gives this row its own copy of the circle drawable, so setting its colour does
        // not recolour other rows that use the same resource.
        GradientDrawable sd = (GradientDrawable) ContextCompat.getDrawable(ctx, R.drawable.circle_textview).mutate();
        // Colours cycle by position through five_colours: position 7 gives 7 % 5 = 2, the third
        // colour. Positions below 5 index the array directly, which assumes it holds at least five
        // entries.
        if (position < 5) {

            sd.setColor(colors[position]);
            viewHolder.textview_design.setBackground(sd);
        } else {
            int val = position % 5;
            if (val > colors.length) {
                val = val % 5;
            }
            sd.setColor(colors[val]);
            viewHolder.textview_design.setBackground(sd);
        }


        // The icon shows only when the path is non-null, longer than one character after trimming,
        // and not the text "null"; any other path hides it.
        if (final_list.get(position).getUploadedFilePath() == null || final_list.get(position).getUploadedFilePath().trim().equals(null) || final_list.get(position).getUploadedFilePath().trim().length() <= 1 || final_list.get(position).getUploadedFilePath().trim().equals("null")) {
            viewHolder.attach.setVisibility(View.GONE);

        } else {
            viewHolder.attach.setVisibility(View.VISIBLE);
            // The listener reads position, and it is set again on every bind, so a recycled row
            // opens the attachment of its current entry.
            viewHolder.attach.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When getCmserp is 0, upload_mode entries get the login's getHello value as
                    // prefix and other entries get the ERP upload folder, both with the trimmed
                    // path. Any other getCmserp uses the homework upload folder with the path
                    // untrimmed.
                    if (info.getCmserp() == 0) {
                        if (final_list.get(position).isUpload_mode())
                            filepath = BasicFunctions.Current_login().getHello() + final_list.get(position).getUploadedFilePath().trim();
                        else
                            filepath = "http://api.school-portal.example/Upload/ERP/" + final_list.get(position).getUploadedFilePath().trim();
                    } else {

                        filepath = "http://api.school-portal.example/Upload/HomeWork/" + final_list.get(position).getUploadedFilePath();
                    }


                    // filepath is set before the dialog opens because verifyStoragePermissions
                    // reads the field, not the dialog's path argument.
                    showUploadFile(filepath);
                }
            });
        }

        // getEnteredOn is split on spaces and its first two parts form the circle text, so it
        // needs at least one space or s[1] throws. For "A B C" the circle shows "A B".
        String[] s = final_list.get(position).getEnteredOn().split(" ");

        Log.i("HD", "HOME WORK ON=" + final_list.get(position).getEnteredOn());

        String title, content;
        // Type 0 uses the entry title (when longer than one character) as title and getContent as
        // content. Other types put the subject name in the title and the entry title in the
        // content, and both become empty when the title has one character or fewer.
        if (type == 0) {


            if (final_list.get(position).getTitle().length() > 1) {

                title = final_list.get(position).getTitle();
            } else
                title = "";


            content = final_list.get(position).getContent();

        } else {

            if (final_list.get(position).getTitle().length() > 1) {

                title = final_list.get(position).getSub_name().getValue();
            } else
                title = "";

            if (final_list.get(position).getTitle().length() > 1)
                content = final_list.get(position).getTitle();
            else
                content = "";
        }


        viewHolder._name.setText(title);
        viewHolder.txt_email.setText(content);


        // For type 0 the circle is blank when the title is empty; other types always show the two
        // date parts.
        if (type == 0) {

            if (title.length() > 0) {


                viewHolder.textview_design.setText(s[0] + " " + s[1]);
            } else
                viewHolder.textview_design.setText("");
        } else {
            viewHolder.textview_design.setText(s[0] + " " + s[1]);
        }


        // The matching row gets grey_font as background and records its position. Every other row
        // is reset to forground, which recycled views need so they do not keep an earlier
        // highlight.
        if (notifyId != 0 && notifyId == final_list.get(position).getId()) {
            notifyPosition = position;
            viewHolder.linearLayout1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.grey_font));
        } else {

            if (notifyId != 0) {

            }
            viewHolder.linearLayout1.setBackgroundColor(ContextCompat.getColor(ctx, R.color.forground));
        }

        return rowview;
    }


    /**
     * Count and item come from final_list, not from ArrayAdapter's own storage.
     */
    @Override
    public int getCount() {
        return final_list.size();
    }

    @Override
    public DataCommon getItem(int position) {
        return final_list.get(position);
    }

    /**
     * Clears the highlight state only; rows lose their grey background when the list is next
     * redrawn.
     */
    public void setNotifiyId() {
        this.notifyId = 0;
        this.notifyPosition = -1;
    }


    /**
     * Same View/Download dialog as in HolidayAdapter. View opens path through
     * BasicFunctions.viewAttachment, and Download checks storage permission first; nothing happens
     * unless path contains a dot.
     */
    private void showUploadFile(final String path) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView modeList = new ListView(ctx);
        ArrayList<CodeName> cd = new ArrayList<CodeName>();
        cd.add(new CodeName(R.drawable.ic_eyes_small, "View"));
        cd.add(new CodeName(R.drawable.ic_action_download, "Download"));
        ViewDownloadAdapter modeAdapter = new ViewDownloadAdapter(ctx, cd);
        modeList.setAdapter(modeAdapter);
        dialog.setContentView(modeList);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (path != null && path.contains(".")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    if (position == 0) {
                        BasicFunctions.viewAttachment(ctx, path);
                    } else {
                        verifyStoragePermissions((Activity) ctx);
                    }

                }

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Downloads filepath with this adapter's type when read and write storage are both granted.
     * Otherwise it asks for PERMISSIONS_STORAGE with request code 17, and the result goes to the
     * Activity.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have read or write permission

        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
            Utility.downloadAttachment(ctx, filepath, type);
        } else {
            ActivityCompat.requestPermissions(activity, ActivityAllViews.PERMISSIONS_STORAGE, 17);
        }
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    private class Viewholder {
        public RelativeLayout relay_check;
        public ImageView attach;
        public TextView _name, txt_email, textview_design;
        LinearLayout linearLayout1;
    }


}
