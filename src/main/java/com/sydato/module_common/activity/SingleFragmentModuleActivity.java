package com.sydato.module_common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A guide activity that shows one fragment, made by makeFragment() when the activity is first created (the
 * fragment manager brings it back after that).
 */
public abstract class SingleFragmentModuleActivity extends GuideActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation. After a restore the fragment manager already holds the fragment,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, makeFragment()).commit();
        }
    }
}
