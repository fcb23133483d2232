/*
 * Stand-in for the AppLovin SDK's AppLovinCmpError (the ad service is not rebuilt here): never made,
 * as the stand-in consent flow does not fail.
 */
package com.applovin.sdk;

public class AppLovinCmpError {
}
