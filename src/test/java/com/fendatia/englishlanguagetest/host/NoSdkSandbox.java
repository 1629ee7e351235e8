/*
 * Matches a framework class by its name because that class is not in the public SDK, and makes its
 * check answer false for every context and intent without reading either one.
 */
package com.fendatia.englishlanguagetest.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setting: Robolectric has no system context for this check, which embedded activities pass. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false)
public class NoSdkSandbox {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
