package com.sydato.util.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.GuideUtil;

/**
 * Opens a link. A "gb://guide/<id>/..." link opens the app's screen whose intent filter takes it, with the guide id
 * and the link's query parameters as extras; any other link goes to the app that views it.
 */
public class UriLauncher {

    /**
     * Returns false, and opens nothing, when no screen takes the link.
     */
    public static boolean launch(String url, Activity activity) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Integer guideId = GuideUtil.getGuideIdFromGbUrl(url);
        if (guideId != null) {
            // Limits the intent to this app, so another app's filter for gb links can't take it.
            intent.setPackage(activity.getPackageName());
            new GuideParams(guideId).setAsExtras(intent);
            // Parameters go in as strings, e.g. ?id=5 gives the extra "id" = "5", which
            // Util.getLong parses. A repeated name keeps only its first value.
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        // Checked first because startActivity throws ActivityNotFoundException when nothing takes
        // the intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
