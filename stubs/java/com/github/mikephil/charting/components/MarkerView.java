// Stand-in for MPAndroidChart's MarkerView (not served by a registry): a view inflated from a
// layout, which the chart fills through refreshContent and draws over the highlighted bar.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called by the chart with the entry that has just been highlighted. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal shift from the bar's top centre; by default the marker is centred on it. */
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    /** Vertical shift from the bar's top; by default the marker sits just above it. */
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
