/*
 * Base for the app's Robolectric tests. Before each test it resets the purchase state, and launch
 * then starts the launcher activity. The helpers read tabs, list rows and icons, and they send
 * taps and back keys. launch must run first, because level, list and the row helpers all start
 * from the ESLTests it returns, and controller holds that activity for tests that pause or resume
 * it. Helpers that change the screen drain the main looper before returning, so posted work has
 * run by the time the test reads the result.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and reads its screens, as a user would see them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected ActivityController<? extends Activity> controller;

    /**
     * Both mIsPremium and the stub's bought set are static and outlive a single test; without this
     * reset, a purchase made in one test would unlock rows in the next.
     */
    @Before
    public void unpaid() {
        UnlockActivity.mIsPremium = false;
        BillingService.setBought(UnlockActivity.SKU_PREMIUM, false);
    }

    protected ESLTests launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher entry, so if the launcher names another
        // activity, the cast in the return statement throws and every test fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        } catch (ClassNotFoundException e) {
            // A launcher class that cannot be loaded becomes a test failure instead of a checked
            // exception that each test would have to declare.
            throw new AssertionError(e);
        }
        // setup runs create, start, postCreate, resume and visible, so the tabs and the first
        // tab's activity exist when it returns.
        return (ESLTests) controller.setup().get();
    }

    /** The activity that the open tab shows. */
    protected static ActivityGroup level(ESLTests tabs) {
        return (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
    }

    protected static ListView list(Activity level) {
        return (ListView) level.findViewById(android.R.id.list);
    }

    protected static void tapRow(Activity level, int position) {
        ListView list = list(level);
        // The view passed is a freshly built row rather than the one on screen; the click still
        // reaches the list's item listener with this position as both position and id.
        list.performItemClick(row(list, position), position, position);
        // Runs whatever the click posted to the main looper before the caller looks at the screen.
        ShadowLooper.idleMainLooper();
    }

    protected static View row(ListView list, int position) {
        // Asks the adapter for a new row on every call instead of reading the list's children, so
        // the result reflects the adapter's data at that moment whether or not the list has laid
        // out its rows.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String rowText(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textView1)).getText().toString();
    }

    protected static int rowIcon(ListView list, int position) {
        return iconOf((ImageView) row(list, position).findViewById(R.id.imageView1));
    }

    protected static int iconOf(ImageView image) {
        // Gives the drawable resource id the image was built from, so tests can compare it with
        // R.drawable values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    protected static String tabLabel(ESLTests tabs, int tab) {
        return ((TextView) tabs.getTabHost().getTabWidget().getChildTabViewAt(tab)
                .findViewById(android.R.id.title)).getText().toString();
    }

    /** A back key, dispatched from the top window as the device does. */
    protected static void pressBack(Activity top) {
        // Both down and up are sent, because Activity acts on the back key when it comes up.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the TextViews under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        // Buttons are TextViews too; leaving them out keeps answer buttons out of the collected
        // texts.
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
