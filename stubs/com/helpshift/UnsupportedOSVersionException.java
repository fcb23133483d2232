/*
 * Stand-in for the Helpshift SDK's exception (the support service is not rebuilt here): install
 * throws it on an Android version below the one the SDK supports.
 */
package com.helpshift;

public class UnsupportedOSVersionException extends Exception {
    public UnsupportedOSVersionException(String message) {
        super(message);
    }
}
