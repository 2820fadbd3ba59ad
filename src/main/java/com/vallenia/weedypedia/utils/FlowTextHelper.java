/*
 * Lays out a text so that its first paragraph wraps beside an image view and the rest continues in
 * a second TextView below. The image is measured to find its size. Its height, divided by the line
 * height, gives the number of lines to indent, and its width gives the indent. These are applied
 * as a span on the first paragraph.
 */
package com.vallenia.weedypedia.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenia.weedypedia.widgets.MyLeadingMarginSpan2;

/**
 * Helper class to flow text around thumbnails.
 */
public class FlowTextHelper {

    public static void tryFlowText(String text, View imageView, TextView textLine1, TextView textRemaining, Display display) {

        imageView.measure(display.getWidth(), display.getHeight());

        // The measured size includes any padding the image view has.
        int imageHeightPlusMargin = imageView.getMeasuredHeight();
        int imageWidthPlusMargin = imageView.getMeasuredWidth();

        final Rect bounds = new Rect();
        textLine1.getPaint().getTextBounds(text, 0, text.length(), bounds);
        Paint.FontMetrics fm = textLine1.getPaint().getFontMetrics();
        float textLineHeight = Math.round(Math.abs(fm.ascent) + Math.abs(fm.descent));
        // Example: image 120 px, ascent -28, descent 7 gives a 35 px line, and 120 / 35 = 3.43
        // rounds to 3 indented lines.
        int linesToIndent = Math.round(imageHeightPlusMargin / textLineHeight);

        // Try to find the first newline and cleave the string there
        int firstLineBreak = text.indexOf('\n');
        // With no newline, the whole text goes to textLine1 and textRemaining is left unchanged.
        if (firstLineBreak == -1) {
            firstLineBreak = text.length();
        }

        boolean noLineBreaks = firstLineBreak == text.length();
        String substr = text.substring(0, firstLineBreak);

        SpannableString ss = new SpannableString(substr);
        ss.setSpan(new MyLeadingMarginSpan2(linesToIndent, imageWidthPlusMargin), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textLine1.setText(ss);

        if (!noLineBreaks) {

            // Note: We need to skip 2 characters here
            int index = Math.min(firstLineBreak + 2, text.length());
            String otherlinesStr = text.substring(index);
            textRemaining.setText(otherlinesStr);

        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLine1.getLayoutParams();
        // Clears the RIGHT_OF rule so the first line no longer sits beside a sibling. The layout
        // params must be RelativeLayout.LayoutParams, or the cast throws.
        lp.getRules()[RelativeLayout.RIGHT_OF] = 0;

    }

}
