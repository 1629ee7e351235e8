/*
 * Checks the three level lists as a user sees them. Each tab must have its title and activity,
 * rows in sorted order, rows 0 to 9 free and the rest locked, and a checked mark on the test
 * opened last. A second test checks that tapping a locked row while unpaid asks for the unlock
 * screen instead of opening the test.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelListsTest extends AppHarness {

    @Test
    public void eachTabListsItsLevelSortedWithTheFirstTenFreeAndMarksTheTestChosenLast() {
        ESLTests tabs = launch();
        String[] levels = {"Beginner", "Intermediate", "Advanced"};
        for (int tab = 0; tab < levels.length; tab++) {
            // Switching tabs makes that tab's activity current, so level(tabs) below reads the new
            // tab's list.
            tabs.getTabHost().setCurrentTab(tab);
            assertEquals("ELT - " + levels[tab] + " Level", tabs.getTitle().toString());
            assertEquals(levels[tab], level(tabs).getClass().getSimpleName());

            ListView list = list(level(tabs));
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                titles.add(rowText(list, i));
                // The row title is the failure message, so a wrong icon names its test; before any
                // test on this tab is opened, each free row must show the empty box.
                assertEquals(titles.get(i), i < 10 ? R.drawable.checkbox : R.drawable.lock, rowIcon(list, i));
            }
            List<String> sorted = new ArrayList<String>(titles);
            Collections.sort(sorted);
            // Comparing with a sorted copy requires the rows in String natural order, which is
            // case-sensitive.
            assertEquals(sorted, titles);
            assertTrue(titles.size() > 10);

            // The test chosen last is marked when back brings the list again.
            tapRow(level(tabs), 1);
            pressBack(tabs);
            assertEquals("ELT - " + levels[tab] + " Level", tabs.getTitle().toString());
            // The list is looked up again after back instead of reusing the earlier reference.
            assertEquals(R.drawable.checkboxchecked, rowIcon(list(level(tabs)), 1));
        }
    }

    @Test
    public void tappingALockedTestWhileNotPremiumOpensTheUnlockScreen() {
        ESLTests tabs = launch();
        // Takes the launch purchase check off the started list, so only what the tap asks for is
        // read below.
        shadowOf((Activity) tabs).getNextStartedActivity();
        String before = tabs.getTitle().toString();

        tapRow(level(tabs), 10);

        ShadowActivity.IntentForResult unlock = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        assertEquals(UnlockActivity.class.getName(), unlock.intent.getComponent().getClassName());
        // The request code is pinned to 55, so any change to the code the app sends fails here.
        assertEquals(55, unlock.requestCode);
        assertEquals(false, unlock.intent.getBooleanExtra("loading", false));
        // No embedded activity exists under the beginner tag, so the locked test was not opened
        // behind the offer.
        assertNull(level(tabs).getLocalActivityManager().getActivity("BeginnerTestActivity"));
        assertEquals(before, tabs.getTitle().toString());
    }
}
