/*
 * Decides where a notification tap leads from the intent extras, then finishes without showing a
 * screen of its own.
 */
package com.sydato.android.util.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.router.UriLauncher;

/**
 * Opened by a tap on a push notification (PushNotificationHandler.createPendingIntent): opens the push's gb URL, or
 * the guide it names (else the open guide) when no screen takes the URL, and closes.
 */
public class PushMessageHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PushNotificationLegacy legacy = (PushNotificationLegacy) intent.getSerializableExtra("push_notification_legacy");
        PushNotification push = (PushNotification) intent.getSerializableExtra("push_notification");
        String gbUrl = intent.getStringExtra("gburl");
        int guideId = intent.getIntExtra(GuideParams.GUIDE_ID, 0);
        // A legacy push's URL comes first, then a new-format push's URL and guide id, then the
        // plain "gburl" and guide id extras. A legacy push keeps the guide id extra because it
        // carries none of its own.
        if (legacy != null) {
            gbUrl = legacy.getGbUrl();
        } else if (push != null) {
            gbUrl = push.getData().getGbUrl();
            guideId = push.getData().getGuideId();
        }

        // With no URL, or when UriLauncher does not take it, ContainerActivity opens. The guide id
        // is passed only if that guide is downloaded, so an id of 0 or an unknown guide opens the
        // container without one.
        if (gbUrl == null || !UriLauncher.launch(gbUrl, this)) {
            Intent open = new Intent(this, ContainerActivity.class);
            if (GuideSet.get().getDownloadedWithId(guideId) != null) {
                new GuideParams(guideId).setAsExtras(open);
            }
            startActivity(open);
        }
        finish();
    }
}
