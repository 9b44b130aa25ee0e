// Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
package com.startapp.sdk.adsbase;

public class Ad {
    public String getErrorMessage() {
        return "";
    }
}
