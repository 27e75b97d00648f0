/*
 * A callback that receives a loaded native ad together with its icon and main image.
 */
package com.renvato.liga1.advertising;

import android.graphics.Bitmap;

import com.facebook.ads.NativeAd;

public interface NativeAdListener {
    void onNativeAdLoaded(NativeAd nativeAd, Bitmap icon, Bitmap mainImage);
}
