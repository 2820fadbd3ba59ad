/*
 * Pages through encyclopedia countries with two pager pages per country: an even page for the
 * country itself and the odd page after it for its article. The country list comes from
 * JsonEncyclopediaDataProvider, and the intent's id and article flag choose the starting page.
 * Each page selection sets the action-bar title from the country at position / 2. Article pages
 * can call onNextPageRequest to move one page on, to the next country.
 */
package com.vallenia.weedypedia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.view.MenuItem;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;

import java.util.List;

public class EncyclopediaActivity extends ActivityWithAdBanner implements OnNextPageRequestListener {

    /**
     * Intent extras: EXTRA_ID names the country to open, and EXTRA_IS_ARTICLE picks that country's
     * article page instead of its country page.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IS_ARTICLE = "is_article";
    private List<CountryEntry> countries;
    private ViewPager pager;
    private String defaultId;
    private boolean isArticle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        defaultId = getIntent().getStringExtra(EXTRA_ID);
        isArticle = getIntent().getBooleanExtra(EXTRA_IS_ARTICLE, false);

        pager = (ViewPager) findViewById(R.id.pager);

        pager.requestTransparentRegion(pager);

        // Keeps one page loaded on each side of the current one, for example a country page next
        // to its article.
        pager.setOffscreenPageLimit(1);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                showCountryNameInActionBar(position);
            }

            public void onPageScrollStateChanged(int i) {

            }
        });
        countries = JsonEncyclopediaDataProvider.getCountries();
        PagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), countries);
        pager.setAdapter(pagerAdapter);
        // Pager view state is not saved, so the page shown after recreation comes from showArticle
        // rather than from restored state.
        pager.setSaveEnabled(false);
        showArticle();
    }

    private void showCountryNameInActionBar(int position) {
        // Pages 2n and 2n + 1 both belong to country n; for example, page 5 shows the title of
        // country 2.
        getSupportActionBar().setTitle(countries.get(position / 2).getTitle());
    }

    /**
     * Finds the index of the country whose id equals defaultId and turns it into a page: index 3
     * gives page 6, or 7 for the article. If no id matches, setCurrentItem is never called and the
     * pager stays on page 0.
     */
    private void showArticle() {
        int position = 0;
        for (CountryEntry countryEntry : countries) {
            if (countryEntry.getId().equals(defaultId)) {
                position = position * 2;
                if (isArticle) {
                    position++;
                }
                showArticle(position);
                break;
            }
            position++;
        }
    }

    private void showArticle(int position) {
        // Page 0 is already current, so no page-change callback sets the title; it is set here
        // directly.
        if (position == 0) {
            showCountryNameInActionBar(0);
        }
        pager.setCurrentItem(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        toggleAdsIfNeeded();
    }

    public void onNextPageRequest() {
        // Called from article page 2n + 1, this animates to page 2n + 2, the next country's own
        // page.
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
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
     * Static, so it keeps its own reference to the country list instead of reading the activity's
     * field.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private final List<CountryEntry> countries;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<CountryEntry> countries) {
            super(fm);
            this.countries = countries;
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages of a pair resolve to the same country id through position / 2.
            String id = countries.get(position / 2).getId();
            return isCountryFragment(position) ?
                    getCountryFragment(id)
                    : getCountryArticleFragment(position, id);
        }

        private Fragment getCountryFragment(String id) {
            return EncyclopediaCountryFragment.newInstance(id);
        }

        /**
         * nextCountryName stays null for the last country, which the article page reads through
         * isLast.
         */
        private Fragment getCountryArticleFragment(int position, String id) {
            String nextCountryName = null;
            // Turns the page position into a country index: page 7 becomes country 3, and index 4
            // supplies the next name.
            position = position / 2;
            if (position != countries.size() - 1) {
                nextCountryName = countries.get(position + 1).getTitle();
            }
            return EncyclopediaArticleFragment.newInstance(id, nextCountryName);
        }

        private boolean isCountryFragment(int position) {
            return position % 2 == 0;
        }

        @Override
        public int getCount() {
            // Two pages per country, so five countries give ten pages.
            return countries.size() * 2;
        }
    }
}
