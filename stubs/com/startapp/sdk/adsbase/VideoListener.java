// Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
