package com.sydato.android.model;

/**
 * A refusal from the backend: its HTTP status and message.
 */
public class ErrorResponse {
    /**
     * error has no setter; only status can be changed after creation.
     */
    private int status;
    private String error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }
}
