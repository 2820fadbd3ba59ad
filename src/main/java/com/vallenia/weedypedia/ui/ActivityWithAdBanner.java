/*
 * Base activity that shows a banner ad or hides it, depending on the pro flag read through
 * PreferenceHelper. The ad view is looked up by id on every call rather than cached, so subclasses
 * must already have set a layout containing R.id.adView.
 */
package com.vallenia.weedypedia.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.utils.PreferenceHelper;

public class ActivityWithAdBanner extends SherlockFragmentActivity {
	private static final String TAG = ActivityWithAdBanner.class.getSimpleName();

	private PreferenceHelper preferenceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceHelper = new PreferenceHelper(this);
	}

	/**
	 * Call this after setContentView. For pro users the view is set to GONE, so it takes no space
	 * and no ad request is made. Otherwise the banner is shown and a new request is sent on each
	 * call.
	 */
	protected void toggleAdsIfNeeded() {
		Log.d(TAG, "toggleAdsIfNeeded is called");
		AdView adView = (AdView) findViewById(R.id.adView);
		if (preferenceHelper.isProVersion()) {
			adView.setVisibility(View.GONE);
		} else {
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest());
			Log.d(TAG, "Ad was requested");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This looks up the same view again, so onDestroy also assumes the layout holds the ad
		// view.
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.destroy();
	}
}
