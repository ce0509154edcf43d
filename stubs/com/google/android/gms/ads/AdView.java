// Stand-in for AdMob's banner view: ad services are not rebuilt here. It inflates from a layout
// and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; AdMob's loads and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
