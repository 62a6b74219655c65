/*
 * Moves a ViewPager on by one page every interval through a task that posts itself again on the
 * handler. startAutoScroll and stopAutoScroll schedule and remove that task, setInterval restarts
 * it while it runs, and a touch can stop it. At the last page it wraps to page 0 only when cycle
 * is set, and otherwise it stays there while the task keeps firing. The constructor replaces the
 * pager's scroller with a ScaledScroller through reflection.
 */
package com.valralio.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.main.ScaledScroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every interval once startAutoScroll() is called.
 */
public class AutoScrollViewPager extends ViewPager {

    public long interval = 1500;
    public boolean cycle;
    public boolean stopScrollWhenTouch;
    public boolean autoScrolling;
    public final Handler handler = new Handler();
    /**
     * The task posts itself again after each step, so one start keeps it running until
     * removeCallbacks takes it off the handler.
     */
    public final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the pager keeps its scroller in a private field, so the scaled one is put there by reflection
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            scrollerField.setAccessible(true);
            interpolatorField.setAccessible(true);
            scrollerField.set(this, new ScaledScroller(context, (Interpolator) interpolatorField.get(null)));
        } catch (Exception e) {
            // If the field lookup or the set fails, the pager keeps its own scroller and still
            // pages, with the normal animation.
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first leaves at most one pending task, so calling start twice does not make the
        // pages move twice as fast.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or only one page there is nothing to move to. The task still reposts
        // itself.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Example: count 3 and current 2 give next 3, which goes to page 0 when cycle is set and
        // otherwise leaves the pager on page 2.
        if (next < adapter.getCount()) {
            setCurrentItem(next, true);
        } else if (cycle) {
            setCurrentItem(0, true);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
        // a running pager waits the new interval from now on
        if (autoScrolling) {
            startAutoScroll();
        }
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger down stops the scrolling, and nothing here starts it again after
        // the touch ends.
        if (stopScrollWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }
}
