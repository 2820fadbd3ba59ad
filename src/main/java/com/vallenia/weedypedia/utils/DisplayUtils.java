/*
 * Converts a size in density-independent pixels to physical pixels using the device's display
 * metrics.
 */
package com.vallenia.weedypedia.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

}
