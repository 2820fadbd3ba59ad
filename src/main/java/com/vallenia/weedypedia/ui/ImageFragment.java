/*
 * Displays one image from the app's assets in a zoomable photo view. The file name is stored in
 * the fragment's arguments by newInstance, read back when the view is created, and the bitmap is
 * decoded once the activity exists.
 */
package com.vallenia.weedypedia.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.vallenia.weedypedia.R;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;

public class ImageFragment extends SherlockFragment {
	/**
	 * The key is the class's simple name, so newInstance and onCreateView must both use this
	 * constant to agree.
	 */
	private static final String ARG_NAME = ImageFragment.class.getSimpleName();
	private PhotoView photoView;
	private String fileName;

	/**
	 * Passing the name through arguments lets the system recreate the fragment with the same image
	 * after a configuration change.
	 */
	public static Fragment newInstance(String name) {
		Fragment f = new ImageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_NAME, name);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.center_inside, container, false);
		photoView = (PhotoView) view.findViewById(R.id.image);

		Bundle bundle = getArguments();

		if (bundle != null) {
			fileName = bundle.getString(ARG_NAME);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Decoding happens here rather than in onCreateView because it needs the activity's asset
		// manager; photoView must already be set.
		Bitmap bitmap = getBitmapFromAsset(getActivity(), fileName);
		photoView.setImageBitmap(bitmap);
	}

	private Bitmap getBitmapFromAsset(Context context, String strName) {
		AssetManager assetManager = context.getAssets();

		InputStream istr;
		Bitmap bitmap = null;
		try {
			// Names are relative to the cards folder inside the assets, so a name like "a.jpg"
			// opens "cards/a.jpg".
			istr = assetManager.open("cards/" + strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}
		// Returns null when the file cannot be opened, leaving the photo view without an image
		// instead of failing.
		return bitmap;
	}

}
