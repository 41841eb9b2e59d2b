/*
 * A hosted page with a presenter: the presenter comes from getPresenter when the page is built.
 * A presenter may outlive the page (a UI event can hold it), so the page does not destroy it.
 */
package com.dalvivex.sdk.platform.common.mvp;

import android.content.Intent;

import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.module.BaseActivity;
import com.landaren.combo.plugin.ui.IUILifecycle;

public abstract class BaseMvpActivity<T extends IUILifecycle> extends BaseActivity {

    public T mPresenter;

    public BaseMvpActivity(SdkActivity sdkActivity) {
        super(sdkActivity);
        mPresenter = getPresenter();
    }

    public BaseMvpActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        mPresenter = getPresenter();
    }

    public abstract T getPresenter();
}
