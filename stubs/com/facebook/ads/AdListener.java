package com.facebook.ads;

/** Stand-in for the Audience Network's ad listener (the ad service is not rebuilt). */
public interface AdListener {
    void onAdLoaded(NativeAd ad);

    /**
     * The real listener receives an AdError.
     */
    void onError(NativeAd ad, String error);
}
