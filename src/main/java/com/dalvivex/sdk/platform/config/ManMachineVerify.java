/*
 * Runs one self-contained captcha session per call. startGeeTest builds a fresh GT3GeetestUtils
 * and config bean, installs a listener that captures the given entity and callback, reports
 * onGeeTestStart, and then calls init and startCustomFlow. The library's events are mapped onto
 * the callback: code 0 goes to onUserTestFail, closing goes to onUserCancel, and a dialog result
 * shows the success dialog, calls onSuccess and destroys the utils. Apart from the
 * RuntimeDirector, no state is kept between calls, so separate sessions never share a bean. Each
 * method defers to its director when its index is redirected.
 */
package com.dalvivex.sdk.platform.config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.WindowManager;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.geetest.sdk.utils.GT3ServiceNode;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONObject;

/**
 * 人机验证管理器
 * 内部使用了{@link GT3GeetestUtils}
 */

public class ManMachineVerify {
    /**
     * Covers only the static method, at index 0. The listener has its own field.
     */
    public static RuntimeDirector m__m;


    /**
     * 开始人机验证
     *
     * @param activity 当前的Activity
     * @param entity   请求验证码的数据
     * @param callback 验证结果的回调
     */
    public static void startGeeTest(final Activity activity, final JSONObject entity, final GeeTestCallback callback) {
        if (m__m != null && m__m.isRedirect(0)) {
            // The target is null because the method is static.
            m__m.invocationDispatch(0, null, activity, entity, callback);
        } else {
            // 创建验证管理器
            final GT3GeetestUtils gt3GeetestUtils = new GT3GeetestUtils(activity);

            // 配置bean文件
            final GT3ConfigBean gt3ConfigBean = new GT3ConfigBean();
            // 设置验证模式
            gt3ConfigBean.setPattern(1);
            // 设置点击灰色区域是否消失
            gt3ConfigBean.setCanceledOnTouchOutside(false);
            // 设置语言
            gt3ConfigBean.setLang(null);
            // 设置加载webview超时时间，单位毫秒
            gt3ConfigBean.setTimeout(10000);
            // 设置webview请求超时，单位毫秒
            gt3ConfigBean.setWebviewTimeout(10000);
            // The utils and bean are final locals so that the listener can capture them. Each
            // session keeps its own pair for as long as the listener is alive.
            gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
            // 设置回调监听
            gt3ConfigBean.setListener(new GT3Listener() {
                // Redirect field for this listener only, using indices 0 to 8.
                public static RuntimeDirector m__m;

                /**
                 * 验证码加载失败
                 * @param errorBean 错误信息
                 */
                @Override
                public void onFailed(GT3ErrorBean errorBean) {
                    if (m__m != null && m__m.isRedirect(0)) {
                        m__m.invocationDispatch(0, this, errorBean);
                    } else {
                        // Only logged; the callback is not notified. After onGeeTestStart, this
                        // path gives the caller no final outcome.
                        LogUtils.d("onError :" + errorBean.toString());
                    }
                }

                /**
                 * WebView 验证等信息回调
                 */
                @Override
                public void onReceiveCaptchaCode(int code) {
                    if (m__m != null && m__m.isRedirect(1)) {
                        m__m.invocationDispatch(1, this, code);
                    } else {
                        // Only code 0 is reported. Every other code is ignored.
                        if (code == 0) {
                            callback.onUserTestFail();
                        }
                    }
                }

                /**
                 * api1接口回调，使用传入的数据发起验证
                 */
                @Override
                public void onButtonClick() {
                    if (m__m != null && m__m.isRedirect(4)) {
                        m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
                    } else {
                        // Sets the same entity object every time this fires, so repeated clicks
                        // send identical first-request data.
                        gt3ConfigBean.setApi1Json(entity);
                        gt3GeetestUtils.getGeetest();
                    }
                }

                // Calls onUserCancel for any statusCode, because the value is not checked.
                @Override
                public void onClosed(int statusCode) {
                    if (m__m != null && m__m.isRedirect(5)) {
                        m__m.invocationDispatch(5, this, statusCode);
                    } else {
                        //用户关闭验证界面
                        callback.onUserCancel();
                    }
                }


                /**
                 * 自定义api2回调
                 *
                 * @param result api2数据
                 */
                @Override
                public void onDialogResult(String result) {
                    if (m__m != null && m__m.isRedirect(6)) {
                        m__m.invocationDispatch(6, this, result);
                    } else {
                        //执行成功
                        gt3GeetestUtils.showSuccessDialog();
                        // Order: the success dialog is shown first, then the caller is notified,
                        // then the session's utils are destroyed. After this, the session is not
                        // reused.
                        callback.onSuccess(result);
                        gt3GeetestUtils.destory();
                    }
                }

                /**
                 * 验证码弹窗显示前调用
                 *
                 */
                @Override
                public void actionBeforeDialogShow(Dialog dialog) {
                    if (m__m != null && m__m.isRedirect(7)) {
                        m__m.invocationDispatch(7, this, dialog);
                    } else {
                        // 显示前设为不可获取焦点，避免弹出系统栏
                        dialog.getWindow().setFlags(8, 8);
                    }
                }

                @Override
                public void actionAfterDialogShow(Dialog dialog) {
                    if (m__m != null && m__m.isRedirect(8)) {
                        m__m.invocationDispatch(8, this, dialog);
                    } else {
                        // 沉浸式全屏，然后恢复焦点
                        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
                        dialog.getWindow().clearFlags(8);
                        // Sets the cutout mode only on API 28 and later, where the field exists.
                        // setAttributes then applies it.
                        if (Build.VERSION.SDK_INT >= 28) {
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.layoutInDisplayCutoutMode
                                    = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            dialog.getWindow().setAttributes(lp);
                        }
                    }
                }

                /**
                 * 统计信息回调
                 */
                @Override
                public void onStatistics(String duration) {
                    // Does nothing unless redirected. onSuccess below behaves the same way,
                    // because results come through onDialogResult.
                    if (m__m != null && m__m.isRedirect(2)) {
                        m__m.invocationDispatch(2, this, duration);
                    }
                }

                /**
                 * 验证成功回调
                 *
                 * @param result 验证结果
                 */
                @Override
                public void onSuccess(String result) {
                    if (m__m != null && m__m.isRedirect(3)) {
                        m__m.invocationDispatch(3, this, result);
                    }
                }

            });
            // Called before init, so the caller hears that the session started even if init or the
            // flow fails afterwards.
            callback.onGeeTestStart();

            // 初始化验证管理器
            gt3GeetestUtils.init(gt3ConfigBean);
            // Must follow init so the configured bean and listener are in place. The flow then
            // calls onButtonClick, which supplies the entity.
            gt3GeetestUtils.startCustomFlow();
        }
    }
}
