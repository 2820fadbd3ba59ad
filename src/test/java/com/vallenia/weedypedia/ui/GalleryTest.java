/*
 * Opens the photo gallery with two image names and checks it shows one pager page per name, a
 * "position / count" indicator that follows the pager, and a loaded first image. It also checks
 * that Up closes the gallery and that the indicator survives recreation.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GalleryTest extends Screens {

    @Test
    public void showsAPagePerPhotoWithTheirNumberAndUpCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_NAMES, new String[]{"bulldog_1.png", "bulldog_2.png"});
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The indicator counts from 1, so page index 0 shows "1 / 2". texts gives a list, hence
        // the brackets.
        assertEquals("[1 / 2]", texts(gallery.findViewById(R.id.pageIndicator)).toString());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.image)).getDrawable());

        pager.setCurrentItem(1);
        idle();
        // Moving to index 1 must update the indicator, so it follows page changes rather than only
        // the first page.
        assertEquals("[2 / 2]", texts(gallery.findViewById(R.id.pageIndicator)).toString());

        clickHome(gallery);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void galleryOutlivesTheScreenTurning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_NAMES, new String[]{"bulldog_1.png", "bulldog_2.png"});
        // recreate rebuilds the activity as on a screen turn. The indicator must still be filled
        // and point at the first photo.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().recreate().get();
        idle();
        assertEquals("[1 / 2]", texts(gallery.findViewById(R.id.pageIndicator)).toString());
    }
}
