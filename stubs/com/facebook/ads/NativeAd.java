package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network native ad (the ad service is not rebuilt). It serves
 * no ad, and tells its listener so, unless a test's own call to serve() gave it one.
 */
public class NativeAd {

    private static NativeAd served;

    private String title;
    private String body;
    private String callToAction;
    private Bitmap icon;
    private Bitmap coverImage;
    private AdListener listener;

    /**
     * The context and placement ID are ignored.
     */
    public NativeAd(Context context, String placementId) {
    }

    /** Gives the stand-in one ad for its next load. Only tests call this. */
    public static void serve(String title, String body, String callToAction, Bitmap icon, Bitmap coverImage) {
        served = new NativeAd(null, null);
        served.title = title;
        served.body = body;
        served.callToAction = callToAction;
        served.icon = icon;
        served.coverImage = coverImage;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Hands the listener the served ad, once, or tells it that none came. */
    public void loadAd() {
        // The listener is called synchronously inside loadAd, whereas a real ad loads over the
        // network and reports later.
        NativeAd ad = served;
        served = null;
        if (ad == null) {
            listener.onError(this, "No fill");
        } else {
            listener.onAdLoaded(ad);
        }
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Bitmap getAdIcon() {
        return icon;
    }

    public Bitmap getAdCoverImage() {
        return coverImage;
    }

    /**
     * This is empty, so it does no click or impression tracking, unlike the real ad.
     */
    public void registerViewForInteraction(View view) {
    }
}
