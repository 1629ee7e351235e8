/*
 * Checks the unlock screen in both modes against the billing stub: a launch check that finds
 * nothing, a purchase the store refuses, a purchase it accepts, and a new start that finds the
 * stored flag. stored reads the same default-preferences key that setPremium writes, so each test
 * can tell whether a purchase reached storage as well as the static flag. openOffer goes through
 * the list, so it also proves that a locked row starts the offer.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlockTest extends AppHarness {

    private static boolean stored() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("alredy_payed", false);
    }

    /** Taps the locked row and opens the unlock screen that it asks for. */
    private static UnlockActivity openOffer(ESLTests tabs) {
        // Row 10 is the first locked row, since rows 0 to 9 are free.
        tapRow(level(tabs), 10);
        Intent offer = shadowOf((Activity) tabs).getNextStartedActivityForResult().intent;
        // The offer intent has no loading extra, so the screen built here stays open and waits for
        // button1.
        return Robolectric.buildActivity(UnlockActivity.class, offer).setup().get();
    }

    @Test
    public void theLaunchCheckWhileUnpaidLeavesPremiumOffAndCloses() {
        ESLTests tabs = launch();
        Intent check = shadowOf((Activity) tabs).getNextStartedActivity();
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, check).setup().get();

        assertEquals(View.VISIBLE, unlock.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.la_details).getVisibility());
        // Check mode calls finish inside onCreate, which setup runs, so the screen is already
        // finishing.
        assertTrue(unlock.isFinishing());
        assertFalse(UnlockActivity.mIsPremium);
        assertFalse(stored());
    }

    @Test
    public void buyingWhileTheStoreSaysNotBoughtKeepsTheTestsLocked() {
        ESLTests tabs = launch();
        UnlockActivity offer = openOffer(tabs);
        assertEquals(View.GONE, offer.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.la_details).getVisibility());

        offer.findViewById(R.id.button1).performClick();

        assertFalse(offer.isFinishing());
        // Only the toast's presence is checked, not its text.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(UnlockActivity.mIsPremium);
        assertFalse(stored());
        // After the refused buy the row still shows the lock, and a second tap asks for the offer
        // again instead of opening the test.
        assertEquals(R.drawable.lock, rowIcon(list(level(tabs)), 10));
        openOffer(tabs);
        assertNull(level(tabs).getLocalActivityManager().getActivity("BeginnerTestActivity"));
    }

    @Test
    public void buyingWhenTheStoreSaysBoughtStoresItAndOpensLockedTests() {
        ESLTests tabs = launch();
        UnlockActivity offer = openOffer(tabs);
        // The store is told the item is bought only after the screen is open, so premium is set by
        // the click's purchase call, not by the launch check.
        BillingService.setBought(UnlockActivity.SKU_PREMIUM, true);

        offer.findViewById(R.id.button1).performClick();

        assertTrue(offer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
        assertTrue(UnlockActivity.mIsPremium);
        assertTrue(stored());
        // The row's title is read while the row is locked; the tap must then open that test in the
        // beginner tab and show the title.
        String title = rowText(list(level(tabs)), 10);
        tapRow(level(tabs), 10);
        assertTrue(level(tabs).getLocalActivityManager().getActivity("BeginnerTestActivity") instanceof TestBeginner);
        assertEquals(title, tabs.getTitle().toString());
    }

    @Test
    public void aNewStartReadsTheStoredPurchase() {
        // Seeding the key before launch acts as a purchase from an earlier run; since the stub
        // still answers not bought, launch must set the flag from storage alone.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("alredy_payed", true).commit();

        ESLTests tabs = launch();

        assertTrue(UnlockActivity.mIsPremium);
        // Row 10 now shows the plain box, so the adapter sees the flag that the start set from
        // storage.
        assertEquals(R.drawable.checkbox, rowIcon(list(level(tabs)), 10));
    }
}
