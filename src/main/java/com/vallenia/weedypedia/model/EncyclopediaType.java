/*
 * Two encyclopedia item kinds, each tied to a string resource id that getString resolves to
 * localized text through the given Context.
 */
package com.vallenia.weedypedia.model;

import android.content.Context;

import com.vallenia.weedypedia.R;

public enum EncyclopediaType {
    INFO(R.string.country), ARTICLE(R.string.article);

    private final int resourceId;

    private EncyclopediaType(int resourceId) {
        this.resourceId = resourceId;
    }

    public CharSequence getString(Context context) {
        return context.getString(resourceId);
    }
}
