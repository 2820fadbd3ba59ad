/*
 * Sells the pro upgrade through in-app billing and records in PreferenceHelper whether it is
 * owned. onCreate shows the progress view and starts helper setup; a successful setup queries
 * owned purchases, stores whether the pro SKU is among them, and reveals the content. The buy
 * button starts a purchase flow whose result passes through onActivityResult to the helper and
 * then to purchaseFinishedListener. onDestroy disposes the helper and nulls the field, and each
 * asynchronous callback checks that field first so callbacks arriving after destruction are
 * dropped.
 */
package com.vallenia.weedypedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Weedypedia;
import com.vallenia.weedypedia.utils.PreferenceHelper;
import com.vallenia.weedypedia.utils.iab.IabHelper;
import com.vallenia.weedypedia.utils.iab.IabResult;
import com.vallenia.weedypedia.utils.iab.Inventory;
import com.vallenia.weedypedia.utils.iab.Purchase;

import net.simonvt.messagebar.MessageBar;

public class PaymentActivity extends SherlockActivity{

    private static final String TAG = PaymentActivity.class.getSimpleName();
    /**
     * Request code passed to launchPurchaseFlow for the purchase screen.
     */
    private static final int RC_REQUEST = 10001;

    private IabHelper iabHelper;
    private MessageBar messageBar;
    private TextView noticeTextView;
    private Button buyFullVersionButton;


    IabHelper.QueryInventoryFinishedListener gotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            // A failed inventory query closes the screen instead of revealing its content.
            if (result.isFailure()) {

                Log.e(TAG, "Failed to query inventory: " + result);
                finish();
                return;

            }

            Log.d(TAG, "Query inventory was successful.");

            Purchase premiumPurchase = inventory.getPurchase(Weedypedia.getSkuForProVersion());

            // The flag is stored either way, so a query that finds no pro purchase resets a
            // previously true flag to false.
            boolean licensed = premiumPurchase != null;
            Log.d(TAG, "Pro version is purchased = " + licensed);

            PreferenceHelper preferenceHelper = new PreferenceHelper(PaymentActivity.this);
            preferenceHelper.setProVersion(licensed);

            if(licensed) {
                updateUi();
            }

            // The content becomes visible only here, once the query has finished and the flag has
            // been stored.
            setWaitScreen(false);
        }
    };


    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                // Failures with response code -1005 are not shown in the message bar, but every
                // failure clears the wait screen.
                if (result.getResponse() != -1005) {
                    complain(getString(R.string.error_purchasing) + result);
                }
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Only a purchase of the pro SKU sets the flag and updates the screen.
            if (purchase.getSku().equals(Weedypedia.getSkuForProVersion())) {

                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                PreferenceHelper preferenceHelper = new PreferenceHelper(PaymentActivity.this);
                preferenceHelper.setProVersion(true);

                updateUi();
                setWaitScreen(false);
            }
        }
    };

    private void complain(String message) {
        messageBar.show(message);
    }

    /**
     * Switches to the congratulations text and hides the buy button. It is called once the pro
     * flag is known to be true.
     */
    private void updateUi() {
        noticeTextView.setText(R.string.congratulations);
        buyFullVersionButton.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        noticeTextView = (TextView) findViewById(R.id.notice);
        // The content stays hidden from here until gotInventoryListener finishes.
        setWaitScreen(true);
        messageBar = new MessageBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupIab();
        buyFullVersionButton = (Button) findViewById(R.id.buy_full_version);
        buyFullVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWaitScreen(true);
                Log.d(TAG, "Launching purchase flow for pro app.");
                String payload = "";
                iabHelper.launchPurchaseFlow(PaymentActivity.this, Weedypedia.getSkuForProVersion(), RC_REQUEST,
                        purchaseFinishedListener, payload);
            }
        });

        findViewById(R.id.buy_full_version_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper preferenceHelper = new PreferenceHelper(PaymentActivity.this);
                preferenceHelper.setProVersion(true);
                updateUi();
            }
        });
    }


    /**
     * Shows either the content or the progress container, never both.
     */
    void setWaitScreen(boolean set) {
        findViewById(R.id.content_view).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.progress_container).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates the helper with the app's public key and starts asynchronous setup. Only a
     * successful setup, with the helper still present, goes on to query the inventory.
     */
    private void setupIab() {
        iabHelper = new IabHelper(this, Weedypedia.getPublicKey());
        iabHelper.enableDebugLogging(true);
        Log.d(TAG, "Starting init.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                iabHelper.queryInventoryAsync(gotInventoryListener);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        // The field is nulled after dispose so that pending billing callbacks return early. An
        // exception thrown by dispose is ignored and leaves the field set.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
                iabHelper = null;
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (iabHelper == null) return;
        // The purchase flow's result goes to the helper first. Only results the helper does not
        // handle reach super.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The action-bar home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
