/*
 * Shows a swipeable set of dictionary entries passed in the launching intent, one
 * DictionaryPageFragment per page, opened at a chosen index. The intent carries the entry list, a
 * DictionaryType that picks the action-bar title, and the start position. The pager is only built
 * for the pro version; otherwise the activity finishes right after setting its layout and enabling
 * the up button.
 */
package com.vallenia.weedypedia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.DictionaryEntry;
import com.vallenia.weedypedia.model.DictionaryType;
import com.vallenia.weedypedia.utils.PreferenceHelper;

import java.util.ArrayList;

public class DictionaryViewerActivity extends SherlockFragmentActivity {

    /**
     * Extra names a caller must use: EXTRA_ENTRIES holds a parcelable ArrayList of entries,
     * EXTRA_TYPE a serializable DictionaryType, and EXTRA_POSITION the start index.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_ENTRIES = "entries";
    public static final String EXTRA_TYPE = "type";

    private static final int DEFAULT_POSITION = 0;
    /**
     * Entry list from the intent, read by the inner adapter for its page count and items; it stays
     * null when the activity finishes early.
     */
    private ArrayList<DictionaryEntry> dictionary;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_dictonary_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        if (!preferenceHelper.isProVersion()) {
            finish();
        } else {
            DictionaryType type = (DictionaryType)
                    getIntent().getSerializableExtra(EXTRA_TYPE);

            getSupportActionBar().setTitle(getAppropriateTitle(type));

            dictionary = getIntent().getParcelableArrayListExtra(EXTRA_ENTRIES);

            PagerAdapter adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);

            // Keeps up to three pages on each side of the current one alive, so nearby entries are
            // not rebuilt while swiping.
            viewPager.setOffscreenPageLimit(3);
            // Falls back to the first entry when the extra is absent.
            int position = getIntent().getIntExtra(EXTRA_POSITION, DEFAULT_POSITION);
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Maps the dictionary type to a string resource id for the title; a type other than the two
     * listed gets the platform's unknown-name string.
     */
    private int getAppropriateTitle(DictionaryType type) {
        int title;
        switch (type) {
            case PERSONALITIES:
                title = R.string.personalities;
                break;
            case TERMS:
                title = R.string.dictionary;
                break;
            default:
                title = android.R.string.unknownName;
                break;
        }
        return title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Inner rather than static so it can read the activity's dictionary field; as a state-based
     * adapter, it can drop pages far from the current one and rebuild them later through getItem.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return DictionaryPageFragment.newInstance(dictionary.get(position));
        }

        @Override
        public int getCount() {
            return dictionary.size();
        }
    }
}
