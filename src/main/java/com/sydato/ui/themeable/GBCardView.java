/*
 * A CardView subclass with only the attribute constructor that layout inflation uses, adding no
 * behaviour.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class GBCardView extends CardView {

    public GBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
