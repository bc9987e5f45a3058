/*
 * Fills a grid of album covers. Each cell shows a cover that Glide loads from the server's
 * cover-page folder, plus the album name; admin or principal logins also get an edit control that
 * opens AddGalleryActivity with the album. Cells work as in GalleryAdapter: the height comes from
 * the constructor's display metrics and views are cached in a ViewHolder tag. There is no progress
 * spinner and no border tint. The context must be an Activity, because it is cast for display
 * metrics and for starting the editor.
 */
package in.ixvorio.schoolapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.AlbumItems;
import in.ixvorio.schoolapp.school_activites.AddGalleryActivity;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

public class GalleryAlbumAdapter extends ArrayAdapter<AlbumItems> {
    private LayoutInflater mLayoutInflater;
    private int width;
    private Context context;
    private int height;
    private LoginInfo loginInfo;
    private DisplayMetrics mertics;

    public GalleryAlbumAdapter(Context context) {
        super(context, 0);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // 1280 is the fallback, used when no DisplayMetrics are returned; otherwise the real
        // screen height in pixels is used.
        height = 1280;
        loginInfo = BasicFunctions.Current_login();
        mertics = BasicFunctions.getDisplay((Activity) context);
        if (mertics != null) {
            height = mertics.heightPixels;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AlbumItems aitem = getItem(position);
        ViewHolder holder;


        // Lookups and sizing run only when a new view is inflated; recycled views bring their
        // holder and height with them.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.album_view, null);
            holder = new ViewHolder();
            holder.imgDwnld = (ImageView) convertView
                    .findViewById(R.id.albumCover);
            holder.album_name = (TextView) convertView.findViewById(R.id.album_name);
            holder.coverContainer = (RelativeLayout) convertView.findViewById(R.id.coverContainer);
            holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            holder.view = (View) convertView.findViewById(R.id.blank);
            // The cover area is height / 4, for example 320 px on a 1280 px screen.
            holder.coverContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 4));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only admin or principal roles for this login's getCmserp mapping touch rl_edit and the
        // spacer. Other roles leave both as the layout or the recycled view had them.
        if (loginInfo.getRole_id() == Constants.return_admin(loginInfo.getCmserp()) || loginInfo.getRole_id() == Constants.return_principal(loginInfo.getCmserp())) {

            holder.rl_edit.setVisibility(View.VISIBLE);

            // the last row of an even-sized grid gets an extra blank spacer
            if (getCount() > 2 && getCount() % 2 == 0 && (position == getCount() - 1 || position == getCount() - 2)) {
                // For an even count above 2 the last two positions show the spacer, for example
                // positions 6 and 7 of 8; odd counts never show it.
                holder.view.setVisibility(View.VISIBLE);
            } else {
                holder.view.setVisibility(View.GONE);
            }


        }


        // Set on every bind so a recycled cell edits its current album. Title 1 and the whole
        // AlbumItems go as extras, and the result returns to the activity with request code 0.
        holder.rl_edit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(new Intent(context, AddGalleryActivity.class).putExtra("Title", 1).putExtra("AlbumCoverPage", aitem), 0);
            }
        });

        holder.album_name.setText(aitem.getAlbumName());
        holder.album_name.setSelected(true);

        // The cover URL is getAlbumCoverImage appended to the fixed cover-page folder; the
        // placeholder shows until Glide finishes, and all image versions are disk-cached.
        Glide.with(context).load("http://api.school-portal.example/Upload/Images/Gallery/AlbumCoverPage/FullImages/" + aitem.getAlbumCoverImage()).placeholder(R.drawable.ic_gallery_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgDwnld);


        return convertView;
    }

    /**
     * Cached child views of one album cell, kept in the view's tag.
     */
    public static class ViewHolder {
        ImageView imgDwnld;
        ProgressBar progressBar;
        TextView album_name;
        TextView album_description;
        RelativeLayout coverContainer;
        RelativeLayout rl_edit;

        View view;

    }
}
