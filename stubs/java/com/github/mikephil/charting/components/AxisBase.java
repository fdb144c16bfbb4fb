/* Stand-in for MPAndroidChart's AxisBase: an axis's range, label placement, formatter, grid and
 * limit lines. calculate() fixes the range from the data and works out where the labels go. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;
    private boolean centerAxisLabels, drawGridLines = true, forceLabels;
    private float granularity = 1f;
    private int axisLineColor = Color.GRAY, labelCount = 6;
    private float customMin = Float.NaN, customMax = Float.NaN;
    private final List<LimitLine> limitLines = new ArrayList<>();
    protected float axisMinimum, axisMaximum = 1f;
    private float[] labelValues = new float[0];
    private float labelInterval = 1f;

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    /** The formatter set, or a plain number formatter. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) valueFormatter = new ValueFormatter() { };
        return valueFormatter;
    }
    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    /** The smallest step between two labels. */
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public int getAxisLineColor() { return axisLineColor; }
    public void setLabelCount(int count) { setLabelCount(count, false); }
    /** With force, exactly count labels spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }
    public void setAxisMinimum(float min) { customMin = min; }
    public void setAxisMaximum(float max) { customMax = max; }
    public float getAxisMinimum() { return axisMinimum; }
    public float getAxisMaximum() { return axisMaximum; }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public List<LimitLine> getLimitLines() { return limitLines; }
    /** Label values (handed to the formatter) from the last calculate(). */
    public float[] getLabelValues() { return labelValues; }
    /** Step between labels; centred labels sit half a step to the right of their value. */
    public float getLabelInterval() { return labelInterval; }

    /** Sets the range from the data's extent (a set minimum or maximum wins), then the labels. */
    public void calculate(float dataMin, float dataMax) {
        axisMinimum = Float.isNaN(customMin) ? dataMin : customMin;
        axisMaximum = Float.isNaN(customMax) ? dataMax : customMax;
        if (axisMaximum <= axisMinimum) axisMaximum = axisMinimum + 1f;
        float range = axisMaximum - axisMinimum;
        List<Float> values = new ArrayList<>();
        if (forceLabels) {
            labelInterval = range / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) values.add(axisMinimum + i * labelInterval);
        } else {
            // The step is never below granularity, which starts at 1; the library applies
            // granularity only once setGranularity or setGranularityEnabled turns it on.
            labelInterval = Math.max(granularity, niceStepBelow(range / labelCount));
            float first = (float) Math.ceil(axisMinimum / labelInterval) * labelInterval;
            for (float v = first; v <= axisMaximum + labelInterval * 1e-3f; v += labelInterval) values.add(v);
        }
        labelValues = new float[values.size()];
        for (int i = 0; i < labelValues.length; i++) labelValues[i] = values.get(i);
    }

    /** The largest of 1, 2 or 5 times a power of ten that is not above raw. */
    private static float niceStepBelow(float raw) {
        if (raw <= 0) return 1f;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double lead = raw / magnitude;
        return (float) ((lead >= 5 ? 5 : lead >= 2 ? 2 : 1) * magnitude);
    }
}
