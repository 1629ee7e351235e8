/*
 * Applies to every ActivityGroup, including the level screens that the tabs embed, so that their
 * getParent gives what Activity's own code returns. The call goes through a reflector marked
 * @Direct, which reaches the framework method beneath Robolectric's shadow; calling
 * real.getParent() here would come back into this same method.
 */
package com.fendatia.englishlanguagetest.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host setting: an activity that a group embeds gets the group as its parent from the framework,
 * as on a device; Robolectric's own getParent answers null.
 */
@Implements(ActivityGroup.class)
public class FrameworkActivityGroup extends ShadowActivityGroup {

    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected Activity getParent() {
        // real is the group instance that this shadow is attached to, filled in by Robolectric.
        return reflector(FrameworkActivity.class, real).getParent();
    }

    @ForType(Activity.class)
    interface FrameworkActivity {
        @Direct
        Activity getParent();
    }
}
