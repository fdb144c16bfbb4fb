/* Stand-in for MPAndroidChart's IndexAxisValueFormatter: value i (rounded) shows the i-th label;
 * values outside the labels show nothing. */
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) { this.labels = labels == null ? new String[0] : labels; }

    @Override
    public String getFormattedValue(float value) {
        // Fractions round to a label here; the library shows nothing for them.
        int i = Math.round(value);
        return i >= 0 && i < labels.length && labels[i] != null ? labels[i] : "";
    }
}
