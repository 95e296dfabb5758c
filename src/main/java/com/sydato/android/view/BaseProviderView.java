package com.sydato.android.view;

import android.view.View;

/**
 * A row that shows one {@link Provider}.
 */
public abstract class BaseProviderView {

    protected final Provider provider;
    protected final View container;

    /**
     * Both fields are final, so a row keeps its provider and container for life.
     */
    protected BaseProviderView(Provider provider, View container) {
        this.provider = provider;
        this.container = container;
    }
}
