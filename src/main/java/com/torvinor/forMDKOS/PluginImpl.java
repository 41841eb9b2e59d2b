package com.torvinor.forMDKOS;

import com.torvinor.forMDKOS.data.PayData;
import com.torvinor.forMDKOS.lifecycle.abstraction.IActivityLifecycle;
import com.torvinor.forMDKOS.lifecycle.abstraction.IAppLifecycle;
import com.torvinor.forMDKOS.lifecycle.abstraction.ILifecycleFactory;
import com.torvinor.forMDKOS.lifecycle.implementation.GoogleChannelLifecycleFactory;
import com.torvinor.forMDKOS.module.abstraction.IAccountModule;
import com.torvinor.forMDKOS.module.abstraction.IConfigModule;
import com.torvinor.forMDKOS.module.abstraction.IInfoModule;
import com.torvinor.forMDKOS.module.abstraction.IModuleFactory;
import com.torvinor.forMDKOS.module.abstraction.IPayModule;
import com.torvinor.forMDKOS.module.implementation.GoogleChannelModuleFactory;
import com.torvinor.module.platform.PlatformTemp;
import com.torvinor.module.platform.data.GameData;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback;
import com.dalvivex.sdk.platform.callback.InitCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.PayCallback;
import com.dalvivex.sdk.platform.callback.ProductPriceCallback;
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;

import java.util.Map;

/**
 * Singleton facade over the channel modules: every public entry point first offers the call to the
 * static RuntimeDirector, and only runs the local body when no director is installed or it does
 * not claim that method's index. Each method owns a distinct integer index (0 to 45 here); reusing
 * or renumbering one would route a call to the wrong replacement body.
 */
public class PluginImpl extends PlatformTemp {
    /**
     * When null, every method runs its local body. When set, isRedirect(n) decides per method
     * whether invocationDispatch(n, ...) replaces that body entirely, including the super calls in
     * the lifecycle methods.
     */
    public static RuntimeDirector m__m;
    public IAccountModule accountModule;
    public IActivityLifecycle activityLifecycle;
    public IAppLifecycle appLifecycle;
    public IConfigModule configModule;
    /**
     * Callbacks are stored by the setters and read only when the matching action runs, so a setter
     * must be called before the action it serves; an action started first passes whatever is
     * stored then, possibly null.
     */
    public BindCallback bindCallback;
    public InitCallback initCallback;
    public LoginCallback loginCallback;
    public LogoutCallback logoutCallback;
    public LogoutCallback switchRoleCallback;
    public IPayModule payModule;
    public PayCallback payCallback;
    public GetProductInfosCallback productInfoCallback;
    public ProductPriceCallback productPriceCallback;
    public PromotionalMessageCallback promotionalMessageCallback;
    public UserCenterCallback userCenterCallback;
    public IInfoModule infoModule;

    /**
     * The map argument is not read on the local path; it is only forwarded when the method is
     * redirected.
     */
    public String getAsteriskName(Map<String, Object> map) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            return (String) runtimeDirector.invocationDispatch(21, this, map);
        }
        return getAccountModule().getAsteriskName();
    }

    @Override
    public String getBindState() {
        RuntimeDirector runtimeDirector = m__m;
        // A redirected result is cast to String, so a replacement body for index 34 must return a
        // String or null.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(34)) ? getInfoModule().getBindState() : (String) runtimeDirector.invocationDispatch(34, this, ArrayHelper.EMPTY);
    }

    /**
     * Lazily creates the config module on first use and keeps it for the life of the singleton.
     * This check-then-assign has no locking, so two threads arriving together may each create a
     * module and the last assignment wins.
     */
    private IConfigModule getConfigModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(43)) {
            return (IConfigModule) runtimeDirector.invocationDispatch(43, this, ArrayHelper.EMPTY);
        }
        if (this.configModule == null) {
            this.configModule = getModuleFactory().createConfigModule();
        }
        return this.configModule;
    }

    @Override
    public int getExitType() {
        RuntimeDirector runtimeDirector = m__m;
        // The redirected value is unboxed with intValue(), so a replacement returning null for
        // index 14 throws NullPointerException.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(14)) ? getAccountModule().getExitType() : ((Integer) runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY)).intValue();
    }

    public static PluginImpl getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        // Static method, so the dispatch passes null as the receiver. Without a redirect the
        // instance comes from the holder class, which is created on first access by the JVM's
        // class initialization.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(11)) ? PluginHolder.HOLDER : (PluginImpl) runtimeDirector.invocationDispatch(11, null, ArrayHelper.EMPTY);
    }

    @Override
    public int getLogoutType() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(13)) ? getAccountModule().getLogoutType() : ((Integer) runtimeDirector.invocationDispatch(13, this, ArrayHelper.EMPTY)).intValue();
    }

    /**
     * The base class runs before the app lifecycle object, so the lifecycle always sees the state
     * the base class has already updated.
     */
    @Override
    public void onAppForward() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(36)) {
            super.onAppForward();
            getAppLifecycle().onAppForward();
            return;
        }
        runtimeDirector.invocationDispatch(36, this, ArrayHelper.EMPTY);
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        // The base class onDestroy runs first; the activity lifecycle object is created here if
        // nothing created it earlier.
        if (runtimeDirector == null || !runtimeDirector.isRedirect(37)) {
            super.onDestroy();
            getActivityLifecycle().onDestroy();
            return;
        }
        runtimeDirector.invocationDispatch(37, this, ArrayHelper.EMPTY);
    }

    public void setDeviceId(Map<String, Object> map) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(20)) {
            getInfoModule().setDeviceId(map);
        } else {
            runtimeDirector.invocationDispatch(20, this, map);
        }
    }

    public void setLanguage(Map<String, Object> map) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(23)) {
            // Any exception, including a ClassCastException when "default_key" does not hold a
            // String, or a NullPointerException from a null map, is logged and swallowed, so a bad
            // language value leaves the previous setting in place. A missing key passes null to
            // setLanguage.
            try {
                getConfigModule().setLanguage((String) map.get("default_key"));
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        } else {
            runtimeDirector.invocationDispatch(23, this, map);
        }
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.loginCallback = loginCallback;
        } else {
            runtimeDirector.invocationDispatch(1, this, loginCallback);
        }
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            this.logoutCallback = logoutCallback;
        } else {
            runtimeDirector.invocationDispatch(2, this, logoutCallback);
        }
    }

    /**
     * Takes the notify-callback type from the combo interface package, not the IAccountModule
     * imported from this package; the two share a simple name only.
     */
    public void setNotifyCallback(com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback iMiHoYoSDKNotifyCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            getAccountModule().registerNotifyCallbacks(iMiHoYoSDKNotifyCallback);
        } else {
            runtimeDirector.invocationDispatch(0, this, iMiHoYoSDKNotifyCallback);
        }
    }

    public void setSwitchRoleCallback(LogoutCallback logoutCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
            this.switchRoleCallback = logoutCallback;
        } else {
            runtimeDirector.invocationDispatch(4, this, logoutCallback);
        }
    }

    public void setUserCenterCallback(UserCenterCallback userCenterCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(10)) {
            this.userCenterCallback = userCenterCallback;
        } else {
            runtimeDirector.invocationDispatch(10, this, userCenterCallback);
        }
    }

    /**
     * The map is ignored locally; the switch-role flow always reports to the callback stored by
     * setSwitchRoleCallback.
     */
    public void switchRole(Map<String, Object> map) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(28)) {
            getAccountModule().switchRole(this.switchRoleCallback);
        } else {
            runtimeDirector.invocationDispatch(28, this, map);
        }
    }

    /**
     * Holder idiom: HOLDER is built only when getInstance first touches this class, giving one
     * instance without explicit synchronization.
     */
    private static class PluginHolder {
        public static final PluginImpl HOLDER = new PluginImpl();
    }

    @Override
    public void bind() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(26)) {
            getAccountModule().bindGuest(this.bindCallback);
        } else {
            runtimeDirector.invocationDispatch(26, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void exit() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(22)) {
            getAccountModule().exit();
        } else {
            runtimeDirector.invocationDispatch(22, this, ArrayHelper.EMPTY);
        }
    }

    /**
     * The product price callback, not the product info callback, is the one passed here;
     * setProducts uses the other.
     */
    @Override
    public void getProductList(String str, String str2) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(27)) {
            getPayModule().getProductList(str, str2, this.productPriceCallback);
        } else {
            runtimeDirector.invocationDispatch(27, this, str, str2);
        }
    }

    @Override
    public boolean hasUserCenter() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(33)) ? getAccountModule().hasUserCenter() : ((Boolean) runtimeDirector.invocationDispatch(33, this, ArrayHelper.EMPTY)).booleanValue();
    }

    @Override
    public void init() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(16)) {
            getConfigModule().init(this.initCallback);
        } else {
            runtimeDirector.invocationDispatch(16, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void login() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(18)) {
            getAccountModule().login(this.loginCallback);
        } else {
            runtimeDirector.invocationDispatch(18, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void logout() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(19)) {
            getAccountModule().logout(this.logoutCallback);
        } else {
            runtimeDirector.invocationDispatch(19, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void onEnterGame(GameData gameData) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(24)) {
            getInfoModule().enterGame(gameData);
        } else {
            runtimeDirector.invocationDispatch(24, this, gameData);
        }
    }

    @Override
    public void pay(Integer num, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, GameData gameData) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(12)) {
            getPayModule().pay(new PayData(num, str, str2, str3, str4, str5, str6, str7, str8, str9, str10, ""), this.payCallback);
        } else {
            runtimeDirector.invocationDispatch(12, this, num, str, str2, str3, str4, str5, str6, str7, str8, str9, str10, gameData);
        }
    }

    @Override
    public void realName() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(29)) {
            getAccountModule().doRealName();
        } else {
            runtimeDirector.invocationDispatch(29, this, ArrayHelper.EMPTY);
        }
    }

    @Override
    public void setEnv(String str) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(15)) {
            getConfigModule().setEnv(str);
        } else {
            runtimeDirector.invocationDispatch(15, this, str);
        }
    }

    /**
     * Overload for map-style callers. The map is ignored locally, so this behaves like the
     * no-argument version but has its own redirect index (31 versus 35).
     */
    public void showPromotionalMessage(Map<String, Object> map) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(31)) {
            getPayModule().showPromotionalMessage(this.promotionalMessageCallback);
        } else {
            runtimeDirector.invocationDispatch(31, this, map);
        }
    }

    public void setPromotionalMessageCallback(PromotionalMessageCallback promotionalMessageCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(9)) {
            this.promotionalMessageCallback = promotionalMessageCallback;
        } else {
            runtimeDirector.invocationDispatch(9, this, promotionalMessageCallback);
        }
    }

    @Override
    public void setProducts(String str) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(25)) {
            getPayModule().setProducts(str, this.productInfoCallback);
        } else {
            runtimeDirector.invocationDispatch(25, this, str);
        }
    }

    @Override
    public void openUserCenter() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(32)) {
            getAccountModule().openUserCenter(this.userCenterCallback);
        } else {
            runtimeDirector.invocationDispatch(32, this, ArrayHelper.EMPTY);
        }
    }

    public void setBindCallback(BindCallback bindCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            this.bindCallback = bindCallback;
        } else {
            runtimeDirector.invocationDispatch(5, this, bindCallback);
        }
    }

    public void setProductInfoCallback(GetProductInfosCallback getProductInfosCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
            this.productInfoCallback = getProductInfosCallback;
        } else {
            runtimeDirector.invocationDispatch(7, this, getProductInfosCallback);
        }
    }

    public void setProductPriceCallback(ProductPriceCallback productPriceCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(8)) {
            this.productPriceCallback = productPriceCallback;
        } else {
            runtimeDirector.invocationDispatch(8, this, productPriceCallback);
        }
    }

    @Override
    public void showPromotionalMessage() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(35)) {
            getPayModule().showPromotionalMessage(this.promotionalMessageCallback);
        } else {
            runtimeDirector.invocationDispatch(35, this, ArrayHelper.EMPTY);
        }
    }

    public void setInitCallback(InitCallback initCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            this.initCallback = initCallback;
        } else {
            runtimeDirector.invocationDispatch(3, this, initCallback);
        }
    }

    public void setPayCallback(PayCallback payCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(6)) {
            this.payCallback = payCallback;
        } else {
            runtimeDirector.invocationDispatch(6, this, payCallback);
        }
    }

    /**
     * Returns a new factory on every call. The cached getters call it only when their field is
     * null, so each module is normally created once.
     */
    public IModuleFactory getModuleFactory() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(38)) ? new GoogleChannelModuleFactory() : (IModuleFactory) runtimeDirector.invocationDispatch(38, this, ArrayHelper.EMPTY);
    }

    public ILifecycleFactory getLifecycleFactory() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(39)) ? new GoogleChannelLifecycleFactory() : (ILifecycleFactory) runtimeDirector.invocationDispatch(39, this, ArrayHelper.EMPTY);
    }

    @Override
    public void setGameResType(String str) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            runtimeDirector.invocationDispatch(17, this, str);
        }
    }

    /**
     * Same lazy single-creation rule as the config module. The field is public, so code that
     * assigns it directly also replaces what later account calls use.
     */
    private IAccountModule getAccountModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(40)) {
            return (IAccountModule) runtimeDirector.invocationDispatch(40, this, ArrayHelper.EMPTY);
        }
        if (this.accountModule == null) {
            this.accountModule = getModuleFactory().createAccountModule();
        }
        return this.accountModule;
    }

    private IPayModule getPayModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(41)) {
            return (IPayModule) runtimeDirector.invocationDispatch(41, this, ArrayHelper.EMPTY);
        }
        if (this.payModule == null) {
            this.payModule = getModuleFactory().createPayModule();
        }
        return this.payModule;
    }

    private IInfoModule getInfoModule() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(42)) {
            return (IInfoModule) runtimeDirector.invocationDispatch(42, this, ArrayHelper.EMPTY);
        }
        if (this.infoModule == null) {
            this.infoModule = getModuleFactory().createInfoModule();
        }
        return this.infoModule;
    }

    /**
     * Created from the lifecycle factory rather than the module factory. It is cached after the
     * first call, so onDestroy on later calls reuses the same object.
     */
    private IActivityLifecycle getActivityLifecycle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(44)) {
            return (IActivityLifecycle) runtimeDirector.invocationDispatch(44, this, ArrayHelper.EMPTY);
        }
        if (this.activityLifecycle == null) {
            this.activityLifecycle = getLifecycleFactory().createActivityLifecycle();
        }
        return this.activityLifecycle;
    }

    private IAppLifecycle getAppLifecycle() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(45)) {
            return (IAppLifecycle) runtimeDirector.invocationDispatch(45, this, ArrayHelper.EMPTY);
        }
        if (this.appLifecycle == null) {
            this.appLifecycle = getLifecycleFactory().createAppLifecycle();
        }
        return this.appLifecycle;
    }

    @Override
    public void guardian() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(30)) {
            getAccountModule().doGuardian();
        } else {
            runtimeDirector.invocationDispatch(30, this, ArrayHelper.EMPTY);
        }
    }
}
