/*
 * Builds java.net.URL values, turning MalformedURLException into an unchecked
 * IllegalStateException after the logging call.
 */
package com.calroto.transport.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    public static URL parseUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            if (Logger.isLoggable(6)) {
                Logger.info("MalformedURLException : Bad url " + url, e);
            }
            throw new IllegalStateException("Bad url " + url);
        }
    }

    public static URL appendPath(URL url, String path) {
        String base = url.toString();
        try {
            String delimiter = base.endsWith("/") ? "" : "/";
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            return new URL(base + delimiter + path);
        } catch (MalformedURLException e) {
            if (Logger.isLoggable(6)) {
                Logger.info("MalformedURLException : Bad url " + url + "/" + path, e);
            }
            throw new IllegalStateException("Bad url " + url + "/" + path);
        }
    }
}
