/*
 * Handles the network side of password login and the risk check. `login` encrypts the password
 * with a fixed RSA public key and builds a device ticket string. It then hands a JSON body to
 * `AccountService.INSTANCE.login` together with the current language. `getLoginBody` is the shared
 * step that adds the game key and serializes the map. `check` sends the risk-check parameters
 * through `HttpCompleteUtils` instead.
 */
package com.dalvivex.sdk.platform.module.login;

import android.text.TextUtils;

import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.RSAUtils;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class AccountModel extends FlexibleLoginModel implements ApiContract.AccountLogin, ApiContract.RiskyCheck {

    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
            "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
            "CgGs52bFoYMtyi+xEQIDAQAB\n";

    @Override
    public Observable<PhoneLoginEntity> login(String account, String password, String deviceId, String mdkDeviceId, String fingerprint, String aigisBin) {
        // The server is told the password is encrypted through the `is_crypto` flag set below, so
        // the plain password never goes into the body.
        final String encryptPass = RSAUtils.encryptByPublicKey(password, RSA_PUBLIC_KEY);

        Map<String, Object> body = new HashMap<>();

        body.put("account", account);
        body.put("password", encryptPass);
        body.put("is_crypto", true);

        String gameTicket;
        // `TextUtils.isEmpty` treats null as empty, but `String.format` prints null as "null". For
        // example, deviceId "d1", fingerprint "f" and the other two null give
        // "id=d1;c=null;s=f;v=null". If all three are empty, the ticket is just "id=d1;".
        if (!TextUtils.isEmpty(mdkDeviceId) || !TextUtils.isEmpty(fingerprint) || !TextUtils.isEmpty(aigisBin)) {
            gameTicket = String.format("id=%s;c=%s;s=%s;v=%s", deviceId, mdkDeviceId, fingerprint, aigisBin);
        } else {
            gameTicket = String.format("id=%s;", deviceId);
        }

        return AccountService.INSTANCE.login(
                gameTicket,
                SdkConfig.getInstance().getLang(),
                getLoginBody(body)
        );
    }

    /**
     * Mutates the caller's map. `game_key` is added only when a game config is set, so the key is
     * simply absent before configuration. The map is then written out as UTF-8 JSON.
     */
    private RequestBody getLoginBody(Map<String, Object> body) {
        GameConfig gameConfig = SdkConfig.getInstance().getGameConfig();
        if (gameConfig != null) {
            body.put("game_key", gameConfig.getGameKey());
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(body));
    }

    @Override
    public Observable<RiskyCheckEntity> check(String api, String buttonName, String riskyParam, String userStatus, String username) {
        // Only `api`, `buttonName` and `username` reach the request. `api` becomes `action_type`
        // and `buttonName` becomes `api_name`.
        Map<String, Object> params = new HashMap<>();
        params.put("action_type", api);
        params.put("api_name", buttonName);
        params.put("username", username);
        return AccountService.INSTANCE.check(
                SdkConfig.getInstance().getLang(),
                HttpCompleteUtils.Companion.completeNotSign(params));
    }
}
