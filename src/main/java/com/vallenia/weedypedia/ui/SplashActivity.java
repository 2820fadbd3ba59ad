/*
 * Shows the splash layout and, after a fixed delay, opens MainActivity while in-app billing is
 * checked in the background. onCreate starts billing setup and schedules startMainActivity on the
 * handler. When setup succeeds, gotInventoryListener queries owned items and saves whether the pro
 * SKU was bought through PreferenceHelper. The timer and the billing chain run independently, so
 * MainActivity can open before the pro flag is stored. onDestroy disposes the helper and sets
 * iabHelper to null, and both billing callbacks check that field to stop work once the activity is
 * gone.
 */
package com.vallenia.weedypedia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.vallenia.weedypedia.R;
import com.vallenia.weedypedia.Weedypedia;
import com.vallenia.weedypedia.utils.PreferenceHelper;
import com.vallenia.weedypedia.utils.iab.IabHelper;
import com.vallenia.weedypedia.utils.iab.IabResult;
import com.vallenia.weedypedia.utils.iab.Inventory;
import com.vallenia.weedypedia.utils.iab.Purchase;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Created with the activity on the main thread, so the posted Runnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private IabHelper iabHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setupIab();

        // Navigation waits a fixed 1500 ms, not for the billing result.
        handler.postDelayed(startMainActivity, 1500);

    }

    /**
     * Kept as a field so the same instance can be removed from the handler in onBackPressed.
     */
    private Runnable startMainActivity = new Runnable() {
        @Override
        public void run() {
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(mainIntent);
            // Finishing the splash keeps it out of the back stack, so Back from MainActivity does
            // not return here.
            SplashActivity.this.finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Cancels the pending launch, so leaving the splash with Back does not open MainActivity
        // later.
        handler.removeCallbacks(startMainActivity);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // Nulling the field after dispose is the signal the async billing callbacks check before
        // doing more work.
        if (iabHelper != null){
            // Errors from dispose are swallowed so that teardown always finishes.
            try {
                iabHelper.dispose();
                iabHelper = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void setupIab() {
        iabHelper = new IabHelper(this, Weedypedia.getPublicKey());
        iabHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting init.");
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On setup failure, the stored pro flag keeps whatever value it had before.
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


    IabHelper.QueryInventoryFinishedListener gotInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                    Log.d(TAG, "Query inventory finished.");

                    // Have we been disposed of in the meantime? If so, quit.
                    if (iabHelper == null) return;

                    // Is it a failure?
                    if (result.isFailure()) {
                        Log.e(TAG, "Failed to query inventory: " + result);
                        return;
                    }

                    Log.d(TAG, "Query inventory was successful.");
                    // A null purchase for the pro SKU is taken to mean the user does not own it.
                    Purchase proVersionPurchase = inventory.getPurchase(Weedypedia.getSkuForProVersion());
                    boolean isProVersionPurchased = proVersionPurchase != null;
                    Log.d(TAG, "Is pro version purchased =  " + isProVersionPurchased);

                    PreferenceHelper preferenceHelper = new PreferenceHelper(SplashActivity.this);
                    // Writes the result on each successful query, so a refund or restore is
                    // reflected on the next launch.
                    preferenceHelper.setProVersion(isProVersionPurchased);

                }
            };

}
