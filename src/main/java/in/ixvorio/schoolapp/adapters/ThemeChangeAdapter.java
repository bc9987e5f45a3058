package in.ixvorio.schoolapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.CodeName;

import java.util.List;

/**
 * Lists the theme colours offered by ThemeChangeActivity. Each item's id is a colour resource and
 * its value the colour's name; a row shows a swatch of that colour beside the name.
 */
public class ThemeChangeAdapter extends ArrayAdapter<CodeName> {

    private int resource;
    private LayoutInflater inflater;

    public ThemeChangeAdapter(Context context, int resource, List<CodeName> objects) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
        }
        CodeName item = getItem(position);
        convertView.findViewById(R.id.theme_color).setBackgroundColor(ContextCompat.getColor(getContext(), item.getId()));
        ((TextView) convertView.findViewById(R.id.txtTitle)).setText(item.getValue());
        return convertView;
    }
}
