/*
 * Stand-in for the Facebook SDK's LoginResult (the sign-in service is not rebuilt here): what a
 * successful login hands to its callback.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

public final class LoginResult {
    private final AccessToken accessToken;
    private final AuthenticationToken authenticationToken;

    LoginResult(AccessToken accessToken, AuthenticationToken authenticationToken) {
        this.accessToken = accessToken;
        this.authenticationToken = authenticationToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AuthenticationToken getAuthenticationToken() {
        return authenticationToken;
    }
}
