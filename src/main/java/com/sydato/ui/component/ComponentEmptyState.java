package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The message a list shows when it has nothing to show.
 */
public class ComponentEmptyState extends AppCompatTextView {

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centres the message both ways in the space the list would take.
        setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
