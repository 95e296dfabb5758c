/*
 * Hands the router a new messaging fragment each time its base provider asks for one.
 */
package com.sydato.android.feature.messaging.ui;

import androidx.fragment.app.Fragment;

import com.sydato.android.feature.messaging.ui.fragment.MessagingFragment;
import com.sydato.util.router.FragmentResolver;

public class MessagingProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new MessagingFragment();
    }
}
