/*
 * Feeds a list of date strings to a list view in one of two row styles, picked by the type given
 * to the constructor. Type 0 shows a two-line label split at a comma. Any other type shows a day,
 * a month and a week name taken from space-separated parts. Rows are recycled through a ViewHolder
 * in the view tag, and each new row's background comes from BasicFunctions.twoway_draw.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.ArrayList;

public class SimpleListAdapter extends BaseAdapter {

    private ArrayList<String> list_dates;
    private Context ctx;
    /**
     * 0 picks the comma-split label layout and any other value picks the day layout. The value
     * never changes after construction, so every recycled view matches the layout its holder
     * expects.
     */
    private int type;
    /**
     * Screen width in pixels, read once at construction; getView sets twoway_count to 5 when it is
     * under 600 and to 9 otherwise.
     */
    private int width;
    private int twoway_count;

    public SimpleListAdapter(Context ctx, ArrayList<String> list_dates, int type) {
        this.list_dates = list_dates;
        this.ctx = ctx;
        this.type = type;
        this.twoway_count = twoway_count;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
    }

    @Override
    public int getCount() {
        return list_dates.size();
    }

    /**
     * Returns the position itself, not the string stored there.
     */
    @Override
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int size = list_dates.size();
        if (width < 600) {
            twoway_count = 5;
        } else {
            twoway_count = 9;
        }
        if (type == 0) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.months_list, parent, false);
                holder = new ViewHolder();
                holder.month = (TextView) convertView.findViewById(R.id.txt_month);
                holder.dates_linear = (LinearLayout) convertView.findViewById(R.id.dates_linear);
                holder.dates_linear.setBackground(BasicFunctions.twoway_draw(ctx));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the text before the first comma, a newline, then the trimmed text after it, so
            // "A, B" becomes "A" above "B". An entry with no comma throws an index error.
            holder.month.setText(list_dates.get(position).split(",")[0] + "\n" + list_dates.get(position).split(",")[1].trim());
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.two_way_items, parent, false);
                holder = new ViewHolder();
                holder.week_name = (TextView) convertView.findViewById(R.id.txt_year);
                holder.week_name.setSelected(true);
                holder.day_of_month = (TextView) convertView.findViewById(R.id.txt_date);
                holder.day_of_month.setTextSize(20);
                holder.month = (TextView) convertView.findViewById(R.id.txt_month);
                holder.dates_linear = (LinearLayout) convertView.findViewById(R.id.dates_linear);
                holder.dates_linear.setBackground(BasicFunctions.twoway_draw(ctx));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The entry is split on single spaces: the first token is the day of month, the second
            // is the month, and the whole entry goes to BasicFunctions.getWeek for the week name.
            // Fewer than two tokens throws.
            String arr[] = list_dates.get(position).split(" ");
            holder.week_name.setText( BasicFunctions.getWeek(list_dates.get(position)));
            holder.day_of_month.setText(arr[0]);
            holder.month.setText(arr[1]);
        }
        return convertView;
    }


    class ViewHolder {
        public TextView month, week_name, day_of_month;
        public LinearLayout dates_linear;
    }

}
