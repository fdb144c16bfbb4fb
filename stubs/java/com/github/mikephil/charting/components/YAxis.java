/* Stand-in for MPAndroidChart's YAxis: a vertical axis, its labels outside or inside the plot,
 * with 10% head room above the data unless a maximum is set. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

    public void setPosition(YAxisLabelPosition position) { this.position = position; }
    public YAxisLabelPosition getLabelPosition() { return position; }

    @Override
    public void calculate(float dataMin, float dataMax) {
        // Adds no space below the data, unlike the library.
        super.calculate(dataMin, dataMax + (dataMax - dataMin) * 0.1f);
    }
}
