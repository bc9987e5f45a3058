/*
 * Shows a list of CodeName entries as rows, each holding the entry's value and a coloured circle
 * with its first letter in upper case. The adapter keeps the caller's own list, so after editing
 * that list the caller calls changedata to redraw. getView reuses rows through a Viewholder tag
 * and picks the circle colour from the five_colours array by position.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.CodeName;

import java.util.List;

public class Homework_SubjectListAdapter extends ArrayAdapter<CodeName> {
    /**
     * The same list object handed to the superclass, so getItem and getView read the caller's
     * later edits.
     */
    private List<CodeName> titl;
    private Context ctx;
    private LayoutInflater inflater;
    public Homework_SubjectListAdapter(Context context, List<CodeName> p) {
        super(context,R.layout.subjects,p);
        titl=p;
        ctx=context;
        inflater= (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void changedata()
    {
        notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View v=convertView;
        CodeName hm=titl.get(position);

        Viewholder viewHolder;
        // Only a newly inflated row runs findViewById; a recycled row already carries its
        // Viewholder as the tag.
        if(v==null)
        {
            v=inflater.inflate(R.layout.subjects, parent, false);
            viewHolder=new Viewholder();
            viewHolder.subj= (TextView) v.findViewById(R.id.textView_sbjct);
            viewHolder.txt_design= (TextView) v.findViewById(R.id.textview_design);

            v.setTag(viewHolder);


        }
        else
        {
            viewHolder= (Viewholder) v.getTag();
        }
        int val=0;
        int[] colors = ctx.getResources().getIntArray(R.array.five_colours);
        // mutate gives this row its own drawable state, so setColor does not recolour every circle
        // loaded from the same resource.
        GradientDrawable sd=(GradientDrawable)ContextCompat.getDrawable(ctx,R.drawable.circle_textview).mutate();
        if(position<5) {

            sd.setColor(colors[position]);

            viewHolder.txt_design.setBackground(sd);
        }
        else
        {
            // Rows past the fifth wrap around: position 7 gives 7 % 5 = 2, the third colour.
            val=position%5;
            if(val>colors.length)
            {
                val=position%5;
            }
            sd.setColor(colors[val]);
            viewHolder.txt_design.setBackground(sd);
        }

        viewHolder.subj.setText(hm.getValue());
        // The value must be non-empty, since charAt(0) throws on an empty string.
        viewHolder.txt_design.setText(hm.getValue().toUpperCase().charAt(0)+"");
        return v;
    }

    @Override
    public CodeName getItem(int position) {

        return titl.get(position);
    }

    private class Viewholder
    {
        public TextView subj;
        public TextView txt_design;

    }

}
