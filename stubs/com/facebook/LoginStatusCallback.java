/*
 * Stand-in for the Facebook SDK's LoginStatusCallback (the sign-in service is not rebuilt here):
 * the outcomes of LoginManager.retrieveLoginStatus.
 */
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
