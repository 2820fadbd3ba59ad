/*
 * Shows the countries from JsonEncyclopediaDataProvider as a plain list. Tapping a row starts
 * EncyclopediaActivity with that country's id as an extra.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.encyclopedia.CountryEntry;
import com.vallenia.weedypedia.provider.JsonEncyclopediaDataProvider;

/**
 * Lists the encyclopedia's countries; a click opens the country's page.
 */
public class CountryListFragment extends SherlockListFragment {

    public static CountryListFragment newInstance() {
        return new CountryListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ArrayAdapter puts each CountryEntry's toString into the single TextView of the layout,
        // so the row text comes from toString.
        setListAdapter(new ArrayAdapter<CountryEntry>(getActivity(), R.layout.simple_list_item,
                JsonEncyclopediaDataProvider.getCountries()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item at the tapped position is the entry shown in that row; only its id is
        // passed on.
        CountryEntry countryEntry = (CountryEntry) getListAdapter().getItem(position);
        Intent intent = new Intent(getActivity(), EncyclopediaActivity.class);
        intent.putExtra(EncyclopediaActivity.EXTRA_ID, countryEntry.getId());
        startActivity(intent);
    }
}
