/*
 * Stand-in for play-services-ads 19.x AdSize: the adaptive banner size the screens ask for.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (in dp) and 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Height is fixed at 50 dp here; the library works it out from the width and the screen.
        return new AdSize(width, 50);
    }
}
