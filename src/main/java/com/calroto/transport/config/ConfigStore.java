/*
 * Reads and writes a Config through string maps. fetchRemoteConfig makes one blocking GET of the
 * store's URL, using the client headers and the hostname verifier, turns the JSON object's values
 * into a string map and builds the Config with fromMap. Subclasses decide where loadLocalConfig
 * and saveConfig keep it. The map holds a single entry under URL_KEY, so toMap and fromMap carry
 * the URL back and forth.
 */
package com.calroto.transport.config;

import com.calroto.transport.client.ClientHeaders;
import com.calroto.transport.util.UrlUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

/**
 * Loads and saves the client config. The remote config is a JSON object of string values fetched
 * from the store's URL with the client headers; where the config is kept locally is left to
 * subclasses.
 */
public abstract class ConfigStore {
    public static final String URL_KEY = "url";

    private final ClientHeaders clientHeaders;
    private final URL url;
    private final HostnameVerifier hostnameVerifier;

    protected ConfigStore(ClientHeaders clientHeaders, URL url, HostnameVerifier hostnameVerifier) {
        this.clientHeaders = clientHeaders;
        this.url = url;
        this.hostnameVerifier = hostnameVerifier;
    }

    public abstract Config loadLocalConfig();

    public abstract void saveConfig(Config config);

    public Config fetchRemoteConfig() throws IOException {
        OkHttpClient client = new OkHttpClient();
        client.setHostnameVerifier(hostnameVerifier);
        Request request = clientHeaders.applyHeaders(new Request.Builder().url(url)).build();
        // This runs on the calling thread, and network errors surface as an IOException from
        // execute.
        Response response = client.newCall(request).execute();
        // The body is read before the status check so that the message of a failed fetch carries
        // the server's answer.
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("Config fetch failed with HTTP " + response.code() + ": " + body);
        }
        try {
            JSONObject json = new JSONObject(body);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return fromMap(map);
        } catch (JSONException e) {
            // Any JSON error becomes an IOException, so callers handle one exception type for both
            // transport and content failures.
            throw new IOException("Malformed config: " + body, e);
        }
    }

    public static Map<String, String> toMap(Config config) {
        Map<String, String> map = new HashMap<>();
        map.put(URL_KEY, config.getUrl().toString());
        return map;
    }

    public static Config fromMap(Map<String, ?> map) {
        // A missing key gives String.valueOf a null reference, so the text "null" reaches
        // UrlUtils.parseUrl.
        return new Config(UrlUtils.parseUrl(String.valueOf(map.get(URL_KEY))));
    }
}
