/*
 * Static helpers that inspect the app's running state through ActivityManager and read account
 * details. isMainActivityAlive scans running tasks for the launcher activity. isRunningForeground
 * and isAppForeground scan running processes for a foreground entry that belongs to this app.
 * setTopApp uses isRunningForeground to decide whether to bring this app's task to the front.
 * getRoleId and getRegion read the role id and server id from the account channel. Every method
 * first consults the static m__m director and, if that method's index is redirected, returns the
 * director's result instead.
 */
package com.torvinor.module.push;

import android.app.ActivityManager;
import android.content.Context;

import com.torvinor.support.base.utils.ActivityUtils;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.List;

public class PushUtils {
    /**
     * Returns true when the launcher activity is the top or base activity of any of the first 100
     * running tasks. On Android 5.0 and later, getRunningTasks reports only the caller's own
     * tasks.
     */
    public static boolean isMainActivityAlive(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
            return ((Boolean) runtimeDirector.invocationDispatch(0, null, new Object[]{context})).booleanValue();
        }
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(100);//参数是返回的个数

        Class childActivityClass = ActivityUtils.INSTANCE.getLauncherActivity(context);
        // With no launcher activity there is nothing to compare, so the result is false before the
        // task list is read.
        if(childActivityClass == null){
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (taskInfo.topActivity.getClassName().equals(childActivityClass.getName())||taskInfo.baseActivity.getClassName().equals(childActivityClass.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches against applicationInfo.processName, whereas isAppForeground matches against the
     * package name; the two give different answers when the app's process name differs from its
     * package.
     */
    public static boolean isRunningForeground(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(2)) {
            return ((Boolean) runtimeDirector.invocationDispatch(2, null, new Object[]{context})).booleanValue();
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();

        for (int i = 0; i < appList.size(); i++) {
            ActivityManager.RunningAppProcessInfo app = appList.get(i);
            //如果当前应用程序的进程是存在的而且是在充当处于运行状态的状态下，说明还在运行中
            if(app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.processName.equals(context.getApplicationInfo().processName) ){
                return true;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(1)) {
            return ((Boolean) runtimeDirector.invocationDispatch(1, null, new Object[]{context})).booleanValue();
        }
        // Each null along the way, whether the context, the service or the process list, ends the
        // check with false instead of throwing.
        if (context == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
            // Only the process whose name equals the package name counts, so other processes of
            // the app with a different name never make this return true.
            if (appProcessInfo.processName.equals(context.getPackageName())) {
                if(appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when isRunningForeground already reports the app in front. Otherwise it moves
     * the first task whose top activity belongs to this package to the front and stops, so at most
     * one task is moved; moveTaskToFront needs the REORDER_TASKS permission.
     */
    public static void setTopApp(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, null, new Object[]{context});
            return;
        }
        if (isRunningForeground(context)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        /**获取Android当前开启的运行的所有任务*/
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : taskList) {
            // 找到本应用的 task，并将它切换到前台
            if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                // Zero passes no extra move flags to moveTaskToFront.
                int status = 0;
                activityManager.moveTaskToFront(info.id, status);

                break;
            }
        }
    }

    public static String getRoleId() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(4)) {
            return ((String) runtimeDirector.invocationDispatch(4, null, ArrayHelper.EMPTY));
        }
        return ComboInternal.INSTANCE.accountChannelInternal().getRoleId();
    }

    public static String getRegion() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(5)) {
            return ((String) runtimeDirector.invocationDispatch(5, null, ArrayHelper.EMPTY));
        }
        // The value returned as the region is the account channel's server id.
        return ComboInternal.INSTANCE.accountChannelInternal().getServerId();
    }

    public static RuntimeDirector m__m;
}
