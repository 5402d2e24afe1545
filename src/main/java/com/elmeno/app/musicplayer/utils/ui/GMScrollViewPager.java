/*
 * A ViewPager whose swiping can be switched off: after setCanScroll(false), both touch handling
 * and touch interception return false, so the pager neither pages nor takes touches from its
 * children.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GMScrollViewPager extends ViewPager {
    private boolean canScroll = true;

    public GMScrollViewPager(Context context) {
        super(context);
    }

    public GMScrollViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        }
        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        }
        // Not intercepting leaves the whole gesture to child views.
        return false;
    }

    public void setCanScroll(boolean b){
        canScroll = b;
    }
}
