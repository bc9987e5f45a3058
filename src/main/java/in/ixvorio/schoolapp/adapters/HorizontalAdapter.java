/*
 * Fills a grid of menu cells from MenuModel items added through the ArrayAdapter. Each cell shows
 * a recoloured icon, its name, a notification badge and separator lines drawn as gradients.
 * typeDash chooses the rules: 1 uses the theme colour from BasicFunctions.get_color, hides the
 * right line on every third cell and hides the bottom line on the last three. Any other value uses
 * grey and applies the same rules to every second cell and the last two. The color field is read
 * by every getView call, and the grey branch overwrites it.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.customViews.RippleView;
import in.ixvorio.schoolapp.model.MenuModel;
import in.ixvorio.schoolapp.utils.BasicFunctions;

public class HorizontalAdapter extends ArrayAdapter<MenuModel> {
    private Context mContext;
    private LayoutInflater mInflater;
    private int selected = -1;
    private int color;
    private int typeDash;

    public HorizontalAdapter(Context context,int typeDash) {
        super(context, 0);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // get_color yields a colour resource id, which is resolved here to an ARGB value once per
        // adapter.
        color= ContextCompat.getColor(mContext,BasicFunctions.get_color(mContext));
        this.typeDash=typeDash;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuModel model = getItem(position);

        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_menu_row, parent, false);
            holder=new Holder();
            holder.textView = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.noticationview= (TextView) convertView.findViewById(R.id.notification);
            holder.viewMain= (RippleView) convertView.findViewById(R.id.viewMain);
            holder.gradient_vertical= (Button) convertView.findViewById(R.id.rightline);
            holder.gradient_horizontal= (View) convertView.findViewById(R.id.bottomline);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // fully transparent white at both ends
        int[] colors = {0x00FFFFFF,color,0x00FFFFFF};
        // The right separator runs top to bottom, with the solid colour in the middle.
        GradientDrawable gradientDrawable= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors );
        holder.gradient_vertical.setBackground(gradientDrawable);
        // The bottom separator uses the theme colour; the grey branch below replaces it before it
        // is applied.
        GradientDrawable gradientDrawable1= new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors );


        // The menu icon resource is drawn into a bitmap and recoloured, so the icon follows the
        // chosen colour rather than the colours it was drawn in.
        Bitmap imgbitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(mContext,model.getMenuIcon())),color);
        holder.gradient_vertical.setVisibility(View.VISIBLE);
        holder.gradient_horizontal.setVisibility(View.VISIBLE);
    // Layout 1: zero-based positions 2, 5, 8 and so on close a run of three, so they lose the
    // right line.
    if(typeDash==1) {
        //IF CONDITION FOR SEPERATING MIDDLE LINE
        if ((position + 1) % 3 == 0 && position != 0) {
            // Visibility is reset to VISIBLE above, so a recycled view does not keep a
            // hidden line from its earlier position.
            holder.gradient_vertical.setVisibility(View.GONE);
        }
        //for seperating bottom line
        if (position == getCount() - 1 || position == getCount() - 2 || position == getCount() - 3) {
            // The final three cells lose the bottom line; with 8 items these are positions 5, 6
            // and 7.
            holder.gradient_horizontal.setVisibility(View.GONE);
        }
    }
    else {
        // This assigns the field, not a local, so later getView calls also build their right
        // separator gradient in grey.
        color=mContext.getResources().getColor(R.color.grey_font);
        int[] colors1 = {0x00FFFFFF,color,0x00FFFFFF};
        imgbitmap = BasicFunctions.changeImageColor(BasicFunctions.convertDrawableToBitmap(ContextCompat.getDrawable(mContext,model.getMenuIcon())),mContext.getResources().getColor(R.color.grey_font));
        // Odd positions 1, 3, 5 and so on close a pair and lose the right line.
        if ((position + 1) % 2 == 0 && position != 0) {
            holder.gradient_vertical.setVisibility(View.GONE);
        }
        //for seperating bottom line
        if (position == getCount() - 1 || position == getCount() - 2 ) {
            // Only the last two cells drop the bottom line.
            holder.gradient_horizontal.setVisibility(View.GONE);
        }
        gradientDrawable1= new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors1 );

    }
        holder.gradient_horizontal.setBackground(gradientDrawable1);
            holder.textView.setText(""+model.getMenuName());
        holder.textView.setTextColor(color);
            // The tinted bitmap set on the next line replaces this image, so the plain resource is
            // never what shows.
            holder.icon.setImageResource(model.getMenuIcon());
        holder.icon.setImageBitmap(imgbitmap);
        Log.i("TAG",""+model.getNotificationcount());
        // Zero and negative counts both hide the badge; only a positive count is shown as a
        // number.
        if (model.getNotificationcount()==0 )
        {
            holder.noticationview.setVisibility(View.GONE);

        }
        else if (model.getNotificationcount() < 0) {
            holder.noticationview.setVisibility(View.GONE);
        } else {
            holder.noticationview.setText(""+model.getNotificationcount());
            holder.noticationview.setVisibility(View.VISIBLE);
        }
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_textview);
        // SRC_ATOP paints the absent colour over the circle shape, keeping its outline and its
        // transparent corners.
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.absent), PorterDuff.Mode.SRC_ATOP);
        holder.noticationview.setBackground(drawable);

        return convertView;
    }


    public void setselection(int selectioned)
    {
        this.selected=selectioned;

    }
  private static class Holder
  {
      public TextView textView;
      ImageView icon;
      public TextView noticationview;
      View gradient_horizontal;
      RippleView viewMain;
      Button gradient_vertical;
  }

}
