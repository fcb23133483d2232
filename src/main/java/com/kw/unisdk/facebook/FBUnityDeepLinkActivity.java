/*
 * Concrete deep-link entry activity; all behavior comes from FBUnityAppLinkBaseActivity.
 */
package com.kw.unisdk.facebook;

public class FBUnityDeepLinkActivity extends FBUnityAppLinkBaseActivity {
}
