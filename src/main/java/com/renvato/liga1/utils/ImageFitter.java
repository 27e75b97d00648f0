/*
 * Resizes an ImageView's layout params so that its current drawable fits a given box, based on the
 * drawable's intrinsic size.
 */
package com.renvato.liga1.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageFitter {

    /**
     * Sizes the view to the largest size that fits its image into the width x height box, keeping
     * the image's aspect ratio. A box with no size yet (an unmeasured view) keeps the image's own
     * size.
     */
    public static void fit(int width, int height, ImageView view) {
        Drawable image = view.getDrawable();
        if (image == null) {
            // Without a drawable, the layout params are left as they are.
            return;
        }
        float scale = 1f;
        if (width > 0 && height > 0) {
            // The smaller ratio wins so that both sides fit; for example, a 200x100 image in a
            // 100x100 box gives min(0.5, 1.0) = 0.5, so 100x50.
            scale = Math.min((float) width / image.getIntrinsicWidth(), (float) height / image.getIntrinsicHeight());
        }
        // The view must already have layout params; setLayoutParams then asks for a new layout
        // with the changed size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = Math.round(image.getIntrinsicWidth() * scale);
        params.height = Math.round(image.getIntrinsicHeight() * scale);
        view.setLayoutParams(params);
    }
}
