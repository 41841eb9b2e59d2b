/*
 * Connects a WebView page to native code: native events are pushed into the page by evaluating a
 * miHoYoGameJSSDK.publish(...) script, two JavascriptInterface methods let page script check or
 * open notification settings, and jsCallNative forwards a page message to Unity and then acts on
 * the message's URI host. Orientation sensors opened through jsCallNative are recorded in
 * sensorService so onWebDialogStop can close them all later. Every method, and every anonymous
 * callback, first checks a static RuntimeDirector field; when it reports a redirect for its fixed
 * index, invocationDispatch runs instead and the normal body is skipped.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;

import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.system.hardware.SensorManager;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.entity.event.MiHoYoGameJSEvent;
import com.landaRen.sdk.webview.entity.event.OrientationEvent;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class JsBridge {
    /**
     * Shared by all instances; while it is null every method runs its own body.
     */
    public static RuntimeDirector m__m;

    /**
     * Accepts one identifier or a dotted chain of them, such as "app.onPush" or "$cb_1";
     * parentheses, spaces, quotes or semicolons fail the match, so only a bare name reaches the
     * script built in checkPushPermissions.
     */
    private static final Pattern FUNCTION_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    public Context context;

    /**
     * webView用于回调JS
     */
    public WebView webView;

    /**
     * 当前正在使用的传感器服务
     */
    public List<SensorManager.SensorType> sensorService;

    public JsBridge(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
        // Starts empty; jsCallNative adds entries and onWebDialogStop closes and clears them.
        sensorService = new ArrayList<>();
    }

    /**
     * Delegates with a null callback, so the script's result is dropped.
     */
    public void callMiHoYoGameJS(MiHoYoGameJSEvent event) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, event);
            return;
        }
        callMiHoYoGameJS(event, null);
    }

    public void callMiHoYoGameJS(MiHoYoGameJSEvent event, JSCallback mJSCallback) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, event, mJSCallback);
            return;
        }
        // A null event is only logged; nothing is evaluated and the callback is never called.
        if (event == null) {
            LogUtils.w("callMiHoYoGameJS but event is null!");
        } else {
            //调用webviewjs
            //这里evaluateJavascript方法马上返回 而JS是异步执行的
            String jsmsg = "javascript:miHoYoGameJSSDK.publish(" + event.toJSONString() + ")";
            // evaluateJavascript returns at once; onReceiveValue runs later with the script's
            // result as a string, and is passed on only when a callback was given.
            webView.evaluateJavascript(jsmsg, new ValueCallback<String>() {
                public static RuntimeDirector m__m;

                @Override
                public void onReceiveValue(String s) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, s);
                        return;
                    }
                    if (mJSCallback != null) {
                        mJSCallback.onResult(s);
                    }
                }
            });
        }
    }

    /**
     * WebView calls JavascriptInterface methods off the UI thread, so the work is posted to
     * MiHoYoWebview.mMainHandler before the WebView is touched.
     */
    @JavascriptInterface
    public void checkPushPermissions(final String funcName) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, funcName);
            return;
        }
        MiHoYoWebview.mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                LogUtils.d("checkPushPermissions:" + funcName);
                // Null or non-identifier names are logged and dropped, so the string built below
                // is always a plain call of a named function.
                if (!isFunctionName(funcName)) {
                    LogUtils.w("checkPushPermissions but funcName is invalid!");
                    return;
                }
                boolean hasPermission = NotificationManagerCompat.from(context).areNotificationsEnabled();

                // Example: funcName "app.onPush" with notifications enabled produces the script
                // "app.onPush(true)".
                String jsmsg = funcName + "(" + String.valueOf(hasPermission) + ")";
                webView.evaluateJavascript(jsmsg, new ValueCallback<String>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onReceiveValue(String s) {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, s);
                        }
                    }
                });
            }
        });
    }

    /**
     * js回调寻求native协助
     *
     * @param gameObjectName unity gameobject名字，用于回调unity里的方法
     * @param jsonMsg        js传来的消息
     */
    public void jsCallNative(String gameObjectName, String jsonMsg) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, gameObjectName, jsonMsg);
            return;
        }

        //收到JS的函数回调后通知Unity
        UnityUtils.sendUnityMessage(gameObjectName, "OnGetUniWebViewMessage", jsonMsg);

        Uri jsCallNative = Uri.parse(jsonMsg);
        String host = jsCallNative.getHost();
        if (TextUtils.equals("close", host)) {
            //退出WebView
            if (MiHoYoWebview.listener != null) {
                MiHoYoWebview.listener.onClose();
            }
        } else if (TextUtils.equals("enable_orientation", host)) {
            // Each enable appends another entry, so repeated enables leave duplicates in the list.
            sensorService.add(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().open(webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().setSensorEventListener(SensorManager.SensorType.TYPE_OLD_ORIENTATION, new SensorManager.SensorEventHandlerListener() {
                public static RuntimeDirector m__m;

                @Override
                public void handle(String subType) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, subType);
                        return;
                    }
                    // Every orientation change reported by the sensor is published to the page as
                    // an OrientationEvent, without a result callback.
                    callMiHoYoGameJS(new OrientationEvent(subType));
                }
            });
        } else if (TextUtils.equals("disable_orientation", host)) {
            // List.remove(Object) drops only the first matching entry, so after two enables one
            // entry stays and onWebDialogStop will close the type again.
            sensorService.remove(SensorManager.SensorType.TYPE_OLD_ORIENTATION);
            SensorManager.getInstance().close(webView.getContext(), SensorManager.SensorType.TYPE_OLD_ORIENTATION);
        }

    }

    /**
     * 当Web Dialog销毁时触发，关闭传感器
     */
    public void onWebDialogStop() {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        //设备转向
        if (sensorService != null && !sensorService.isEmpty()) {
            // Closes every recorded type, duplicates included, then clears the list so a second
            // stop does nothing.
            for (SensorManager.SensorType type : sensorService) {
                SensorManager.getInstance().close(webView.getContext(), type);
            }
            sensorService.clear();
        }

    }

    /**
     * params is not read. Opens the system notification settings for this app, using the Android
     * 8.0+ extra keys or the older app_package and app_uid keys; only the extras differ by API
     * level.
     */
    @JavascriptInterface
    public void openPushSetting(String params) {
        RuntimeDirector m__m = JsBridge.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, params);
            return;
        }

        Intent intent = new Intent();
        String packageName = context.getPackageName();
        int uid = context.getApplicationInfo().uid;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
            intent.putExtra("app_uid", uid);
        } else {
            //其它
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", uid);
        }
        context.startActivity(intent);
    }

    /**
     * matches() requires the whole string to fit the pattern, so "a.b" passes while "a()" or
     * "a.b;" fails; null returns false.
     */
    private static boolean isFunctionName(String name) {
        return name != null && FUNCTION_NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Receives the stringified result of a script evaluated by callMiHoYoGameJS.
     */
    public interface JSCallback {
        /**
         * 接收JS反馈
         *
         * @param result 反馈信息
         */
        void onResult(String result);
    }

}
