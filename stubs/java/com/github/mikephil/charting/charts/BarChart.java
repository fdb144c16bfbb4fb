/* Stand-in for MPAndroidChart's BarChart: a view that keeps its BarData and draws plain bars, each
 * series in its colour, over an optional grid background, with the left (and right) axis labels,
 * the x axis labels (each text from the axis's value formatter), the limit lines, a legend and the
 * description. At most the set visible x range is shown and a drag scrolls it; a tap selects the
 * bar under the finger and reports it to the OnChartValueSelectedListener. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Extends View directly, unlike the library's BarChart, which extends BarLineChartBase, so the
 * zoom, viewport and other chart-base methods that class adds are not available here.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Description description = new Description();
    private final ChartTouchListener touchListener = new ChartTouchListener(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private BarData data;
    private OnChartValueSelectedListener selectionListener;
    private Highlight[] highlighted;
    private boolean drawBarShadow, drawGridBackground, fitBars;
    private float visibleXRangeMaximum = Float.MAX_VALUE, viewLeft = Float.NaN;
    private float phaseX = 1f, phaseY = 1f;

    public BarChart(Context context) { this(context, null); }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisRight.setDrawGridLines(false);
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        viewLeft = Float.NaN;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public ChartTouchListener getOnTouchListener() { return touchListener; }
    public RectF getContentRect() { return content; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    /** Pads the x range by half a bar on each side when the axis has no set minimum or maximum. */
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    /** Bars here are never stacked, so the full bar is always the bar: nothing changes. */
    public void setHighlightFullBarEnabled(boolean enabled) { }
    public void setVisibleXRangeMaximum(float range) { visibleXRangeMaximum = range; invalidate(); }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) throw new IllegalStateException("groupBars needs data: call setData first");
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    /** Grows the bars in over the given times: x reveals them left to right, y raises them. */
    public void animateXY(int durationX, int durationY) {
        final int total = Math.max(1, Math.max(durationX, durationY));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(total);
        // Phases follow the fraction from the animator's default accelerate-decelerate
        // interpolator, while the library's animateXY(int, int) eases linearly. With unequal
        // durations, both phases also curve over the longer total time.
        animator.addUpdateListener(a -> {
            float t = a.getAnimatedFraction() * total;
            phaseX = durationX <= 0 ? 1f : Math.min(1f, t / durationX);
            phaseY = durationY <= 0 ? 1f : Math.min(1f, t / durationY);
            invalidate();
        });
        animator.start();
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        touchListener.setLastHighlighted(highlighted == null ? null : highlighted[0]);
        invalidate();
    }

    /** Highlights one bar (null clears) and, if asked, tells the listener. */
    public void highlightValue(Highlight high, boolean callListener) {
        BarEntry e = high == null ? null : entryFor(high);
        highlightValues(e == null ? null : new Highlight[] {high});
        if (!callListener || selectionListener == null) return;
        if (e == null) selectionListener.onNothingSelected();
        else selectionListener.onValueSelected(e, high);
    }

    public float getVisibleXRange() { return Math.min(xAxis.getAxisMaximum() - xAxis.getAxisMinimum(), visibleXRangeMaximum); }
    public float getLowestVisibleX() { return viewLeft; }

    /** Scrolls so the visible range starts at x (kept inside the axis). */
    public void moveViewToX(float x) {
        viewLeft = x;
        clampView();
        invalidate();
    }

    private void clampView() {
        viewLeft = Math.max(xAxis.getAxisMinimum(), Math.min(viewLeft, xAxis.getAxisMaximum() - getVisibleXRange()));
    }

    /** The bar under the point (the series drawn last wins), or null. */
    public Highlight getHighlightByTouchPoint(float px, float py) {
        if (data == null || !content.contains(px, py)) return null;
        Highlight found = null;
        for (int k = 0; k < data.getDataSets().size(); k++) {
            IBarDataSet set = data.getDataSets().get(k);
            for (int i = 0; i < shownCount(set); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(e.getX(), e.getY());
                if (px >= bar.left && px <= bar.right) found = new Highlight(e.getX(), e.getY(), k);
            }
        }
        return found;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return data != null && touchListener.onTouch(this, event) || super.onTouchEvent(event);
    }

    private BarEntry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) return null;
        IBarDataSet set = data.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) return set.getEntryForIndex(i);
        }
        return null;
    }

    private int shownCount(IBarDataSet set) { return (int) Math.ceil(set.getEntryCount() * phaseX); }
    private float px(float x) { return content.left + (x - viewLeft) / getVisibleXRange() * content.width(); }
    private float py(float y) {
        float min = axisLeft.getAxisMinimum(), max = axisLeft.getAxisMaximum();
        return content.bottom - (y - min) / (max - min) * content.height();
    }

    private RectF barRect(float x, float y) {
        float half = data.getBarWidth() / 2;
        float base = Math.max(0f, axisLeft.getAxisMinimum());
        float top = py(base + (y - base) * phaseY), bottom = py(base);
        return new RectF(px(x - half), Math.min(top, bottom), px(x + half), Math.max(top, bottom));
    }

    private void textStyle(com.github.mikephil.charting.components.ComponentBase c) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c.getTextColor());
        paint.setTextSize(c.getTextSize() * density);
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return 0f;
        textStyle(axis);
        float w = 0f;
        for (float v : axis.getLabelValues()) w = Math.max(w, paint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        return w + 10f * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] ext = data == null ? null : data.getExtent();
        if (ext == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float pad = fitBars ? data.getBarWidth() / 2 : 0f;
        xAxis.calculate(ext[0] - pad, ext[1] + pad);
        axisLeft.calculate(Math.min(0f, ext[2]), Math.max(0f, ext[3]));
        axisRight.calculate(Math.min(0f, ext[2]), Math.max(0f, ext[3]));
        if (Float.isNaN(viewLeft)) viewLeft = xAxis.getAxisMinimum();
        clampView();

        textStyle(xAxis);
        float xLabelHeight = xAxis.isEnabled() ? paint.getFontSpacing() + xAxis.getYOffset() * density : 0f;
        paint.setTextSize(10f * density);
        float legendHeight = paint.getFontSpacing() + 8f * density;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        content.set(getPaddingLeft() + 8f * density + yLabelWidth(axisLeft),
                getPaddingTop() + 10f * density + (top ? xLabelHeight : 0f),
                getWidth() - getPaddingRight() - 8f * density - yLabelWidth(axisRight),
                getHeight() - getPaddingBottom() - legendHeight - (top ? 0f : xLabelHeight));
        if (content.width() <= 0 || content.height() <= 0) return;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(1f * density);
        paint.setColor(Color.rgb(160, 160, 160));
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : axisLeft.getLabelValues()) canvas.drawLine(content.left, py(v), content.right, py(v), paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xAxis.getLabelValues()) canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < data.getDataSets().size(); k++) {
            IBarDataSet set = data.getDataSets().get(k);
            for (int i = 0; i < shownCount(set); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = barRect(e.getX(), e.getY());
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                if (highlighted != null) {
                    for (Highlight h : highlighted) {
                        if (h.getDataSetIndex() == k && h.getX() == e.getX()) {
                            paint.setColor(Color.argb(120, 0, 0, 0));
                            canvas.drawRect(bar, paint);
                        }
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(9f * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), bar.centerX(), bar.top - 3f * density, paint);
                }
            }
        }
        canvas.restore();

        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit());
            if (!line.isEnabled() || Float.isNaN(y) || y < content.top || y > content.bottom) continue;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(content.left, y, content.right, y, paint);
            if (line.getLabel() != null) {
                textStyle(line);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), content.right - 4f * density, y - 4f * density, paint);
            }
        }

        paint.setStrokeWidth(1f * density);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = top ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, paint);
            textStyle(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = top ? content.top - xAxis.getYOffset() * density - paint.descent()
                    : content.bottom + xAxis.getYOffset() * density - paint.ascent();
            float shift = xAxis.isCenterAxisLabelsEnabled() ? xAxis.getLabelInterval() / 2 : 0f;
            for (float v : xAxis.getLabelValues()) {
                float x = px(v + shift);
                if (x < content.left - 1 || x > content.right + 1) continue;
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(v, xAxis), x, baseline, paint);
            }
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);

        paint.setTextSize(10f * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = content.left, box = 8f * density, baseline = getHeight() - getPaddingBottom() - 6f * density;
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x + box + 4f * density, baseline, paint);
            x += box + paint.measureText(set.getLabel()) + 14f * density;
        }
        if (description.isEnabled()) {
            textStyle(description);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 8f * density, baseline, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float edge = left ? content.left : content.right;
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        textStyle(axis);
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        paint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = (left == outside ? -5f : 5f) * density;
        for (float v : axis.getLabelValues()) {
            float y = py(v) - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis), edge + gap, y, paint);
        }
    }
}
