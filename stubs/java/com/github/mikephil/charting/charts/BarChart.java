// Stand-in for MPAndroidChart's BarChart (not served by a registry): a plain view that keeps the
// data it is given and draws one rectangle per entry, scaled to the left axis, with the axis
// labels, x labels and values as text. A tap on a bar, or highlightValue, selects it: the
// marker view is refreshed and drawn over the bar and the listener is told. Settings without a
// drawing of their own (zoom, shadow, grid, description, animation) are accepted and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Never drawn: onDraw labels only the left axis, while the library's chart also draws a right
     * axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * Only returned by getLegend. This stub draws no legend, while the library's chart draws one
     * by default.
     */
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private BarData data;
    private MarkerView markerView;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /**
     * Ignored: this stub always draws every value label, while the library's chart stops drawing
     * them once more entries than this count are visible.
     */
    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    /** Selects the entry the highlight names, or clears the selection when it names none. */
    public void highlightValue(Highlight h) {
        Entry entry = null;
        if (h != null && data != null && h.getDataSetIndex() >= 0 && h.getDataSetIndex() < data.getDataSets().size()) {
            entry = data.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
        }
        highlighted = entry != null ? h : null;
        if (entry != null) {
            if (markerView != null) {
                markerView.refreshContent(entry, h);
            }
            if (selectionListener != null) {
                selectionListener.onValueSelected(entry, h.getDataSetIndex(), h);
            }
        } else if (selectionListener != null) {
            selectionListener.onNothingSelected();
        }
        invalidate();
    }

    /** The rectangle the bar of this entry is drawn in, in view pixels. */
    public RectF getBarBounds(BarEntry e) {
        int sets = data.getDataSets().size();
        int dataSetIndex = 0;
        while (dataSetIndex < sets && !data.getDataSets().get(dataSetIndex).getYVals().contains(e)) {
            dataSetIndex++;
        }
        float slot = (getWidth() - left() - right()) / slotCount();
        float barWidth = slot * 0.8f / sets;
        float x = left() + slot * e.getXIndex() + slot * 0.1f + barWidth * dataSetIndex;
        float y = valueToPixel(e.getVal());
        float base = valueToPixel(axisLeft.getAxisMinValue());
        return new RectF(x, Math.min(y, base), x + barWidth, Math.max(y, base));
    }

    /** The top centre of the entry's bar; every data set is drawn against the left axis. */
    public PointF getPosition(Entry e, YAxis.AxisDependency axis) {
        RectF bar = getBarBounds((BarEntry) e);
        return new PointF(bar.centerX(), valueToPixel(e.getVal()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight hit = null;
            for (int i = 0; i < data.getDataSets().size() && hit == null; i++) {
                for (BarEntry entry : data.getDataSets().get(i).getYVals()) {
                    RectF bar = getBarBounds(entry);
                    if (event.getX() >= bar.left && event.getX() <= bar.right) {
                        hit = new Highlight(entry.getXIndex(), i);
                        break;
                    }
                }
            }
            highlightValue(hit);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        float min = axisLeft.getAxisMinValue();
        float max = maxValue();
        int labels = Math.max(1, axisLeft.getLabelCount() - 1);
        for (int i = 0; i <= labels; i++) {
            float value = min + (max - min) * i / labels;
            canvas.drawText(axisLeft.getFormattedLabel(value), left() - 4 * density, valueToPixel(value), paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = (getWidth() - left() - right()) / slotCount();
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left() + slot * (i + 0.5f), getHeight() - 6 * density, paint);
        }
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getYVals().size(); i++) {
                BarEntry entry = set.getYVals().get(i);
                RectF bar = getBarBounds(entry);
                paint.setColor(set.getColor(i));
                canvas.drawRect(bar, paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(data.getValueTextSize() * density);
                canvas.drawText(String.valueOf(entry.getVal()), bar.centerX(), bar.top - 2 * density, paint);
            }
        }
        if (highlighted != null && markerView != null) {
            Entry entry = data.getDataSets().get(highlighted.getDataSetIndex()).getEntryForXIndex(highlighted.getXIndex());
            PointF top = getPosition(entry, YAxis.AxisDependency.LEFT);
            markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            canvas.save();
            canvas.translate(top.x + markerView.getXOffset(top.x), top.y + markerView.getYOffset(top.y));
            markerView.draw(canvas);
            canvas.restore();
        }
    }

    private int slotCount() {
        int count = data.getXVals().size();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getYVals()) {
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        return Math.max(1, count);
    }

    /** The top of the scale: the left axis maximum, raised to the highest bar. */
    private float maxValue() {
        float max = axisLeft.getAxisMaxValue();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
            }
        }
        return max > axisLeft.getAxisMinValue() ? max : axisLeft.getAxisMinValue() + 1;
    }

    private float valueToPixel(float value) {
        float top = 16 * density;
        float bottom = getHeight() - 20 * density;
        float min = axisLeft.getAxisMinValue();
        return bottom - (value - min) / (maxValue() - min) * (bottom - top);
    }

    private float left() {
        return 48 * density;
    }

    private float right() {
        return 8 * density;
    }
}
