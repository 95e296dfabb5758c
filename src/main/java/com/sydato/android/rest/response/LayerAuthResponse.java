/*
 * Response body carrying the identity token returned for a nonce.
 */
package com.sydato.android.rest.response;

public class LayerAuthResponse {
    private String identityToken;

    public String getIdentityToken() {
        return identityToken;
    }
}
