/*
 * A ViewPager that reports single taps on the current page and ignores swipes, with page changes
 * animated over a fixed duration. Both constructors attach a touch listener that feeds events to a
 * gesture detector, and they swap the pager's private scroller for FixedSpeedScroller by
 * reflection. The pager intercepts every touch and the listener consumes it, so pages change only
 * from code. A confirmed single tap calls the registered listener with getCurrentItem().
 */
package com.dorvito.fanclaundry.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ClickableViewPager extends ViewPager {

    private OnItemClickListener mOnItemClickListener;

    /**
     * Stays null if the reflective swap fails; callers change the animation length through
     * setScrollDuration on it.
     */
    public FixedSpeedScroller mScroller = null;

    public ClickableViewPager(Context context) {
        super(context);
        setup();
        setMyScroller();
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
        setMyScroller();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setup() {
        final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        // Returning true consumes the event, so ViewPager's own onTouchEvent never runs and
        // dragging cannot move pages.
        setOnTouchListener((v, event) -> {
            tapGestureDetector.onTouchEvent(event);
            return true;
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // Attach a scroller of desired duration to the view pager
    private void setMyScroller() {
        try {
            Class<?> viewpager = ViewPager.class;
            // If ViewPager has no field by this name, the exception is printed and the default
            // scroller stays in use.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            mScroller = new FixedSpeedScroller(this.getContext(), new DecelerateInterpolator());
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Disable user touch on the viewPager
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    // Override the default scroll animation duration
    public class FixedSpeedScroller extends Scroller {

        /**
         * 500 ms applies to every scroll, whatever duration the caller passes, until
         * setScrollDuration changes it.
         */
        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setScrollDuration(int duration) {
            this.mDuration = duration;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }
}
