/*
 * Covers the paid full version: the splash check against the store, the personalities and
 * dictionary tabs with and without it, the dictionary viewer, the payment screen, the main menu,
 * the about screen and ads. Pro status is read back through PreferenceHelper. It becomes true once
 * the pro SKU is in IabHelper.ownedSkus when the splash runs, so tests needing it call
 * startAfterAPurchase before building MainActivity. The tab and page helpers move the pager or
 * instantiate its items, then idle, before views are read.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Screens;
import com.vallenia.weedypedia.Weedypedia;
import com.vallenia.weedypedia.model.DictionaryType;
import com.vallenia.weedypedia.utils.PreferenceHelper;
import com.vallenia.weedypedia.utils.iab.IabHelper;
import com.vallenia.weedypedia.utils.iab.IabResult;
import com.vallenia.weedypedia.widgets.MyLeadingMarginSpan2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProTest extends Screens {

    /**
     * Reads the saved flag, not the store, so it reflects whatever the splash or payment screen
     * last recorded.
     */
    private static boolean isPro() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication()).isProVersion();
    }

    /** The app starts after the store has recorded the test's own purchase. */
    private static void startAfterAPurchase() {
        // The SKU must be in the owned set before the splash starts, so the splash's store query
        // finds it and records pro.
        IabHelper.ownedSkus.add(Weedypedia.getSkuForProVersion());
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
    }

    private static Fragment tab(MainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        idle();
        // Takes the tab's fragment by page index, relying on the manager listing fragments in page
        // order.
        return main.getSupportFragmentManager().getFragments().get(page);
    }

    private static View page(ViewPager pager, int position) {
        // instantiateItem gives the fragment for that position, so a page's view can be read even
        // when it is not the current item.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static int top(View view) {
        int[] location = new int[2];
        // The location array holds x then y, so index 1 is the view's top in window coordinates.
        view.getLocationInWindow(location);
        return location[1];
    }

    private static PaymentActivity payment() {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        idle();
        return payment;
    }

    @Test
    public void startAsksTheStoreWhetherTheAppIsPro() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        // With no owned SKU the splash leaves pro false; the same check after a purchase must flip
        // it.
        assertFalse(isPro());
        startAfterAPurchase();
        assertTrue(isPro());
    }

    @Test
    public void dictionaryTabsShowTheirNoticeWithoutThePro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("Personalities are a part of the full version.", "Buy full version"),
                texts(tab(main, MainActivity.PagerAdapter.PAGE_PERSONALITIES).getView()));
        Fragment dictionary = tab(main, MainActivity.PagerAdapter.PAGE_DICTIONARY);
        assertEquals(Arrays.asList("The dictionary is a part of the full version.", "Buy full version"),
                texts(dictionary.getView()));
        // The notice's button opens the payment screen.
        dictionary.getView().findViewById(R.id.go_to_detailed_info).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dictionaryTabsListTheEntriesAndOpenTheViewer() {
        startAfterAPurchase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView personalities = (ListView) tab(main, MainActivity.PagerAdapter.PAGE_PERSONALITIES).getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Bob Marley", "Cheech Marin", "Jack Herer"), rows(personalities));
        ListView terms = (ListView) tab(main, MainActivity.PagerAdapter.PAGE_DICTIONARY).getView().findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Bong", "Hashish", "Indica", "Joint"), rows(terms));

        // Row 3 is "Joint". The viewer gets the terms type and opens on page 3 of four pages, one
        // per term.
        clickRow(terms, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DictionaryType.TERMS, intent.getSerializableExtra(DictionaryViewerActivity.EXTRA_TYPE));
        DictionaryViewerActivity viewer = Robolectric.buildActivity(DictionaryViewerActivity.class, intent).setup().get();
        assertEquals("Dictionary", viewer.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Joint", ((TextView) page(pager, 3).findViewById(R.id.term)).getText().toString());
    }

    @Test
    public void viewerClosesAtOnceWithoutThePro() {
        Intent intent = new Intent().putExtra(DictionaryViewerActivity.EXTRA_TYPE, DictionaryType.TERMS)
                .putParcelableArrayListExtra(DictionaryViewerActivity.EXTRA_ENTRIES, new java.util.ArrayList<android.os.Parcelable>());
        // Without pro the viewer finishes during setup, here with an empty entry list.
        assertTrue(Robolectric.buildActivity(DictionaryViewerActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void dictionaryPageFlowsTheDefinitionBesideItsPicture() {
        startAfterAPurchase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView terms = (ListView) tab(main, MainActivity.PagerAdapter.PAGE_DICTIONARY).getView().findViewById(android.R.id.list);
        clickRow(terms, 0);
        DictionaryViewerActivity viewer = Robolectric.buildActivity(DictionaryViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);

        View joint = page(pager, 3);
        TextView definition = (TextView) joint.findViewById(R.id.definition);
        assertEquals("A rolled cannabis cigarette.", definition.getText().toString());
        // A leading-margin span starting at character 0 indents the definition's lines beside the
        // picture. The definition is one line and shorter than the picture, and the rest of the
        // text sits in a separate view starting below the picture's bottom edge.
        assertEquals(1, ((Spanned) definition.getText()).getSpans(0, 1, MyLeadingMarginSpan2.class).length);
        TextView rest = (TextView) joint.findViewById(R.id.rest);
        assertEquals("It is the most common way to smoke cannabis.", rest.getText().toString());
        View picture = joint.findViewById(R.id.illustration);
        assertEquals(1, definition.getLineCount());
        assertTrue(picture.getHeight() > definition.getHeight());
        assertTrue("the rest starts below the picture", top(rest) >= top(picture) + picture.getHeight());

        View hashish = page(pager, 1);
        assertEquals("A resin pressed from the cannabis plant.\n\nIt is stronger than the dried flowers.",
                ((TextView) hashish.findViewById(R.id.definition)).getText().toString());
        // Hashish's two paragraphs all stay in the definition and its rest is empty, while Bong's
        // page shows only its term and definition.
        assertEquals("", ((TextView) hashish.findViewById(R.id.rest)).getText().toString());
        assertEquals("[Bong, A water pipe used to smoke cannabis.]", texts(page(pager, 0)).toString());
    }

    @Test
    public void paymentFailsUnpaidAndSucceedsWithTheTestsOwnPurchase() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment dictionary = tab(controller.get(), MainActivity.PagerAdapter.PAGE_DICTIONARY);
        // Main is paused while payment runs and resumed at the end, so its dictionary tab must
        // rebuild into a term list.
        controller.pause();

        ActivityController<PaymentActivity> paymentController = Robolectric.buildActivity(PaymentActivity.class).create();
        PaymentActivity payment = paymentController.get();
        // Right after create the content is hidden behind the progress view. Only after start,
        // resume and idle does the content show.
        assertEquals(View.GONE, payment.findViewById(R.id.content_view).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.progress_container).getVisibility());
        paymentController.start().resume().visible();
        idle();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.content_view).getVisibility());
        assertEquals(Arrays.asList("The full version opens the dictionary and the personalities and removes ads.",
                "Buy full version"), texts(payment.findViewById(R.id.content_view)));

        payment.findViewById(R.id.buy_full_version).performClick();
        idle();
        // Without approval the purchase fails with response 3, shown in the message bar, and pro
        // stays false. After 5 seconds of main-looper time the bar hides itself.
        assertEquals(Collections.singletonList("Error purchasing: Billing is unavailable. (response: 3)"),
                texts(payment.findViewById(R.id.mbContainer)));
        assertFalse(isPro());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, payment.findViewById(R.id.mbContainer).getVisibility());

        // With purchasesApproved set, the next purchase succeeds: the content switches to the
        // congratulation text and pro is saved.
        IabHelper.purchasesApproved = true;
        payment.findViewById(R.id.buy_full_version).performClick();
        idle();
        assertEquals(Collections.singletonList("Congratulations! The full version is yours."),
                texts(payment.findViewById(R.id.content_view)));
        assertTrue(isPro());

        clickHome(payment);
        assertTrue(payment.isFinishing());
        controller.resume();
        assertEquals(Arrays.asList("Bong", "Hashish", "Indica", "Joint"),
                rows((ListView) dictionary.getView().findViewById(android.R.id.list)));
    }

    @Test
    public void aCancelledPurchaseShowsNoMessage() {
        PaymentActivity payment = payment();
        // A result marked as cancelled by the user shows no message and keeps the content visible.
        payment.purchaseFinishedListener.onIabPurchaseFinished(new IabResult(-1005, "User cancelled."), null);
        assertEquals(View.GONE, payment.findViewById(R.id.mbContainer).getVisibility());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void mainMenuOffersTheFullVersionUntilProAndTheAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buy item shows for the free version and opens payment. It is hidden once a
        // MainActivity is built after a purchase.
        assertTrue(optionsMenu(main).findItem(R.id.action_buy_full_version).isVisible());
        clickMenuItem(main, R.id.action_buy_full_version);
        assertEquals(PaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickMenuItem(main, R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        startAfterAPurchase();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(optionsMenu(main).findItem(R.id.action_buy_full_version).isVisible());
    }

    @Test
    public void aboutShowsItsTextsAndUpCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView text = (TextView) about.findViewById(R.id.about);
        // Both about texts equal their string resources run through Html.fromHtml, so the shown
        // text carries no markup.
        assertEquals(Html.fromHtml(about.getString(R.string.about_text)).toString(), text.getText().toString());
        assertTrue(text.getText().toString().startsWith("Weedypedia is"));
        assertEquals(Html.fromHtml(about.getString(R.string.about_text2)).toString(),
                ((TextView) about.findViewById(R.id.about2)).getText().toString());
        clickHome(about);
        assertTrue(about.isFinishing());
    }

    @Test
    public void adsShowForTheFreeVersionOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The free version's ad view shows "Ad"; once pro, a newly built MainActivity hides the
        // view entirely.
        assertEquals(Collections.singletonList("Ad"), texts(main.findViewById(R.id.adView)));
        startAfterAPurchase();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
