package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: launches what the launcher launches and prints what the screen shows.
 * Run with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ESLTests tabs = (ESLTests) Robolectric.buildActivity(launcher, launch).setup().get();

        Intent unlock = shadowOf((Activity) tabs).getNextStartedActivity();
        Activity unlockScreen = Robolectric.buildActivity(UnlockActivity.class, unlock).setup().get();
        System.out.println("Unlock check: " + (unlockScreen.isFinishing() ? "closed" : "open")
                + ", premium " + UnlockActivity.mIsPremium);

        System.out.println("Title: " + tabs.getTitle());
        TabWidget tabWidget = tabs.getTabHost().getTabWidget();
        StringBuilder labels = new StringBuilder("Tabs:");
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            TextView label = (TextView) tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
            labels.append(i == tabs.getTabHost().getCurrentTab() ? " [" : " ").append(label.getText())
                    .append(i == tabs.getTabHost().getCurrentTab() ? "]" : "");
        }
        System.out.println(labels);

        Activity level = tabs.getLocalActivityManager().getCurrentActivity();
        ListView list = (ListView) level.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            int icon = shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable())
                    .getCreatedFromResId();
            System.out.println("  " + (icon == R.drawable.lock ? "[locked] " : "[free]   ")
                    + ((TextView) row.findViewById(R.id.textView1)).getText());
        }
    }
}
