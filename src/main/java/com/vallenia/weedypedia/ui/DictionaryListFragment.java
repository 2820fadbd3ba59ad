/*
 * Lists the dictionary entries of one DictionaryType, which newInstance passes in through the
 * fragment arguments. Users without the pro version get a notice and a button that opens
 * PaymentActivity instead of the list. onResume checks pro status again, so the list appears after
 * the user comes back from buying. Tapping an entry opens DictionaryViewerActivity with the whole
 * list and the tapped index.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.DictionaryEntry;
import com.vallenia.weedypedia.model.DictionaryType;
import com.vallenia.weedypedia.provider.JsonDictionaryDataProvider;
import com.vallenia.weedypedia.utils.PreferenceHelper;

import java.util.ArrayList;

public class DictionaryListFragment extends SherlockListFragment {
    private static final String TAG = DictionaryListFragment.class.getSimpleName();
    private static final String ARG_TYPE = "type";
    private DictionaryType type;
    private TextView notice;
    private ArrayList<DictionaryEntry> dictionary;
    private ArrayAdapter<DictionaryEntry> adapter;
    private PreferenceHelper preferenceHelper;
    /**
     * Set once the adapter is built, so later resumes do not reload the data.
     */
    private boolean isListShown;
    private Button buyFullVersion;

    /**
     * The type travels as a Serializable argument, so it is still available when the fragment is
     * recreated.
     */
    public static DictionaryListFragment newInstance(DictionaryType type) {
        DictionaryListFragment fragment = new DictionaryListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dictionary_list,
                container, false);

        notice = (TextView) rootView.findViewById(R.id.notice);
        buyFullVersion = (Button) rootView.findViewById(R.id.go_to_detailed_info);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the argument written by newInstance. A fragment created any other way has no
        // arguments here.
        type = (DictionaryType) getArguments().getSerializable(ARG_TYPE);
        preferenceHelper = new PreferenceHelper(getActivity());
        // Pro users get the list at once. Others keep the notice and purchase button until a later
        // resume finds pro status.
        if (preferenceHelper.isProVersion()) {
            showList();
            isListShown = true;
        } else {
            if (type == DictionaryType.PERSONALITIES) {
                notice.setText(R.string.personalities_notice);
            } else {
                notice.setText(R.string.dictionary_notice);
            }
            buyFullVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // onActivityCreated runs before onResume, so preferenceHelper is already set here. For
        // users who were pro from the start, isListShown is already true, so nothing loads twice.
        if (!isListShown && preferenceHelper.isProVersion()) {
            showList();
            isListShown = true;
        }
    }

    private void showList() {
        JsonDictionaryDataProvider dataProvider = new JsonDictionaryDataProvider(getActivity());
        // Held as an ArrayList so that onListItemClick can put the same list into the intent
        // extra.
        dictionary = new ArrayList<>(dataProvider.getDictionaryEntries(type));
        Log.d(TAG, "dictionary = " + dictionary.size());

        adapter = new ArrayAdapter<DictionaryEntry>(getActivity(),
                R.layout.simple_list_item, dictionary);
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Items exist only after showList has set the adapter, so dictionary is filled whenever
        // this runs.
        Intent intent = new Intent(getActivity(), DictionaryViewerActivity.class);
        intent.putExtra(DictionaryViewerActivity.EXTRA_TYPE, type);
        intent.putExtra(DictionaryViewerActivity.EXTRA_ENTRIES, dictionary);
        intent.putExtra(DictionaryViewerActivity.EXTRA_POSITION, position);
        startActivity(intent);
    }
}
