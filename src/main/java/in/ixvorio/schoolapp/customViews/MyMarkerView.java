/*
 * An MPAndroidChart marker that, when an entry is highlighted, shows the grade string at that
 * entry's x index in the list given at construction.
 */
package in.ixvorio.schoolapp.customViews;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import in.ixvorio.schoolapp.R;

import java.util.List;

/**
 * Chart marker that shows the grade of the highlighted bar; grades are given in bar order.
 */
public class MyMarkerView extends MarkerView {

    private List<String> grades;
    private TextView tvContent;

    public MyMarkerView(Context context, List<String> grades, int layoutResource) {
        super(context, layoutResource);
        // The list needs one grade for every x index; entry 0 shows grades.get(0).
        this.grades = grades;
        // The layout passed in must contain a TextView with id tvContent.
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(grades.get(e.getXIndex()));
    }
}
