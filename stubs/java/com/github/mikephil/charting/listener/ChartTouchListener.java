/* Stand-in for MPAndroidChart's ChartTouchListener: the chart's touch handling. A drag scrolls
 * the visible x range sideways; a tap selects the bar under the finger (a second tap on the same
 * bar, or a tap beside the bars, clears the selection). */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Handles only drag and tap. The library's bar chart touch listener also zooms on pinch and double
 * tap and keeps scrolling after a fling, and none of that happens here.
 */
public class ChartTouchListener implements View.OnTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP }

    private final BarChart chart;
    private final int touchSlop;
    private Highlight lastHighlighted;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private float downX, lastX;

    public ChartTouchListener(BarChart chart) {
        this.chart = chart;
        touchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    public void setLastHighlighted(Highlight high) { lastHighlighted = high; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                lastGesture = ChartGesture.NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (lastGesture == ChartGesture.DRAG || Math.abs(event.getX() - downX) > touchSlop) {
                    lastGesture = ChartGesture.DRAG;
                    float unitsPerPixel = chart.getVisibleXRange() / Math.max(1f, chart.getContentRect().width());
                    chart.moveViewToX(chart.getLowestVisibleX() + (lastX - event.getX()) * unitsPerPixel);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (lastGesture != ChartGesture.DRAG) {
                    lastGesture = ChartGesture.SINGLE_TAP;
                    Highlight h = chart.getHighlightByTouchPoint(event.getX(), event.getY());
                    chart.highlightValue(h == null || h.equalTo(lastHighlighted) ? null : h, true);
                }
                return true;
            default:
                return false;
        }
    }
}
