/*
 * Helpers for filling in role data and verifying in-app purchase receipts. The GameData getters
 * substitute defaults when fields are empty. iapVerify signs the receipt fields with the app key,
 * posts them to the channelCashierVerify endpoint, and reports the outcome to whichever of the two
 * callback styles was supplied. Each public method first offers the call to m__m and runs its own
 * body only when no redirect is reported.
 */
package com.torvinor.module.platform.pluginUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.framework.base.SDKConfig;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.module.platform.PlatformApiServer;
import com.torvinor.module.platform.data.GameData;
import com.torvinor.module.platform.utils.PlatformTools;
import com.torvinor.support.base.H;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.landaren.combo.common.ComboNetClient;
import com.landaren.combo.common.ComboResponseCallback;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件工具类
 */
@Deprecated
public class PluginUtils {
    public static RuntimeDirector m__m;

    public static Activity getActivity() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (Activity) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return SDKConfig.Companion.getInstance().getActivity();
    }

    public static int getRoleLevel(GameData gameData) {
        if (m__m != null && m__m.isRedirect(6)) {
            return (int) m__m.invocationDispatch(6, null, gameData);
        }
        // gameData must be non-null, because its getter is called directly.
        String level = gameData.getRoleLevel();
        if (!TextUtils.isEmpty(level)) {
            try {
                return Integer.parseInt(level);
            } catch (Exception ignore) {
                // 解析失败时使用默认等级
            }
        }
        // Any empty or unparsable level yields 1. For example, "12" gives 12, while "abc" or ""
        // gives 1.
        return 1;
    }

    public static String getRoleName(GameData gameData) {
        if (m__m != null && m__m.isRedirect(5)) {
            return (String) m__m.invocationDispatch(5, null, gameData);
        }
        String name = gameData.getRoleName();
        // An empty role name is built from the server name and role id. With no server name and
        // role id 42, the result is "1_region_42".
        return !TextUtils.isEmpty(name) ? name : getServerName(gameData) + "_" + gameData.getRoleId();
    }

    public static String getServerName(GameData gameData) {
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, null, gameData);
        }
        String serverName = gameData.getServerName();
        // "1_region" is used whenever the game supplied no server name.
        return !TextUtils.isEmpty(serverName) ? serverName : "1_region";
    }


    public static void iapVerify(String receipt, String signData,
                                 IapVerifyCallback callback) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, null, receipt,  signData, callback);
            return;
        }
        // Both short overloads pass null for the other callback slot, so only one callback is set
        // on their path.
        iapVerify(receipt, signData, callback, null);
    }

    public static void iapVerify(String receipt, String signData,
                                 IapVerifyV2Callback callback) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, receipt, signData, callback);
            return;
        }
        iapVerify(receipt, signData, null, callback);
    }

    public static void iapVerify(String receipt, String signData,
                                  IapVerifyCallback verifyCallback,
                                  IapVerifyV2Callback verifyV2Callback) {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, null, receipt, signData, verifyCallback, verifyV2Callback);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("receipt", receipt);
        params.put("app_id", SDKInfo.INSTANCE.getEnvInfo().getAppId());
        params.put("client_type", SDKInfo.INSTANCE.getClientType());
        params.put("device", SDKInfo.INSTANCE.deviceId());
        params.put("receipt_sign", signData);
        // The signature covers only the five fields added so far. The sign field itself and
        // pay_plat are added afterwards and are not part of the signed content.
        String sign = HttpCompleteUtils.sign(params, SDKInfo.INSTANCE.getEnvInfo().getAppKey());
        params.put("sign", sign);
        params.put("pay_plat", "huawei");

        // Merges the headers from H.INSTANCE into the map returned by
        // PlatformTools.getPlatformHeader(). The request below does not attach any headers itself.
        PlatformTools.getPlatformHeader().putAll(H.INSTANCE.getHeader(new HashMap<>()));

        ComboNetClient.Companion.defaultInstance()
                .requestWithUrlId("channelCashierVerify")
                .withRequestConfig(requestBuilder -> {
                    // The lambda captures the signed params map and sends it as the POST body.
                    requestBuilder.post(params);
                    return kotlin.Unit.INSTANCE;
                })
                .enqueue(new ComboResponseCallback<IapVerifyEntity>() {
                    public static RuntimeDirector m__m;

                    @Override
                    public void onFailure(int code, Throwable t) {
                        if (m__m != null && m__m.isRedirect(0)) {
                            m__m.invocationDispatch(0, this, code, t);
                            return;
                        }
                        ComboLog.e("iap verify receipt failed:" + receipt);
                        // If both callbacks are non-null, only verifyCallback is notified. On
                        // failure it receives the code and the throwable's message.
                        if (verifyCallback != null) {
                            verifyCallback.onFailed(code, t.getMessage());
                        } else if (verifyV2Callback != null) {
                            verifyV2Callback.onFailed(code, t.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(IapVerifyEntity data) {
                        if (m__m != null && m__m.isRedirect(1)) {
                            m__m.invocationDispatch(1, this, data);
                            return;
                        }
                        if (verifyCallback != null) {
                            // The first callback style gets back the original receipt string. The
                            // V2 style receives the response entity.
                            verifyCallback.onSuccess(receipt);
                        } else if (verifyV2Callback != null) {
                            verifyV2Callback.onSuccess(data);
                        }
                    }
                });
    }

    public interface IapVerifyCallback {
        void onSuccess(String receipt);

        void onFailed(int code, String errMsg);
    }

    public interface IapVerifyV2Callback {
        void onSuccess(IapVerifyEntity entity);

        void onFailed(int code, String errMsg);
    }

    /**
     * The response type of the verify request. Its txids list is passed unchanged to
     * IapVerifyV2Callback.onSuccess.
     */
    public class IapVerifyEntity {
        public List<String> txids;
    }

    public interface LoginCallback {
        void onSuccess(PlatformApiServer.LoginVerifyEntity result);
        void onFailure(int code, String msg);
    }
}
