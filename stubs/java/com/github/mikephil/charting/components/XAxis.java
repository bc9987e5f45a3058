// Stand-in for MPAndroidChart's XAxis (not served by a registry). The stand-in chart always
// writes the x labels under the bars, so these settings are accepted and have no visible effect.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setTextSize(float size) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }
}
