/*
 * Stand-in for the ad SDK's banner view (an ad service, not rebuilt here). It lets a layout
 * hold the banner and take loadAd; it shows nothing and sends nothing anywhere.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The SDK's AdView requests and displays an ad here; this body returns at once.
     */
    public void loadAd(AdRequest request) {
    }
}
