package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a {@link ViewPagerAdapter}; it inflates its view for the container without attaching it.
 */
public interface Page {

    /**
     * container supplies only layout params; the caller attaches the returned view.
     */
    View inflate(LayoutInflater inflater, ViewGroup container);
}
