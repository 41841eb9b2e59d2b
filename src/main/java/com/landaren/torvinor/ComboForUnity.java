/*
 * Connects TorviNor to a Unity game. Calls from Unity arrive through init, invoke, invokeReturn
 * and the static lifecycle forwarders, and go on to TorviNor or ComboInternal. Results come back
 * through mCallback, which sends them to the fixed Unity object with UnitySendMessage and picks
 * the Unity method by function name: pending invoke replies, init results, web and download
 * messages and successful notify_ events each have their own route. Public static fields hold the
 * shared state: the map of pending request indexes, the init and login caches and the isInit flag.
 * invoke posts its work to the main thread and returns at once, while invokeReturn runs on the
 * caller's thread and returns the answer.
 */
package com.landaren.torvinor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torvinor.framework.ComboCallback;
import com.torvinor.framework.TorviNor;
import com.torvinor.framework.base.SDKConfig;
import com.landaRen.support.utils.AppStatusManager;
import com.landaRen.support.utils.GsonUtils;
import com.landaren.combo.SDKInternalTracer;
import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComboForUnity implements ITransferBridge {

    /**
     * Same redirect check as elsewhere; the static methods pass null instead of this as the
     * target.
     */
    public static RuntimeDirector m__m;

    private static void sendInvokeCallback(String values) {

        if ((m__m != null) && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, null, new Object[] { values });
            return;
        }

        Log.d("ComboForUnity", "send OnGetInvokeResponse callback to Unity");
        // The values string is already the JSON built by mCallback, for example
        // {"index":3,"data":"..."}, and is sent as it is.
        UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnGetInvokeResponse", values);
    }

    /**
     * Maps a request index to the function name whose result should answer it. mCallback removes
     * an entry as soon as it sends that entry's result, so each entry answers at most one result.
     */
    public static HashMap<Integer, String> callback = new HashMap<Integer, String>();
    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the main thread.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    //<editor-folder desc="sdk">
    //缓存尚未发送给Unity的初始化回调数据
    public static String initCache;

    //为true时直接把初始化回调发送给Unity
    public static boolean isInit = false;

    //SDK回调，分发给Unity
    public static ComboCallback mCallback = new ComboCallback() {
        public static RuntimeDirector m__m;

        @Override
        public void onResult(String funcName, final String result) {

            if ((m__m != null) && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, new Object[] {
                        funcName, result
                });
                return;
            }

            // Routing follows the else-if order below: login_init first, then a pending entry in
            // callback, then login_notify_login, then the web and download prefixes, and only then
            // the general notify_ handling. A name that matches an earlier case never reaches a
            // later one.
            Log.d("ComboForUnity", "mCallback-->onResult: funcName :" + funcName + "  result:" + result);
            //缓存init的消息
            if ("login_init".equals(funcName)) {
                // While isInit is false, each init result overwrites initCache instead of going to
                // Unity, so only the latest one is kept. This class never sets isInit itself.
                if (isInit) {
                    Log.d("ComboForUnity", "send init callback to Unity");
                    //直接进行回调
                    UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnInitResponse", result);
                } else {
                    initCache = result;
                }
            } else if (!TextUtils.isEmpty(funcName) && callback.containsValue(funcName)) {
                // Only the first entry with this name in HashMap iteration order is answered and
                // removed; other entries with the same name wait for later results. Removing
                // through the iterator, then breaking out, avoids a
                // ConcurrentModificationException.
                Iterator<Map.Entry<Integer, String>> iterator = callback.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    if (funcName.equals(entry.getValue())) {
                        JSONObject stringStringMap = new JSONObject();
                        try {
                            stringStringMap.putOpt("index", entry.getKey());
                            stringStringMap.putOpt("data", result);
                        } catch (JSONException e) {
                            Log.e("ComboForUnity", "find funcName:" + funcName + ",but the put index json error", e);
                        }
                        iterator.remove();
                        sendInvokeCallback(stringStringMap.toString());
                        break;
                    }
                }

            } else if (!TextUtils.isEmpty(funcName) && "login_notify_login".equals(funcName)) {
                Log.d("ComboForUnity", "login cache!");
                // The login notification is only stored, not sent to Unity, and a later one
                // replaces it.
                loginCache = result;
            } else if (!TextUtils.isEmpty(funcName) && funcName.startsWith("web")) {
                // Any name starting with web takes this route; funcName itself is not passed on.
                sendWebCallback(result);
            } else if (!TextUtils.isEmpty(funcName) && funcName.startsWith("download")) {
                // 下载消息回调
                sendDownloadCallback(funcName, result);
            } else {
                JSONObject resultObj = null;
                try {
                    // A result that isn't valid JSON leaves resultObj null, so nothing is sent for
                    // it.
                    resultObj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // ret is compared as text because a JSON number written 0 or 0.0 prints as "0" or
                // "0.0". Any other ret, or a name without notify_, is dropped silently.
                if (resultObj != null && !TextUtils.isEmpty(funcName) && funcName.contains("notify_") && resultObj.opt("ret") != null &&
                    ("0.0".equals(resultObj.opt("ret").toString()) || "0".equals(resultObj.opt("ret").toString()))
                ) // 成功的回调
                {
                    Map<String, String> values = new HashMap<>();
                    // Example: login_notify_logout splits into "login_" and "logout", so the event
                    // is logout, and param is data converted to a string, or "" when data is
                    // absent.
                    String[] event = funcName.split("notify_");
                    values.put("event", event[1]);
                    values.put("param", resultObj.opt("data") == null ? "" : resultObj.opt("data").toString());
                    Log.d("ComboForUnity", "send OnNotificationCallback callback to Unity");
                    //向Unity发送回调
                    UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnNotificationCallback", GsonUtils.toString(values));
                }
            }
        }
    };

    private static void sendWebCallback(String result) {
        if ((m__m != null) && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, null, new Object[] { result });
            return;
        }

        Log.d("ComboForUnity", "send OnOtherNotifyCallback callback to Unity");
        // result goes in as a string, so Unity gets {"module":"web","values":"..."} with the
        // original JSON escaped inside it rather than nested.
        JSONObject map = new JSONObject();
        try {
            map.putOpt("module", "web");
            map.putOpt("values", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnOtherNotifyCallback", map.toString());
    }

    private static void sendDownloadCallback(String funcName, String result) {
        if ((m__m != null) && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, null, new Object[] {
                funcName, result
            });
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(result);
            // Only results whose ret is 0 or 0.0 reach Unity's OnDownloadNotificationCallback. A
            // failed result is dropped, and one that isn't valid JSON is dropped after its stack
            // trace is printed.
            if (resultObj.opt("ret") != null &&
                ("0.0".equals(resultObj.opt("ret").toString()) || "0".equals(resultObj.opt("ret").toString()))) // 需要回调游戏的消息
            {
                //向Unity发送回调
                String res = getDataObj(funcName, resultObj);
                Log.d("ComboForUnity", "send OnDownloadNotificationCallback callback to Unity :" + res);
                UnityPlayer.UnitySendMessage("MiHoYoSDK", "OnDownloadNotificationCallback", res);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getDataObj(String funcName, JSONObject value) {
        if ((m__m != null) && m__m.isRedirect(8)) {
            return (String) m__m.invocationDispatch(8, null, new Object[] {
                funcName, value
            });
        }

        // Unlike the notify_ branch of mCallback, param keeps data as its JSON value, so an object
        // stays nested instead of becoming a string; missing data becomes "". For example,
        // download_notify_progress gives the event progress.
        JSONObject obj = new JSONObject();
        try {
            String[] event = funcName.split("notify_");
            obj.putOpt("event", event.length > 1 ? event[1] : funcName);
            obj.putOpt("param", value.opt("data") == null ? "" : value.opt("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String loginCache;
    //</editor-folder>

    @Override
    public Activity currentActivity() {
        if ((m__m != null) && m__m.isRedirect(2)) {
            return (Activity) m__m.invocationDispatch(2, this, new Object[] {
            });
        }

        // Returns whatever activity UnityPlayer currently records, which may differ from the one
        // passed to init.
        return UnityPlayer.currentActivity;
    }

    @Override
    public void init(Activity activity) {

        if ((m__m != null) && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[] { activity });
            return;
        }

        // Runs in this order: app status set to normal, SDKConfig initialised with the activity,
        // then TorviNor.init. The SDKConfig callback hands each result it reports to mCallback.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.AppStatus.STATUS_NORMAL);
        SDKConfig.Companion.getInstance().init(activity, new ComboCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onResult(String funcName, String result) {
                if ((m__m != null) && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] {
                            funcName, result
                    });
                    return;
                }
                mCallback.onResult(funcName, result);
            }
        });
        TorviNor.init();
    }

    //<editor 生命周期调用>

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((m__m != null) && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, null, new Object[] {
                    requestCode, resultCode, data
            });
            return;
        }

        // This and the static lifecycle methods below pass one activity event each to TorviNor
        // unchanged; they only take effect if the host activity calls them from its own callbacks.
        TorviNor.onActivityResult(requestCode, resultCode, data);

    }

    public static void onAttachedToWindow() {

        if ((m__m != null) && m__m.isRedirect(17)) {
            m__m.invocationDispatch(17, null, new Object[] {
            });
            return;
        }

        TorviNor.onAttachedToWindow();
    }

    public static void onBackPressed() {
        if ((m__m != null) && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, null, new Object[] {
            });
            return;
        }
        TorviNor.onBackPressed();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if ((m__m != null) && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, null, new Object[] {
                    newConfig
            });
            return;
        }
        TorviNor.onConfigurationChanged(newConfig);
    }

    public static void onDestroy() {
        if ((m__m != null) && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, null, new Object[] {
            });
            return;
        }
        TorviNor.onDestroy();
    }

    public static void onDetachedFromWindow() {
        if ((m__m != null) && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, null, new Object[] {
            });
            return;
        }
        TorviNor.onDetachedFromWindow();
    }

    public static void onNewIntent(Intent newIntent) {
        if ((m__m != null) && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, null, new Object[] {
                    newIntent
            });
            return;
        }
        TorviNor.onNewIntent(newIntent);
    }

    public static void onPause() {
        if ((m__m != null) && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, null, new Object[] {
            });
            return;
        }
        TorviNor.onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((m__m != null) && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, null, new Object[] {
                    requestCode, permissions, grantResults
            });
            return;
        }
        TorviNor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        if ((m__m != null) && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, null, new Object[] {
            });
            return;
        }
        TorviNor.onRestart();
    }

    public static void onResume() {
        if ((m__m != null) && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, null, new Object[] {
            });
            return;
        }
        TorviNor.onResume();
    }

    public static void onSaveInstanceState(Bundle outState) {
        if ((m__m != null) && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, null, new Object[] {
                    outState
            });
            return;
        }
        TorviNor.onSaveInstanceState(outState);
    }

    public static void onStart() {
        if ((m__m != null) && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, null, new Object[] {
            });
            return;
        }
        TorviNor.onStart();
    }

    public static void onStop() {
        if ((m__m != null) && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, null, new Object[] {
            });
            return;
        }
        TorviNor.onStop();
    }
    //</editor>

    public static String invokeReturn(String module, String params) {

        if ((m__m != null) && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, null, new Object[] {
                    module, params
            });
        }

        // Runs on the caller's thread; the module, params and answer go to SDKInternalTracer
        // before the answer is returned.
        String invokeReturn = ComboInternal.INSTANCE.invokeReturn(module, params);
        SDKInternalTracer.INSTANCE.reportInvokeReturn(module, params, invokeReturn);
        return invokeReturn;
    }

    public static void invoke(final String module, final String params, final int requestCode) {
        if ((m__m != null) && (m__m.isRedirect(4))) {
            m__m.invocationDispatch(4, null, new Object[] {
                module, params, requestCode
            });
            return;
        }

        // The lambda captures the final parameters and runs later on the main thread, so invoke
        // returns before ComboInternal sees the request.
        mMainHandler.post(() -> ComboInternal.INSTANCE.invoke(module, params, requestCode));
    }

    @Override
    public void sendMessage(String target, String function, String param) {
        if ((m__m != null) && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[] {
                    target, function, param
            });
            return;
        }

        // Sends to any Unity object and method the caller names, unlike the fixed target used by
        // the other senders.
        UnityPlayer.UnitySendMessage(target, function, param);
    }
}
