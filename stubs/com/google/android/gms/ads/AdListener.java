// Stand-in for AdMob's ad listener: ad services are not rebuilt here.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, unlike AdMob's listener.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
