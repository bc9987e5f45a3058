/*
 * Shows each string of a list as a centered label that cannot be selected, building every row from
 * the weekday_textview layout and coloring its text from the color resource that
 * BasicFunctions.get_color picks for the context given at construction.
 */
package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.List;

public class WeekdayArrayAdapter extends ArrayAdapter<String> {

    public static int textColor = Color.BLACK;
    private Context ctx;

    public WeekdayArrayAdapter(Context context, int textViewResourceId,
                               List<String> objects) {
        super(context, textViewResourceId, objects);
        ctx = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled returning false for every position, this tells the list that no
        // row is clickable or selectable, so item clicks are not delivered.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is ignored, so rows are never
        // recycled; the layout root must be a TextView or the cast fails.
        TextView t = (TextView) inflater.inflate(R.layout.weekday_textview, null);
        String tempDate = getItem(position);

        t.setText(tempDate);
        t.setTextColor(ContextCompat.getColor(ctx, BasicFunctions.get_color(ctx)));
        t.setGravity(Gravity.CENTER);
        return t;
    }
}
