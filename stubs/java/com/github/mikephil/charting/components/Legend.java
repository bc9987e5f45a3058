// Stand-in for MPAndroidChart's Legend (not served by a registry). The stand-in chart draws no
// legend, so these settings are accepted and have no visible effect.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_RIGHT
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }
}
