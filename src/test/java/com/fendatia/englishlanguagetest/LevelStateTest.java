/*
 * Checks that the advanced tab saves its open-test flag as stateAdvanced in the esl_state
 * preferences when the app pauses and writes it false when back leaves the test, without touching
 * another level's flag.
 */
package com.fendatia.englishlanguagetest;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelStateTest extends AppHarness {

    @Test
    public void theAdvancedLevelKeepsItsOpenTestUnderItsOwnKey() {
        ESLTests tabs = launch();
        SharedPreferences state = tabs.getSharedPreferences("esl_state", Context.MODE_PRIVATE);
        // stateIntermediate is seeded true first, so the last assertion shows that leaving the
        // advanced test did not reset other levels' keys.
        state.edit().putBoolean("stateIntermediate", true).commit();
        tabs.getTabHost().setCurrentTab(2);
        tapRow(level(tabs), 0);
        assertTrue(level(tabs).getLocalActivityManager().getActivity("AdvancedTestActivity") instanceof TestAdvanced);

        controller.pause();
        assertTrue(state.getBoolean("stateAdvanced", false));

        controller.resume();
        pressBack(tabs);
        // The default of true makes a missing key fail as well, so the key must be present and
        // written false.
        assertFalse(state.getBoolean("stateAdvanced", true));
        assertTrue(state.getBoolean("stateIntermediate", false));
    }
}
