/*
 * Shows one dictionary entry: the term, and the definition either as plain text or flowed around
 * an illustration loaded from the app's assets. The entry travels in the fragment's arguments, set
 * by newInstance, and is read back only in fillData. onCreateView caches the four views.
 * onActivityCreated then fetches the default display and calls fillData, which needs both those
 * views and the attached activity for its assets and window service.
 */
package com.vallenia.weedypedia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.model.DictionaryEntry;
import com.vallenia.weedypedia.utils.FlowTextHelper;

import java.io.IOException;
import java.io.InputStream;

public class DictionaryPageFragment extends SherlockFragment {

    /**
     * Bundle key under which newInstance stores the entry and fillData reads it back; the two must
     * stay the same.
     */
    private static final String KEY_DICTIONARY_ENTRY = "dictionaryEntry";
    private TextView termTextView;
    private TextView definitionTextView;
    private TextView restTextView;
    private ImageView illustrationImageView;
    /**
     * Default display of the window, handed to FlowTextHelper; it is set in onActivityCreated
     * before fillData runs.
     */
    private Display display;


    public DictionaryPageFragment() {
    }

    /**
     * The pager must create pages through this factory, because a fragment made with the bare
     * constructor carries no arguments for fillData to read.
     */
    public static DictionaryPageFragment newInstance(DictionaryEntry dictionaryEntry) {
        DictionaryPageFragment fragment = new DictionaryPageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_DICTIONARY_ENTRY, dictionaryEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dictionary_entry, container, false);
        termTextView = (TextView) rootView.findViewById(R.id.term);
        definitionTextView = (TextView) rootView.findViewById(R.id.definition);
        restTextView = (TextView) rootView.findViewById(R.id.rest);
        illustrationImageView = (ImageView) rootView.findViewById(R.id.illustration);
        return rootView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        // Runs here rather than in onCreateView because it needs the activity's assets and the
        // display fetched just above.
        fillData();
    }

    private void fillData() {
        DictionaryEntry dictionaryEntry = (DictionaryEntry) getArguments().getParcelable(KEY_DICTIONARY_ENTRY);
        termTextView.setText(dictionaryEntry.getTerm());
        if (!TextUtils.isEmpty(dictionaryEntry.getIllustration())) {
            try {

                // The illustration value is a file name inside the dictionary_images asset folder;
                // if the file cannot be opened, IOException sends control to the plain-text
                // fallback below.
                InputStream image = getActivity().getAssets().open("dictionary_images/" + dictionaryEntry.getIllustration());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                //Treat the asset as 320 dpi so it gets scaled to the screen density
                options.inDensity = 320;
                Bitmap bitmap = BitmapFactory.decodeStream(image, null, options);
                image.close();
                illustrationImageView.setImageBitmap(bitmap);

                // The helper receives the definition, the image view, both text views and the
                // display, and this branch sets no text on definitionTextView itself.
                FlowTextHelper.tryFlowText(dictionaryEntry.getDefinition(),
                        illustrationImageView, definitionTextView, restTextView, display);

            } catch (IOException e) {
                // Opening, decoding or closing the asset failed, so the whole definition goes into
                // the first text view without any image flow.
                definitionTextView.setText(dictionaryEntry.getDefinition());
            }
        } else {
            definitionTextView.setText(dictionaryEntry.getDefinition());
        }
    }
}
