/*
 * Looks up map pin images and list-cell icons by building drawable names from a category id or
 * country status. Lookups go through static state that init fills in, so init must run before any
 * getter is called. Cell icons are cached per category id, while pin descriptors are built fresh
 * on each call.
 */
package com.vallenia.weedypedia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

public class ResourceProvider {

    /**
     * Shared by every caller. Each call to init replaces all three fields.
     */
    private static Context context;
    private static Resources resources;
    private static String packageName;

    /**
     * Never cleared, so it holds one Drawable per distinct category id for the life of the
     * process.
     */
    private static Map<String, Drawable> categoryIconCache = new HashMap<String, Drawable>();

    public static void init(Context newContext) {
        context = newContext;
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static BitmapDescriptor getCategoryPinBitmapDescriptorByCategoryId(String categoryId) {
        // Example: category id "3" looks for a drawable named "pin_3", and getIdentifier returns 0
        // when no such resource exists.
        int resId = resources.getIdentifier("pin_" + categoryId, "drawable", packageName);
        // A missing resource is turned into an exception instead of being passed on as id 0.
        if (resId == 0) {
            throw new Resources.NotFoundException("Can't find pin_" + categoryId + " drawable");
        }
        return BitmapDescriptorFactory.fromResource(resId);
    }

    public static BitmapDescriptor getCountryPinBitmapDescriptorByStatus(String countryStatus) {
        // Example: status "legal" looks for "pin_country_legal".
        int resId = resources.getIdentifier("pin_country_" + countryStatus, "drawable", packageName);
        if (resId == 0) {
            throw new Resources.NotFoundException("Can't find pin_country_" + countryStatus + " drawable");
        }
        return BitmapDescriptorFactory.fromResource(resId);
    }

    public static Drawable getInstitutionDrawableByCategoryId(String categoryId) {
        Drawable icon;
        // Repeated calls with the same id return the same Drawable instance, so any change to its
        // state, such as its bounds, is seen by every holder.
        if (categoryIconCache.containsKey(categoryId)) {
            icon = categoryIconCache.get(categoryId);
        } else {
            int resId = resources.getIdentifier("cell_" + categoryId, "drawable", context.getPackageName());
            if (resId == 0) {
                throw new Resources.NotFoundException("Can't find cell_" + categoryId + " drawable");
            }
            //noinspection deprecation
            icon = resources.getDrawable(resId);
            // Only successful lookups are cached. A missing id throws before reaching this line
            // and is looked up again on the next call.
            categoryIconCache.put(categoryId, icon);
        }

        return icon;
    }

}
