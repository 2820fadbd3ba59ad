/*
 * Single-method callback interface with no arguments and no result.
 */
package com.vallenia.weedypedia.ui;

public interface OnNextPageRequestListener {
    public void onNextPageRequest();
}
