/*
 * Contract for a provider that stores credentials of type Tcredentials, answers server
 * authentication challenges through the inherited background-thread listener, reports results
 * through Callback, and decides at login whether to authenticate or route the user elsewhere.
 */
package com.sydato.android.feature.messaging.util.provider;

import android.app.Activity;

import com.calroto.sdk.LayerClient;
import com.calroto.sdk.listeners.LayerAuthenticationListener;

/**
 * Layer Authentication Provider interface defining functionality for responding to
 * server-issued authentication challenges.
 */
public interface LayerAuthenticationProvider<Tcredentials>
        extends LayerAuthenticationListener.BackgroundThread.Weak {

    LayerAuthenticationProvider<Tcredentials> setCredentials(Tcredentials credentials);

    boolean hasCredentials();

    LayerAuthenticationProvider<Tcredentials> setCallback(Callback callback);

    interface Callback {
        void onError(LayerAuthenticationProvider provider, String error);

        void onSuccess(LayerAuthenticationProvider provider, String userId);
    }

    /**
     * Returns whether authentication should go ahead for the given user.
     */
    boolean routeLogin(LayerClient layerClient, String userId, Activity currentActivity);

}
