/*
 * Prints a text picture of the start screen: the outcome of the launch purchase check, the title,
 * the tabs with the open one in brackets, and each beginner row marked free or locked. It asserts
 * nothing, so it passes whatever the app shows. It runs the queued unlock check itself, so the
 * printed premium value is what that check left.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: launches what the launcher launches and prints what the screen shows.
 * Run with the README's start command; the plain test run leaves it out.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() {
        ESLTests tabs = launch();

        Intent unlock = shadowOf((Activity) tabs).getNextStartedActivity();
        // Robolectric does not start the requested activity by itself, so the intent is built and
        // run here; with the loading extra, the screen finishes in onCreate, so closed is the
        // usual print.
        Activity unlockScreen = Robolectric.buildActivity(UnlockActivity.class, unlock).setup().get();
        System.out.println("Unlock check: " + (unlockScreen.isFinishing() ? "closed" : "open")
                + ", premium " + UnlockActivity.mIsPremium);

        System.out.println("Title: " + tabs.getTitle());
        StringBuilder labels = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabHost().getTabWidget().getTabCount(); i++) {
            boolean open = i == tabs.getTabHost().getCurrentTab();
            labels.append(open ? " [" : " ").append(tabLabel(tabs, i)).append(open ? "]" : "");
        }
        System.out.println(labels);

        ListView list = list(level(tabs));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Locked is judged from the icon, so a locked row prints as free while premium is set.
            System.out.println("  " + (rowIcon(list, i) == R.drawable.lock ? "[locked] " : "[free]   ")
                    + rowText(list, i));
        }
    }
}
