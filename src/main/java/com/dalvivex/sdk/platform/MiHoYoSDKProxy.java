/*
 * A single shared entry point through which the game drives the SDK: each public method forwards
 * to a module manager or to the SdkConfig singleton, which holds the game config, language, fonts
 * path and current account that the other calls read back. init stores the GameConfig in SdkConfig
 * before starting the init flow, and onEnterGame and setDeviceId later modify that stored config.
 * The account getters return an empty result instead of null when no account is present. Login,
 * pay, bind, logout and user-center calls only pass their callbacks on to the matching manager.
 */
package com.dalvivex.sdk.platform;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.dalvivex.sdk.platform.callback.BindCallback;
import com.dalvivex.sdk.platform.callback.InitCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.callback.PayCallback;
import com.dalvivex.sdk.platform.callback.UserCenterCallback;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain;
import com.dalvivex.sdk.platform.coordinator.LoginSuccessUIEvent;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.bind.BindManager;
import com.dalvivex.sdk.platform.module.firebase.FirebaseHelper;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.logout.LogoutManager;
import com.dalvivex.sdk.platform.module.other.LoginSuccessTipsManager;
import com.dalvivex.sdk.platform.module.other.UserCenterManager;
import com.dalvivex.sdk.platform.module.pay.PayManager;
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient;
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy;
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy;
import com.dalvivex.sdk.platform.module.pay.google.GoogleOrderRetry;
import com.dalvivex.sdk.platform.module.realname.RealNameManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MiHoYoSDKProxy {

    /**
     * Holder class: INSTANCE is created when Inner is first loaded, which happens on the first
     * getInstance call, and JVM class initialization makes that creation happen once even with
     * concurrent callers.
     */
    private static class Inner {
        public static final MiHoYoSDKProxy INSTANCE = new MiHoYoSDKProxy();
    }

    public static MiHoYoSDKProxy getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * 设置SDK环境，测试环境 TEST_ENV或正式环境 OFFICIAL_ENV
     *
     * @param env
     */
    public void setEnv(String env) {
        MDKOverSeaDomain.INSTANCE.setEnv();
    }

    /**
     * 设置字体包存放路径
     * 参考CN: 文件名末尾"_fonts"
     * 参考TW: 文件名末尾"_fonts"
     *
     * @param fontsPath 格式：      /data/user/fontx_fonts
     */
    public void setFontsPath(String fontsPath) {
        SdkConfig.getInstance().setFontsPath(fontsPath);
    }

    public void init(GameConfig gameConfig, InitCallback initCallback) {
        LogUtils.init("mdk");
        // The config goes into SdkConfig before attribution listening and InitManager.init run, so
        // it is already stored when the init flow starts.
        SdkConfig.getInstance().setGameConfig(gameConfig);
        FirebaseHelper.INSTANCE.listenAttributionInit();
        InitManager.INSTANCE.init(initCallback);
    }

    /**
     * SDK同意礼包弹窗调取
     */
    public void initFinish() {
        SdkConfig.getInstance().parseGameRes();
    }

    /**
     * 设置当前游戏包语言环境
     *
     * @param lang 须包含在 SdkConfig.LANGS 中
     */
    public void setLang(String lang) {
        // Only codes listed in SdkConfig.LANGS are accepted; a null or unlisted value leaves both
        // the stored language and the fonts path unchanged and just logs an error.
        if (lang != null && Arrays.asList(SdkConfig.LANGS).contains(lang)) {
            SdkConfig.getInstance().setLang(lang);
            // The fonts path is derived from the application context and the accepted language,
            // then stored through setFontsPath, so a later direct setFontsPath call replaces it.
            String fontPath = ComboFontManager.getFontEntirePath(ComboApplication.getContext(), lang);
            setFontsPath(fontPath);
        } else {
            LogUtils.e("set lang failed! It does not be contained in langs");
        }
    }

    /**
     * 玩家进入游戏后角色数据上报
     *
     * @param role_id   角色ID
     * @param role_name 游戏中的角色名
     */
    public void onEnterGame(String role_id, String role_name) {
        // Both values must be non-empty; for example ("1001", "") returns here without updating,
        // so the previously stored role info stays.
        if (TextUtils.isEmpty(role_id)) {
            return;
        }
        if (TextUtils.isEmpty(role_name)) {
            return;
        }
        SdkConfig.getInstance().getGameConfig().updateRoleInfo(role_id, role_name);
    }

    /**
     * 显示登录成功提示，仅安卓
     */
    public void showLoginSuccessTips() {
        LoginSuccessUIEvent.Companion.prepareUI();
        // The tip is looked up by the name "Login.SuccessTip", and the delayed close below uses
        // the same name so it reaches the same UI event.
        ReplaceableUIManager.INSTANCE.getInterfaceEvent(
                "Login.SuccessTip"
        ).show();
        // The Handler is bound to the main looper, so closeUI runs on the UI thread 2000 ms later
        // whatever thread called this method.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.SuccessTip").closeUI();
            }
        }, 2000L);
    }

    /**
    * 持续多少时间，延迟多长时间执行
     */
    public void hideLoginSuccessMessageWithDuration(long duration, long delay , Function0<Unit> callback) {
        LogUtils.d("hideLoginSuccessMessageWithDuration duration: " + duration + ", delay: " + delay);
        // Both timing values and the callback are passed through unchanged; this method only logs
        // them first.
        LoginSuccessTipsManager.getInstance().hideTips(duration, delay, callback);
    }

    /**
     * 获取玩家账号信息
     *
     * @return 用户 UID 与加密 Token，格式 json Object
     * int: uid: 账号UID，字符串，保持与服务端一致
     * string: token: 账号Token
     */
    public String getAccount() {
        AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
        // With no current account the caller still gets a JSON object with "uid" and "token" keys,
        // both set to empty strings, so it can parse the result the same way in both cases.
        if (accountEntity == null) {
            Map<String, String> failedResult = new HashMap<>();
            failedResult.put("uid", "");
            failedResult.put("token", "");
            return GsonUtils.toString(failedResult);
        }
        // The logged-in case returns the JSON that the account entity builds itself.
        return accountEntity.getJsonUid();
    }

    /**
     * 修改安全字段值（随机生成）
     *
     * @param value 新的值
     */
    public void setDeviceId(String value) {
        SdkConfig.getInstance().getGameConfig().setDeviceId(value);
    }

    /**
     * 获取任意可供上报的账号名
     *
     * @return 账号名（明文）
     */
    public String getAccountName() {
        AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
        if (accountEntity == null) {
            // Returns an empty string rather than null when nobody is logged in.
            return "";
        }
        return accountEntity.getAccountName();
    }

    /**
     * 登陆请求
     *
     * @param callback 登陆结果回调
     */
    public void login(LoginCallback callback) {
        LoginManager.getInstance().login(callback);
    }

    /**
     * 支付请求接口
     *
     * @param payClient
     */
    public void pay(AbstractPayClient payClient) {
        PayManager.Companion.getInstance().pay(payClient);
    }

    public void payForBuyGameItem(String orderID, PayCallback callback) {
        // Unlike pay, this path is driven by an order ID together with a PayCallback instead of a
        // pay client object.
        PayManager.Companion.getInstance().payForBuyGameItem(orderID, callback);
    }

    public void orderRetry() {
        // Retries through the GoogleOrderRetry singleton; no arguments or callback are passed from
        // here.
        GoogleOrderRetry.Companion.getINSTANCE().retry();
    }

    /**
     * 登出
     *
     * @param callback 登出结果回调
     */
    public void logout(LogoutCallback callback) {
        LogoutManager.getInstance().logout(callback);
    }

    /**
     * 获取当前SDK版本号
     *
     * @return SDK版本号
     */
    public String getVersion() {
        return SdkConfig.getInstance().getVersion();
    }

    /**
     * @return 当前账号用于提示的账号名，没有登录账号时返回空字符串
     */
    public String getDesenAccountName() {
        AccountEntity accountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
        // Falls back to an empty string when no account is logged in, the same as getAccountName.
        if (accountEntity != null) {
            return accountEntity.getTipsAccount(true);
        }
        return "";
    }

    /**
     * google play 打点上报产品信息
     */
    public void setProducts(IGetProductInfoStrategy iGetProductInfoStrategy) {
        PayManager.Companion.getInstance().getProductInfo(iGetProductInfoStrategy);
    }


    /**
     * 游客绑定接口
     */
    public void bind(BindCallback callback) {
        BindManager.Companion.getInstance().guestBindAccount(callback);
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(UserCenterCallback callback) {
        UserCenterManager.Companion.getInstance().openUserCenter(callback);
    }

    /**
     * google play 内购多商品调起
     */
    public void getProductList(IGetProductListStrategy iGetProductListStrategy) {
        PayManager.Companion.getInstance().getProductList(iGetProductListStrategy);
    }

    /**
     * 切换角色
     *
     * @param callBack 登出结果回调
     */
    public void switchRole(LogoutCallback callBack) {
        // Shares LogoutManager and the LogoutCallback type with logout, but calls its switchRole
        // entry instead.
        LogoutManager.getInstance().switchRole(callBack);
    }

    /**
     * 实名认证接口
     */
    public void realName() {
        // realName and guardian open the same browser flow and differ only in the flag: false
        // here, true in guardian.
        RealNameManager.Companion.getInstance().openBrowser(false);

    }

    /**
     * App进至前景
     */
    public void onAppForward(Function0<Unit> callback) {
        // The callback runs synchronously on the caller's thread and the SDK does nothing else
        // here; onDestroy behaves the same way.
        callback.invoke();
    }

    /**
     * App销毁
     */
    public void onDestroy(Function0<Unit> callback) {
        callback.invoke();

    }

    /**
     * 监护人接口
     */
    public void guardian() {
        RealNameManager.Companion.getInstance().openBrowser(true);
    }

    /**
     * 返回当前登录状态
     */
    public String getUserState() {
        // Picks which manager reports the state: PassportLoginManager when
        // PassportOSHelper.isOpenPassport() is true, otherwise LoginManager.
        return PassportOSHelper.isOpenPassport() ? PassportLoginManager.INSTANCE.checkUserState() : LoginManager.getInstance().checkUserState();
    }

    /**
     * 账号登陆
     *
     * @param account  账号
     * @param password 密码
     */
    @Deprecated
    public void loginByPassword(String account, String password, LoginCallback callback) {
    }
}
