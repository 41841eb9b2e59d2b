/*
 * Hosts one in-SDK web page inside an SdkActivity. The constructor reads the launch Intent and
 * picks a web client by its integer type. It then builds an ExWebView as the content view, sets
 * cookies, loads the URL, shapes the window and wires the back and close buttons. Each client
 * turns page events into SDK actions, such as refilling the overseas login form, starting
 * third-party binding, logging out, or returning a Twitter token through backIntent. JS bridges
 * registered by name on the shared JsFactory are removed by the same names in onDestroy, and
 * finish reports the stored callback result to UserCenterManager for type 2 pages. Each method
 * except the constructor first asks its class's static director whether to redirect that method's
 * index; if so, the call goes to invocationDispatch and the body is skipped.
 */
package com.dalvivex.sdk.platform.module.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.module.passport.platform.os.IPassportPlatformOSModuleInternal;
import com.torvinor.module.platform.TokenInvalidAction;
import com.torvinor.support.basewebview.common.utils.ScreenUtils;
import com.torvinor.support.basewebview.js.JsFactory;
import com.landaRen.support.utils.LiuHaiScreenUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.InvokeNotify;
import com.landaren.combo.interf.IAccountModule;
import com.dalvivex.sdk.platform.callback.IMiHoYoSDKNotifyCallback;
import com.landaren.combo.plugin.ui.AbstractComboUIEvent;
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent;
import com.landaren.combo.plugin.ui.ComboElement;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;
import com.dalvivex.sdk.platform.PassportOSHelper;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.callback.UnRegisterCallback;
import com.dalvivex.sdk.platform.common.js.GetActionTicketInfoBridge;
import com.dalvivex.sdk.platform.common.js.ThirdAuthBridge;
import com.dalvivex.sdk.platform.common.js.WebNotifyBridge;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.module.BaseActivity;
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager;
import com.dalvivex.sdk.platform.module.init.InitManager;
import com.dalvivex.sdk.platform.module.login.LoginManager;
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent;
import com.dalvivex.sdk.platform.module.other.UserCenterManager;
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager;
import com.dalvivex.sdk.platform.module.web.view.ExWebView;
import com.dalvivex.sdk.platform.module.web.webclient.BaseWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.ForgetPwdWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.PayLimitWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.RealNameWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.TwitterLoginWebClient;
import com.dalvivex.sdk.platform.module.web.webclient.UserCenterWebClient;
import com.dalvivex.sdk.platform.pluginui.bindaccount.BindSelectComboUIEvent;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    /**
     * JsFactory key for the GetActionTicketInfoBridge. It is registered only on passport V2 pages,
     * and onDestroy removes it under the same key only when the view still reports a V2 URL.
     */
    public static final String JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME = "getActionTicketInfo";
    /**
     * JsFactory key for the WebNotifyBridge, whose callback refills the login form and finishes
     * the page once the V2 web flow succeeds.
     */
    public static final String JSBRIDGE_RESULT_CALLBACK = "resultCallback";
    /**
     * Registered only for type 2 pages, but onDestroy removes this key for every type.
     */
    public static final String THIRD_AUTH_NAME = "thirdAuth";
    /**
     * Consulted at the top of each method, as described above. Every anonymous class below
     * declares its own field of the same kind, checked against that class's own indices.
     */
    public static RuntimeDirector m__m;
    /**
     * Starts as the raw web_url extra and is then replaced by the LogRetentionHelper result, which
     * is the value that gets cookies and is loaded.
     */
    public String url;
    public ExWebView mWebView;
    /**
     * Read from the callback_index extra in the constructor, so it becomes null when the extra is
     * absent; it is passed unchanged to UserCenterManager in finish.
     */
    public String mCallbackIndex = "";
    /**
     * Reported by finish for type 2 pages. It stays 0 with the message "User Close" unless the
     * user center page calls setCallbackResult before the activity finishes.
     */
    public int mCallbackRetCode = 0;
    public String mCallbackRetMessage = "User Close";
    /**
     * Only the value "bind" changes behaviour: a type 1 success then goes to callbackBindSelect
     * instead of refilling the login form.
     */
    public String registerSource;
    /**
     * Never empty after initSpecificMode. The value "web_in_web" suppresses the user center
     * callback in finish and skips super.onDestroy.
     */
    public String mSpecificMode;

    public WebActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        // A missing type extra defaults to 1, which selects the ForgetPwdWebClient branch in
        // getWebClient and the plain back/close wiring below.
        int type = intent.getIntExtra("type", 1);
        this.mCallbackIndex = intent.getStringExtra("callback_index");
        initSpecificMode(intent);
        boolean isOsPassportV2URL = false;
        // The URL is assigned inside the condition. When it is null or empty, the V2 flag stays
        // false and no registration is tracked.
        if (!TextUtils.isEmpty(url = intent.getStringExtra("web_url"))) {
            // V2 detection is a prefix match against the configured accountPlatMobileEmailRegister
            // URL. The flag feeds ExWebView, interceptBackPressed, bridge registration and
            // onDestroy cleanup. Example: a URL with that prefix containing "email-register" is
            // tracked as an account_platform register. A URL that fails this prefix but starts
            // with the mailRegisterForeign URL is tracked as a passport register.
            isOsPassportV2URL = url.startsWith(
                    ConfigCenter.INSTANCE.currentConfig().url("accountPlatMobileEmailRegister"));
            if (isOsPassportV2URL) {
                if (url.contains("email-register")) {
                    MDKOSTracker.trackRegister(1, 1, "account_platform");
                }
            } else if (url.startsWith(ConfigCenter.INSTANCE.currentConfig().url("mailRegisterForeign"))) {
                MDKOSTracker.trackRegister(1, 1, "passport");
            }
        }

        // The web client must exist before the view, because ExWebView takes it in its
        // constructor. mWebView is assigned here, and every later step relies on it.
        activity.setContentView(mWebView = new ExWebView(activity, type, intent.getStringExtra("title"), getWebClient(type), isOsPassportV2URL));
        // A joy pad close is routed to the host's onBackInvoked, and returning true marks the
        // event as handled.
        mWebView.setJoyPadCloseEventProcessor(() -> {
            activity.onBackInvoked();
            return true;
        });
        LogUtils.d("mWebView:" + mWebView.getParent());
        // Type 8 is the page served by PayLimitWebClient, so only that page lets the window behind
        // show through.
        if (type == 8) { //webview背景透明
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The rewritten URL receives the retention cookie and the passport cookies before loadUrl,
        // so they are in place when the first request is made.
        this.url = LogRetentionHelper.INSTANCE.addLrsagQueryIfMinor(url);
        LogRetentionHelper.INSTANCE.setLrsagCookie(url);
        IPassportPlatformOSModuleInternal passportPlatformInternal = PassportOSHelper.passportPlatform();
        // Without a passport platform module, the box/region and age-gate cookies are skipped and
        // the page still loads.
        if (null != passportPlatformInternal) {
            passportPlatformInternal.setBoxAndRegionCookie(url);
            passportPlatformInternal.setAgeGateCountryCookie(url);
        }
        mWebView.getWebView().loadUrl(url);

        // Cutout handling runs after the page starts loading, so the window flags and the insets
        // listener apply to a view that is already set as content.
        LiuHaiScreenUtils.deal(getSdkActivity(), true);
        //适配刘海屏
        prepareWindow();

        // Button wiring depends on the type. For type 6, back and close both resolve the Twitter
        // flow with a null token. For type 2, only close is replaced and goes to
        // onCodeBackPressed. Every other type sends back to onBackPressed and close to
        // onCodeBackPressed.
        if (type == 6) {
            //推特H5页面
            this.mWebView.setBackOnClickListener(new View.OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    // Same redirect check as in the methods, keyed by this listener's own static
                    // field and index 0.
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }
                    // A null token tells the Twitter agent that the user left without logging in.
                    callbackTwitterH5(null);
                }
            });
            this.mWebView.setCloseOnClickListener(new View.OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }
                    callbackTwitterH5(null);
                }
            });
        } else if (type == 2) {
            this.mWebView.setCloseOnClickListener(new View.OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }
                    mSdkActivity.onCodeBackPressed();
                }
            });
        } else {
            this.mWebView.setBackOnClickListener(new View.OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }
                    mSdkActivity.onBackPressed();
                }
            });
            this.mWebView.setCloseOnClickListener(new View.OnClickListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onClick(View v) {
                    RuntimeDirector runtimeDirector = m__m;
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, new Object[]{v});
                        return;
                    }
                    mSdkActivity.onCodeBackPressed();
                }
            });
        }

        // Without the extra, registerSource stays null, which TextUtils.equals treats as not equal
        // to "bind".
        if (intent.hasExtra("register_source")) {
            this.registerSource = intent.getStringExtra("register_source");
        }
        if (type == 2) {
            // The bridge receives this activity, so the user center page's third-party auth calls
            // act on this instance until onDestroy removes the bridge.
            JsFactory.INSTANCE.register(THIRD_AUTH_NAME, new ThirdAuthBridge(this));
        }
        if (isOsPassportV2URL) {
            // Registered after the view exists, because both bridges are built around mWebView's
            // inner WebView.
            registerPassportV2Bridge();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (boolean) runtimeDirector.invocationDispatch(0, this, new Object[0]);
        }
        // A back press on the Twitter page (type 6) goes through the Twitter callback, which
        // finishes the activity with a null token. The WebView history check below then runs as
        // well.
        if (!mWebView.isOsPassportV2URL() && mSdkActivity.getIntent().getIntExtra("type", 1) == 6) {
            callbackTwitterH5(null);
        }
        if (!mWebView.onBackPressed()) {
            // The close animation is skipped when the activity is already finishing.
            if (mWebView != null && !mSdkActivity.isFinishing()) {
                mWebView.closeAfterAnimation(new Function0<Unit>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public Unit invoke() {
                        RuntimeDirector runtimeDirector2 = m__m;
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                            return (Unit) runtimeDirector2.invocationDispatch(0, this, new Object[]{});
                        }
                        mSdkActivity.finish();
                        return Unit.INSTANCE;
                    }
                });
            }
        }
        return true;
    }

    /**
     * Stores the specific_mode extra. Any Throwable raised while reading extras is logged and
     * treated like a missing extra. A missing, null or empty value becomes "unspecified"; for
     * example, an empty string extra ends up as "unspecified".
     */
    private void initSpecificMode(Intent intent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{intent});
            return;
        }

        try {
            if (intent.hasExtra("specific_mode")) {
                this.mSpecificMode = intent.getStringExtra("specific_mode");
            }
        } catch (Throwable e) {
            LogUtils.e("getIntent Error");
        }
        if (TextUtils.isEmpty(this.mSpecificMode)) {
            this.mSpecificMode = "unspecified";
        }
    }

    /**
     * Registers both passport V2 bridges under the shared keys. The result bridge finishes this
     * activity after handing the account name back to the login screen, and the ticket bridge
     * serves a fixed forget_password ticket.
     */
    private void registerPassportV2Bridge() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[0]);
            return;
        }

        JsFactory.INSTANCE.register(JSBRIDGE_RESULT_CALLBACK, new WebNotifyBridge(this.mWebView.getWebView(), new WebNotifyBridge.IWebNotifyBridgeCallback() {
            public static RuntimeDirector m__m;

            @Override
            public void onResultCallbackResult(WebNotifyBridge.ResultCallbackType type, int code, JSONObject resultObject) {
                RuntimeDirector runtimeDirector2 = m__m;
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    runtimeDirector2.invocationDispatch(0, this, new Object[]{type, code, resultObject});
                    return;
                }

                // Only the forgot-password and email-register results are tracked. Any other
                // result type skips tracking but still refills the login form and finishes.
                if (type == WebNotifyBridge.ResultCallbackType.FORGOT_PASSWORD) {
                    ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("change_password_success"), "positive");
                    MDKOSTracker.trackLogin(0, 18);
                } else if (type == WebNotifyBridge.ResultCallbackType.EMAIL_REGISTER) {
                    MDKOSTracker.trackRegister(1, 6, "account_platform");
                }
                String accountName = "";
                // optString yields an empty string when the account key is missing, so accountName
                // is never null when it reaches the UI.
                if (resultObject != null) {
                    accountName = resultObject.optString("account");
                }
                LogUtils.i("WebNotifyBridge, callback success with " + accountName);
                AbstractComboUIEvent event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin");
                // A bridged login UI is updated in place: the account field is set, the password
                // is cleared, and both elements are pushed in one updateUI call.
                if (event instanceof BridgeProxyUIEvent) {
                    ComboElement accountInput = event.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput");
                    accountInput.setText(accountName);
                    ComboElement passwordInput = event.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput");
                    passwordInput.setText("");
                    List<ComboElement> elements = new ArrayList<>();
                    elements.add(accountInput);
                    elements.add(passwordInput);
                    event.updateUI(elements);
                } else {
                    // For a non-bridged UI, the pending bundle is set between closeUI and showUI,
                    // so the reopened login screen can pick up the username.
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").closeUI();
                    Bundle args = new Bundle();
                    args.putString("username", accountName);
                    AccountLoginComboUIEvent.Companion.setPendingBundle(args);
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                }
                // The activity finishes on every result type, after the login UI has been updated.
                mSdkActivity.finish();
            }
        }));

        // The ticket payload is built once, at registration time, with an empty account. If a put
        // fails, the error is logged and the partly built object is still registered.
        JSONObject getActionTicketInfo = new JSONObject();
        try {
            getActionTicketInfo.put("actionType", "forget_password");
            JSONObject meta = new JSONObject();
            meta.put("account", "");
            getActionTicketInfo.put("meta", meta);
        } catch (Throwable e) {
            LogUtils.e("WebActivity put json error", e);
        }
        JsFactory.INSTANCE.register(JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME, new GetActionTicketInfoBridge(this.mWebView.getWebView(), getActionTicketInfo));
    }

    /**
     * Maps the page type to its client. Type 1 refills login or forwards to bind select, 2 handles
     * user center actions, 4 is a forget-password flow that just leaves, 6 is Twitter login, 7 is
     * real-name verification and 8 is the pay limit page. Any other type, such as 3 or 5, gets a
     * plain BaseWebClient.
     */
    private BaseWebClient getWebClient(int type) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (BaseWebClient) runtimeDirector.invocationDispatch(3, this, new Object[]{type});
        }

        if (type == 1) {
            return new ForgetPwdWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess(boolean isForgetPwd, String account, String password) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[]{Boolean.valueOf(isForgetPwd), account, password});
                        return;
                    }

                    // registerSource is read when the page reports success, not when the client is
                    // built, so the value set at the end of the constructor is seen.
                    if (TextUtils.equals(registerSource, "bind")) {
                        callbackBindSelect(account, password);
                    } else {
                        // A password reset shows a toast and is tracked as login event 18. A
                        // registration is tracked as a passport register with step 6.
                        if (isForgetPwd) {
                            ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("change_password_success"), "positive");
                            MDKOSTracker.trackLogin(0, 18);
                        } else {
                            MDKOSTracker.trackRegister(1, 6, "passport");
                        }
                        AbstractComboUIEvent event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin");
                        if (event instanceof BridgeProxyUIEvent) {
                            // As with the V2 bridge, the bridged UI is updated in place.
                            ComboElement accountInput = event.elementsManager().getElement("Login.OverseaAccountLogin.AccountInput");
                            accountInput.setText(account);
                            ComboElement passwordInput = event.elementsManager().getElement("Login.OverseaAccountLogin.PasswordInput");
                            passwordInput.setText("");
                            List<ComboElement> elements = new ArrayList<>();
                            elements.add(accountInput);
                            elements.add(passwordInput);
                            event.updateUI(elements);
                        } else {
                            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").closeUI();
                            Bundle args = new Bundle();
                            args.putString("username", account);
                            AccountLoginComboUIEvent.Companion.setPendingBundle(args);
                            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                        }
                    }
                    // The activity finishes in both the bind branch and the login branch, after
                    // callbackBindSelect has filled backIntent or handed off the check.
                    mSdkActivity.finish();
                }
            };
        } else if (type == 2) {
            return new UserCenterWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void setCallbackResult(int code, String message) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[]{Integer.valueOf(code), message});
                        return;
                    }
                    // Stored only; finish reads these values when it reports to UserCenterManager.
                    mCallbackRetCode = code;
                    mCallbackRetMessage = message;
                }

                @Override
                public void tokenInvalid(String message) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(1)) {
                        runtimeDirector2.invocationDispatch(1, this, new Object[]{message});
                        return;
                    }
                    // The token-invalid handling gets a callback that finishes this activity.
                    TokenInvalidAction.INSTANCE.invoke(mSdkActivity, message, new Function0<Unit>() {
                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke() {
                            RuntimeDirector runtimeDirector2 = m__m;
                            if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                                return (Unit) runtimeDirector2.invocationDispatch(0, this, new Object[0]);
                            }
                            mSdkActivity.finish();
                            return null;
                        }
                    });
                }

                @Override
                public void bindGoogle() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
                        runtimeDirector2.invocationDispatch(2, this, new Object[0]);
                        return;
                    }
                    // WebActivity.this is passed so the bind flow can use this activity;
                    // onActivityResult forwards results to the same manager. When binding
                    // completes, the page reloads to show the new state.
                    ThirdPartyBindManager.Companion.getInstance().bind(WebActivity.this, AccountEntity.TYPE_GOOGLE, new Function0<Unit>() {
                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke() {
                            RuntimeDirector runtimeDirector3 = m__m;
                            if (runtimeDirector3 != null && runtimeDirector3.isRedirect(0)) {
                                return (Unit) runtimeDirector3.invocationDispatch(0, this, new Object[0]);
                            }
                            //重新加载页面
                            mWebView.getWebView().reload();
                            return null;
                        }
                    }, null);
                }

                @Override
                public void bindFacebook() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(3)) {
                        runtimeDirector2.invocationDispatch(3, this, new Object[0]);
                        return;
                    }
                    // Same flow as bindGoogle, with the Facebook account type.
                    ThirdPartyBindManager.Companion.getInstance().bind(WebActivity.this, AccountEntity.TYPE_FACEBOOK, new Function0<Unit>() {
                        public static RuntimeDirector m__m;

                        @Override
                        public Unit invoke() {
                            RuntimeDirector runtimeDirector3 = m__m;
                            if (runtimeDirector3 != null && runtimeDirector3.isRedirect(0)) {
                                return (Unit) runtimeDirector3.invocationDispatch(0, this, new Object[0]);
                            }
                            //重新加载页面
                            mWebView.getWebView().reload();
                            return null;
                        }
                    }, null);
                }

                @Override
                public void logout() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(4)) {
                        runtimeDirector2.invocationDispatch(4, this, new Object[0]);
                        return;
                    }
                    // Finishes first, then clears the current account, then tells each non-null
                    // notify callback that the account switched. Null entries in the list are
                    // skipped.
                    mSdkActivity.finish();
                    SdkConfig.getInstance().clearCurrentAccountEntity();
                    for (IMiHoYoSDKNotifyCallback notifyCallback : LoginManager.getInstance().getNotifyCallbacks()) {
                        if (notifyCallback != null) {
                            notifyCallback.onAccountSwitch();
                        }
                    }
                }

                @Override
                public void changePwd(String tmpToken) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(5)) {
                        runtimeDirector2.invocationDispatch(5, this, new Object[]{tmpToken});
                        return;
                    }
                    // The toast and finish always happen. The game token is only updated when
                    // tmpToken is non-empty.
                    ReplaceableUIManager.INSTANCE.showToast(OSTools.getString("change_password_success"), "positive");
                    mSdkActivity.finish();
                    if (TextUtils.isEmpty(tmpToken)) {
                        return;
                    }
                    PassportOSHelper.updateGameTokenAndDeleteSToken(tmpToken);
                }

                @Override
                public void bind() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(6)) {
                        runtimeDirector2.invocationDispatch(6, this, new Object[0]);
                        return;
                    }
                    // The host finishes before the open-bind callback fires.
                    WebActivity.this.getSdkActivity().finish();
                    InitManager.INSTANCE.callOpenBindCallback();
                }

                @Override
                public void tokenError() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(7)) {
                        runtimeDirector2.invocationDispatch(7, this, new Object[0]);
                        return;
                    }
                    // A token error is handled exactly like a logout from the page.
                    logout();
                }

                @Override
                public void unRegister() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(8)) {
                        runtimeDirector2.invocationDispatch(8, this, new Object[0]);
                        return;
                    }
                    // Only success is handled here, and it reuses logout.
                    UnRegisterManager.unRegister(new UnRegisterCallback() {
                        public static RuntimeDirector m__m;

                        @Override
                        public void onSuccess() {
                            RuntimeDirector runtimeDirector3 = m__m;
                            if (runtimeDirector3 != null && runtimeDirector3.isRedirect(0)) {
                                runtimeDirector3.invocationDispatch(0, this, new Object[0]);
                                return;
                            }

                            logout();
                        }
                    });
                }
            };
        } else if (type == 4) {
            return new ForgetPwdWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess(boolean isForgetPwd, String username, String password) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[]{Boolean.valueOf(isForgetPwd), username, password});
                        return;
                    }
                    // The account and password are ignored, and the page leaves through
                    // onBackPressed(true).
                    onBackPressed(true);
                }
            };
        } else if (type == 6) {
            return new TwitterLoginWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess(String token) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[]{token});
                        return;
                    }
                    // A real token is passed on, unlike the null token used for the back and close
                    // buttons.
                    callbackTwitterH5(token);
                }
            };
        } else if (type == 7) {
            return new RealNameWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void onSuccess() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[0]);
                        return;
                    }
                    // When an account is current, login continues through afterLogin with this
                    // fixed set of flags. Without an account, the page leaves through
                    // onBackPressed(true).
                    AccountEntity account = SdkConfig.getInstance().getCurrentAccountEntity();
                    if (account != null) {
                        LoginManager.getInstance().afterLogin(
                                false,
                                false,
                                false,
                                true,
                                account,
                                null,
                                null,
                                null
                        );
                    } else {
                        onBackPressed(true);
                    }
                }
            };
        } else if (type == 8) {
            return new PayLimitWebClient() {
                public static RuntimeDirector m__m;

                @Override
                public void close() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[0]);
                        return;
                    }
                    // Closing the pay limit page finishes the host directly, without animation.
                    mSdkActivity.finish();
                }
            };
        }
        return new BaseWebClient();
    }


    /**
     * Hands the Twitter result back through backIntent. If the view exists and the activity is not
     * finishing, the steps run after the close animation; otherwise they run immediately. Both
     * paths finish, put twitter_token (null on cancel), give the intent to TwitterLoginAgent and
     * call onBackPressed(false).
     */
    private void callbackTwitterH5(String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{token});
            return;
        }

        if (mWebView != null && !mSdkActivity.isFinishing()) {
            mWebView.closeAfterAnimation(new Function0<Unit>() {
                public static RuntimeDirector m__m;

                @Override
                public Unit invoke() {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        return (Unit) runtimeDirector2.invocationDispatch(0, this, new Object[0]);
                    }
                    mSdkActivity.finish();
                    // backIntent is created only when absent, so extras placed on it earlier are
                    // kept.
                    if (backIntent == null) {
                        backIntent = new Intent();
                    }
                    backIntent.putExtra("twitter_token", token);
                    TwitterLoginAgent.getInstance().setPendingIntent(backIntent);
                    onBackPressed(false);
                    return Unit.INSTANCE;
                }
            });
        } else {
            mSdkActivity.finish();
            if (backIntent == null) {
                backIntent = new Intent();
            }
            backIntent.putExtra("twitter_token", token);
            TwitterLoginAgent.getInstance().setPendingIntent(backIntent);
            onBackPressed(false);
        }
    }

    /**
     * If the bind popup is bridged, the credentials go straight to the bind select presenter and
     * nothing is returned through backIntent. Otherwise username and password are put on
     * backIntent and the page leaves with onBackPressed(false).
     */
    private void callbackBindSelect(String username, String password) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[]{username, password});
            return;
        }

        AbstractComboUIEvent event = ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaBindAccountPopup");
        if (event instanceof BridgeProxyUIEvent) {
            BindSelectComboUIEvent.Companion.getPresenter().check(username, password);
        } else {
            if (backIntent == null) {
                backIntent = new Intent();
            }
            backIntent.putExtra("username", username);
            backIntent.putExtra("password", password);
            onBackPressed(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after super, so results from Google or Facebook binding started in bindGoogle or
        // bindFacebook reach ThirdPartyBindManager.
        ThirdPartyBindManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void prepareWindow() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, new Object[0]);
            return;
        }

        LogUtils.d("Preparing window layout for WebActivity.");
        Window window = getSdkActivity().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 背景设置透明
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);// 父容器设置可点击穿透
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);// 键盘弹起时页面不调整
        // The window is made fullscreen and hardware accelerated. setFlags with the same value as
        // mask turns each flag on without touching other flags.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int displayCutoutMode = getSdkActivity().getWindow().getAttributes().layoutInDisplayCutoutMode;
            WindowManager.LayoutParams layoutParams = getSdkActivity().getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = displayCutoutMode;
            getSdkActivity().getWindow().setAttributes(layoutParams);
            // The insets listener is installed only on Android P or later, and only when the
            // activity held by SDKConfig, not the host, requests portrait.
            if (SDKConfig.Companion.getInstance().getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getSdkActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    public static RuntimeDirector m__m;

                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        RuntimeDirector runtimeDirector2 = m__m;
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                            return (WindowInsets) runtimeDirector2.invocationDispatch(0, this, new Object[]{v, insets});
                        }

                        // The insets are always returned unchanged. The listener only adjusts the
                        // navigation bar when the cutout has at least one bounding rect.
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout == null) {
                            LogUtils.e("cutout==null, is not notch screen");
                        } else {
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects == null || rects.size() == 0) {
                                LogUtils.d("不支持刘海");
                            } else {
                                for (Rect rect : rects) {
                                    // adaptLiuhai runs once for each bounding rect, with the same
                                    // cutout each time.
                                    adaptLiuhai(displayCutout);
                                }
                            }
                        }
                        return insets;
                    }
                });
            }
        }
    }

    /**
     * Description:刘海屏适配
     */
    private void adaptLiuhai(DisplayCutout cutout) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, new Object[]{cutout});
            return;
        }

        // Posted to the navigation bar so the resize runs on the UI thread after the bar has
        // layout params. Example: if getPx returns 264 and the safe inset top is 100, the bar
        // becomes 364 high with 100 of top padding, leaving 264 below the cutout.
        mWebView.getNavigationBar().post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector runtimeDirector2 = m__m;
                if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                    runtimeDirector2.invocationDispatch(0, this, new Object[0]);
                    return;
                }

                ViewGroup.LayoutParams lp = mWebView.getNavigationBar().getLayoutParams();
                lp.height = ScreenUtils.getPx(getSdkActivity(), 88) + cutout.getSafeInsetTop();
                mWebView.getNavigationBar().setLayoutParams(lp);
                mWebView.getNavigationBar().setPadding(0, cutout.getSafeInsetTop(), 0, 0);
            }
        });
    }

    @Override
    public void finish() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, new Object[0]);
            return;
        }

        // super.finish runs first. For a type 2 page outside web_in_web, the stored index, code
        // and message are then reported, which is 0 with "User Close" if the page never set a
        // result.
        super.finish();
        if (!TextUtils.equals(mSpecificMode, "web_in_web") && mSdkActivity.getIntent().getIntExtra("type", 1) == 2) {
            UserCenterManager.Companion.getInstance().onCallback(mCallbackIndex, mCallbackRetCode, mCallbackRetMessage);
        }
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, new Object[0]);
            return;
        }

        // With webview animation enabled, the exit fades out with no enter animation; otherwise
        // the base exit animation is used.
        if (ComboInternal.INSTANCE.info().getWebviewAnimationEnable()) {
            getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
        } else {
            super.onExitAnim();
        }
    }

    @Override
    public void onDestroy() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, new Object[0]);
            return;
        }

        // The thirdAuth bridge is removed here, and on passport V2 pages the bridges registered in
        // registerPassportV2Bridge are removed by name as well.
        JsFactory.INSTANCE.remove(THIRD_AUTH_NAME);
        if (mWebView != null && mWebView.isOsPassportV2URL()) {
            JsFactory.INSTANCE.remove(JSBRIDGE_RESULT_CALLBACK);
            JsFactory.INSTANCE.remove(JSBRIDGE_GET_ACTION_TICKET_BRIDGE_NAME);
        }
        // A web_in_web page skips super.onDestroy, but the close notification below is still sent
        // for every mode.
        if (!TextUtils.equals(mSpecificMode, "web_in_web")) {
            super.onDestroy();
        }
        InvokeNotify.INSTANCE.notify("uniwebview", "uniwebview://close");
    }

}
