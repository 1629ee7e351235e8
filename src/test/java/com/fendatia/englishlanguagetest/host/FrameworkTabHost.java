package com.fendatia.englishlanguagetest.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setting: replaces Robolectric's TabHost shadow so that the framework's own TabHost runs. */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {
}
