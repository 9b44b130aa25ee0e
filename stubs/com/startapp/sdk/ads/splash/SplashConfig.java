// Stand-in for the StartApp ad SDK, which no registry serves: only the members the app calls.
package com.startapp.sdk.ads.splash;

public class SplashConfig {
    public enum Theme { OCEAN }

    public enum Orientation { PORTRAIT }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String name) {
        return this;
    }

    public SplashConfig setLogo(int resId) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
