/*
 * Stand-in for play-services-ads 19.x AdRequest (the ad service is not served here): a request
 * that carries nothing, since no ad is ever fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
