/*
 * Wraps one layout resource id. Each inflate call builds a new view from it, using the container
 * for layout params without attaching the view.
 */
package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

/**
 * A page that is a plain layout resource.
 */
public class PageImpl implements Page {

    @LayoutRes private final int layoutRes;

    public PageImpl(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutRes, container, false);
    }
}
