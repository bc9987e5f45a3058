/*
 * Shows attendance rows, each with a label and three counts (present, absent, total) drawn inside
 * coloured circles. Rows are recycled through a ViewHolder in the view tag. The circle backgrounds
 * are built only when a row is first inflated, because their colours are the same for every item.
 * getView then only writes the texts from the Attendance at that position.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.Attendance;

import java.util.List;

public class Tab_Attendance_Adapter extends ArrayAdapter<Attendance> {

    private Context context;
    private List<Attendance> objects;
    private LayoutInflater mLayoutInflater;
    /**
     * Loaded from R.array.five_colours. Indices 1, 0 and 3 colour the present, absent and total
     * circles, so the array needs at least four entries.
     */
    private int colors[];


    public Tab_Attendance_Adapter(Context context, int resource, List<Attendance> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        mLayoutInflater = LayoutInflater.from(context);
        colors = context.getResources().getIntArray(R.array.five_colours);
    }

    public static class ViewHolder {
        TextView textView_eval, text_present, text_absent, text_total;
    }

    /**
     * The count and items come from the list given to the constructor, which is held by reference.
     */
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Attendance getItem(int position) {
        return objects.get(position);
    }

    @SuppressLint({"InflateParams", "NewApi"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so no parent is used to apply the root's layout parameters
            // here.
            convertView = mLayoutInflater.inflate(R.layout.tab_attend_item, null);
            holder = new ViewHolder();
            holder.textView_eval = (TextView) convertView.findViewById(R.id.textView_eval);
            holder.text_present = (TextView) convertView.findViewById(R.id.text_present);
            holder.text_absent = (TextView) convertView.findViewById(R.id.text_absent);
            holder.text_total = (TextView) convertView.findViewById(R.id.text_total);
            // mutate() so each circle keeps its own colour instead of sharing one drawable state
            GradientDrawable sd_present = (GradientDrawable) (ContextCompat.getDrawable(context,
                    R.drawable.circle_textview).mutate());
            // Present, absent and total each get a fixed colour index: 1, 0 and 3.
            sd_present.setColor(colors[1]);
            GradientDrawable sd_absent = (GradientDrawable) (ContextCompat.getDrawable(context,
                    R.drawable.circle_textview).mutate());
            sd_absent.setColor(colors[0]);
            GradientDrawable sd_total = (GradientDrawable) (ContextCompat.getDrawable(context,
                    R.drawable.circle_textview).mutate());
            sd_total.setColor(colors[3]);
            // The backgrounds are set only at inflation; recycled rows keep them, because they
            // never depend on the item.
            holder.text_present.setBackground(sd_present);
            holder.text_absent.setBackground(sd_absent);
            holder.text_total.setBackground(sd_total);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // textView_eval shows getStu_pic as given, and each count is joined to an empty string so
        // setText gets a String, not a number that could be read as a resource id.
        Attendance cd = objects.get(position);
        holder.textView_eval.setText(cd.getStu_pic());
        holder.text_present.setText("" + cd.getPresent());
        holder.text_absent.setText("" + cd.getAbsent());
        holder.text_total.setText("" + cd.getAttend());
        return convertView;
    }

}
