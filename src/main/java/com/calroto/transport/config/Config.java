package com.calroto.transport.config;

import java.net.URL;

/**
 * The client's configuration: the URL of the messaging service.
 */
public class Config {
    /**
     * Never reassigned; may be null, which toString prints as "null".
     */
    private final URL url;

    public Config(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Config{url=" + url + '}';
    }
}
