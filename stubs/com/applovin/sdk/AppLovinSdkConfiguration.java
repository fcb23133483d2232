/*
 * Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (the ad service is not rebuilt here):
 * handed to the initialisation listener; nothing is read from it.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
