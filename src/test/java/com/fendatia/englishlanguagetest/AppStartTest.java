/*
 * Checks the first screen after launch: the three level tabs in order, the beginner title and
 * list, and a purchase check started at once. The check is only read from the queue of started
 * intents, not run, so the test proves that it was requested with the loading extra and nothing
 * more.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppHarness {

    @Test
    public void launcherShowsTheLevelTabsTheBeginnerListAndChecksThePurchase() {
        ESLTests tabs = launch();

        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < tabs.getTabHost().getTabWidget().getTabCount(); i++) labels.add(tabLabel(tabs, i));
        assertEquals(Arrays.asList("Beginner", "Intermediate", "Advanced"), labels);
        assertEquals("ELT - Beginner Level", tabs.getTitle().toString());
        assertTrue(level(tabs) instanceof Beginner);
        assertTrue(list(level(tabs)).getAdapter().getCount() > 10);

        // getNextStartedActivity takes the oldest started intent, so the test expects the purchase
        // check to be the first activity ESLTests starts.
        Intent unlock = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue(unlock.getBooleanExtra("loading", false));
    }
}
