package com.sydato.android.app.activity.attendees.popup;

import com.sydato.android.model.ErrorResponse;

/**
 * Hears how a backend action went: done, refused (with the backend's answer) or not reached.
 */
public interface ActionResponseCallback {
    /**
     * From CheckInAction, the error carries the HTTP status even when its body was unreadable.
     */
    void onError(ErrorResponse error);

    void onError();

    void onSuccess();
}
