/*
 * Small working replacement for the NumericPageIndicator library: shows "current / count" and
 * follows the pager it is given.
 */
package com.manuelpeinado.numericpageindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumericPageIndicator extends TextView {

    public NumericPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        show(pager);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(pager);
            }
        });
    }

    private void show(ViewPager pager) {
        setText((pager.getCurrentItem() + 1) + " / " + pager.getAdapter().getCount());
    }
}
