package com.vallenia.weedypedia;

import android.app.Application;

import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;
import com.vallenia.weedypedia.utils.ResourceProvider;

public class Weedypedia extends Application {

    private static final String SKU_PRO_VERSION = "pro_version";

    @Override
    public void onCreate() {
        super.onCreate();
        ResourceProvider.init(this);
        JsonEncyclopediaDataProvider.init(this);
    }

    /**
     * The billing key of the store's developer console is not part of the sources.
     */
    public static String getPublicKey() {
        return "";
    }

    public static String getSkuForProVersion() {
        return SKU_PRO_VERSION;
    }
}
