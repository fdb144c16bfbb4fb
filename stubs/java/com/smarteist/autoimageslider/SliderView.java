/* Stand-in for AutoImageSlider's SliderView: a frame hosting a ViewPager that shows the slider
 * adapter's pages and, while auto cycling, turns to the next page (or the previous one, for any
 * direction but right) every scroll time, wrapping round, on the main looper. */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnPage = this::turnPage;
    private int direction = AUTO_CYCLE_DIRECTION_RIGHT;
    private int scrollTimeInSec = 2;
    private boolean autoCycle, cycling;

    public SliderView(Context context) { this(context, null); }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) { pager.setAdapter(adapter); }
    public void setAutoCycleDirection(int direction) { this.direction = direction; }
    public void setScrollTimeInSec(int seconds) { scrollTimeInSec = Math.max(1, seconds); }

    /** Turns cycling on or off; off also stops a running cycle. */
    public void setAutoCycle(boolean enabled) {
        autoCycle = enabled;
        if (!enabled) stopAutoCycle();
    }

    public void startAutoCycle() {
        autoCycle = true;
        cycling = true;
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(turnPage);
    }

    private void turnPage() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 1) {
            // Any direction but right steps back one page, so the library's back-and-forth mode,
            // which turns round at either end, only runs left here.
            int step = direction == AUTO_CYCLE_DIRECTION_RIGHT ? 1 : -1;
            pager.setCurrentItem((pager.getCurrentItem() + step + count) % count, true);
        }
        handler.postDelayed(turnPage, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle && cycling) startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }
}
