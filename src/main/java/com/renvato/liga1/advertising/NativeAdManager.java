/*
 * Wraps one Facebook NativeAd. The constructor starts the load at once and registers this object
 * as the ad's listener. A successful load reaches the NativeAdListener, and an error is dropped.
 */
package com.renvato.liga1.advertising;

import android.content.Context;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * Loads one native ad for a placement as soon as it is created, and hands it, with its icon and
 * main image, to the listener. When no ad comes, nothing happens.
 */
public class NativeAdManager implements AdListener {

    private final NativeAdListener listener;

    public NativeAdManager(Context context, String placementId, NativeAdListener listener) {
        this.listener = listener;
        NativeAd nativeAd = new NativeAd(context, placementId);
        // The listener is registered before loadAd, so the ad can report its result to this
        // object.
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        // The ad's cover image is what the listener receives as mainImage.
        listener.onNativeAdLoaded(ad, ad.getAdIcon(), ad.getAdCoverImage());
    }

    @Override
    public void onError(NativeAd ad, String error) {
    }
}
