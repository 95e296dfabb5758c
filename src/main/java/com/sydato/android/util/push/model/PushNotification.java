package com.sydato.android.util.push.model;

import java.io.Serializable;

/**
 * A push in the new format (the "guidebook" data key): its type code, its data (the gb URL it opens and its guide,
 * 0 for none), the notification text and whether it is shown at all (yes unless it says otherwise).
 */
public class PushNotification implements Serializable {

    /**
     * Sent as an Intent extra, so every nested type must stay Serializable too, or the push can't
     * be put in the Intent.
     */
    private int typeCode;
    private Data data;
    private Notification notification;
    private NotificationMetadata notificationMetadata;

    public int getTypeCode() {
        return typeCode;
    }

    public Data getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public NotificationMetadata getNotificationMetadata() {
        return notificationMetadata;
    }

    public static class Data implements Serializable {
        private String gbUrl;
        /**
         * 0 when the push names no guide.
         */
        private int guideId;

        public String getGbUrl() {
            return gbUrl;
        }

        public void setGbUrl(String gbUrl) {
            this.gbUrl = gbUrl;
        }

        public int getGuideId() {
            return guideId;
        }
    }

    public static class Notification implements Serializable {
        private String body;

        public String getBody() {
            return body;
        }
    }

    public static class NotificationMetadata implements Serializable {
        private boolean shouldDisplay = true;

        public boolean shouldDisplay() {
            return shouldDisplay;
        }
    }
}
