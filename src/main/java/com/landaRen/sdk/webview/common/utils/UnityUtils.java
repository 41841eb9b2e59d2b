/*
 * Sends a message to an object of the game engine (for a web view, the engine object that bears
 * its name) through the transfer bridge, so it reaches Unity or Unreal alike.
 */
package com.landaRen.sdk.webview.common.utils;

import com.landaren.combo.bridge.TransferBridgeFactory;

public class UnityUtils {

    public static void sendUnityMessage(String gameObjectName, String methodName, String message) {
        LogUtils.d("sendUnityMessage:" + gameObjectName + "," + methodName + "," + message);
        TransferBridgeFactory.INSTANCE.loadITransferBridge().sendMessage(gameObjectName, methodName, message);
    }
}
