/*
 * Formats chart Y-axis values as percentages with exactly one decimal digit and digit grouping,
 * e.g. 1234.56 becomes "1,234.6 %" in an English locale and 0 becomes "0.0 %".
 */
package in.ixvorio.schoolapp.customViews;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mPercentage;

    public MyYAxisValueFormatter() {
        mPercentage = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mPercentage.format(value) + " %";
    }
}
