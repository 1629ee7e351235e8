/*
 * Asks BillingService about the premium item and keeps a positive answer in two places: the static
 * mIsPremium, which the list adapter reads while drawing rows, and the default shared preferences,
 * which outlast the process. The loading extra picks the mode before anything else happens: check
 * mode shows only the progress bar and finishes inside onCreate, and offer mode shows the details
 * and waits for button1.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

/**
 * Asks the store whether the premium item was bought. With the "loading" extra it only checks and
 * closes; otherwise it offers the purchase and closes with RESULT_OK once it is bought.
 */
public class UnlockActivity extends Activity {

    /**
     * Process-wide: only setPremium sets it true, and nothing in this class sets it back to false.
     */
    public static boolean mIsPremium;
    static final String SKU_PREMIUM = "premium";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        boolean loading = getIntent().getBooleanExtra("loading", false);
        findViewById(R.id.progressBar1).setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.la_details).setVisibility(loading ? View.GONE : View.VISIBLE);

        if (loading) {
            // A check that finds no purchase changes neither the flag nor the stored value, so an
            // earlier true is kept.
            if (BillingService.isBought(SKU_PREMIUM)) setPremium();
            // finish is followed by return, so in check mode no click listener is ever set.
            finish();
            return;
        }

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchase answers at once, and that answer decides between closing and the toast;
                // a refused purchase leaves the screen open for another tap.
                if (BillingService.purchase(SKU_PREMIUM)) {
                    setPremium();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(UnlockActivity.this, "The purchase was not made", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Stored under the key that ESLTests reads at start.
    private void setPremium() {
        // commit writes synchronously, so the stored value is on disk before the flag is set and
        // the screen closes.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit().putBoolean("alredy_payed", true).commit();
        mIsPremium = true;
    }
}
