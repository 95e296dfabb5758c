/*
 * Request body pairing the user id with the service's challenge nonce.
 */
package com.sydato.android.rest.payload;

public class LayerAuthPayload {
    private final String userId;
    private final String nonce;

    public LayerAuthPayload(String userId, String nonce) {
        this.userId = userId;
        this.nonce = nonce;
    }
}
