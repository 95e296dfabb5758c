package com.sydato.android.view.adapter;

import android.view.View;

/**
 * Holds what a to-do list's rows hand their taps to.
 */
public class TodoAdapter {

    /**
     * Gets taps on a row's check mark, and on the whole row when its item has an attachment.
     */
    public interface TaskClickListener extends View.OnClickListener {
    }
}
