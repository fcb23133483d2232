/*
 * Concrete app-link entry activity; all behavior comes from FBUnityAppLinkBaseActivity.
 */
package com.kw.unisdk.facebook;

public class FBUnityAppLinkActivity extends FBUnityAppLinkBaseActivity {

}
