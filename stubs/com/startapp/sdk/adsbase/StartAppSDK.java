// Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {
    }
}
