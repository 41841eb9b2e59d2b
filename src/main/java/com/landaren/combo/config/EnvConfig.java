/*
 * One environment of the SDK, as combo_config.json describes it. A URL id resolves to the domain
 * prefix followed by the id's path; the game's domain prefix (info_set_domain_prefix), when set,
 * replaces the one of the file.
 */
package com.landaren.combo.config;

import android.text.TextUtils;

import com.landaRen.support.utils.LogUtils;

import org.json.JSONObject;

public class EnvConfig {

    private final int env;
    private final int appId;
    private final String appKey;
    private final String cpAppKey;
    private final String gameBiz;
    private final String domainPrefix;
    private final String passportAppId;
    private final boolean horizontal;
    private final boolean oversea;
    private final JSONObject paths;

    EnvConfig(int env, int appId, String appKey, String cpAppKey, String gameBiz, String domainPrefix,
              String passportAppId, boolean horizontal, boolean oversea, JSONObject paths) {
        this.env = env;
        this.appId = appId;
        this.appKey = appKey;
        this.cpAppKey = cpAppKey;
        this.gameBiz = gameBiz;
        this.domainPrefix = domainPrefix;
        this.passportAppId = passportAppId;
        this.horizontal = horizontal;
        this.oversea = oversea;
        this.paths = paths;
    }

    static EnvConfig fromJson(JSONObject json, JSONObject paths, String gameBiz) {
        return new EnvConfig(
                json.optInt("env"),
                json.optInt("app_id"),
                json.optString("app_key"),
                json.optString("cp_app_key"),
                TextUtils.isEmpty(gameBiz) ? json.optString("game_biz") : gameBiz,
                json.optString("domain_prefix"),
                json.optString("passport_app_id"),
                json.optBoolean("horizontal", true),
                json.optBoolean("oversea", true),
                paths);
    }

    public int getEnv() {
        return env;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCpAppKey() {
        return cpAppKey;
    }

    public String getGameBiz() {
        return gameBiz;
    }

    public String getDomainPrefix() {
        return domainPrefix;
    }

    public String getPassportAppId() {
        return passportAppId;
    }

    public boolean getHorizontal() {
        return horizontal;
    }

    public boolean isOversea() {
        return oversea;
    }

    /**
     * The URL of this id, or "" when the configuration has none.
     */
    public String url(String id) {
        String url = optUrl(id);
        if (url == null) {
            LogUtils.w("EnvConfig: no url for " + id);
            return "";
        }
        return url;
    }

    /**
     * The URL of this id, or null when the configuration has none.
     */
    public String optUrl(String id) {
        String path = paths.optString(id, null);
        if (path == null) {
            return null;
        }
        String prefix = ConfigCenter.INSTANCE.gameDomainPrefix();
        if (TextUtils.isEmpty(prefix)) {
            prefix = domainPrefix;
        }
        return prefix + path;
    }
}
