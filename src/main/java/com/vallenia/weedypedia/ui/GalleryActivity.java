/*
 * Shows a swipeable gallery of images whose file names arrive as a string array in the launching
 * intent. The pager adapter makes one image fragment per name, and a numeric indicator shows the
 * current page. Without the names extra the activity closes at once.
 */
package com.vallenia.weedypedia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.manuelpeinado.numericpageindicator.NumericPageIndicator;
import com.vallenia.weedypedia.R;

import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends ActivityWithAdBanner {

	public static final String EXTRA_NAMES = "names";
	private List<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_gallery);

		// Without this extra there is nothing to page through, so the activity finishes instead of
		// building an empty pager.
		String[] extraNames = getIntent().getStringArrayExtra(EXTRA_NAMES);

		if (extraNames == null) {
			finish();
		} else {
			names = Arrays.asList(extraNames);

			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(new GalleryAdapter(getSupportFragmentManager()));
			// Keeps two pages on each side of the current one alive, so quick swipes do not wait
			// on decoding the neighbouring images.
			pager.setOffscreenPageLimit(2);

			NumericPageIndicator indicator = (NumericPageIndicator) findViewById(R.id.pageIndicator);
			indicator.setViewPager(pager);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		toggleAdsIfNeeded();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button only closes this screen, returning to whatever launched it.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * A state pager adapter creates page fragments as they are needed and may destroy far-off
	 * ones, keeping only their saved state.
	 */
	class GalleryAdapter extends FragmentStatePagerAdapter {
		public GalleryAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position maps straight onto the names list, so the page count and indexes always
			// match the extra's order.
			String name = names.get(position);
			return ImageFragment.newInstance(name);
		}

		@Override
		public int getCount() {
			return names.size();
		}

	}

}
