/*
 * Signs the current account out of the SDK, as one shared instance. Both calls clear the account
 * the SDK holds in memory (guest or passport); a logout also clears the stored current account and
 * records the logged-out state, so the next login asks for an account, while a role switch leaves
 * both, so the next login signs the same account in again. The callback hears the result once the
 * passport has signed out.
 */
package com.dalvivex.sdk.platform.module.logout;

import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException;
import com.landaren.platform.account.oversea.sdk.manager.callback.SignOutCallback;
import com.torvovex.AccountManager;
import com.torvovex.guest.GuestAccountManager;

public class LogoutManager {

    private static final LogoutManager INSTANCE = new LogoutManager();

    public static LogoutManager getInstance() {
        return INSTANCE;
    }

    public void logout(LogoutCallback callback) {
        signOut(true, callback);
    }

    public void switchRole(LogoutCallback callback) {
        signOut(false, callback);
    }

    private void signOut(boolean recordLoggedOut, LogoutCallback callback) {
        boolean guest = (recordLoggedOut ? GuestAccountManager.INSTANCE.getGuestAccountEntity()
                : GuestAccountManager.INSTANCE.getGuestAccountEntityInMemory()) != null;
        SdkConfig.getInstance().clearCurrentAccountEntity(recordLoggedOut);
        // A guest is cleared without the passport, which then calls nothing back.
        AccountManager.INSTANCE.clearCurrentAccount(!recordLoggedOut, guest ? null : new SignOutCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(AccountException exception) {
                callback.onFailed(exception.getMessage());
            }
        });
        if (guest) {
            callback.onSuccess();
        }
    }
}
