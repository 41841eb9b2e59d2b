/*
 * Supplies string tables that map short module names to the fully qualified class names of combo
 * modules, extern modules and their dispatchers. Each method builds and returns a new map on every
 * call, so callers share no state and need no call order. This class only names the classes and
 * does not check that they exist.
 */
package com.landaren.combo;

import com.landaren.combo.base.IComboModuleFactory;

import java.util.HashMap;

/**
 * Maps module names to the class names of their modules and dispatchers.
 */
public class ComboModuleFactoryImpl implements IComboModuleFactory {

    /**
     * Returns 19 entries, each keyed by the module name that loadDispatchers also uses for that
     * module's dispatcher.
     */
    @Override
    public HashMap loadComboModules() {
        // The map is typed here but returned through the raw HashMap signature, so callers get
        // unchecked keys and values.
        HashMap<String,String> modules = new HashMap<>();
        // A HashMap does not keep insertion order, so the order of these put calls has no effect
        // on iteration.
        modules.put("launch","com.torvinor.framework.LaunchModule");
        modules.put("user_agreement","com.torvinor.module.ua.UAModule");
        modules.put("web","com.landaRen.sdk.WebViewModule");
        modules.put("ui","com.landaren.combo.plugin.ui.ReplaceableUIModule");
        modules.put("passport-os","com.torvinor.module.passport.platform.os.PassportPlatformOSModule");
        modules.put("push","com.torvinor.module.push.impl.FirebaseCloudMessagingPush");
        modules.put("report","com.torvinor.framework.module.report.ReportModule");
        modules.put("font-server","com.torvinor.support.localhttp.FontServerModule");
        modules.put("ad","com.landaren.combo.ad.AnalyticsReporter");
        modules.put("share","com.torvinor.module.share.sora.ShareModule");
        modules.put("hoyolink","com.torvinor.module.hoyolink.HoYoLinkModule");
        modules.put("login","com.landaren.combo.account.os.AccountModule");
        modules.put("info","com.torvinor.framework.module.info.InfoModule");
        modules.put("inner","com.torvinor.framework.InnerModule");
        modules.put("attribution","com.landaren.combo.attribution.AttributionModule");
        modules.put("download","com.torvinor.module.download.DownloadModule");
        modules.put("notice","com.torvinor.module.notice.NoticeModule");
        modules.put("all","com.torvinor.framework.DispatchModule");
        modules.put("h5log","com.torvinor.framework.module.log.LogModule");
        return modules;
    }

    /**
     * Extern modules go in their own map, apart from loadComboModules, so their three apm keys are
     * distinct entries in this map alone.
     */
    @Override
    public HashMap loadExternModules() {
        HashMap<String,String> modules = new HashMap<>();
        modules.put("apm-crash","com.landaren.combo.apm.crash.APMCrashPluginModule");
        modules.put("apm-gamelog","com.landaren.combo.apm.gamelog.APMGameLogModule");
        modules.put("apm","com.landaren.combo.module.apm.AstrolabeModule");
        return modules;
    }

    /**
     * Each value names a nested Dispatcher class with '$', the binary-name form that reflective
     * lookups such as Class.forName expect instead of the dotted source form.
     */
    @Override
    public HashMap loadDispatchers() {
        // Holds 18 entries; every key here is also a key in loadComboModules, and "passport-os" is
        // the one combo module with no dispatcher entry.
        HashMap<String,String> dispatchers = new HashMap<>();
        dispatchers.put("notice","com.torvinor.module.notice.NoticeModule$Dispatcher");
        dispatchers.put("ad","com.landaren.combo.ad.AnalyticsReporter$Dispatcher");
        dispatchers.put("download","com.torvinor.module.download.DownloadModule$Dispatcher");
        dispatchers.put("ui","com.landaren.combo.plugin.ui.ReplaceableUIModule$Dispatcher");
        dispatchers.put("inner","com.torvinor.framework.InnerModule$Dispatcher");
        dispatchers.put("report","com.torvinor.framework.module.report.ReportModule$Dispatcher");
        dispatchers.put("login","com.landaren.combo.account.os.AccountModule$Dispatcher");
        dispatchers.put("share","com.torvinor.module.share.sora.ShareModule$Dispatcher");
        dispatchers.put("h5log","com.torvinor.framework.module.log.LogModule$Dispatcher");
        dispatchers.put("hoyolink","com.torvinor.module.hoyolink.HoYoLinkModule$Dispatcher");
        dispatchers.put("attribution","com.landaren.combo.attribution.AttributionModule$Dispatcher");
        dispatchers.put("web","com.landaRen.sdk.WebViewModule$Dispatcher");
        dispatchers.put("launch","com.torvinor.framework.LaunchModule$Dispatcher");
        dispatchers.put("user_agreement","com.torvinor.module.ua.UAModule$Dispatcher");
        dispatchers.put("push","com.torvinor.module.push.impl.FirebaseCloudMessagingPush$Dispatcher");
        dispatchers.put("font-server","com.torvinor.support.localhttp.FontServerModule$Dispatcher");
        dispatchers.put("info","com.torvinor.framework.module.info.InfoModule$Dispatcher");
        dispatchers.put("all","com.torvinor.framework.DispatchModule$Dispatcher");
        return dispatchers;
    }

    /**
     * Only one dispatcher is returned, so looking up any other extern module name in this map
     * yields null.
     */
    @Override
    public HashMap loadExternDispatchers() {
        HashMap<String,String> dispatchers = new HashMap<>();
        // Keyed "apm" to pair with the "apm" extern module. The "apm-crash" and "apm-gamelog"
        // extern modules have no entry in this map.
        dispatchers.put("apm","com.landaren.combo.module.apm.AstrolabeModule$Dispatcher");
        return dispatchers;
    }
}
