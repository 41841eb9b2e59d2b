/*
 * Stand-in for the Unity engine's player class, which is the host that loads the SDK and is not
 * rebuilt here. It keeps the members the SDK calls: currentActivity, set by the host, and
 * UnitySendMessage, which prints each message the SDK sends back to the game.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
