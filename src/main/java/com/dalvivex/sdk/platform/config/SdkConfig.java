/*
 * Process-wide singleton holding SDK state kept in memory: language, data path, localized game
 * resources, game config, init config, and the current and pending login accounts. The account
 * methods work as two slots. A pending account is set with setTempAccountEntity and promoted by
 * temp2Current. setCurrentAccountEntity and clearCurrentAccountEntity write the "login_status_os"
 * preference alongside the in-memory field. parseGameRes must run before resource lookups return
 * loaded data. As in GameConfig, each method hands off to invocationDispatch when m__m reports
 * isRedirect for its index.
 */
package com.dalvivex.sdk.platform.config;

import com.torvinor.framework.utils.FrameworkTools;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.Tools;
import com.landaRen.support.utils.PathUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.InitConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc sdk配置类，需要存入内存的东西放这里
 */
public class SdkConfig {
    /**
     * Each method uses its own index from 0 to 26, and all 27 are taken. The indices follow no
     * declaration order (setGameConfig is 2, getGameConfig is 3), so a new method cannot assume
     * the next number is free by position.
     */
    public static RuntimeDirector m__m;
    /**
     * Language codes listed for the SDK. setLang does not check against this list, so any string
     * can end up in lang.
     */
    public static final String[] LANGS = {"zh-cn", "zh-tw", "en", "fr", "de", "es", "pt", "ru", "ja", "ko", "th", "vi", "id", "it", "tr"};

    /**
     * 数据存储的路径
     */
    public String dataPath;
    /**
     * 游戏资源配置
     */
    public Map<String, Map<String, String>> gameResource = new HashMap<>();
    // 当前选择的语言
    public String lang = "en";

    public static final String SP_INIT_KEY = "mdkos_init_config";

    // 当前登录用户
    public AccountEntity currentAccountEntity;
    /**
     * Pending account held apart from currentAccountEntity until temp2Current moves it over.
     * Clearing the current account leaves this slot untouched.
     */
    public AccountEntity tempAccountEntity;
    public String fontsPath;

    /**
     * Reset to false whenever the current account is cleared, so the reminder can be shown again
     * for the next account.
     */
    public boolean deviceRemindShown = false;//用来标示该游戏是否已经提示过设备码
    /**
     * Starts as an empty InitConfig, so getInitConfig has a value before setInitConfig is ever
     * called.
     */
    public InitConfig initConfig = new InitConfig();

    //游戏参数
    public GameConfig mGameConfig;

    // 账号id和账号渠道
    public String accountId;
    /**
     * accountId and accountType are cleared with the account by clearCurrentAccountEntity, or on
     * their own by clearTracerAccountInfo; nothing in this class assigns them a value.
     */
    public String accountType;

    //sdk内加密用的公钥
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7" +
            "cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTF" +
            "V9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n";

    /**
     * Created lazily by getInstance. The private constructor leaves every field at its declared
     * default.
     */
    public static SdkConfig mInstance;

    /**
     * 单例
     */
    public static SdkConfig getInstance() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (SdkConfig) director.invocationDispatch(0, null, ArrayHelper.EMPTY);
        } else {
            // Creation happens under the class lock, so two threads making the first call at once
            // do not each build an instance. The null check inside the lock sees the other
            // thread's write.
            synchronized (SdkConfig.class) {
                if (mInstance == null) {
                    mInstance = new SdkConfig();
                }
            }
            return mInstance;
        }
    }

    private SdkConfig() {
    }

    public GameConfig getGameConfig() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(3) ? (GameConfig) director.invocationDispatch(3, this, ArrayHelper.EMPTY) : mGameConfig;
    }

    public void setGameConfig(GameConfig gameConfig) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, gameConfig);
        } else {
            mGameConfig = gameConfig;
        }
    }

    public String getVersion() {
        RuntimeDirector director = m__m;
        // Not cached: each call queries FrameworkTools again with the application context and
        // "0.0.0".
        return director != null && director.isRedirect(4) ? (String) director.invocationDispatch(4, this, ArrayHelper.EMPTY) : FrameworkTools.INSTANCE.getSdkVersion(ComboApplication.getContext(), "0.0.0");
    }

    public String getPackageName() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(5) ? (String) director.invocationDispatch(5, this, ArrayHelper.EMPTY) : ComboApplication.getContext().getPackageName();
    }

    public AccountEntity getCurrentAccountEntity() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(6) ? (AccountEntity) director.invocationDispatch(6, this, ArrayHelper.EMPTY) : currentAccountEntity;
    }

    /**
     * 清空当前的账号，并记录为未登录状态
     */
    public void clearCurrentAccountEntity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, ArrayHelper.EMPTY);
        } else {
            // Clearing without an argument always records the preference flag, as if isLogin were
            // true.
            this.clearCurrentAccountEntity(true);
        }
    }

    /**
     * 清空当前的账号，参数决定是否记录登录状态标记
     */
    public void clearCurrentAccountEntity(boolean isLogin) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, this, isLogin);
        } else {
            // Resets the account and the values tied to it. tempAccountEntity and the game and
            // init configs survive.
            currentAccountEntity = null;
            deviceRemindShown = false;
            accountId = null;
            accountType = null;
            // The flag stored here is true after a clear, whereas setCurrentAccountEntity stores
            // false. With isLogin false, the preference keeps whatever value it had before.
            if (isLogin) {
                PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
            }

        }
    }

    public void clearTracerAccountInfo() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, ArrayHelper.EMPTY);
        } else {
            // Leaves currentAccountEntity and deviceRemindShown in place, unlike
            // clearCurrentAccountEntity.
            accountId = null;
            accountType = null;
        }
    }

    public InitConfig getInitConfig() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(14) ? (InitConfig) director.invocationDispatch(14, this, ArrayHelper.EMPTY) : initConfig;
    }

    public void setInitConfig(InitConfig initConfig) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, initConfig);
        } else {
            // A null argument is ignored, so the previous config stays in place.
            if (initConfig != null) {
                this.initConfig = initConfig;
            }

        }
    }

    public void setCurrentAccountEntity(AccountEntity currentAccountEntity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, currentAccountEntity);
        } else {
            // The preference is written before the field, and it is written as false even when the
            // argument is null.
            PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", false);
            this.currentAccountEntity = currentAccountEntity;
        }
    }

    public AccountEntity getTempAccountEntity() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(15) ? (AccountEntity) director.invocationDispatch(15, this, ArrayHelper.EMPTY) : tempAccountEntity;
    }

    public void setTempAccountEntity(AccountEntity tempAccountEntity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, tempAccountEntity);
        } else {
            this.tempAccountEntity = tempAccountEntity;
        }
    }

    public void temp2Current() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, ArrayHelper.EMPTY);
        } else {
            // Promotes the account without touching the login_status_os preference, unlike
            // setCurrentAccountEntity. If no pending account was set, this sets the current
            // account to null.
            currentAccountEntity = tempAccountEntity;
            tempAccountEntity = null;
        }
    }

    public String getFontsPath() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(18) ? (String) director.invocationDispatch(18, this, ArrayHelper.EMPTY) : fontsPath;
    }

    public void setFontsPath(String fontsPath) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, this, fontsPath);
        } else {
            this.fontsPath = fontsPath;
        }
    }

    public void parseGameRes() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, ArrayHelper.EMPTY);
        } else {
            // dataPath ends in "mihoyo_sdk/", so callers can append file names directly.
            dataPath = PathUtils.getDataFilePath(ComboApplication.getContext()) + "mihoyo_sdk/";
            // Replaces the whole map rather than merging into it, so anything set earlier through
            // setGameResource is discarded.
            gameResource = Tools.INSTANCE.getConfigListJson(ComboApplication.getContext(), "config_mdkos.json");
        }
    }

    public Map<String, Map<String, String>> getGameResource() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(20) ? (Map) director.invocationDispatch(20, this, ArrayHelper.EMPTY) : gameResource;
    }

    public Map<String, String> getCurrentGameResource(String lang) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(21)) {
            return (Map) director.invocationDispatch(21, this, lang);
        } else {
            // The lookup uses the given lang string exactly. Until parseGameRes runs, gameResource
            // is empty and every lookup misses.
            Map<String, String> langMap = gameResource.get(lang);
            // A miss returns a new empty HashMap each time, so writes to it are lost. A hit
            // returns the stored inner map itself, so writes to it change gameResource. For
            // example, "fr" with no entry gives {}.
            return langMap == null ? new HashMap<>() : langMap;
        }
    }

    public void setGameResource(Map<String, Map<String, String>> gameResource) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(22)) {
            director.invocationDispatch(22, this, gameResource);
        } else {
            this.gameResource = gameResource;
        }
    }

    public String getLang() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(23) ? (String) director.invocationDispatch(23, this, ArrayHelper.EMPTY) : lang;
    }

    public void setLang(String lang) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(24)) {
            director.invocationDispatch(24, this, lang);
        } else {
            // Not copied into GameConfig.lang; the SDK language and the game language are kept
            // separately.
            this.lang = lang;
        }
    }

    public String getDataPath() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(25) ? (String) director.invocationDispatch(25, this, ArrayHelper.EMPTY) : dataPath;
    }

    public void setDataPath(String dataPath) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(26)) {
            director.invocationDispatch(26, this, dataPath);
        } else {
            this.dataPath = dataPath;
        }
    }

    public boolean getDeviceRemindShown() {
        RuntimeDirector director = m__m;
        return director != null && director.isRedirect(7) ? (Boolean) director.invocationDispatch(7, this, ArrayHelper.EMPTY) : deviceRemindShown;
    }

    public void setDeviceRemindShown(boolean deviceRemindShown) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, deviceRemindShown);
        } else {
            // In this class, only this setter and clearCurrentAccountEntity change the flag.
            this.deviceRemindShown = deviceRemindShown;
        }
    }
}
