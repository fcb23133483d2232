/*
 * Stand-in for the Facebook SDK's FacebookCallback (the sign-in service is not rebuilt here): the
 * three outcomes of a login or a share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
