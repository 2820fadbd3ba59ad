package com.vallenia.weedypedia.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallenia.weedypedia.ui.DirectoryFragment;

/**
 * A {@link android.support.v4.view.ViewPager} that handles touch events and does not allow
 * swipes when {@code DirectoryFragment.type} is {@code MAP} and the current index is 1 (tabs
 * indexes start from 0).
 */
public class ViewPagerWithNonSwipableMap extends ViewPager {

    public ViewPagerWithNonSwipableMap(Context context) {
        super(context);
    }

    public ViewPagerWithNonSwipableMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On tab 1 in MAP mode, touches are not taken over as page swipes, so the map receives
        // them for panning.
        if (getCurrentItem() == 1 && DirectoryFragment.type == DirectoryFragment.Type.MAP) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also refuses drag handling here, so no swipe can start from the map tab.
        if (getCurrentItem() == 1 && DirectoryFragment.type == DirectoryFragment.Type.MAP) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
