/* Stand-in for MPAndroidChart's ValueFormatter: turns values into text; by default a plain number
 * with at most one decimal. Subclasses override getFormattedValue(float). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    /**
     * Gives "3" for 3f; the library's default gives "3.0".
     */
    public String getFormattedValue(float value) { return new DecimalFormat("#,##0.#").format(value); }

    /** Older form of getAxisLabel; same text. */
    @Deprecated
    public String getFormattedValue(float value, AxisBase axis) { return getFormattedValue(value); }

    public String getAxisLabel(float value, AxisBase axis) { return getFormattedValue(value); }
}
