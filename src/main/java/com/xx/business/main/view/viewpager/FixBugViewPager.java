/*
 * A ViewPager that records the last disallow-intercept request. For multi-pointer events while
 * interception is disallowed, it clears the flag around its own dispatch and sets it again
 * afterwards, so the pager can still act on multi-finger gestures.
 */
package com.xx.business.main.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FixBugViewPager extends ViewPager {
    private boolean disallowIntercept;

    public FixBugViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            // These calls go through the override, so the field and the parents' flags change too
            // and end up true again; single-pointer events pass straight through.
            requestDisallowInterceptTouchEvent(false);
            result = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return result;
        } else
            return super.dispatchTouchEvent(ev);
    }
}
