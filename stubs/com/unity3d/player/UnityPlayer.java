/*
 * Stand-in for Unity's UnityPlayer (the game engine is not rebuilt here). It holds the game's
 * activity and receives UnitySendMessage calls: each one is printed and kept in order in
 * MESSAGES, where the example and the tests read what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Each message as {game object, method, payload}. */
    public static final List<String[]> MESSAGES = new CopyOnWriteArrayList<>();

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        MESSAGES.add(new String[]{gameObject, method, message});
    }
}
