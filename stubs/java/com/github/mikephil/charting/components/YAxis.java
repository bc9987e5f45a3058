// Stand-in for MPAndroidChart's YAxis (not served by a registry). The stand-in chart scales its
// bars to this axis's range and writes its labels through the formatter; the other settings are
// accepted and have no visible effect.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private int labelCount = 6;
    private YAxisValueFormatter valueFormatter;
    private float axisMinValue = 0f;
    private float axisMaxValue = 0f;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label for a value: the formatter's text, or the plain number when none is set. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    /** The top of the axis; a bar higher than this raises it. */
    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setStartAtZero(boolean startAtZero) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
    }

    public void removeAllLimitLines() {
    }
}
