package com.kw.unisdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does Unity's part in tests: launches the game's activity and reads what reached
 * UnitySendMessage.
 */
public final class GameHost {

    public static Activity launch() {
        UnityPlayer.MESSAGES.clear();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Runs what is queued on the main looper, delayed work included. */
    public static void idle() {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /** The payloads sent to the game under this method name, in order. */
    public static List<String> payloads(String method) {
        List<String> payloads = new ArrayList<>();
        for (String[] message : UnityPlayer.MESSAGES) {
            if (message[1].equals(method)) {
                payloads.add(message[2]);
            }
        }
        return payloads;
    }

    public static String last(String method) {
        List<String> payloads = payloads(method);
        return payloads.isEmpty() ? null : payloads.get(payloads.size() - 1);
    }
}
