/*
 * Shows two blocks of HTML-formatted text taken from string resources, and closes the screen when
 * the action bar's up arrow is tapped.
 */
package com.vallenia.weedypedia.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vallenia.weedypedia.R;

public class AboutActivity extends SherlockActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_about);

		((TextView) findViewById(R.id.about)).setText(Html.fromHtml(getString(R.string.about_text)));
		((TextView) findViewById(R.id.about2)).setText(Html.fromHtml(getString(R.string.about_text2)));
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// The home id is what the up arrow enabled in onCreate sends. Finishing pops this
			// screen off the back stack instead of launching a parent activity.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
