/*
 * Sets a Picasso-loaded bitmap as the support action bar's icon, wrapping it in a BitmapDrawable
 * built from the action bar's themed resources. The placeholder and failure callbacks do nothing,
 * so the current icon stays until a load succeeds.
 */
package com.sydato.ui.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class ActionBarIconTarget implements Target {

    /**
     * Weak, so a pending load does not keep the action bar reachable; if the action bar has been
     * collected, the loaded bitmap is dropped.
     */
    private final WeakReference<ActionBar> actionBarRef;

    public ActionBarIconTarget(ActionBar actionBar) {
        actionBarRef = new WeakReference<>(actionBar);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {

        ActionBar actionBar = actionBarRef.get();

        if (actionBar != null) {
            Resources res = actionBar.getThemedContext().getResources();
            BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
            actionBar.setIcon(drawable);
        }

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

}
