/*
 * Lists the two interface languages the app tells apart.
 */
package com.vallenia.weedypedia.utils;

public enum AppLocale {
    ENGLISH,
    RUSSIAN
}
