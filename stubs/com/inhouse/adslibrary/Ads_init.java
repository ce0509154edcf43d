// Stand-in for the in-house ads library: ad services are not rebuilt here. A loaded
// interstitial, once shown, is used up.
package com.inhouse.adslibrary;

import android.app.Activity;

public class Ads_init {
    private static boolean loaded;

    public Ads_init(Activity activity, String packageName, String developerName) {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void showInterstitialAd(Activity activity, String packageName, String developerName) {
        loaded = false;
    }

    public void loadInterstitialAds() {
        loaded = true;
    }
}
