/*
 * An AppCompatSpinner subclass whose three constructors pass their arguments straight through, so
 * it can be created in code or inflated from XML, with or without a default style attribute.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class ChameleonGBAppCompatSpinner extends AppCompatSpinner {

    public ChameleonGBAppCompatSpinner(Context context) {
        super(context);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBAppCompatSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
