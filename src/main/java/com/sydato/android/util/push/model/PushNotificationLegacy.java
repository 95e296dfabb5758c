package com.sydato.android.util.push.model;

import java.io.Serializable;

/**
 * A push in the legacy format (the "msg" data key): its type code, the user it is meant for, the text shown, the
 * gb URL it opens and whether it is shown at all (yes unless it says otherwise).
 */
public class PushNotificationLegacy implements Serializable {

    /**
     * Serializable because PushMessageHelperActivity reads it back as an Intent extra.
     */
    private int typeCode;
    private int targetUserId;
    private String gbUrl;
    private String message;
    private boolean shouldDisplay = true;

    public int getTypeCode() {
        return typeCode;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public String getMessage() {
        return message;
    }

    public boolean shouldDisplay() {
        return shouldDisplay;
    }
}
