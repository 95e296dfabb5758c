package com.sydato.android.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Insets;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;


import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowInsetsRelativeLayoutTest {

    @Test
    public void insetsReachEachChildThatFitsSystemWindows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View layout = LayoutInflater.from(activity).inflate(R.layout.example_window_insets, null);
        View child = layout.findViewById(R.id.example_inset_child);
        WindowInsets insets = new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 48, 0, 24)).build();

        layout.dispatchApplyWindowInsets(insets);

        assertEquals(48, child.getPaddingTop());
        assertEquals(24, child.getPaddingBottom());
    }
}
