/*
 * Static helpers for the platform login module: masking a user name for display, fetching
 * localized strings by key, building request headers with a platform flag, and enriching then
 * sending log maps. kibanaReport passes its map through getKibanaData before reporting, so both
 * paths add the same fields. Every method first asks the shared m__m director whether its slot is
 * redirected and, if so, returns the dispatched result instead of running its own body.
 */
package com.torvinor.module.platform.utils;

import android.text.TextUtils;

import com.torvinor.module.platform.data.SDKData;
import com.torvinor.module.platform.data.UserData;
import com.torvinor.support.base.H;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.language.MultiLangManager;
import com.landaren.combo.trace.KibanaDataReport;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

public class PlatformTools {

    public static final String PLATFORM_HEADER_KEY = "platform";
    public static final String PLATFORM_HEADER_VALUE = "true";
    // Hotfix redirect hook
    public static RuntimeDirector m__m;

    /**
     * Four characters in a row, each drawn from the same character class that singlePattern uses
     * for one character.
     */
    public static final String pattern = "[0-9|a-f|A-F][0-9|a-f|A-F][0-9|a-f|A-F][0-9|a-f|A-F]";
    public static final String singlePattern = "[0-9|a-f|A-F]";

    /**
     * For round pictures the name is cut to six characters plus "...", so "abcdefgh" becomes
     * "abcdef..."; otherwise a name of two or fewer characters is returned unchanged. Null or
     * empty input gives an empty string in both modes.
     */
    public static String getAsteriskName(String userName, boolean forRoundPic) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (String) director.invocationDispatch(4, null, userName, forRoundPic);
        }
        if (TextUtils.isEmpty(userName)) {
            return "";

        } else if (forRoundPic) {
            if (userName.length() <= 6) {
                return userName;
            }
            return userName.substring(0, 6) + "...";

        } else {
            if (userName.length() <= 2) {
                return userName;
            }
            // 保留用户名字的首位和末位字符，中间用*号代替
            String firstStr = userName.substring(0, 1);
            String lastStr = userName.substring(userName.length() - 1);
            String midStr = userName.substring(1, userName.length() - 1);
            StringBuilder asteriskBuilder = new StringBuilder();
            // The mask never grows past four asterisks: "abc" becomes "a*c", while "abcdefg" has a
            // five-character middle and becomes "a****g".
            if (midStr.length() <= 4) {
                for (int i = 0; i < midStr.length(); i++) {
                    asteriskBuilder.append("*");
                }
            } else {
                asteriskBuilder.append("****");
            }
            return firstStr + asteriskBuilder.toString() + lastStr;

        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> getKibanaData(Map<String, Object> data) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Map<String, Object>) director.invocationDispatch(2, null, data);
        }
        UserData user = SDKData.Companion.getInstance().getUserData();
        data.put("module", "combo_login");
        if (user != null) {
            if (!TextUtils.isEmpty(user.getOpenId())) {
                data.put("open_id", user.getOpenId());
            }
            data.put("heart_beat", user.getHeartBeat());
            data.put("channel_id", SDKInfo.INSTANCE.getChannelId());
            data.put("channel_version", SDKInfo.INSTANCE.getChannelVersion());
            data.put("game_biz", SDKInfo.INSTANCE.gameBiz());
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getPlatformHeader() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Map<String, String>) director.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        // The single platform flag entry is the only input handed to H.INSTANCE.getHeader, and its
        // result is returned as is.
        Map<String, String> param = new HashMap<>();
        param.put(PLATFORM_HEADER_KEY, PLATFORM_HEADER_VALUE);
        return H.INSTANCE.getHeader(param);
    }

    public static String getString(String key) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (String) director.invocationDispatch(1, null, key);
        }
        // Null or empty keys short-circuit to an empty string without consulting MultiLangManager.
        if (TextUtils.isEmpty(key)) {
            return "";

        } else {
            return MultiLangManager.INSTANCE.getString(key);
        }
    }

    public static void kibanaReport(Map<String, Object> paramMap) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, paramMap);
            return;
        }
        // paramMap itself is enriched in place before being reported, so the caller sees the added
        // fields afterwards.
        KibanaDataReport.Companion.getInstance().report(PlatformTools.getKibanaData(paramMap));
    }
}
