/*
 * Stand-in for the Facebook SDK's FacebookException (the sign-in service is not rebuilt here): the
 * error that the stand-in's failed login, refresh and share hand to their callbacks.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
