/*
 * Shows a Picasso placeholder and then the loaded bitmap on a TextView as a compound drawable.
 * Each drawable first goes through Util.scaleDrawable with the width and height fixed at
 * construction, and then to Util.setDrawable with index 0. A failed load changes nothing, so any
 * placeholder stays.
 */
package com.sydato.ui.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.sydato.ui.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class TargetCompoundDrawableLeft implements Target {
    /**
     * Tag key for the target stored on its TextView; since a view holds one value per key, a newer
     * target replaces the older one on the same view.
     */
    private final static int KEY = TargetCompoundDrawableLeft.class.toString().hashCode();

    private final WeakReference<TextView> textViewRef;
    private final int width;
    private final int height;

    public TargetCompoundDrawableLeft(final TextView textView, int width, int height) {
        // The view holds this target through its tag, which keeps it reachable as long as the view
        // is, because Picasso holds targets only weakly.
        textView.setTag(KEY, this);
        this.textViewRef = new WeakReference<>(textView);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        TextView textView = textViewRef.get();
        if (textView != null) {
            Resources resources = textView.getResources();
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);

            Util.scaleDrawable(drawable, width, height);
            Util.setDrawable(textView, drawable, 0);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (placeHolderDrawable != null) {
            TextView textView = textViewRef.get();
            if (textView != null) {
                Util.scaleDrawable(placeHolderDrawable, width, height);
                Util.setDrawable(textView, placeHolderDrawable, 0);
            }
        }
    }
}
