/*
 * Counts play time in whole minutes for the current game and user, and raises a fatigue reminder
 * notice when the count reaches a configured minute mark. init stores the server config. start or
 * resume then schedule a TimerTask every minute, and its fatigueCheck either resets the stored
 * total at the daily reset point or adds one minute, saves it through
 * FatigueRemindSharedPreferences and checks the marks. pause and resume carry the partial minute
 * across in mCacheTime so ticks stay on whole-minute steps, and stop cancels the task and drops
 * the config. Ticks run on a Timer thread and share these mutable fields with the public calls.
 */
package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

/**
 * A single shared instance holds the config and timer state, so there is one timer session per
 * process. TIME_PERIOD is 60,000 ms and ONE_DAY_MILLIS is 86,400,000 ms.
 */
object FatigueRemindManager {

    /**
     * 记时器的时间间隔（毫秒）
     */
    const val TIME_PERIOD = 1 * 60 * 1000L

    /**
     * 一天对应的毫秒
     */
    const val ONE_DAY_MILLIS = 24 * 3600 * 1000L

    /**
     * 疲劳防沉迷系统配置信息
     */
    private var mConfig: PlatformApiServer.FatigueRemindEntity? = null

    /**
     * 定时任务记时器
     */
    private var mTask : TimerTask? = null

    /**
     * 本次开始计时的时刻（毫秒时间戳）
     */
    private var mWakeTime = 0L

    /**
     * 缓冲重试的时间，确保每次记时都是准确的整数分钟
     */
    private var mCacheTime = 0L

    /**
     * 每个计时周期执行一次：必要时重置总时间，否则累加一分钟并判断是否提醒
     *
     * @param context 上下文
     */
    private fun fatigueCheck(context: Context) {
        // Each tick restarts the partial-minute clock, so pause measures only the time since the
        // latest tick; the carried remainder is cleared because this tick has used it up.
        synchronized(this) {
            mWakeTime = Date().time
            mCacheTime = 0
        }
        try {
            // A reset tick stores zero and returns without adding its own minute, so a total of 95
            // becomes 0, not 1.
            if (needReset(context, mConfig?.resetPonit)) {
                FatigueRemindSharedPreferences.saveTotalTime(context, 0)
                return
            }
            // The active stamp written on every tick is what the 24-hour rule in needReset
            // compares against later.
            FatigueRemindSharedPreferences.saveLastActiveTime(context, Date().time)
            val totalTime = FatigueRemindSharedPreferences.getTotalTime(context) + 1
            FatigueRemindSharedPreferences.saveTotalTime(context, totalTime)
            ComboLog.d("totalTime: $totalTime")
            remindOrNot(totalTime, mConfig?.durations, mConfig?.nickname)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取当天零点零分零毫秒的时间
     *
     * @return Long 当天零点零分零毫秒对应的时间戳
     */
    private fun getZeroTime(): Long {
        // Midnight is taken in GMT+8 whatever the device zone, so the reset point is fixed to that
        // zone.
        val zeroCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"))
        zeroCal.time = Date(System.currentTimeMillis())
        zeroCal[Calendar.HOUR_OF_DAY] = 0
        zeroCal[Calendar.MINUTE] = 0
        zeroCal[Calendar.SECOND] = 0
        zeroCal[Calendar.MILLISECOND] = 0
        return zeroCal.timeInMillis
    }

    /**
     * 判断给定的时间与当前时刻是不是在同一天
     *
     * @param timeStamp 给定的时间戳
     * @return Boolean 若是同一天返回 true， 否则返回 false
     */
    private fun isToday(timeStamp: Long): Boolean {
        try {
            // Two timestamps count as the same day when their yyyy-MM-dd strings match; any
            // exception while formatting yields false.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            sdf.timeZone = TimeZone.getTimeZone("GMT+8")
            val lastTimeStr = sdf.format(Date(timeStamp))
            val nowTimeStr = sdf.format(Date())
            return TextUtils.equals(nowTimeStr, lastTimeStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 判断记时是否需要重置, 在以下2种情况下，需要重置时间
     * 1. 在当前时刻达到重置时间点
     * 2. 在给定的时间date之后，过去了已经超过24小时
     *
     * @param context 上下文
     * @param resetTime 重置时间点（单位：秒），例如 0 表示24点，3600 表示1点
     * @return Boolean 若需要重置返回 true，否则返回 false
     */
    private fun needReset(context: Context, resetTime: Long?): Boolean {
        // A null reset point turns resetting off, so the total keeps growing.
        resetTime ?: return false
        //1. 若当天已经重置过时间，无需再重置，同一天内不支持在当天的重置点以前，再次调用
        if (isToday(FatigueRemindSharedPreferences.getLastResetTime(context))) {
            return false
        }

        //2. 若当前时刻已经达到重置时间点，应重置时间
        val resetPointTime = getZeroTime() + (resetTime * 1000)
        // Example: resetTime 3600 gives midnight plus 3,600,000 ms, which is 01:00 GMT+8. The
        // first tick at or after that time resets the total once, and the saved reset stamp then
        // makes isToday true for the rest of that day.
        val currTime = Date().time
        if (currTime >= resetPointTime) {
            //将本次重置时间记录
            FatigueRemindSharedPreferences.saveLastResetTime(context, currTime)
            ComboLog.i("need reset time, meets the time")
            return true
        }

        //3. 读取上次活跃时间
        val lastActiveTime = FatigueRemindSharedPreferences.getLastActiveTime(context)
        //4. 若 last < (resetTime -24h)，说明已经过去超过24小时，应重置时间
        if (lastActiveTime > 0 && lastActiveTime < (resetPointTime - ONE_DAY_MILLIS)) {
            //清空重置时间和活跃时间记录
            FatigueRemindSharedPreferences.saveLastResetTime(context, 0)
            // This branch is reached only before today's reset point. For example, at 00:30 with
            // the point at 01:00, an active stamp older than 01:00 yesterday lands here. Clearing
            // both stamps leaves only the reset-point rule able to fire on later ticks.
            FatigueRemindSharedPreferences.saveLastActiveTime(context, 0)
            ComboLog.i("need reset time, exceed 24h")
            return true
        }
        return false
    }

    /**
     * 预检查疲劳配置信息
     *
     * @param context 上下文
     * @return Boolean 配置不为空并且有效，返回 true, 否则返回 false
     */
    private fun preCheckConfig(context: Context?): Boolean {
        // start and resume both need a context, a config with nickname, durations and resetPonit,
        // and a non-empty openId. If any of these is missing, the timer stays off.
        if (null == context) {
            ComboLog.e("context is null！")
            return false
        }
        if (null == mConfig
            || TextUtils.isEmpty(mConfig?.nickname)
            || null == mConfig?.durations
            || null == mConfig?.resetPonit
        ) {
            ComboLog.e("fatigue config invalied!")
            return false
        }
        if (TextUtils.isEmpty(SDKData.getInstance().getUserData()?.openId)) {
            ComboLog.e("open id is empty!")
            return false
        }
        // Cancelling the previous task here means a repeated start or resume never leaves two
        // ticking tasks running.
        mTask?.let {
            it.cancel()
            mTask = null
        }
        return true
    }

    /**
     * 判断是否触发提醒
     *
     * @param totalTime 总时间（单位：分钟）
     * @param durations 提醒时间点的数组（单位：分钟）集合
     */
    private fun remindOrNot(totalTime: Long, durations: List<Long>?, nickName: String?) {
        if (null == durations
            || null == nickName
            || TextUtils.isEmpty(nickName)
        ) {
            return
        }

        // The match is exact, so each mark fires once as the total passes it; with marks 60 and
        // 120, reminders come on the 60th and 120th counted minute.
        if (durations.contains(totalTime)) {
            //如果包含，说明当前已经到了需要提醒的时间点了
            sendReminder(totalTime, nickName)
        }
    }

    /**
     * 发送提醒
     */
    private fun sendReminder(totalTime: Long, nickName: String) {
        try {
            //总共消耗的时间，从分钟转换为小时，保留1位小数
            val value = totalTime.toFloat() / 60
            // Example: 90 minutes gives 1.5 and the text "1.5"; 120 minutes gives "2.0", which is
            // trimmed to "2".
            var timeStr = Formatter().format("%.1f", value).toString()
            if (timeStr.endsWith(".0")) {
                //如果后面以 .0 结束，则将小数点余数的部分去掉
                timeStr = timeStr.dropLast(2)
            }
            //拼装通知文案：角色昵称 + 游戏时长（小时）
            val str = PlatformTools.getString("fatigue_reminder_tip")
            // The nickname and the hour text fill the resource format in that order.
            val message = String.format(str, nickName, timeStr)
            //上报限制提醒埋点
            MDKTracker.traceRestriction(2, 1)
            // Any failure while formatting or notifying is only printed, so a missed reminder
            // never stops the timer.
            InvokeNotify.notify("fatigue_reminder", message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化系统
     *
     * @param config 疲劳防沉迷系统配置信息
     */
    fun init(config: PlatformApiServer.FatigueRemindEntity?) {
        // Only stores the config; nothing runs until start or resume, and both refuse to run with
        // a null config.
        mConfig = config
    }

    /**
     * 启动记时系统
     *
     * @param context 上下文
     */
    fun start(context: Context) {
        if (!preCheckConfig(context)) {
            return
        }
        //按游戏 + 用户区分存储的计时数据
        FatigueRemindSharedPreferences.setUserInfo(SDKInfo.gameBiz(), SDKData.getInstance().getUserData()?.openId)
        // The preference keys are set just above, before the first tick, because every read and
        // write in the preference store uses them.
        mTask = object : TimerTask() {
            override fun run() {
                fatigueCheck(context)
            }
        }
        // The first tick fires one full period after start, and a fresh start drops any carried
        // partial minute.
        mWakeTime = Date().time
        mCacheTime = 0
        val timer = Timer()
        //首次执行也延迟一个时间间隔
        timer.schedule(mTask, TIME_PERIOD, TIME_PERIOD)
    }

    /**
     * 恢复计时系统
     *
     * @param context 上下文
     */
    fun resume(context: Context) {
        if (!preCheckConfig(context)) {
            return
        }
        // resume does not set the preference keys, so it depends on an earlier start in this
        // process.
        mTask = object : TimerTask() {
            override fun run() {
                fatigueCheck(context)
            }
        }
        mWakeTime = Date().time
        // Example: a pause 40 s after the last tick leaves mCacheTime at 40,000, so the next tick
        // comes after 20,000 ms. If pauses have carried 60,000 or more, a full period is used.
        val waitTime = if (mCacheTime < TIME_PERIOD) {
            //说明在app重新切换到前台之前，已经记时了一部分，应该同步剩余部分之后再开始记时
            TIME_PERIOD - mCacheTime
        } else {
            TIME_PERIOD
        }
        val timer = Timer()
        //延迟执行时间，直到最近的1分钟到了，再重新开始记时
        timer.schedule(mTask, waitTime, TIME_PERIOD)
    }

    /**
     * 暂停计时系统
     */
    @Synchronized
    fun pause() {
        // Only an active task is paused. The time since the last tick or resume is added to the
        // carried remainder, so several pauses before one tick add up.
        mTask?.let {
            it.cancel()
            mTask = null
            mCacheTime += Date().time - mWakeTime
        }
    }

    /**
     * 停止计时系统
     */
    fun stop() {
        // Config and carried time are cleared only while a task is active.
        mTask?.let {
            it.cancel()
            mTask = null
            mCacheTime = 0
            mConfig = null
        }

    }
}
