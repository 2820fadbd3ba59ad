/*
 * Chooses the app language from the locale string resource, which is resolved for the device's
 * configuration.
 */
package com.vallenia.weedypedia.utils;

import android.content.Context;

import com.vallenia.weedypedia.R;

public final class LocaleHelper {

    private LocaleHelper() {}

    public static AppLocale getLocale(Context context) {
        String locale = context.getString(R.string.locale);
        // Any value other than "ru", including null, falls back to ENGLISH.
        return "ru".equals(locale) ? AppLocale.RUSSIAN : AppLocale.ENGLISH;
    }

}
