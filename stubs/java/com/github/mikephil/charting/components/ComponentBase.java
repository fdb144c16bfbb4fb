/* Stand-in for MPAndroidChart's ComponentBase: the shared switch, text colour, text size and offset
 * of a chart part. Sizes are kept in dp; the chart turns them into pixels when it draws. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;
    /**
     * No x offset here, unlike the library's setXOffset.
     */
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    /** Text size in dp, kept between 6 and 24 like the library. */
    public void setTextSize(float size) { textSize = Math.max(6f, Math.min(24f, size)); }
    public float getTextSize() { return textSize; }
    /** Gap in dp between the axis and its labels. */
    public void setYOffset(float offset) { yOffset = offset; }
    public float getYOffset() { return yOffset; }
}
