/*
 * Builds the main screen: a portrait-locked TabActivity whose three tabs host the Beginner,
 * Intermediate and Advanced activity groups. It stores itself in the static activity field, which
 * those tabs use to set the window title, reads the premium flag and then starts UnlockActivity
 * with the "loading" extra.
 */
package com.fendatia.englishlanguagetest;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

public class ESLTests extends TabActivity{

    private TabHost tabHost;
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set before any tab is added, since the tab activities call setTitle on it when they
        // resume.
        activity = this;

        // Инициализация переменнной сохранения
        UnlockActivity.mIsPremium = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("alredy_payed", false); // "alredy_payed" - уже куплено


        // The premium flag is loaded before the tabs exist because their list clicks check it.
        tabHost = getTabHost();

        TabHost.TabSpec beginner = tabHost.newTabSpec("tab1");
        TabHost.TabSpec intermediate = tabHost.newTabSpec("tab2");
        TabHost.TabSpec advanced = tabHost.newTabSpec("tab3");

        beginner.setIndicator("Beginner");
        Intent intent = new Intent(this, Beginner.class);
        beginner.setContent(intent);

        intermediate.setIndicator("Intermediate");
        intent = new Intent(this, Intermediate.class);
        intermediate.setContent(intent);

        advanced.setIndicator("Advanced");
        intent = new Intent(this, Advanced.class);
        advanced.setContent(intent);

        tabHost.addTab(beginner);
        tabHost.addTab(intermediate);
        tabHost.addTab(advanced);
        Intent i1 = new Intent(this,UnlockActivity.class);
        i1.putExtra("loading", true);
        startActivity(i1);


    }

}
