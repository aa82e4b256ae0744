/*
 * ViewPager whose swipe paging is off until setCanScroll(true), since scrollEnabled starts false.
 * While off, both touch hooks return false, so drags neither page nor get intercepted and go to
 * child views; setCurrentItem still changes pages.
 */
package com.soldelix.tonot.uibase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class EnablableViewPager extends ViewPager {

    private boolean scrollEnabled;

    public EnablableViewPager(Context context) {
        this(context, null);
    }

    public EnablableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled)
            return false;
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

}
