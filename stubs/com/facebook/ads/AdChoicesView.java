package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Audience Network's AdChoices badge (the ad service is not rebuilt): a plain View. */
public class AdChoicesView extends View {
    /**
     * The ad and expandable flag are ignored.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
