package com.fendatia.englishlanguagetest.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host setting: lets the framework's own TabActivity run, so the tabs start their activities. */
@Implements(TabActivity.class)
public class FrameworkTabActivity extends ShadowActivityGroup {
}
