/*
 * Fills a grid of photos for one album. Each cell shows an image that Glide loads from the
 * server's album-image folder, the image name and description, and a spinner that stays until the
 * load ends; admin or principal logins also get an edit control that opens AddGalleryActivity. The
 * constructor reads the current login and the display height once. getView reuses cells through
 * the ViewHolder stored in each view's tag, so anything that depends on the item is set again on
 * every call. The context must be an Activity, because it is cast both for display metrics and for
 * starting the editor.
 */
package in.ixvorio.schoolapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.model.GalleryItems;
import in.ixvorio.schoolapp.school_activites.AddGalleryActivity;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

public class GalleryAdapter extends ArrayAdapter<GalleryItems> {
    private Context context;
    private int width;
    private int height;
    private LayoutInflater mLayoutInflater;
    private DisplayMetrics mertics;
    private LoginInfo loginInfo;

    public GalleryAdapter(Context context) {
        super(context, 0);
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // The login is captured here, so a role change after construction is not seen until a new
        // adapter is built.
        loginInfo = BasicFunctions.Current_login();
        // 1280 is the fallback height, used when BasicFunctions.getDisplay returns null; otherwise
        // the screen height in pixels replaces it.
        height = 1280;
        mertics = BasicFunctions.getDisplay((Activity) context);
        if (mertics != null) {
            height = mertics.heightPixels;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GalleryItems aitem = getItem(position);
        ViewHolder holder;


        // Views are inflated and looked up only when no recycled view is given; the holder is then
        // stored as the tag so later calls skip findViewById.
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.gallery_album_grid_item, null);
            holder = new ViewHolder();
            holder.imgDwnld = (ImageView) convertView
                    .findViewById(R.id.imgPic);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress);
            holder.image_name = (TextView) convertView.findViewById(R.id.album_name);
            holder.image_description = (TextView) convertView.findViewById(R.id.album_description);
            holder.rl_edit = (RelativeLayout) convertView.findViewById(R.id.rl_edit);
            holder.view = (View) convertView.findViewById(R.id.blank);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.imageContainer);
            // Each image area is a quarter of the screen height, for example 480 px on a 1920 px
            // screen. It is set only at inflate time because recycled views keep it.
            holder.imageContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height / 4));
            // The container background must be a GradientDrawable or this cast throws; its 2 px
            // border takes the theme colour from BasicFunctions.get_color.
            GradientDrawable bgShape = (GradientDrawable) holder.imageContainer.getBackground();
            bgShape.setStroke(2, ContextCompat.getColor(context, BasicFunctions.get_color(context)));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only admin or principal roles, as Constants maps them for this login's getCmserp value,
        // enter this branch. For other roles rl_edit and the spacer keep whatever visibility the
        // layout or the recycled view already had.
        if (loginInfo.getRole_id() == Constants.return_admin(loginInfo.getCmserp()) || loginInfo.getRole_id() == Constants.return_principal(loginInfo.getCmserp())) {

            holder.rl_edit.setVisibility(View.VISIBLE);

            // the last row of an even-sized grid gets an extra blank spacer
            if (getCount() > 2 && getCount() % 2 == 0 && (position == getCount() - 1 || position == getCount() - 2)) {
                // With 6 items, positions 4 and 5 show the spacer; with 5 items, or with 2 or
                // fewer, no cell does.
                holder.view.setVisibility(View.VISIBLE);
            } else {
                holder.view.setVisibility(View.GONE);
            }


        }

        // The listener is set on every bind, so a recycled cell opens the editor for its current
        // item. Title 2, the item, its album id and its album name go as extras, and the result
        // returns to the hosting activity with request code 0.
        holder.rl_edit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ((Activity) context).startActivityForResult(new Intent(context, AddGalleryActivity.class).putExtra("Title", 2).putExtra("AlbumImages", aitem).putExtra("AId", aitem.getAlbumId()).putExtra("AName", aitem.getAlbumName()), 0);
            }
        });


        // A final copy is needed because the anonymous Glide listener below captures the holder.
        final ViewHolder holder1 = holder;

        // The spinner is tinted with the theme colour on every bind; SRC_IN keeps the spinner's
        // shape and replaces only its colour.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(BasicFunctions.get_color(context)), PorterDuff.Mode.SRC_IN);
        holder.image_name.setText(aitem.getImageName());
        holder.image_description.setText(aitem.getImageDescription());
        // Selecting the TextViews lets marquee scrolling run when the layout uses that ellipsize
        // mode.
        holder.image_name.setSelected(true);
        holder.image_description.setSelected(true);

        holder.progressBar.setVisibility(View.VISIBLE);


        // The request URL is the item's getImageUrl appended to the fixed album-image folder.
        // DiskCacheStrategy.ALL caches both the source and the resized image, and the placeholder
        // shows until the load finishes.
        Glide.with(context).load("http://api.school-portal.example/Upload/Images/Gallery/AlbumImages/FullImages/" + aitem.getImageUrl()).placeholder(R.drawable.ic_gallery_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Both callbacks hide the spinner and return false, so Glide still places the
                // loaded drawable or the error result on the ImageView itself.
                holder1.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder1.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.imgDwnld);


        return convertView;
    }

    /**
     * Child views of one photo cell; view is the blank spacer that is toggled for the last row.
     */
    public static class ViewHolder {
        ImageView imgDwnld;
        ProgressBar progressBar;
        TextView image_name;
        TextView image_description;
        RelativeLayout rl_edit;
        View view;
        RelativeLayout imageContainer;

    }
}
