/*
 * Keeps one shared captcha controller for the whole app. configGee builds a GT3GeetestUtils and
 * config bean for an activity and installs a listener, add registers subscribers, and startFlow
 * begins the custom flow. When the library asks for first-request data, each subscriber's JSON is
 * set on the bean before getGeetest is called, and the dialog result is passed to every
 * subscriber's onSuccess. configGee must run before startFlow, showSuccessDialog or
 * showFailedDialog, because those methods use gt3GeetestUtils without a null check. Each method
 * first checks the static RuntimeDirector and, if that method's index is redirected, forwards the
 * call and skips its own body.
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

import java.util.ArrayList;

import org.json.JSONObject;

public class GeeManager {
    /**
     * Checked at the start of every outer method with indices 0 to 7. The anonymous listener
     * declares its own field, so the same index number there refers to a different director.
     */
    public static RuntimeDirector m__m;
    /**
     * Created once in the static initializer. getInstance returns it unless index 0 is redirected.
     */
    public static final GeeManager INSTANCE;
    /**
     * Null until configGee runs. Each later configGee call replaces it with a new instance bound
     * to the activity passed in.
     */
    public GT3GeetestUtils gt3GeetestUtils;
    public GT3ConfigBean gt3ConfigBean;
    /**
     * Read by the listener callbacks and changed by add and onDestroy. Nothing stops duplicates,
     * so a subscriber added twice is asked for data twice and notified twice.
     */
    public ArrayList<GeeSubscriber> subscribers = new ArrayList<>();


    static {
        INSTANCE = new GeeManager();
    }

    public static GeeManager getInstance() {
        if (m__m != null && m__m.isRedirect(0)) {
            return (GeeManager) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
        } else {
            return INSTANCE;
        }
    }

    /**
     * Rebuilds both the utils and the bean on every call. The listener reads the subscribers field
     * when a callback fires, so subscribers added after this call still take part.
     */
    public void configGee(Activity activity) {
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, activity);
            return;
        }
        // 创建验证管理器
        gt3GeetestUtils = new GT3GeetestUtils(activity);

        // 配置bean文件
        gt3ConfigBean = new GT3ConfigBean();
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
        // Fixes the service node. Together with the settings above it, the bean holds the same
        // values that ManMachineVerify uses.
        gt3ConfigBean.setGt3ServiceNode(GT3ServiceNode.NODE_NORTH_AMERICA);
        // 设置回调监听
        gt3ConfigBean.setListener(new GT3Listener() {
            // This anonymous class has its own redirect field with indices 0 to 8, separate from
            // the outer class's field.
            public static RuntimeDirector m__m;

            /**
             * 统计信息回调
             */
            @Override
            public void onStatistics(String duration) {
                // Does nothing unless redirected. The same is true of onSuccess,
                // onReceiveCaptchaCode and onClosed.
                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, duration);
                }
            }
            /**
             * 验证码加载失败
             * @param errorBean 错误信息
             */
            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                if (m__m != null && m__m.isRedirect(3)) {
                    m__m.invocationDispatch(3, this, errorBean);
                } else {
                    // A load failure is only logged and no subscriber is told. Callers therefore
                    // get no outcome from this path.
                    LogUtils.d("onError :" + errorBean.toString());
                }
            }
            /**
             * 验证成功回调
             * @param result 验证结果
             */
            @Override
            public void onSuccess(String result) {
                if (m__m != null && m__m.isRedirect(2)) {
                    m__m.invocationDispatch(2, this, result);
                }
            }
            /**
             * api1接口回调，从每个订阅者取得api1数据并发起验证
             */
            @Override
            public void onButtonClick() {
                if (m__m != null && m__m.isRedirect(5)) {
                    m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
                } else {
                    // Runs in insertion order and calls getGeetest once per subscriber. With two
                    // subscribers there are two requests, and the second subscriber's JSON is the
                    // last one set on the bean. With no subscribers, nothing is requested. If
                    // getGeeKey returns null, the log line below throws.
                    for (GeeSubscriber subscriber : subscribers) {
                        JSONObject api1Json = subscriber.getGeeKey();
                        LogUtils.d("onButtonClick :" + api1Json.toString());
                        // Sets the shared bean before getGeetest is called, so each request
                        // carries the current subscriber's data.
                        gt3ConfigBean.setApi1Json(api1Json);
                        gt3GeetestUtils.getGeetest();
                    }
                }
            }

            @Override
            public void onReceiveCaptchaCode(int code) {
                if (m__m != null && m__m.isRedirect(4)) {
                    m__m.invocationDispatch(4, this, code);
                }
            }

            /**
             * 自定义api2回调，将结果交给所有订阅者
             *
             * @param result api2数据
             */
            @Override
            public void onDialogResult(String result) {
                if (m__m != null && m__m.isRedirect(6)) {
                    m__m.invocationDispatch(6, this, result);
                } else {
                    // Every subscriber gets the same result string. No dialog is shown here;
                    // callers decide whether to call showSuccessDialog or showFailedDialog.
                    for (GeeSubscriber subscriber : subscribers) {
                        subscriber.onSuccess(result);
                    }
                }
            }

            /**
             * 验证码弹窗显示前调用
             *
             * @param dialog 弹出的dialog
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
                    // layoutInDisplayCutoutMode exists only from API 28. On older devices this
                    // step is skipped.
                    if (Build.VERSION.SDK_INT >= 28) {
                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode
                                = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        // Changing lp alone does not update the window; setAttributes has to be
                        // called for the cutout mode to take effect.
                        dialog.getWindow().setAttributes(lp);
                    }
                }
            }
            /**
             * 验证码关闭回调
             */
            @Override
            public void onClosed(int statusCode) {
                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, statusCode);
                }
            }



        });

        // 初始化验证管理器
        gt3GeetestUtils.init(gt3ConfigBean);
    }

    /**
     * Adds the subscriber without checking whether it is already in the list.
     */
    public void add(GeeSubscriber geeKey) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, geeKey);
        } else {
            subscribers.add(geeKey);
        }
    }

    /**
     * Throws NullPointerException if configGee has not run yet.
     */
    public void startFlow() {
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, ArrayHelper.EMPTY);
        } else {
            gt3GeetestUtils.startCustomFlow();
        }
    }

    public void showSuccessDialog() {
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
        } else {
            gt3GeetestUtils.showSuccessDialog();
        }
    }

    public void showFailedDialog() {
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
        } else {
            gt3GeetestUtils.showFailedDialog();
        }
    }


    /**
     * Does nothing if configGee has not run. Otherwise the open dialog's layout is redone, for
     * example after a rotation.
     */
    public void onConfigurationChanged() {
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, ArrayHelper.EMPTY);
        } else {
            if (gt3GeetestUtils != null) {
                gt3GeetestUtils.changeDialogLayout();
            }
        }
    }

    /**
     * Removes only the given subscriber but destroys the shared utils even if other subscribers
     * remain. The field keeps the destroyed instance until configGee replaces it.
     */
    public void onDestroy(GeeSubscriber geeKey) {
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, geeKey);
        } else {
            if (subscribers != null) {
                subscribers.remove(geeKey);
            }
            if (gt3GeetestUtils != null) {
                gt3GeetestUtils.destory();
            }
        }
    }

}
