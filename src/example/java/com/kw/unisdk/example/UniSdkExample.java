/*
 * Walks through one game session under Robolectric in a fixed order: service start, purchase,
 * analytics, support login, Facebook login, then AppLovin and LevelPlay ads. After each group it
 * calls idle(), because the SDK wrappers post work to the main thread, and their callbacks only
 * arrive once that work has run. Each ad step shows an ad only if isAdReady reports that the load
 * finished during the drain before it.
 */
package com.kw.unisdk.example;

import android.app.Activity;
import android.content.Intent;

import com.dornedex.canasta.buraco.PayActivity;
import com.kw.unisdk.applovin.UniSdkAppLovinInterface;
import com.kw.unisdk.facebook.FBUnityLoginActivity;
import com.kw.unisdk.facebook.UniSdkFacebookInterface;
import com.kw.unisdk.firebase.UniSdkFirebaseInterface;
import com.kw.unisdk.helpshift.UniSdkHelpShiftInterface;
import com.kw.unisdk.ironsource.UniSdkIronSourceInterface;
import com.kw.unisdk.servicebasic.UniSdkServiceInterface;
import com.kw.unisdk.servicebasic.config.UniConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does Unity's part, and no more, under Robolectric: launches the game's activity, starts the
 * configured services, calls PayActivity and a few static interface methods as the game would,
 * and prints what comes back through UnitySendMessage (the Unity stand-in prints each message).
 */
@RunWith(RobolectricTestRunner.class)
public class UniSdkExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so a running game activity
        // exists before any service starts.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        for (String serviceName : UniConfig.getServiceNames()) {
            System.out.println("start " + serviceName + ": " + UniSdkServiceInterface.startService(serviceName, ""));
        }
        // Lets the work posted by the service starts, and their callbacks, run before the first
        // purchase call.
        idle();

        PayActivity pay = new PayActivity();
        // The third argument is JSON that lists the product ids the purchase flow may sell.
        pay.Init("IAP", "google-play-public-key", "{\"productIds\":[\"coins_100\",\"coins_500\"]}");
        idle();
        pay.BuyProduct("coins_100", "player-1");
        idle();

        UniSdkFirebaseInterface.logEvent("level_up", "{\"level\":3}");
        UniSdkFirebaseInterface.getFCMToken();
        UniSdkFirebaseInterface.subscribeFCMTopic("daily_bonus");
        idle();

        UniSdkHelpShiftInterface.login("player-1", "", "Player", "");
        UniSdkHelpShiftInterface.requestUnreadMessageCount(false);
        idle();

        UniSdkFacebookInterface.startAccessTokenTrack();
        // The login call starts its activity from the game activity instead of creating it, so the
        // test takes the started intent below.
        UniSdkFacebookInterface.login("{\"scope\":[\"public_profile\"]}");
        // Android's part: the login activity that the call started is created.
        Intent loginIntent = Shadows.shadowOf(game).getNextStartedActivity();
        Robolectric.buildActivity(FBUnityLoginActivity.class, loginIntent).setup();
        idle();
        UniSdkFacebookInterface.logEvent("{\"logPurchase\":4.99,\"currency\":\"EUR\"}");

        // 2 is the INTERSTITIAL ordinal of ApplovinAds.AdKind, where APPOPEN is 0 and REWARDED is
        // 1.
        UniSdkAppLovinInterface.activateAdLoad(2, "interstitial_main");
        idle();
        // The show happens only if the load callback came in during the drain above; otherwise no
        // show events follow.
        if (UniSdkAppLovinInterface.isAdReady("interstitial_main")) {
            UniSdkAppLovinInterface.showAd("interstitial_main", "level_end", "");
        }
        idle();

        // 0 is REWARDED in IronSourceAds.AdKind, whose order differs from the AppLovin enum.
        UniSdkIronSourceInterface.loadAd(0, "rewarded_main");
        idle();
        if (UniSdkIronSourceInterface.isAdReady("rewarded_main")) {
            UniSdkIronSourceInterface.showAd("rewarded_main", "Shop");
        }
        idle();

        // Counts every message the game side received over the whole run.
        System.out.println(UnityPlayer.MESSAGES.size() + " messages reached the game");
    }

    private static void idle() {
        // Runs every task queued on the main looper, delayed ones included, so posted work and the
        // callbacks it triggers finish before the next step.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }
}
