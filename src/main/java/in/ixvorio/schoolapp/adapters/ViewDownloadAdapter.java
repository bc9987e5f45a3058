/*
 * Lists the entries of final_list as a label with an icon: each CodeName's value is the text, and
 * its id is used as a drawable resource id. Rows are recycled through a holder stored in the view
 * tag.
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
import in.ixvorio.schoolapp.model.CodeName;

import java.util.ArrayList;

public class ViewDownloadAdapter extends ArrayAdapter<CodeName> {
    private Context ctx;
    private ArrayList<CodeName> final_list;
    private LayoutInflater inflater;

    /**
     * The base adapter gets only the layout id. getCount, getItem and getView all read final_list,
     * so the list is changed through that reference rather than through the adapter's add methods.
     */
    public ViewDownloadAdapter(Context context, ArrayList<CodeName> final_list) {
        super(context, R.layout.image_text);
        this.final_list = final_list;
        this.ctx = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return final_list.size();
    }

    private class Viewholder {

        public TextView _name;
        public ImageView phone;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowview = convertView;
        Viewholder viewHolder;
        if (rowview == null) {
            rowview = inflater.inflate(R.layout.image_text, parent, false);
            viewHolder = new Viewholder();
            viewHolder._name = (TextView) rowview.findViewById(R.id.text_);
            viewHolder.phone = (ImageView) rowview.findViewById(R.id.view_icon);
            rowview.setTag(viewHolder);
        } else viewHolder = (ViewDownloadAdapter.Viewholder) rowview.getTag();
        CodeName td = final_list.get(position);
        viewHolder._name.setText(td.getValue());
        // The id goes straight to setImageResource, so it must name a drawable resource.
        viewHolder.phone.setImageResource(td.getId());
        return rowview;
    }

    @Override
    public CodeName getItem(int position) {
        return final_list.get(position);
    }
}
