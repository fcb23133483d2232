/*
 * Stand-in for the Facebook SDK's AuthenticationToken (the sign-in service is not rebuilt here):
 * the signed-in identity token of a login, with the nonce the login expected. The stand-in's
 * read-permission login issues none, so its LoginResult carries null.
 */
package com.facebook;

public final class AuthenticationToken {
    private final String token;
    private final String expectedNonce;

    public AuthenticationToken(String token, String expectedNonce) {
        this.token = token;
        this.expectedNonce = expectedNonce;
    }

    public String getToken() {
        return token;
    }

    public String getExpectedNonce() {
        return expectedNonce;
    }
}
