// Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
// It stands for a network that always has an ad: a load succeeds at once, a rewarded video plays
// to its end, and an interstitial is shown and closed.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC, REWARDED_VIDEO }

    private AdMode loaded;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdMode mode) {
        loaded = mode;
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        loaded = mode;
        listener.onReceiveAd(this);
    }

    /**
     * Here a load in AUTOMATIC mode makes showAd() show nothing; the real SDK would display the
     * loaded interstitial.
     */
    public void showAd() {
        if (loaded == AdMode.REWARDED_VIDEO && videoListener != null)
            videoListener.onVideoCompleted();
    }

    public void showAd(AdDisplayListener listener) {
        listener.adDisplayed(this);
        listener.adHidden(this);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
