/* Stand-in for MPAndroidChart's IBarDataSet: what the chart reads from a bar series. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IBarDataSet {
    String getLabel();
    int getEntryCount();
    BarEntry getEntryForIndex(int index);
    int getColor();
    ValueFormatter getValueFormatter();
    boolean isDrawValuesEnabled();
}
