/*
 * Loading screen shown while a cached account is logged in again automatically. The constructor
 * installs an `AutoLoginNoticeNewLayout` as the host activity's content. The presenter comes from
 * the shared `CommonLoadingUIEvent` instead of being created here. Back presses are intercepted,
 * and closing fades out.
 */
package com.dalvivex.sdk.platform.module.login;

import android.content.Intent;

import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent;
import com.dalvivex.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;

import java.util.List;

public class AutoLoginNoticeActivity extends FlexibleLoginActivity<
        AutoLoginNoticeActivity, AutoLoginNoticePresenter> {
    public AutoLoginNoticeActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);

        AutoLoginNoticeNewLayout layout = new AutoLoginNoticeNewLayout(sdkActivity);
        sdkActivity.setContentView(layout);
    }

    @Override
    public AutoLoginNoticePresenter getPresenter() {
        // Returns the presenter held by `CommonLoadingUIEvent`, so this screen and that event act
        // on the same instance.
        return CommonLoadingUIEvent.Companion.getPresenter();
    }

    @Override
    public void finish() {
        super.finish();
        // Must run after `super.finish()`: no enter animation (0) and a fade-out for the screen
        // being closed.
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public boolean interceptBackPressed() {
        // Always reports the back press as intercepted, so the user cannot leave the loading
        // screen with back.
        return true;
    }

    @Override
    public List<String> getPlatforms() {
        return getPresenter().getPlatforms();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
