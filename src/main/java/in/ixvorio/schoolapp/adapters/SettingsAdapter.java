/*
 * Shows a fixed settings menu from a list of strings, one row per string, and reuses inflated rows
 * through a ViewHolder kept in each view's tag. Each of the first four positions gets its own
 * icon, which is then redrawn in the current theme colour from BasicFunctions. The icons follow
 * position and not text, so the caller's string order must match them.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> objects;
    private LayoutInflater mLayoutInflater;

    public SettingsAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.objects = objects;
        mLayoutInflater = LayoutInflater.from(context);

    }

    public static class ViewHolder {
        TextView title;
        ImageView imgDwnld, imgSettingIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are inflated and looked up only for a new row; a recycled row takes its holder
        // back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.settings_items, null);
            holder = new ViewHolder();

            //Now we can fill the layout with the right values
            holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.imgDwnld = (ImageView) convertView.findViewById(R.id.imgDownload);
            holder.imgSettingIcon = (ImageView) convertView.findViewById(R.id.imgSettingIcon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The download image is hidden and the setting icon shown on every bind, which resets
        // anything a recycled row had.
        holder.imgDwnld.setVisibility(View.GONE);
        holder.imgSettingIcon.setVisibility(View.VISIBLE);

        holder.title.setText(objects.get(position));

        // draw keeps the chosen drawable id so it can be tinted below; for any position past 3 it
        // stays 0.
        int draw = 0;
        switch (position) {
            case 0:
                holder.imgSettingIcon.setImageResource(R.drawable.ic_color_theme);
                draw = R.drawable.ic_color_theme;
                break;
            case 1:
                holder.imgSettingIcon.setImageResource(R.drawable.ic_change_pswd);
                draw = R.drawable.ic_change_pswd;
                break;
            case 2:
                holder.imgSettingIcon.setImageResource(R.drawable.ic_support);
                draw = R.drawable.ic_support;
                break;
            case 3:
                holder.imgSettingIcon.setImageResource(R.drawable.ic_about_us);
                draw = R.drawable.ic_about_us;
                break;

            default:
                break;
        }
        // The tinted bitmap replaces the plain image set in the switch, so the icon appears in the
        // theme colour.
        holder.imgSettingIcon.setImageBitmap(BasicFunctions.Change_drawable_Color(context, draw, BasicFunctions.get_color(context)));


        return convertView;
    }
}
