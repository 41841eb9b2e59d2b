/*
 * Runs the SDK's login flow as one shared instance for the whole process. login picks a path from
 * stored accounts and the "login_status_os" preference: a cloud-game shortcut, token verification
 * behind a loading UI, a choice screen, or the account login UI. afterLogin then holds back a
 * successful result behind reactivation, device grant, real-name, device reminder and
 * email-binding screens, and only reports uid and token to the saved LoginCallback through
 * loginResult. Calls share three pieces of state: mCallback, the logining flag (set by login,
 * cleared by loginResult) and flagVerifyAccount (toggled by the cloud-game methods). Every method
 * first checks the static m__m and, when that claims the method's index, hands the call off and
 * skips its own body.
 */
package com.dalvivex.sdk.platform.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvinor.module.platform.TokenInvalidAction;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.common.ComboResponseCallback;
import com.landaren.combo.framework.LifecycleObservable;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.combo.support.ToastUtils;
import com.landaren.combo.trace.KibanaDataReport;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.UIEventCoordinator;
import com.dalvivex.sdk.platform.callback.IMiHoYoSDKNotifyCallback;
import com.dalvivex.sdk.platform.callback.LoginCallback;
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.module.bind.BindManager;
import com.dalvivex.sdk.platform.module.agegate.AgeEntity;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.agent.LoginAgent;
import com.dalvivex.sdk.platform.module.login.passport.PassportLoginManager;
import com.dalvivex.sdk.platform.module.other.DeviceSafeManager;
import com.dalvivex.sdk.platform.module.realname.RealNameManager;
import com.dalvivex.sdk.platform.module.web.WebManager;
import com.dalvivex.sdk.platform.pluginui.selectaccount.SelectAccountComboUIEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also owns the notify-callback registry and the Intents that open SDK screens through
 * SdkActivity, using the "model" extra to name the page to host.
 */
public class LoginManager {
    /**
     * When non-null and isRedirect(i) is true for a method's fixed index, that method passes its
     * receiver and arguments to invocationDispatch, returns that result and does not run its body.
     * Each method in this class uses its own index; the anonymous classes have their own field and
     * count from 0.
     */
    public static RuntimeDirector m__m;
    /**
     * Kept in registration order. Duplicates are allowed because add never checks, and the list is
     * not synchronized.
     */
    public final List<IMiHoYoSDKNotifyCallback> notifyCallbacks = new ArrayList<>();
    /**
     * Created once in the constructor and used by afterLogin and checkUserState; login builds its
     * own separate instance.
     */
    public AccountEntityDao accountEntityDao;
    /**
     * Receives onSuccess, onFailed and onCancel. login and setCallback overwrite it, while
     * accountLogin keeps the previous one when passed null.
     */
    public LoginCallback mCallback;
    /**
     * Set true only on login's normal (non-cloud) path and cleared by loginResult. afterLogin does
     * nothing while it is false, so results are accepted only during a login started here.
     */
    public boolean logining;
    /**
     * 云游戏登陆标识
     */
    public boolean flagVerifyAccount = false;
    /**
     * Set while an SDK page is being rebuilt (its activity recreated), so the activity-empty check
     * in InitManager does not take the gap for a cancelled login.
     */
    public boolean isActivityRebuilding = false;
    /**
     * Set while the age-gate dialog of a login is on screen, for the same check.
     */
    public boolean isShowAgeGateDialog = false;

    /**
     * Private so that Inner makes the only instance. Because of that, the application lifecycle
     * observer below is registered once per process.
     */
    private LoginManager() {
        accountEntityDao = new AccountEntityDaoImpl();
        LifecycleObservable.INSTANCE.registerApplicationObserver(new LifecycleObservable.ApplicationLifecycleCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onBackground() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                LoginAgent.isThirdPartyFlowInProcess();
            }

            @Override
            public void onForeground() {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, ArrayHelper.EMPTY);
                }
            }
        });

    }

    /**
     * Registers the general, bind and login UI flows with the coordinator. login calls it before
     * any check, so this runs even when the callback is null or init has not finished.
     */
    private void configEvents() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY);
            return;
        }
        UIEventCoordinator.Companion.getInstance().registerGeneralUIFlow();
        UIEventCoordinator.Companion.getInstance().registerBindUIFlow();
        UIEventCoordinator.Companion.getInstance().registerLoginUIFlow();
    }

    /**
     * Unless redirected, returns the holder's instance, which the JVM creates once, on first
     * access to Inner, under class-initialisation locking.
     */
    public static LoginManager getInstance() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (LoginManager) runtimeDirector.invocationDispatch(5, null, ArrayHelper.EMPTY);
        }
        return Inner.INSTANCE;
    }

    /**
     * Opens DeviceGrantActivity inside SdkActivity. way and switchable travel as extras so that
     * screen knows which verification channel to offer and whether the user may switch it.
     */
    private void gotoGrantDevice(String way, boolean switchable) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
            runtimeDirector.invocationDispatch(18, this, way, switchable);
            return;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        final Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity");
        intent.putExtra("device_grant_way", way);
        intent.putExtra("device_grant_switchable", switchable);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * back_model is only added when non-empty, so null and "" both leave the extra absent for
     * ReactivateAccountActivity.
     */
    private void gotoReactivateAccount(String backModel) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
            runtimeDirector.invocationDispatch(19, this, backModel);
            return;
        }
        Activity act = ComboApplication.getCurrentActivity();
        final Intent intent = new Intent(ComboApplication.getCurrentActivity(), SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity");
        if (!TextUtils.isEmpty(backModel)) {
            intent.putExtra("back_model", backModel);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
    }

    /**
     * Opens the account login page on the current activity. A null callback keeps whatever
     * callback was stored before.
     */
    public void accountLogin(LoginCallback loginCallback) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, loginCallback);
            return;
        }
        if (loginCallback != null) {
            mCallback = loginCallback;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        final Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Same as the single-argument form, but also forwards bundle to the hosted page under
     * "activity_bundle".
     */
    public void accountLogin(LoginCallback loginCallback, final Bundle bundle) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, loginCallback, bundle);
            return;
        }
        if (loginCallback != null) {
            mCallback = loginCallback;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        final Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("activity_bundle", bundle);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AccountLoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * Returns true only when the result reaches loginResult and the login UI is closed. It returns
     * false when no login is in progress, accountEntity is null, or one of the gate screens takes
     * over; in that case the screen that was opened is left to continue the flow. The entity is
     * stored as the temp account first and merged with the stored row of the same uid, so it
     * carries that row's id and local data.
     */
    public boolean afterLogin(boolean needReactivate, boolean needGrantDevice, boolean needCheckDeviceRemind, final AccountEntity accountEntity, final String uiName, final String backModel) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
            return (boolean) runtimeDirector.invocationDispatch(17, this, needReactivate, needGrantDevice, needCheckDeviceRemind, accountEntity, uiName, backModel);
        }
        if (!LoginManager.getInstance().logining) {
            return false;
        }
        if (accountEntity == null) {
            return false;
        }
        SdkConfig.getInstance().setTempAccountEntity(accountEntity);
        AccountEntity dbEntity = accountEntityDao.getFirstAccountEntityByUid(accountEntity.getUid());
        if (dbEntity != null) {
            accountEntity.setId(dbEntity.getId());
            accountEntity.setLocalData(dbEntity);
        }
        // The account is removed both as current and from the database before reactivation.
        // login's getFirstAccountEntity then no longer finds it.
        if (needReactivate) {
            SdkConfig.getInstance().clearCurrentAccountEntity();
            accountEntityDao.deleteByUid(accountEntity.getUid());
            gotoReactivateAccount(backModel);
            return false;
        }
        if (needGrantDevice) {
            boolean hasMobile = !TextUtils.isEmpty(accountEntity.getMobile());
            boolean hasEmail = !TextUtils.isEmpty(accountEntity.getEmail());
            // Email wins over mobile. Email and mobile gives "Way_Email" with switchable true;
            // mobile only gives "Way_BindMobile" with false; email only gives "Way_Email" with
            // false; neither gives "" with false.
            String way = hasEmail ? "Way_Email" : hasMobile ? "Way_BindMobile" : "";
            boolean switchable = hasMobile && hasEmail;
            SdkConfig.getInstance().clearCurrentAccountEntity();
            accountEntityDao.deleteByUid(accountEntity.getUid());
            gotoGrantDevice(way, switchable);
            return false;
        }
        // This point is reached only when no reactivation or device grant is needed. The temp
        // account becomes current and is saved. "login_status_os" is reset to false, so the next
        // login with a stored account goes through the verify path, and checkUserState is again
        // allowed to write its refresh.
        SdkConfig.getInstance().temp2Current();
        accountEntityDao.saveOrUpdate(accountEntity);
        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", false);
        // The account is already persisted here, so a real-name screen opened now does not undo
        // the save. loginResult is simply not reached on this call.
        if (RealNameManager.Companion.needVnRealName(accountEntity)) {
            gotoRealName();
            return false;
        }

        // The device reminder is shown only when the caller asks for the check and
        // DeviceSafeManager reports it is needed.
        if (needCheckDeviceRemind) {
            if (DeviceSafeManager.Companion.getInstance().needDeviceRemind()) {
                DeviceSafeManager.Companion.getInstance().deviceRemind();
                return false;
            }
        }
        // The email-binding prompt is skipped whenever the device reminder has already been shown.
        if (!SdkConfig.getInstance().getDeviceRemindShown()) {
            if (BindManager.Companion.getInstance().needBindEmail()) {
                BindManager.Companion.getInstance().bindEmail();
                return false;
            }
        }
        // Type 3 is reported as third-party, and the country is passed as the ext argument. A null
        // uiName finishes the current activity; otherwise the named replaceable UI is closed.
        loginResult(accountEntity.getUid(), accountEntity.getToken(), accountEntity.getType() == AccountEntity.TYPE_GUEST, accountEntity.getCountry());
        if (uiName == null) {
            ComboApplication.getCurrentActivity().finish();
        } else {
            ReplaceableUIManager.INSTANCE.getInterfaceEvent(uiName).closeUI();
        }
        return true;

    }

    /**
     * The form of the logins that read the server's Vietnamese real-name answer: an owed real-name
     * check is kept for the account, then the result goes on as in the six-argument form. An age
     * check still owed after a device grant (ageEntity) is the device-grant page's to run.
     */
    public boolean afterLogin(boolean needReactivate, boolean needGrantDevice, boolean needVnRealName, boolean needCheckDeviceRemind, final AccountEntity accountEntity, AgeEntity ageEntity, final String uiName, final String backModel) {
        if (accountEntity != null) {
            RealNameManager.Companion.markVnRealName(accountEntity, needVnRealName);
        }
        return afterLogin(needReactivate, needGrantDevice, needCheckDeviceRemind, accountEntity, uiName, backModel);
    }

    /**
     * Opens AutoLoginNoticeActivity with the same flags as the other login pages.
     */
    public void autoLogin() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
            runtimeDirector.invocationDispatch(12, this, ArrayHelper.EMPTY);
            return;
        }
        Activity activity = ComboApplication.getCurrentActivity();
        final Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.AutoLoginNoticeActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The returned JSON is built from the current account's values before the network call runs;
     * with no account, all four keys hold "". The tokenVerify refresh below is asynchronous and
     * only updates the stored account, never this return value.
     */
    public String checkUserState() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
            return (String) runtimeDirector.invocationDispatch(23, this, ArrayHelper.EMPTY);
        }
        final Map<String, String> reverseTraceLog = new HashMap<>();
        reverseTraceLog.put("email", "");
        reverseTraceLog.put("mobile", "");
        reverseTraceLog.put("idcard", "");
        reverseTraceLog.put("is_email_verify", "");

        final AccountEntity account = SdkConfig.getInstance().getCurrentAccountEntity();
        if (account == null) {
            LogUtils.d("account is null");
            return JSONHelper.INSTANCE.toJSONString(reverseTraceLog);
        }
        reverseTraceLog.put("email", account.getNotNullEmail());
        reverseTraceLog.put("mobile", account.getNotNullMobile());
        reverseTraceLog.put("idcard", account.getNotNullIdentityCard());
        reverseTraceLog.put("is_email_verify", account.getNotNullEmailVerify());

        final Map<String, String> map = new HashMap<>();
        map.put("uid", account.getUid());
        map.put("token", account.getToken());

        // Posts the current uid and token to the "tokenVerify" URL id, with the caller's language
        // in the X-Rpc-Language header.
        ComboNetClient.Companion.defaultInstance().requestWithUrlId("tokenVerify").withRequestConfig(builder -> {
                builder.post(map)
                        .header("X-Rpc-Language", SDKInfo.INSTANCE.getCallerInfo().getLanguage());
                return kotlin.Unit.INSTANCE;
        }).enqueue(new ComboResponseCallback<PhoneLoginEntity>() {
            public static RuntimeDirector m__m;

            @Override
            public void onFailure(int code, Throwable e) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, code, e);
                    return;
                }
                LogUtils.d("check user state failed,code:" + code + " msg:" + e.getMessage());
                // Only code -210 triggers TokenInvalidAction, with the exception message or ""
                // when that is null; other failures are only logged.
                if (code == -210) {
                    String msg = e.getMessage() == null ? "" : e.getMessage();
                    TokenInvalidAction.INSTANCE.invoke(ComboApplication.getCurrentActivity(), msg, null);
                }

            }

            @Override
            public void onSuccess(PhoneLoginEntity phoneLoginEntity) {
                RuntimeDirector runtimeDirector = m__m;
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, phoneLoginEntity);
                    return;
                }
                if (phoneLoginEntity == null) {
                    return;
                }
                // The refresh is applied only while "login_status_os" is false, and only if the
                // response uid matches the account captured when the request was made; otherwise
                // the response is dropped. The token is replaced only when the response holds a
                // non-empty one, so the old token survives an empty reply.
                if (!PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")) {
                    AccountEntity responseAccount = phoneLoginEntity.getAccount().toAccount();
                    if (!account.getUid().equals(responseAccount.getUid())) {
                        return;
                    }
                    String token = responseAccount.getToken();
                    account.setEmail(responseAccount.getEmail());
                    account.setMobile(responseAccount.getMobile());
                    account.setIdentityCard(responseAccount.getIdentityCard());
                    account.setEmailVerify(responseAccount.getEmailVerify());
                    if (!TextUtils.isEmpty(token)) {
                        account.setToken(token);
                    }
                    accountEntityDao.saveOrUpdate(account);
                }
            }
        });
        return JSONHelper.INSTANCE.toJSONString(reverseTraceLog);
    }

    public LoginCallback getCallback() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            return (LoginCallback) runtimeDirector.invocationDispatch(14, this, ArrayHelper.EMPTY);
        }
        return mCallback;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller change the registry.
     */
    public List<IMiHoYoSDKNotifyCallback> getNotifyCallbacks() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return (List) runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        return notifyCallbacks;
    }

    /**
     * Delegates to RealNameManager; afterLogin uses it for accounts that need real-name
     * verification.
     */
    public void gotoRealName() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
            runtimeDirector.invocationDispatch(20, this, ArrayHelper.EMPTY);
            return;
        }
        RealNameManager.Companion.getInstance().open();
    }

    /**
     * 判断是否为云游戏登陆
     *
     * @return true 云游戏登陆 false 普通登录
     */
    public boolean isCloudGameLogin() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            return (boolean) runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY);
        }
        return flagVerifyAccount;
    }

    /**
     * Steps run in a fixed order: register UI flows, reject a null callback with only a warning,
     * fail through onFailed with the "init_first" string before init, then store the callback. The
     * cloud-game branch never sets logining, so afterLogin rejects any result during such a login.
     */
    public void login(LoginCallback _callback) {

        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, _callback);
            return;
        }

        configEvents();
        if (_callback == null) {
            LogUtils.w("Game calls login but the callback is null.Game should check please!");
            return;
        }
        if (!InitManager.INSTANCE.isInit()) {
            _callback.onFailed(OSTools.getString("init_first"));
            return;
        }
        mCallback = _callback;
        //私有 云游戏登陆 兼容处理
        if (flagVerifyAccount) {
            AccountEntity currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity();
            if (currentAccountEntity == null) {
                HashMap<String, String> exceptionMap = new HashMap<>();
                // The catch keeps a failure while building diagnostics from stopping the report,
                // so the Kibana report is always sent.
                try {
                    exceptionMap.put("error_type", "current account == null");
                    AccountEntity tempEntity = SdkConfig.getInstance().getTempAccountEntity();
                    exceptionMap.put("temp_account", tempEntity == null ? "null" : tempEntity.toString());
                } catch (Exception e) {

                }
                KibanaDataReport.Companion.getInstance().report(exceptionMap);
                ToastUtils.show("登陆状态异常，请重新登录");
                // Failure reaches the callback as JSON, e.g. {"ret":"-100","msg":...}, through
                // loginFailed.
                loginFailed(-100, "云游戏非预期登陆出现");
                return;
            }
            loginResult(currentAccountEntity.getUid(), currentAccountEntity.getToken(), currentAccountEntity.getType() == AccountEntity.TYPE_GUEST, currentAccountEntity.getCountry());
            return;
        }

        // With the passport (always on: PassportOSHelper.isOpenPassport), its login takes over.
        if (PassportOSHelper.isOpenPassport()) {
            SelectAccountComboUIEvent.prepareUI();
            PassportLoginManager.INSTANCE.login();
            return;
        }
        //平时登陆逻辑
        AccountEntityDao accountEntityDao = new AccountEntityDaoImpl();
        // The local DAO hides the field of the same name but reads the same kind of stored data.
        AccountEntity accountEntity = accountEntityDao.getFirstAccountEntity();
        // Set before any UI is shown, so the result that flows back through afterLogin is
        // accepted.
        logining = true;
        // Routing rule. A stored account with the flag false shows loading and starts
        // verification. A stored account with the flag true and at least one account of type 2 or
        // 3 opens selectUi. Every other case, including no stored account, shows the oversea
        // account login UI.
        boolean directlyAutoCons = PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os");
        if (accountEntity != null) {
            if (!directlyAutoCons) {
                ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").showUI();
                CommonLoadingUIEvent.Companion.startVerify();
                return;
            }
            long guestAccountCounts = accountEntityDao.countByTypes(2, 3);
            if (guestAccountCounts > 0) {
                selectUi();
                return;
            }
        }
        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
    }

    /**
     * Reports cancellation to the stored callback, if any, then clears tracer account info.
     */
    public void loginCancel() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
            runtimeDirector.invocationDispatch(21, this, ArrayHelper.EMPTY);
            return;
        }
        if (mCallback != null) {
            mCallback.onCancel();
        }
        SdkConfig.getInstance().clearTracerAccountInfo();
    }

    /**
     * code is turned into a string, so loginFailed(-100, "x") sends {"ret":"-100","msg":"x"}.
     * Nothing is sent when no callback is stored.
     */
    public void loginFailed(int code, String msg) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
            runtimeDirector.invocationDispatch(22, this, code, msg);
            return;
        }
        if (mCallback != null) {
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("ret", code + "");
            dataMap.put("msg", msg);
            mCallback.onFailed(JSONHelper.INSTANCE.toJSONString(dataMap));
        }
    }

    /**
     * logining is cleared before the callback runs, so any further afterLogin call is rejected
     * until the next login. Both afterLogin and the cloud-game path end here.
     */
    public void loginResult(String uid, String token, boolean isThirdParty, String ext) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
            runtimeDirector.invocationDispatch(16, this, uid, token, isThirdParty, ext);
            return;
        }
        logining = false;
        if (mCallback != null) {
            mCallback.onSuccess(uid, token, isThirdParty, ext);
        }
    }

    /**
     * The passport login's form: the same reporting, with everything the login knows.
     */
    public void loginResult(LoginCallbackParams params) {
        logining = false;
        if (mCallback != null) {
            mCallback.onSuccess(params);
        }
    }


    /**
     * 验证公共账号 云游戏登陆标识
     */
    public void loginWithCloudGame() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }
        // Takes effect on the next login call; a login already under way is not changed.
        flagVerifyAccount = true;
    }

    /**
     * 主动登出，清除公共账号登陆标识
     */
    public void logoutWithCloudGame() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, ArrayHelper.EMPTY);
            return;
        }
        // After this, login goes back to the stored-account routing.
        flagVerifyAccount = false;
    }

    public void registerMiHoYoSDKNotifyCallback(IMiHoYoSDKNotifyCallback callback) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, callback);
            return;
        }
        // Adds with no duplicate check, so registering twice leads to two entries.
        notifyCallbacks.add(callback);
    }

    public void selectUi() {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, ArrayHelper.EMPTY);
            return;
        }
        // Opens SelectUiActivity. login reaches this when stored accounts include types 2 or 3 and
        // the status flag is true.
        Activity activity = ComboApplication.getCurrentActivity();
        final Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.login.SelectUiActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void setCallback(LoginCallback callback) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(15, this, callback);
            return;
        }
        // Unlike accountLogin, this stores null too; loginFailed and loginResult then send
        // nothing.
        mCallback = callback;
    }

    public void showWeb(String url, String title) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, url, title);
            return;
        }
        // When the login UI is native, the AccountLoginActivity class name is passed to
        // WebManager.load as the UI name; otherwise "" is passed.
        if (CoordinatorUtils.INSTANCE.isUIEventNative("Login.OverseaAccountLogin")) {
            String uiName = "com.dalvivex.sdk.platform.module.login.AccountLoginActivity";
            WebManager.getInstance().load(url, uiName, null, title);
        } else {
            WebManager.getInstance().load(url, "", null, title);
        }
    }

    public void unregisterMiHoYoSDKNotifyCallback(IMiHoYoSDKNotifyCallback callback) {
        RuntimeDirector runtimeDirector = LoginManager.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, callback);
            return;
        }
        // Removes the first equal entry, following List.remove, and does nothing if the callback
        // was never registered.
        notifyCallbacks.remove(callback);
    }

    /**
     * Holder class: INSTANCE is built when Inner is first initialised, which getInstance triggers.
     */
    private static class Inner {
        public static final LoginManager INSTANCE = new LoginManager();
    }
}
