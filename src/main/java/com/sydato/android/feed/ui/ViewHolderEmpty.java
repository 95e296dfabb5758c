package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list's one row saying that it has nothing to show, from the given layout.
 */
public class ViewHolderEmpty extends RecyclerView.ViewHolder {

    public ViewHolderEmpty(ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent still
        // supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }
}
