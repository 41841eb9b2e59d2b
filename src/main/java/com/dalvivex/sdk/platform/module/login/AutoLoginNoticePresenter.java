/*
 * Drives automatic login from the first cached account. `startVerify` first records tracking steps
 * for the account type. It then goes to the account login UI if nothing is cached, and otherwise
 * posts the real work to a `Handler`. Expired third-party accounts go to `loginWithCache`. Guests
 * (type 3) log in again as guests, and every other type has its stored token verified. Failures
 * record `login_status_os` and close this UI in favour of another login screen. Subscriptions go
 * into `compositeSubscription`, and `accountEntityDao` is shared across the callbacks.
 */
package com.dalvivex.sdk.platform.module.login;

import android.os.Handler;

import com.torvinor.module.platform.http.SimpleSubscriber;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.http.APIException;
import com.landaRen.support.utils.PreferenceTools;
import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao;
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AccountEntity;
import com.dalvivex.sdk.platform.entity.GuestLoginEntity;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.trace.MDKOSTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Subscription;

public class AutoLoginNoticePresenter
        extends FlexibleLoginPresenter<AutoLoginNoticePresenter, AutoLoginNoticeModel> {

    public final AccountEntityDao accountEntityDao = new AccountEntityDaoImpl();
    public Handler mTimeHandler;

    public AutoLoginNoticePresenter() {
        super("Common.Loading", new AutoLoginNoticeModel());
        // `getPlatforms` may return null here when the cached account is not third-party.
        initOtherLoginAgent(getPlatforms());
    }

    /**
     * Tracks the login steps for the type of the cached account.
     */
    private void report() {
        // Example of the fall-through: type 5 tracks (10,1), (13,1) and (11,1); type 4 tracks
        // (13,1) and (11,1); type 6 tracks only (11,1). Any other type tracks all four, starting
        // with (2,1).
        AccountEntity firstAccountEntity = new AccountEntityDaoImpl().getFirstAccountEntity();
        if (firstAccountEntity != null) {
            // cases fall through on purpose
            switch (firstAccountEntity.getType()) {
                default:
                    MDKOSTracker.trackLogin(2, 1);
                case AccountEntity.TYPE_FACEBOOK:
                    MDKOSTracker.trackLogin(10, 1);
                case AccountEntity.TYPE_GOOGLE:
                    MDKOSTracker.trackLogin(13, 1);
                case AccountEntity.TYPE_TWITTER:
                    MDKOSTracker.trackLogin(11, 1);
            }
        }
    }

    /**
     * Returns null after swapping this UI for "Login.OverseaAccountLogin" when no account is
     * cached. The caller must stop on null.
     */
    /**
     * The cached account auto-login starts from.
     */
    public AccountEntity getFirstAccountEntity() {
        return accountEntityDao.getFirstAccountEntity();
    }

    /**
     * The auto-login trace type of an account type: 10 Facebook, 11 Twitter, 13 Google, 21 HoYoLAB,
     * 2 any other.
     */
    public int getAutoLoginEventType(int type) {
        return LoginTrackerHelper.getTrackerType(type, true);
    }

    private AccountEntity check() {
        AccountEntity firstAccountEntity = getFirstAccountEntity();
        if (firstAccountEntity == null) {
            ReplaceableUIManager.INSTANCE.getInterfaceEvent(getInterfaceId()).closeUI();
            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
        }
        return firstAccountEntity;
    }

    /**
     * Start Token Check
     */
    public void startVerify() {
        // Tracking runs before the null check, but `report` does nothing when no account is
        // cached.
        report();
        AccountEntity accountEntity = check();
        if (accountEntity == null) {
            return;
        }
        // A new `Handler()` binds to the calling thread's looper, so this must be called on a
        // thread that has one. A delay of 0 runs the work on a later pass of that looper, not
        // inline.
        mTimeHandler = new Handler();
        final int type = accountEntity.getType();


        // Expired third-party game tokens are not verified with the server. `loginWithCache`
        // handles them with the saved type.
        if (accountEntity.isThirdPartyAccount() && accountEntity.isThirdPartyAccountGameTokenExpired()) {
            mTimeHandler.postDelayed(new Runnable() {
                public void run() {
                    loginWithCache(accountEntity);
                }
            }, 0);
            return;
        }

        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVerify(accountEntity);
            }
        }, 0);

    }

    public void startVerify(AccountEntity accountEntity) {
        final int type = accountEntity.getType();

        // Type 3 is the guest path. It signs a body with client type, device id and game version
        // and logs in as a guest again instead of verifying a token.
        if (accountEntity.getType() == AccountEntity.TYPE_GUEST) {
            Map<String, Object> clientInfo = new HashMap<>();
            clientInfo.put("client", SDKInfo.INSTANCE.getClientType());
            clientInfo.put("device", SdkConfig.getInstance().getGameConfig().getDeviceId());

            Map<String, Object> otherInfo = new HashMap<>();
            otherInfo.put("g_version", SDKInfo.INSTANCE.getCallerInfo().getGameVersion());

            RequestBody body = HttpCompleteUtils.Companion.completeSign(clientInfo, otherInfo);

            Subscription s = mModel.guestLogin(body).subscribe(new SimpleSubscriber<GuestLoginEntity>() {
                @Override
                public void call(GuestLoginEntity guestLoginEntity) {
                    AccountEntity entity = guestLoginEntity.obtainGuest();
                    AccountEntityDao dao = new AccountEntityDaoImpl();
                    // The saved guest entity becomes the current account before the loading UI
                    // closes and the login result is reported.
                    SdkConfig.getInstance().setCurrentAccountEntity(dao.saveGuestAccountEntity(entity));

                    ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Loading").closeUI();
                    LoginManager.getInstance().loginResult(entity.getUid(),
                            entity.getToken(), true, entity.getCountry());
                }

                @Override
                public void handleOnError(Throwable throwable) {
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
                    ReplaceableUIManager.INSTANCE.getInterfaceEvent(getInterfaceId()).closeUI();
                    LoginManager.getInstance().selectUi();
                }
            });
            compositeSubscription.add(s);

            return;
        }

        MDKOSTracker.trackLogin(2, 2);

        Subscription verifySub = mModel.verifyToken(accountEntity.getUid(), accountEntity.getToken())
                .subscribe(new SimpleSubscriber<PhoneLoginEntity>() {
                    @Override
                    public void call(PhoneLoginEntity phoneLoginEntity) {
                        MDKOSTracker.trackLogin(2, 3);

                        // The response account has the cached entity's type, login account and
                        // third-party timestamp and token copied onto it before `afterLogin`.
                        AccountEntity entity = phoneLoginEntity.getAccount().toAccount();
                        entity.setType(type);
                        entity.setLoginAccount(accountEntity.getLoginAccount());
                        entity.setThirdPartyLoginTimestamp(accountEntity.getThirdPartyLoginTimestamp());
                        entity.setThirdPartyToken(accountEntity.getThirdPartyToken());
                        LoginManager.getInstance().afterLogin(phoneLoginEntity.isReactivateRequired(), phoneLoginEntity.isDeviceGrantRequired(),
                                true, entity, getInterfaceId(), null);
                    }

                    @Override
                    public String getAPIExceptionShow() {
                        // Message used for API errors on this request.
                        return OSTools.getString("token_invalid");
                    }

                    @Override
                    public void handleOnError(Throwable throwable) {
                        MDKOSTracker.trackLogin(2, 4);

                        PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true);
                        if (throwable instanceof APIException
                                && ((APIException) throwable).isTokenInvalid()) {
                            // Only a token-invalid API error removes the cached account, so the
                            // next start will not retry it. Other errors keep it.
                            accountEntityDao.deleteById(accountEntity.getId());
                        }
                        ReplaceableUIManager.INSTANCE.getInterfaceEvent(getInterfaceId()).closeUI();
                        ReplaceableUIManager.INSTANCE.getInterfaceEvent("Login.OverseaAccountLogin").showUI();
                    }
                });
        compositeSubscription.add(verifySub);
    }

    public List<String> getPlatforms() {
        // Returns a one-element list with the third-party type name for a third-party cached
        // account, and null otherwise, including when nothing is cached.
        AccountEntity accountEntity = new AccountEntityDaoImpl().getFirstAccountEntity();
        if (accountEntity != null && accountEntity.isThirdPartyAccount()) {
            return Arrays.asList(AccountEntity.getThirdPartyTypeName(accountEntity.getType()));
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference only. Runnables already posted to the handler are not removed here.
        mTimeHandler = null;
    }
}
