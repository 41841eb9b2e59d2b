/*
 * Static entry point that creates, configures, shows, hides and closes web views addressed by
 * string name, and keeps the user-agent strings they use. Most public calls follow the same path:
 * return early when isAutoTest is true, send an event through WebviewH5Log, reject an empty name,
 * then post work to mMainHandler. That work looks up the ContentWebViewHolder for the name in
 * cacheContentWebViews and changes it, or does nothing when no holder is there. The init overloads
 * create holders, add the name to webviewNameList and set defaultUa; the user-agent methods share
 * globalUserAgent, globalUserAgentAppendValue, cacheUserAgents and defaultUa. Every method of the
 * class and of its named Runnables first asks m__m whether to hand the call to invocationDispatch
 * instead of running its own body.
 */
package com.landaRen.sdk.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.common.utils.UnityUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.landaRen.sdk.webview.framework.WebViewManager;
import com.landaRen.sdk.webview.module.preload.PreloadManager;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.bridge.TransferBridgeFactory;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.interf.IWebViewModuleInternal;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 对外的API入口
 */
public class MiHoYoWebview {
    /**
     * When non-null and isRedirect(i) is true for a method's own index i, that method returns
     * whatever invocationDispatch(i, ...) gives back and skips its body; each static method here
     * checks a different index, from 0 for init(activity, name) up to 47 for isAutoTest.
     */
    public static RuntimeDirector m__m;
    /**
     * Agent last written by an init runnable on the main thread: either the global agent plus its
     * append value or the new holder's own agent. It is volatile because init callers on other
     * threads spin on it until that write is visible, and getUserAgent returns it for any name
     * without a cached agent.
     */
    public static volatile String defaultUa;
    /**
     * All posted work goes through this one main-looper queue, so runnables run in the order they
     * were posted; an init followed by a load for the same name builds the holder before the load
     * runs.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Names kept in first-insertion order; because a LinkedHashSet keeps a name's original
     * position when it is added again, re-initialising a name does not move it. Lifecycle hide
     * walks it backwards and lifecycle show walks it forwards.
     */
    public static LinkedHashSet<String> webviewNameList = new LinkedHashSet<>();//webview name集合
    /**
     * Map from name to holder, filled by the init runnables and emptied by remove; nearly every
     * command looks its holder up here and silently does nothing when the name is absent.
     */
    public static ConcurrentHashMap<String, ContentWebViewHolder> cacheContentWebViews = new ConcurrentHashMap<>();
    /**
     * Per-name agent written by setUserAgent, setUserAgentCloud and appendUserAgent; getUserAgent
     * returns it in preference to defaultUa.
     */
    public static ConcurrentHashMap<String, String> cacheUserAgents = new ConcurrentHashMap<>(); //各webview的ua
    /**
     * Base agent; when non-empty, each init runnable gives the new holder this value followed by
     * globalUserAgentAppendValue. When empty, appendGlobalUserAgent, setGlobalUserAgentAppend and
     * getGlobalUserAgent fill it from a temporary WebView through doGetGlobalUserAgent.
     */
    public static volatile String globalUserAgent; //全局的ua
    /**
     * Suffix placed after globalUserAgent by init and by getGlobalUserAgent, where null counts as
     * an empty string; setGlobalUserAgent resets it to "".
     */
    public static volatile String globalUserAgentAppendValue; //全局ua 追加内容
    /**
     * Loaded once when the class is initialised; its currentActivity() supplies the activity for
     * init(name, anim), for the preload overloads without an activity and for
     * doGetGlobalUserAgent.
     */
    public static ITransferBridge mTransferBridge = TransferBridgeFactory.INSTANCE.loadITransferBridge();
    /**
     * Within this class only hide reads it: a name found here gets an unmute message and is
     * removed, so a second hide for the same name sends nothing.
     */
    public static Set<String> bgmMuteWebViewSet = new CopyOnWriteArraySet<>();
    /**
     * Set by setCallbackListener; this class only keeps the reference.
     */
    public static Listener listener;

    /**
     * 自旋等待的一次性CountDownLatch
     */
    private static class OnceSpinCountDownLatch {
        public static RuntimeDirector m__m;
        /**
         * Starts false; countDown turns it true once and nothing turns it back, so a latch opens
         * only once and getGlobalUserAgent creates a new one for each wait.
         */
        public final AtomicBoolean lock = new AtomicBoolean(false);

        /**
         * Busy-waits on the calling thread, without sleeping or yielding, until lock is true;
         * returns at once if countDown has already run.
         */
        public void await() {
            RuntimeDirector m__m = OnceSpinCountDownLatch.m__m;
            if (m__m != null && m__m.isRedirect(0)) {
                m__m.invocationDispatch(0, this, ArrayHelper.EMPTY);
                return;
            }

            // The empty loop body ends as soon as the AtomicBoolean read sees the main thread's
            // write from countDown.
            while (!lock.get()) {

            }
        }

        public void countDown() {
            RuntimeDirector m__m = OnceSpinCountDownLatch.m__m;
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, ArrayHelper.EMPTY);
                return;
            }

            // compareAndSet changes only false to true, so calling countDown again leaves the
            // latch open and has no further effect.
            lock.compareAndSet(false, true);
        }
    }

    /**
     * 捕获异常的Handle
     */
    @FunctionalInterface
    private interface CatchExceptionHandle {
        /**
         * Receives the Exception that runOnMainThreadSafely caught from its Runnable, before the
         * stack trace is printed.
         */
        void onCatch(Exception e);
    }

    /**
     * 初始化webview
     *
     * @param activity
     * @param name
     */
    public static void init(final Activity activity, final String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            // A static method passes null as the dispatch target, followed by its own arguments in
            // order.
            m__m.invocationDispatch(0, null, activity, name);
            return;
        }

        // In an automated-test run the call returns here, before any report, log or holder
        // creation.
        if (isAutoTest()) {
            return;
        }

        // This overload reports with WEBVIEW_TYPE_ACTIVITY_PARAM, and it reports before the name
        // check, so an empty name is still reported.
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_init", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY_PARAM);
        LogUtils.d(StringUtils.safeFormat("init:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        // The holder is built on the main thread; the caller returns at once on the main thread or
        // waits in the spin loop below on any other thread.
        mMainHandler.post(new Runnable() {
            // Each anonymous Runnable has its own static m__m and checks index 0 at the start of
            // run; the lambdas posted elsewhere in this class have no such check.
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // Only the name "preload_webview_name" keeps an existing holder; for any other
                // name a second init builds a fresh holder and the put below replaces the old map
                // entry.
                if ("preload_webview_name".equals(name) && cacheContentWebViews.get(name) != null) {
                    return;
                }
                // Unlike init(name, anim), this holder is built on the activity passed in by the
                // caller.
                ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(activity, name);
                cacheContentWebViews.put(name, contentWebViewHolder);
                webviewNameList.add(name);
                // Example: globalUserAgent "G" with a null append value gives the holder "G"; with
                // append "x" it gives "Gx". In both cases defaultUa takes the same string.
                if (!TextUtils.isEmpty(globalUserAgent)) {
                    String userAgent = globalUserAgent + (
                            globalUserAgentAppendValue == null
                                    ? ""
                                    : globalUserAgentAppendValue
                    );
                    contentWebViewHolder.setUserAgent(userAgent);
                    defaultUa = userAgent;
                } else {
                    // With no global agent, defaultUa copies the new holder's own agent; if that
                    // is empty too, a waiting caller keeps spinning.
                    defaultUa = contentWebViewHolder.getUserAgent();
                }
            }
        });
        // Off the main thread the caller spins until defaultUa is non-empty, so getUserAgent right
        // after init has a value. On the main thread there is no wait, because the posted runnable
        // cannot run before this call returns. Once an earlier init has set defaultUa, later inits
        // from other threads do not wait for their own runnable.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            while (TextUtils.isEmpty(defaultUa)) {

            }
        }
    }

    /**
     * 设置UniWebView监听
     */
    public static void setUniWebViewListener(final String name, Function1<String, Unit> f) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, name, f);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // Reports and logs before the name check, like most commands here.
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_uniwebview_listener", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("set uniwebview listener:%s", name));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        // Runs on the main thread after any init posted earlier; forwards f to the holder's
        // ContentWebView and does nothing when the name has no holder yet.
        mMainHandler.post(() -> {
            ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
            LogUtils.d("set uniwebview listener");
            if (contentWebViewHolder == null) {
                return;
            }
            contentWebViewHolder.getContentWebView().setUniWebViewListener(f);

        });
    }

    /**
     * 获取活动Activity，新建一个WebView初始化
     *
     * @param name
     */
    public static void init(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, name);
            return;
        }

        // Uses animation option 3; the activity comes from the bridge when the posted runnable
        // runs.
        init(name, 3);
    }

    /**
     * 初始化webview
     *
     * @param activity
     * @param name
     * @param anim
     */
    public static void init(final Activity activity, final String name, final int anim) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, null, activity, name, anim);
            return;
        }

        // Passes on only name and anim; init(name, anim) builds the holder on the bridge's current
        // activity.
        init(name, anim);
    }

    /**
     * 初始化
     *
     * @param name
     * @param anim
     */
    public static void init(final String name, final int anim) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, null, name, anim);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // The animation option is reported as its decimal string under "anim_option".
        map.put("anim_option", String.valueOf(anim));
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_init", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("init:%s", name));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // currentActivity() is read when this runnable runs on the main thread, not when
                // init was called, so it reflects the activity current at that later moment.
                ContentWebViewHolder contentWebViewHolder = new ContentWebViewHolder(mTransferBridge.currentActivity(), name, anim);
                LogUtils.d("init contentWebViewHolder " + contentWebViewHolder);
                // There is no check for an existing entry here, so a repeated init for any name,
                // including "preload_webview_name", replaces the earlier holder.
                cacheContentWebViews.put(name, contentWebViewHolder);
                webviewNameList.add(name);
                // Same agent choice as in init(activity, name): the global agent plus its append
                // value when a global agent is set, otherwise the holder's own agent.
                if (!TextUtils.isEmpty(globalUserAgent)) {
                    String userAgent = globalUserAgent + (
                            globalUserAgentAppendValue == null
                                    ? ""
                                    : globalUserAgentAppendValue
                    );
                    contentWebViewHolder.setUserAgent(userAgent);
                    defaultUa = userAgent;
                } else {
                    defaultUa = contentWebViewHolder.getUserAgent();
                }

            }
        });
        // Same wait as in init(activity, name): only non-main threads spin, and only while
        // defaultUa is still empty.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            while (TextUtils.isEmpty(defaultUa)) {

            }
        }
    }

    /**
     * 加载URL
     *
     * @param name
     * @param url
     */
    public static void load(final String name, final String url) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, null, name, url);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        LogUtils.d(StringUtils.safeFormat("load:%s,url:%s", name, url));
        HashMap<String, String> map = new HashMap<>();
        // The url goes into the report before the name and url checks, so rejected calls are
        // reported too.
        map.put("url", url);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_load", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        // A null or empty url returns after the report and log, without posting anything.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                // Reached when no init runnable for this name ran before this one; an init posted
                // earlier through the same queue always runs first.
                if (contentWebViewHolder == null) {
                    LogUtils.e(StringUtils.safeFormat("the name %s does not init,please check it!!!", name));
                    return;
                }
                contentWebViewHolder.load(url);
            }
        });
    }

    /**
     * 隐藏
     *
     * @param name
     */
    public static void hide(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, null, name);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        // This runs on the calling thread before the name check: a name in bgmMuteWebViewSet gets
        // an unmute message through UnityUtils and is removed from the set.
        if (bgmMuteWebViewSet.contains(name)) {
            // 隐藏后，没有关闭，需要取消静音
            UnityUtils.sendUnityMessage(name, "OnGetUniWebViewMessage", "uniwebview://unmutebgm");
            bgmMuteWebViewSet.remove(name);
        }
        LogUtils.d(StringUtils.safeFormat("hide:%s", name));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        // The hide itself is posted; a name without a holder is ignored.
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.hide();
                }
            }
        });
    }

    /**
     * 生命周期调用,hide时调用
     */
    public static void hideDueToLifeCycle() {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, null, ArrayHelper.EMPTY);
            return;
        }

        LogUtils.d("hideDueToLifeCycle");

        HashMap<String, String> map = new HashMap<>();
        // The report lists the registered names as JSON, read on the calling thread before the
        // posted work runs.
        map.put("webview_name_list", JSONHelper.INSTANCE.toJSONString(webviewNameList));
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_due_to_life_cycle", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // The names are copied and reversed, so the most recently first-added name is
                // handled first; for the order [a, b, c] the holders are hidden as c, b, a.
                List<String> keyList = new ArrayList<>(webviewNameList);
                Collections.reverse(keyList);
                for (String key : keyList) {
                    ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(key);
                    //1.不为空  2.没有隐藏 才生效
                    if (contentWebViewHolder != null && !contentWebViewHolder.isHide()) {
                        contentWebViewHolder.hideDueToLifeCycle();
                    }
                }
            }
        });
    }

    /**
     * 生命周期调用，show or resume
     */
    public static void showDueToLifeCycle() {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, null, ArrayHelper.EMPTY);
            return;
        }

        LogUtils.d("showDueToLifeCycle");

        HashMap<String, String> map = new HashMap<>();
        map.put("webview_name_list", JSONHelper.INSTANCE.toJSONString(webviewNameList));
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_show_due_to_life_cycle", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        // The show pass runs 300 ms later on the main thread instead of at once.
        mMainHandler.postDelayed(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // Walks the names forwards in insertion order, the opposite direction to
                // hideDueToLifeCycle.
                for (String key : webviewNameList) {
                    ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(key);
                    //判定为生命周期引起的 才显示
                    if (contentWebViewHolder != null && contentWebViewHolder.isHide() && contentWebViewHolder.isHideDueToLifeCycle()) {
                        contentWebViewHolder.show();
                    }
                }
            }
        }, 300);
    }

    /**
     * 显示webview
     *
     * @param name
     */
    public static void show(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(9)) {
            m__m.invocationDispatch(9, null, name);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        WebviewH5Log.INSTANCE.h5Report("webview_invoke_show", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        LogUtils.d(StringUtils.safeFormat("show:%s", name));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                // The lookup result is logged even when it is null, before the null check.
                LogUtils.d("Runnable show:" + name + ",contentWebViewHolder:" + contentWebViewHolder);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.show();
                }
            }
        });
    }

    /**
     * 设置缩放
     *
     * @param name
     * @param enabled
     */
    public static void setZoomEnable(final String name, final boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(10)) {
            m__m.invocationDispatch(10, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Concatenating with "" turns the flag into "true" or "false" for the report.
        map.put("enabled", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_enable", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setZoomEnable:%s,enabled:%s", name, enabled + ""));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // Runs on the main thread; a name without a holder is ignored.
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setZoomEnable(enabled);
                }
            }
        });
    }

    /**
     * 重载方法，增加了个类型
     *
     * @param name
     * @param enabled
     */
    public static void setZoomEnabled(final String name, final Boolean enabled) {
        // Boxed-Boolean variant with its own index 11 and its own report event name,
        // "webview_invoke_set_zoom_enabled".
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // A null enabled is reported as the string "null" and is still posted to the holder.
        map.put("enabled", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_enabled", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setZoomEnable:%s,enabled:%s", name, enabled + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setZoomEnable(enabled);
                }
            }
        });
    }

    /**
     * 设置 WebView frame
     *
     * @param name
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void setFrame(final String name, final int x, final int y, final int width, final int height, final int unityWidth, final int unityHeight) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            m__m.invocationDispatch(14, null, name, x, y, width, height, unityWidth, unityHeight);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // All six numbers go into the report as decimal strings, under the same event name that
        // the Integer overload uses.
        map.put("x", x + "");
        map.put("y", y + "");
        map.put("width", width + "");
        map.put("height", height + "");
        map.put("unityWidth", unityWidth + "");
        map.put("unityHeight", unityHeight + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setFrame:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, x + "", y + "", width + "", height + "", unityWidth + "", unityHeight + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder == null) {
                    return;
                }
                // The six values are passed to the holder unchanged.
                contentWebViewHolder.setFrame(x, y, width, height, unityWidth, unityHeight);
            }
        });
    }

    /**
     * 设置 WebView frame
     *
     * @param name
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void setFrame(final String name, final Integer x, final Integer y, final Integer width, final Integer height, final Integer unityWidth, final Integer unityHeight) {
        // Boxed variant with index 15; a null argument is reported and logged as the string
        // "null".
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(15)) {
            m__m.invocationDispatch(15, null, name, x, y, width, height, unityWidth, unityHeight);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("x", x + "");
        map.put("y", y + "");
        map.put("width", width + "");
        map.put("height", height + "");
        map.put("unityWidth", unityWidth + "");
        map.put("unityHeight", unityHeight + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setFrame:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, x + "", y + "", width + "", height + "", unityWidth + "", unityHeight + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder == null) {
                    return;
                }
                contentWebViewHolder.setFrame(x, y, width, height, unityWidth, unityHeight);
            }
        });
    }

    /**
     * 设置frame 支持动态dpi
     *
     * @param name
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void setFrameSupportDynamicDpi(
            final String name,
            final int x,
            final int y,
            final int width,
            final int height,
            final int unityWidth,
            final int unityHeight,
            final float unityDpi
    ) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(16)) {
            m__m.invocationDispatch(16, null, name, x, y, width, height, unityWidth, unityHeight, unityDpi);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // This report carries an empty map; the coordinates appear only in the log line, and
        // unityDpi in neither.
        HashMap<String, String> map = new HashMap<>();
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_zoom_frame_suport_dpi", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setFrameSupportDynamicDpi:%s,x:%s,y:%s,width:%s,height:%s,unityWidth:%s,unityHeight:%s", name, x + "", y + "", width + "", height + "", unityWidth + "", unityHeight + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        // Unlike the other setters, this one goes through runOnMainThreadSafely: on the main
        // thread it runs before returning, elsewhere it is posted, and any Exception raised by the
        // holder is caught.
        runOnMainThreadSafely(
                () -> {
                    ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                    if (contentWebViewHolder == null) {
                        return;
                    }
                    contentWebViewHolder.setFrameSupportDynamicDpi(x, y, width, height, unityWidth, unityHeight, unityDpi);
                },
                e -> {
                    // The error report carries e.toString() and the name of the function that
                    // failed, under "webview_exception_in_webactivity_report".
                    HashMap<String, String> exceptionMap = new HashMap<>();
                    exceptionMap.put("exception_msg", e.toString());
                    exceptionMap.put("function", "webview_invoke_set_zoom_frame_suport_dpi");
                    WebviewH5Log.INSTANCE.h5Report(
                            "webview_exception_in_webactivity_report",
                            name,
                            exceptionMap,
                            WebviewType.WEBVIEW_TYPE_ACTIVITY
                    );
                }
        );
    }

    /**
     * 获取屏幕信息
     *
     * @param name
     */
    public static String getNativeScreenInfo(final String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(17)) {
            return (String) m__m.invocationDispatch(17, null, name);
        }

        if (isAutoTest()) {
            return "";
        }

        // Reads the holder on the calling thread without posting; returns "" while no holder is
        // registered, including before an init runnable has run.
        ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
        if (contentWebViewHolder == null) {
            return "";
        }
        return contentWebViewHolder.getNativeScreenInfo();
    }

    /**
     * 设置回弹
     *
     * @param name
     * @param enabled
     */
    public static void setBouncesEnabled(final String name, final Boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(18)) {
            m__m.invocationDispatch(18, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // The same event name is used by both bounce overloads, so reports do not show which one
        // was called.
        HashMap<String, String> map = new HashMap<>();
        map.put("enabled", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_bounces_enabled", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setBouncesEnabled:%s,enabled:%s", name, enabled + ""));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // Runs on the main thread; a name without a holder is ignored.
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBouncesEnabled(enabled);
                }
            }
        });
    }

    /**
     * 设置回弹
     *
     * @param name
     * @param enabled
     */
    public static void setBouncesEnabled(final String name, final boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(19)) {
            m__m.invocationDispatch(19, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // Primitive variant with index 19; otherwise the same as the Boolean overload.
        HashMap<String, String> map = new HashMap<>();
        map.put("enabled", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_bounces_enabled", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setBouncesEnabled:%s,enabled:%s", name, enabled + ""));

        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBouncesEnabled(enabled);
                }
            }
        });
    }

    /**
     * 关闭webView
     *
     * @param name
     */
    public static void close(final String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(20)) {
            m__m.invocationDispatch(20, null, name);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        WebviewH5Log.INSTANCE.h5Report("webview_invoke_close", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("close:%s", name));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // Calls close on the holder but leaves its entries in cacheContentWebViews and
                // webviewNameList; only remove takes them out.
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.close();
                }
            }
        });
    }

    /**
     * 设置物理返回按键是否可用
     *
     * @param name
     * @param enabled
     */
    public static void setBackButtonEnabled(final String name, final Boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(21)) {
            m__m.invocationDispatch(21, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("enabled", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_back_button_enabled", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setBackButtonEnabled:%s,enabled:%s", name, enabled + ""));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    // Forwarded to the holder as setBackEnabled.
                    contentWebViewHolder.setBackEnabled(enabled);
                }
            }
        });
    }

    /**
     * 重载方法,类型不同
     *
     * @param name
     * @param enabled
     */
    public static void setBackButtonEnabled(final String name, final boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(22)) {
            m__m.invocationDispatch(22, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // Primitive variant with index 22; otherwise the same as the Boolean overload.
        HashMap<String, String> map = new HashMap<>();
        map.put("enabled", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_back_button_enabled", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setBackButtonEnabled:%s,enabled:%s", name, enabled + ""));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setBackEnabled(enabled);
                }
            }
        });
    }

    /**
     * 全局追加userAgent
     *
     * @param userAgent
     */
    public static void appendGlobalUserAgent(final String userAgent) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(23)) {
            m__m.invocationDispatch(23, null, userAgent);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // The whole update runs on the main thread, because doGetGlobalUserAgent needs a WebView.
        // Holders that already exist are not changed; only later init calls pick up the new value.
        mMainHandler.post(() -> {
            if (!TextUtils.isEmpty(globalUserAgent)) {
                // Appends accumulate: "G" followed by appending "a" and then "b" gives "Gab".
                globalUserAgent = globalUserAgent + userAgent;
                HashMap<String, String> map = new HashMap<>();
                map.put("globalUserAgent", globalUserAgent);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_global_user_agent", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            } else {
                // With no agent yet, a default is read from a temporary WebView first; if no
                // activity is current it stays null or empty, and the result is just userAgent.
                doGetGlobalUserAgent();
                globalUserAgent =
                        (globalUserAgent == null ? "" : globalUserAgent) +
                                userAgent;
                HashMap<String, String> map = new HashMap<>();
                map.put("globalUserAgent", globalUserAgent);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_global_user_agent", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            }
        });
    }

    /**
     * 设置global userAgent 后追加的内容
     *
     * @param userAgent
     */
    public static void setGlobalUserAgentAppend(final String userAgent) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(24)) {
            m__m.invocationDispatch(24, null, userAgent);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        mMainHandler.post(() -> {
            // Reads the default agent first when none is set, so a later init has a base to put
            // this suffix after.
            if (TextUtils.isEmpty(globalUserAgent)) {
                doGetGlobalUserAgent();
            }
            // Replaces the previous suffix rather than adding to it; null becomes "", so init and
            // getGlobalUserAgent then add nothing.
            globalUserAgentAppendValue = userAgent != null ? userAgent : "";

            HashMap<String, String> map = new HashMap<>();
            map.put("globalUserAgentAppendValue", globalUserAgentAppendValue);
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_global_user_agent_append", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        });
    }

    /**
     * userAgent追加
     *
     * @param name
     * @param content
     */
    public static void appendUserAgent(final String name, final String content) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(25)) {
            m__m.invocationDispatch(25, null, name, content);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();

        // An empty name is reported with an empty agent and returns; for a valid name the report
        // is sent only from the runnable, and only when a holder exists.
        if (nameIsNull(name)) {
            map.put("userAgent", "");
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            return;
        }
        mMainHandler.post(() -> {
            ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
            if (contentWebViewHolder != null) {
                // Starts from the holder's current agent, not from cacheUserAgents; a holder agent
                // "U" with content "c" gives "Uc", which is both cached and set on the holder.
                String userAgent = contentWebViewHolder.getUserAgent();
                userAgent = (userAgent == null ? "" : userAgent) + content;
                cacheUserAgents.put(name, userAgent);
                contentWebViewHolder.setUserAgent(userAgent);

                map.put("userAgent", userAgent);
                WebviewH5Log.INSTANCE.h5Report("webview_invoke_append_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            }
        });
    }

    /**
     * 获取userAgent
     *
     * @param name
     */
    public static String getUserAgent(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(26)) {
            return (String) m__m.invocationDispatch(26, null, name);
        }

        if (isAutoTest()) {
            return "";
        }

        // Runs entirely on the calling thread, with no posting.
        HashMap<String, String> map = new HashMap<>();
        LogUtils.d(StringUtils.safeFormat("getUserAgent:%s", name));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            map.put("userAgent", "");
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            return "";
        }
        // A cached per-name agent wins; otherwise the shared defaultUa from the latest init is
        // returned, which is null if no init runnable has set it yet.
        if (cacheUserAgents.containsKey(name)) {
            map.put("userAgent", cacheUserAgents.get(name));
            WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
            return cacheUserAgents.get(name);
        }
        map.put("userAgent", defaultUa);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        return defaultUa;
    }

    /**
     * 设置全局的userAgent
     *
     * @param globalUserAgent
     */
    public static void setGlobalUserAgent(String globalUserAgent) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(27)) {
            m__m.invocationDispatch(27, null, globalUserAgent);
            return;
        }
        // Runs on the calling thread with no isAutoTest check and no posting, and clears the
        // append value, so setGlobalUserAgentAppend has to be called after this, not before.
        MiHoYoWebview.globalUserAgent = globalUserAgent;
        globalUserAgentAppendValue = "";

        //  H5日志上报
        HashMap<String, String> map = new HashMap<>();
        map.put("globalUserAgent", globalUserAgent);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_global_user_agent", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
    }

    /**
     * 全局获取ua
     *
     * @return
     */
    public static String getGlobalUserAgent() {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(28)) {
            return (String) m__m.invocationDispatch(28, null, ArrayHelper.EMPTY);
        }
        if (isAutoTest()) {
            return "";
        }

        // The default agent is fetched only when no global agent is set yet.
        if (TextUtils.isEmpty(globalUserAgent)) {
            OnceSpinCountDownLatch countDownLatch = new OnceSpinCountDownLatch();
            // Off the main thread the fetch is posted and this thread spins on the latch until it
            // ends; on the main thread the fetch runs inline, because a posted runnable could not
            // run while this thread waits.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mMainHandler.post(new Runnable() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void run() {
                        RuntimeDirector director = m__m;
                        if (director != null && director.isRedirect(0)) {
                            director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                            return;
                        }

                        doGetGlobalUserAgent();
                        // countDown comes after the fetch and runs even when no activity was
                        // current, so the waiting thread is released once the fetch returns.
                        countDownLatch.countDown();
                    }
                });
                countDownLatch.await();
            } else {
                doGetGlobalUserAgent();
            }
        }

        //  上报日志
        HashMap<String, String> map = new HashMap<>();
        map.put("globalUserAgent", globalUserAgent);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_get_global_user_agent", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        // Global "G" with append "x" returns "Gx"; null parts count as "", so with no current
        // activity and no append value the result is "".
        return (globalUserAgent == null ? "" : globalUserAgent) + (globalUserAgentAppendValue == null ? "" : globalUserAgentAppendValue);
    }

    /**
     * 获取userAgent
     */
    private static void doGetGlobalUserAgent() {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(29)) {
            m__m.invocationDispatch(29, null, ArrayHelper.EMPTY);
            return;
        }

        // Callers invoke this from the main thread: either inside a main-thread runnable or after
        // checking the looper. The WebView work below needs that thread.
        Activity activity = mTransferBridge.currentActivity();
        // With no current activity, globalUserAgent is left as it was.
        if (activity != null) {
            // Gets a WebView for the activity from WebViewManager, reads the default agent from
            // its settings, then returns it to WebViewManager.onDestroy.
            final WebView webView = WebViewManager.getInstance().getWebView(activity);
            globalUserAgent = webView.getSettings().getUserAgentString();
            WebViewManager.getInstance().onDestroy(webView);
        }
    }

    /**
     * 直接设置userAgent
     *
     * @param name
     * @param content
     */
    public static void setUserAgent(final String name, final String content) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(30)) {
            m__m.invocationDispatch(30, null, name, content);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("userAgent", content);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setUserAgent:%s,content:%s", name, content));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        //先缓存到本地
        cacheUserAgents.put(name, content);
        // The cache was written on the calling thread before this post, so getUserAgent reports
        // content at once, even before a holder exists; init does not read this cache.
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    // Sets the content as the whole agent, replacing anything that init or
                    // appendUserAgent set before.
                    contentWebViewHolder.setUserAgent(content);
                }
            }
        });
    }

    /**
     * 云游戏改造，设置User Agent
     *
     * @param name
     * @param content
     */
    public static void setUserAgentCloud(final String name, final String content) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(31)) {
            m__m.invocationDispatch(31, null, name, content);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("userAgent", content);
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_set_user_agent", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        LogUtils.d(StringUtils.safeFormat("setUserAgent:%s,content:%s", name, content));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        // Caches content alone, but the holder receives defaultUa, a space, then content: with
        // defaultUa "U" and content "c" the holder gets "U c", while getUserAgent returns "c".
        cacheUserAgents.put(name, content);
        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.setUserAgent(defaultUa + " " + content);
                }
            }
        });
    }

    /**
     * 隐藏导航栏
     *
     * @param name
     * @param enabled
     */
    public static void hideNavigationBar(final String name, final Boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(32)) {
            m__m.invocationDispatch(32, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // The flag is reported under "hideNavigationBar" as "true", "false" or, for the boxed
        // overload, "null".
        HashMap<String, String> map = new HashMap<>();
        map.put("hideNavigationBar", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_navigation_bar", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        LogUtils.d(StringUtils.safeFormat("hideNavigationBar:%s,enabled:%s", name, enabled + ""));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                // The holder lookup is logged before the null check; a name without a holder is
                // ignored.
                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                LogUtils.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.hideNavigationBar(enabled);
                }
            }
        });
    }

    /**
     * 隐藏导航栏,类型不同
     *
     * @param name
     * @param enabled
     */
    public static void hideNavigationBar(final String name, final boolean enabled) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(33)) {
            m__m.invocationDispatch(33, null, name, enabled);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        // Primitive variant with index 33; otherwise the same as the Boolean overload.
        HashMap<String, String> map = new HashMap<>();
        map.put("hideNavigationBar", enabled + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_hide_navigation_bar", name, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        LogUtils.d(StringUtils.safeFormat("hideNavigationBar:%s,enabled:%s", name, enabled + ""));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        mMainHandler.post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }

                ContentWebViewHolder contentWebViewHolder = cacheContentWebViews.get(name);
                LogUtils.d("hideNavigationBar contentWebViewHolder : " + contentWebViewHolder);
                if (contentWebViewHolder != null) {
                    contentWebViewHolder.hideNavigationBar(enabled);
                }
            }
        });
    }

    /**
     * 根据name,获取ContentWebViewHolder
     *
     * @param name
     * @return
     */
    public static ContentWebViewHolder get(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(34)) {
            return (ContentWebViewHolder) m__m.invocationDispatch(34, null, name);
        }

        // Reads the map directly on the calling thread, with no isAutoTest check; returns null
        // when the name is not registered.
        return cacheContentWebViews.get(name);
    }

    /**
     * 根据name，判定是否实例化
     *
     * @param name
     * @return
     */
    public static boolean contains(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(35)) {
            return (boolean) m__m.invocationDispatch(35, null, name);
        }

        // True only after the init runnable has stored the holder; on the main thread, init
        // returns before that has happened.
        return cacheContentWebViews.containsKey(name);
    }

    /**
     * 根据WebView获取name
     *
     * @param webView
     * @return
     */
    public static String getNameByWebView(WebView webView) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(36)) {
            return (String) m__m.invocationDispatch(36, null, webView);
        }

        // Linear scan that compares WebView references; returns "" for a null argument or when no
        // holder contains that view.
        if (webView != null) {
            for (Map.Entry<String, ContentWebViewHolder> entry : cacheContentWebViews.entrySet()) {
                ContentWebViewHolder holder = entry.getValue();
                if (holder != null) {
                    ContentWebView contentWebView = holder.getContentWebView();
                    if (contentWebView != null && contentWebView.getWebView() == webView) {
                        return entry.getKey();
                    }
                }
            }
        }

        return "";
    }

    /**
     * native预加载,接口调用
     *
     * @param env     开发环境
     * @param gameBiz
     */
    public static void preload(String env, String gameBiz) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(37)) {
            m__m.invocationDispatch(37, null, env, gameBiz);
            return;
        }

        // Uses the bridge's current activity, which may be null; the four-argument overload then
        // stops after reporting.
        preload(mTransferBridge.currentActivity(), env, gameBiz);
    }

    /**
     * 预加载
     *
     * @param env
     * @param gameBiz
     * @param enableApiPreLoad
     */
    public static void preload(String env, String gameBiz, boolean enableApiPreLoad) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(38)) {
            m__m.invocationDispatch(38, null, env, gameBiz, enableApiPreLoad);
            return;
        }

        // Uses the bridge's current activity and passes enableApiPreLoad through unchanged.
        preload(mTransferBridge.currentActivity(), env, gameBiz, enableApiPreLoad);
    }

    /**
     * 预加载
     *
     * @param activity
     * @param env      开发环境
     * @param gameBiz
     */
    public static void preload(Activity activity, String env, String gameBiz) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(39)) {
            m__m.invocationDispatch(39, null, activity, env, gameBiz);
            return;
        }

        // enableApiPreLoad defaults to false here, so this path reaches PreloadManager whenever
        // the activity is non-null.
        preload(activity, env, gameBiz, false);
    }

    /**
     * 预加载
     *
     * @param activity
     * @param env
     * @param gameBiz
     * @param enableApiPreLoad
     */
    public static void preload(Activity activity, String env, String gameBiz, boolean enableApiPreLoad) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(40)) {
            m__m.invocationDispatch(40, null, activity, env, gameBiz, enableApiPreLoad);
            return;
        }

        if (isAutoTest()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("env", env);
        map.put("gameBiz", gameBiz);
        map.put("enableApiPreLoad", enableApiPreLoad + "");
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_preload", null, map, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        // When enableApiPreLoad is true the call only reports and returns; PreloadManager is not
        // touched.
        if (enableApiPreLoad) {
            LogUtils.d("preload enableApiPreLoad true,return");
            return;
        }

        // A null activity is logged as an error and returns after the report.
        if (activity == null) {
            LogUtils.e("preload activity is null,return");
            return;
        }

        // env and gameBiz are set on PreloadManager before load(activity) is called with the
        // activity.
        PreloadManager.INSTANCE.setEnv(env);
        PreloadManager.INSTANCE.setGameBiz(gameBiz);
        PreloadManager.INSTANCE.load(activity);
    }

    /**
     * 从map中移除
     *
     * @param name
     */
    public static void remove(final String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(41)) {
            m__m.invocationDispatch(41, null, name);
            return;
        }

        // There is no isAutoTest check, so removal happens in test runs as well.
        LogUtils.d(StringUtils.safeFormat("remove: name:%s", name));
        if (nameIsNull(name)) {
            LogUtils.d("name is empty");
            return;
        }

        // Unlike most methods here, the report is sent only for a non-empty name, after the check.
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_remove", name, null, WebviewType.WEBVIEW_TYPE_ACTIVITY);

        // On the main thread the entries are removed at once; otherwise the removal is queued
        // behind work posted earlier, such as an init for the same name.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mMainHandler.post(new Runnable() {
                public static RuntimeDirector m__m;

                @Override
                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                        return;
                    }

                    cacheContentWebViews.remove(name);
                    webviewNameList.remove(name);
                }
            });
        } else {
            // Only the bookkeeping is dropped; nothing is called on the holder itself.
            cacheContentWebViews.remove(name);
            webviewNameList.remove(name);
        }
    }

    /**
     * 可将指定页面转换为内部WebView，返回结果（true false）
     *
     * @param activityId
     * @return
     */
    public static boolean canOpenUseInnerWebView(String activityId) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(42)) {
            return (boolean) m__m.invocationDispatch(42, null, activityId);
        }

        // A null or empty id returns true without consulting the module and without a report.
        if (TextUtils.isEmpty(activityId)) {
            return true;
        }

        boolean result = false;
        // Stays false when no webViewInternal module is available.
        IWebViewModuleInternal moduleWebViewInternal = ComboInternal.INSTANCE.webViewInternal();
        if (moduleWebViewInternal != null) {
            result = moduleWebViewInternal.canOpenUseInnerWebView(activityId);
        }

        //  H5日志
        HashMap<String, String> map = new HashMap<>();
        map.put("activityId", activityId);
        map.put("result", result ? "true" : "false");
        // Reported with "" as the name, because this check is not tied to a web view.
        WebviewH5Log.INSTANCE.h5Report("webview_invoke_can_use_inner_webview", "", map, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        return result;
    }

    /**
     * 判定WebView name 是否为空
     *
     * @param name
     * @return
     */
    private static boolean nameIsNull(String name) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(43)) {
            return (boolean) m__m.invocationDispatch(43, null, name);
        }

        // True for null and for ""; the commands use it to reject a missing name.
        return TextUtils.isEmpty(name);
    }

    /**
     * 在主线程安全执行，自动try catch
     *
     * @param r
     */
    private static void runOnMainThreadSafely(Runnable r, CatchExceptionHandle handle) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(44)) {
            m__m.invocationDispatch(44, null, r, handle);
            return;
        }

        // The try/catch is inside the Runnable, so it covers both the inline run and the posted
        // run; only Exception is caught, not Error.
        runOnMainThread(() -> {
            try {
                r.run();
            } catch (Exception e) {
                // handle may be null; the stack trace is printed in either case.
                if (handle != null) {
                    handle.onCatch(e);
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 在主线程执行代码
     *
     * @param r
     */
    private static void runOnMainThread(Runnable r) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(45)) {
            m__m.invocationDispatch(45, null, r);
            return;
        }

        // On the main thread r runs inline instead of being posted, so it runs before any
        // runnables already queued on mMainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public static void setCallbackListener(Listener listener) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(46)) {
            m__m.invocationDispatch(46, null, listener);
            return;
        }
        // Replaces any previous listener; passing null clears it.
        MiHoYoWebview.listener = listener;
    }

    /**
     * 是否是自动化测试环境
     *
     * @return
     */
    private static Boolean isAutoTest() {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(47)) {
            return (Boolean) m__m.invocationDispatch(47, null, ArrayHelper.EMPTY);
        }


        // When there is no launch module, the run counts as not a test.
        if (ComboInternal.INSTANCE.launchInternal() == null) {
            return false;
        }
        // When this is true, the public commands return before reporting or touching any holder.
        return ComboInternal.INSTANCE.launchInternal().isGlobalAutoTest();
    }

    /**
     * 是否开启loading
     *
     * @param name
     * @param enable
     */
    public static void setShowSpinnerWhileLoading(String name, Boolean enable) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, null, name, enable);
            return;
        }
    }

    /**
     * 重载
     *
     * @param name
     * @param enable
     */
    public static void setShowSpinnerWhileLoading(String name, boolean enable) {
        RuntimeDirector m__m = MiHoYoWebview.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, null, name, enable);
            return;
        }
    }

    /**
     * 回调监听
     */
    public interface Listener {
        /**
         * 关闭监听
         */
        void onClose();

        /**
         * 页面加载回调走完
         */
        void onPageFinish();
    }
}
