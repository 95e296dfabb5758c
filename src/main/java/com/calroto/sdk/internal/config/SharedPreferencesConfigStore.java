/*
 * Keeps client configuration in a private SharedPreferences file named client_config, and falls
 * back to a supplied default config while that file is empty. A remote fetch goes to the
 * ConfigStore base only when a URL was given at construction; otherwise it yields null. Saving
 * writes each entry of the base class's map form as a string. Loading reads the whole file back
 * through the base class's map conversion.
 */
package com.calroto.sdk.internal.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calroto.sdk.internal.UriRequest;
import com.calroto.sdk.internal.utils.HostnameVerifiers;
import com.calroto.transport.config.Config;
import com.calroto.transport.config.ConfigStore;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * A ConfigStore backed by SharedPreferences.  The given default config value is used if no value
 * is saved in SharedPreference (i.e., first-ever start up).
 *
 *  @see Config
 *  @see ConfigStore
 */
public class SharedPreferencesConfigStore extends ConfigStore {
    private final Context context;
    private final Config defaultConfig;
    /**
     * Captured once, so fetchRemoteConfig can skip the base request when no URL was configured.
     */
    private final boolean hasUrl;

    public SharedPreferencesConfigStore(final Context context, final Config defaultConfig, final UriRequest uriRequest, final URL url) {
        super(uriRequest, url, HostnameVerifiers.getDefault());
        this.context = context;
        this.defaultConfig = defaultConfig;
        this.hasUrl = (url != null);
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("client_config", Context.MODE_PRIVATE);
    }

    @Override
    public Config fetchRemoteConfig() throws IOException {
        if (hasUrl) return super.fetchRemoteConfig();
        return null; // no cloud-side config set up
    }

    @Override
    public Config loadLocalConfig() {
        final SharedPreferences prefs = getPreferences();
        // An empty file means nothing was ever saved, so the default is returned and nothing is
        // written.
        if (prefs == null || prefs.getAll().isEmpty()) return defaultConfig;
        if (!prefs.contains(URL_KEY)) {
            // update prefs to save url as well
            prefs.edit().putString(URL_KEY, defaultConfig.getUrl().toString()).commit();
        }
        // getAll() is read again so the URL entry committed just above is part of the map.
        return fromMap(prefs.getAll());
    }

    @Override
    public void saveConfig(final Config config) {
        SharedPreferences.Editor prefsEditor = getPreferences().edit();
        final Map<String, String> configMap = toMap(config);
        for (String key : configMap.keySet()) {
            prefsEditor.putString(key, configMap.get(key));
        }
        prefsEditor.commit();
    }
}
