/*
 * Keeps a messaging app id and user id in private SharedPreferences and uses them to answer the
 * messaging client's authentication challenges. When a challenge arrives with a nonce, the stored
 * user id and the nonce are sent to the REST API with the current session token, and the identity
 * token that comes back is passed to the client. setCredentials must have stored both values
 * first; otherwise the challenge fails and the optional callback gets an error. routeLogin decides
 * whether to go on with authentication or to open the sign-up screen.
 */
package com.sydato.android.feature.messaging.util.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.rest.api.MessagingApi;
import com.sydato.android.rest.payload.LayerAuthPayload;
import com.sydato.android.rest.response.LayerAuthResponse;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.calroto.sdk.LayerClient;
import com.calroto.sdk.exceptions.LayerException;

import java.io.IOException;

public class GuidebookAuthenticationProvider implements LayerAuthenticationProvider<GuidebookAuthenticationProvider.Credentials> {

    /**
     * Immutable pair of app id and user id; the app id is reduced to the text after its last
     * slash.
     */
    public static class Credentials {
        private final String layerAppId;
        private final String userId;

        /**
         * A null Uri gives a null app id; otherwise only the Uri's last path segment is kept.
         */
        public Credentials(Uri layerAppId, String userId) {
            this(layerAppId == null ? null : layerAppId.getLastPathSegment(), userId);
        }

        public String getLayerAppId() {
            return layerAppId;
        }

        public String getUserId() {
            return userId;
        }

        public Credentials(String layerAppId, String userId) {
            if (layerAppId == null) {
                // noop
            } else if (layerAppId.contains("/")) {
                // For example "a/b/c" becomes "c"; a value ending in a slash becomes an empty
                // string, which is not null and so still passes the checks in respondToChallenge.
                layerAppId = layerAppId.substring(layerAppId.lastIndexOf("/") + 1);
            }

            this.layerAppId = layerAppId;
            this.userId = userId;
        }
    }

    /**
     * File named after this class's simple name, holding the keys "appId" and "userId"; it is the
     * only place credentials persist between calls.
     */
    private final SharedPreferences preferences;
    /**
     * May stay null; every notification below checks it first.
     */
    private LayerAuthenticationProvider.Callback callback;
    private Context context;
    private MessagingApi api;

    public GuidebookAuthenticationProvider(Context context){
        this.context = context;
        preferences = this.context.getSharedPreferences(
                GuidebookAuthenticationProvider.class.getSimpleName(),
                Context.MODE_PRIVATE
        );
        api = RetrofitProvider.newBuilderApi(MessagingApi.class);
    }

    /**
     * Attempt to respond to an {@link LayerAuthenticationListener.BackgroundThread#onAuthenticationChallenge(LayerClient,
     * String) authentication challenge}, success or failure depending on the availability and
     * validity of locally-bound credentials.
     *
     * @param nonce    Nonce to use for the challenge response.
     */
    // Invoked in the background when an authentication challenge has been issued
    private boolean respondToChallenge(LayerClient layerClient, String nonce) {
        // Passing the stored values through the constructor trims the app id again; if either
        // value is missing, false is returned before any network call.
        Credentials credentials = new Credentials(preferences.getString("appId", null), preferences.getString("userId", null));
        if (credentials.getUserId() == null || credentials.getLayerAppId() == null) {
            // Unable to answer challenge.
            return false;
        }
        LayerAuthResponse response = null;
        try {
            // Blocking call that sends the session data and the stored user id with the nonce; a
            // null body counts as failure in the check below.
            response = api.getLayerIdentityToken(BaseSessionState.getInstance().getData(), new LayerAuthPayload(preferences.getString("userId", null), nonce)).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            // A network failure yields false, so onAuthenticationChallenge reports it through the
            // callback.
            return false;
        }
        if(response != null) {
            layerClient.answerAuthenticationChallenge(response.getIdentityToken());
        } else
            return false;
        return true;
    }


    /*
     * Public LayerAuthenticationProvider API
     */

    @Override
    public LayerAuthenticationProvider<Credentials> setCredentials(Credentials credentials) {
        // Clearing the whole file removes both keys, so hasCredentials returns false afterwards.
        if (credentials == null) {
            // Clear preferences
            preferences.edit().clear().commit();
        } else {
            // commit writes synchronously, so a challenge that arrives right after this returns
            // already sees the new values.
            preferences.edit()
                    .putString("appId", credentials.getLayerAppId())
                    .putString("userId", credentials.getUserId())
                    .commit();
        }
        return this;
    }

    @Override
    public boolean hasCredentials() {
        // Only the app id key is checked; the user id is checked later, in respondToChallenge.
        return preferences.contains("appId");
    }

    @Override
    public LayerAuthenticationProvider<Credentials> setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public boolean routeLogin(final LayerClient layerClient, String userId, Activity activity) {
        // Returns false only when the client is already authenticated. With a null user id it
        // returns true. With a client and stored credentials it also returns true. In every other
        // case it opens sign-up and returns true.
        if (userId == null) {
            return true; // Not authenticated does not imply credentials.
        }
        if (layerClient != null && layerClient.isAuthenticated()) {
            return false; // Already authenticated
        }
        if (layerClient != null && hasCredentials()) {
            return true; // Credentials to present
        }
        Intent intent = new Intent(activity, SignUpForkActivity.class);
        // Starts sign-up as a fresh task and clears the existing back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        return true; // No credentials to present
    }


    /*
     * Public LayerAuthenticationListener.Weak API
     */

    @Override
    public void onAuthenticated(LayerClient layerClient, String userId) {
        // The client connects before the callback hears of success.
        layerClient.connect();
        if (callback != null) {
            callback.onSuccess(this, userId);
        }
    }

    @Override
    public void onDeauthenticated(LayerClient layerClient) {
    }

    @Override
    public void onAuthenticationChallenge(LayerClient layerClient, String nonce) {
        // Only failure is reported here; success reaches the callback through onAuthenticated.
        boolean success = respondToChallenge(layerClient, nonce);
        if (!success && callback != null) {
            callback.onError(this, "error retrieving identity token");
        }
    }

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {
        // The exception message is appended so the callback sees why authentication failed.
        String message = "Failed to authenticate with Layer: " + e.getMessage();
        if (callback != null) {
            callback.onError(this, message);
        }
    }
}
