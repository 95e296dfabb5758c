/*
 * Image view that loads its picture from a file supplied by a subclass each time it is attached to
 * a window, acting as its own Picasso target. A null file hides the view. Otherwise the view is
 * shown and the bitmap is set when Picasso delivers it.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public abstract class XImageView extends AppCompatImageView implements Target {

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract File getImageFile();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor the method returns early, so neither getImageFile nor Picasso is
        // called for the preview.
        if (isInEditMode()) {
            return;
        }
        File imageFile = getImageFile();
        if (imageFile == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            Picasso.with(getContext()).load(imageFile).into((Target) this);
        }
    }

    /**
     * The placeholder and failure callbacks are empty, so the view keeps whatever image it already
     * had.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

}
