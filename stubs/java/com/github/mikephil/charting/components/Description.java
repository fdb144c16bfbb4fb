/* Stand-in for MPAndroidChart's Description: the text the chart draws in its lower right corner
 * while the component is enabled. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Fixed here; the library's setText changes it.
     */
    private final String text = "Description Label";

    public String getText() { return text; }
}
