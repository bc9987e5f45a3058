// Stand-in for MPAndroidChart's BarDataSet (not served by a registry): a labelled list of bars
// and the colours they are drawn in, used in turn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> yVals;
    private final String label;
    private int[] colors = {Color.GRAY};

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** The entry at this x index, or null when the set has none there. */
    public BarEntry getEntryForXIndex(int xIndex) {
        for (BarEntry entry : yVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }
}
