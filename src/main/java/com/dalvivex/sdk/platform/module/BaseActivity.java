/*
 * A page hosted by SdkActivity (named by its "model" extra): it gets the host's lifecycle, key and
 * result calls. Back leaves the page for the page getBackModel names, opened in a new SdkActivity
 * with the extras of getBackData; a page that stands for a replaceable UI event hands back, results
 * and destruction to that event instead (CoordinatorUtils).
 */
package com.dalvivex.sdk.platform.module;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils;

public class BaseActivity {

    public SdkActivity mSdkActivity;
    /** The page to go back to, from the "back_model" extra; getBackModel may name another. */
    public String backModel;
    /** Extras for the page opened on back; created by a page that has something to hand back. */
    public Intent backIntent;

    public BaseActivity(SdkActivity sdkActivity) {
        this.mSdkActivity = sdkActivity;
    }

    public BaseActivity(SdkActivity sdkActivity, Intent intent) {
        this(sdkActivity);
        if (intent != null) {
            backModel = intent.getStringExtra("back_model");
        }
    }

    public SdkActivity getSdkActivity() {
        return mSdkActivity;
    }

    public void onCreate() {
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * True keeps the page open on a user's back; the page then handles it itself.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    public String getBackModel() {
        return backModel;
    }

    public Intent getBackData() {
        return backIntent;
    }

    /**
     * Called before the host closes on back: the page's UI event is told, else the back page opens.
     */
    public void onBackPressed(boolean isCancel) {
        if (CoordinatorUtils.INSTANCE.tryNotifyEventsOnBackpress(this)) {
            return;
        }
        String model = getBackModel();
        if (!TextUtils.isEmpty(model)) {
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            Intent data = getBackData();
            if (data != null && data.getExtras() != null) {
                intent.putExtras(data.getExtras());
            }
            intent.putExtra(SdkActivity.MODEL_NAME, model);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mSdkActivity.startActivity(intent);
        }
    }

    /** Closes the host; SdkActivity.finish calls this back once it is finishing, which ends here. */
    public void finish() {
        if (!mSdkActivity.isFinishing()) {
            mSdkActivity.finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CoordinatorUtils.INSTANCE.tryNotifyEventsOnActivityResult(this, requestCode, resultCode, data);
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    /**
     * Touches reach the page first; true keeps them from the host's views.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Called as the host closes with an exit animation, so the page can run its own.
     */
    public void onExitAnim() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        CoordinatorUtils.INSTANCE.tryNotifyEventsOnActivityDestroy(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
