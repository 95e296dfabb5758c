package com.sydato.util;

import android.content.Context;

import com.sydato.ui.R;

public class DeviceUtil {

    /**
     * The address at which the device reaches the development server's host ("localhost" links), a
     * setting of the build (string localhost_ip).
     */
    public static String getLocalhostIp(Context context) {
        // Returned as written in the resource. Nothing here checks that it is a valid address.
        return context.getString(R.string.localhost_ip);
    }
}
