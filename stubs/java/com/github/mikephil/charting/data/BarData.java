/* Stand-in for MPAndroidChart's BarData: the series of a bar chart, the bar width (in x units) and
 * the grouping that sets the series' bars side by side. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) { this.dataSets = new ArrayList<>(dataSets); }

    public List<IBarDataSet> getDataSets() { return dataSets; }
    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }

    /**
     * Entry i of every series forms group i. Group i starts at fromX + i * groupWidth, where
     * groupWidth = series * (barWidth + barSpace) + groupSpace; inside it, after half the group
     * space, each series takes barWidth + barSpace, its bar centred there. The entries' x values
     * are moved to those centres.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Any number of series is grouped here; the library throws with fewer than two.
        float slot = barWidth + barSpace;
        float groupWidth = dataSets.size() * slot + groupSpace;
        for (int k = 0; k < dataSets.size(); k++) {
            IBarDataSet set = dataSets.get(k);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2 + k * slot + slot / 2);
            }
        }
    }

    /** {minX, maxX, minY, maxY} over all entries, or null without entries. */
    public float[] getExtent() {
        float[] r = null;
        for (IBarDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (r == null) r = new float[] {e.getX(), e.getX(), e.getY(), e.getY()};
                r[0] = Math.min(r[0], e.getX()); r[1] = Math.max(r[1], e.getX());
                r[2] = Math.min(r[2], e.getY()); r[3] = Math.max(r[3], e.getY());
            }
        }
        return r;
    }
}
