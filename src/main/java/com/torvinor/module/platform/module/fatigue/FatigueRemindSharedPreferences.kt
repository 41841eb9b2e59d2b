/*
 * Stores the fatigue timer's minute total, last reset stamp and last active stamp as longs in one
 * private preference file. setUserInfo adds the game and user ids to the keys, so each pair keeps
 * its own count. setUserInfo must run before any getter or setter, because the key fields are
 * lateinit and reading them earlier throws.
 */
package com.torvinor.module.platform.module.fatigue

import android.content.Context
import android.content.SharedPreferences
import com.landaRen.support.utils.StringUtils

/**
 * 疲劳提醒计时系统需要存储相关数据
 */
object FatigueRemindSharedPreferences {

    /**
     * SharedReference 使用的Name
     */
    const val FATIGUE_SP_NAME = "combo_fatigue_remind"

    /**
     * 疲劳提醒使用的- 总时长Key
     */
    const val FATIGUE_TOTAL_TIME_KEY = "fatigue_total_time"

    /**
     * 疲劳提醒使用的- 上次重置时间Key
     */
    const val FATIGUE_LAST_RESET_TIME_KEY = "fatigue_reset_time"

    /**
     * 疲劳提醒使用的- 上次活跃时间Key
     */
    const val FATIGUE_LAST_ACTIVE_TIME_KEY = "fatigue_active_time"

    /**
     * 总时间的Key
     */
    private lateinit var mTotalTimeKey: String

    /**
     * 上次重置时间Key
     */
    private lateinit var mLastResetTimeKey: String


    /**
     * 上次活跃时间
     */
    private lateinit var mLastActiveTimeKey: String
    /**
     * 打开SharedPreference
     */
    private fun openSharePreference(context: Context): SharedPreferences {
        // Every call reopens the named preference file instead of keeping a reference to it.
        return context.getSharedPreferences(FATIGUE_SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * 读取总时间
     */
    fun getTotalTime(context: Context): Long {
        // A missing value reads as 0, which the manager treats as no total or no recorded stamp.
        return openSharePreference(context).getLong(mTotalTimeKey, 0)
    }

    /**
     * 读取上次重置时间
     */
    fun getLastResetTime(context: Context): Long {
        return openSharePreference(context).getLong(mLastResetTimeKey, 0)
    }

    /**
     * 读取上次活跃时间
     */
    fun getLastActiveTime(context: Context): Long {
        return openSharePreference(context).getLong(mLastActiveTimeKey, 0)
    }

    /**
     * 保存总时间
     *
     * @param value Long 总时间
     */
    fun saveTotalTime(context: Context, value: Long) {
        // apply queues the write and returns without waiting for it to reach disk.
        openSharePreference(context).edit().putLong(mTotalTimeKey, value).apply()
    }

    /**
     * 保存上次重置时间
     *
     * @param timeStamp Long 上次重置时间对应的时间戳
     */
    fun saveLastResetTime(context: Context, timeStamp: Long) {
        openSharePreference(context).edit().putLong(mLastResetTimeKey, timeStamp).apply()
    }

    /**
     * 保存上次活动时间
     *
     * @param timeStamp Long 上次活动时间对应的时间戳
     */
    fun saveLastActiveTime(context: Context, timeStamp: Long) {
        openSharePreference(context).edit().putLong(mLastActiveTimeKey, timeStamp).apply()
    }

    /**
     * 设置用户信息
     *
     * @param gameBiz String 游戏标识
     * @param aid String 用户ID
     */
    fun setUserInfo(gameBiz: String?, aid: String?) {
        // When StringUtils.isEmpty reports the ids empty, all users share the plain keys.
        // Otherwise, gameBiz g and aid 7 give, for example, fatigue_total_time_g_7.
        if (StringUtils.isEmpty(gameBiz, aid)) {
            mTotalTimeKey = FATIGUE_TOTAL_TIME_KEY
            mLastResetTimeKey = FATIGUE_LAST_RESET_TIME_KEY
            mLastActiveTimeKey = FATIGUE_LAST_ACTIVE_TIME_KEY
        } else {
            mTotalTimeKey = "${FATIGUE_TOTAL_TIME_KEY}_${gameBiz}_${aid}"
            mLastResetTimeKey = "${FATIGUE_LAST_RESET_TIME_KEY}_${gameBiz}_${aid}"
            mLastActiveTimeKey = "${FATIGUE_LAST_ACTIVE_TIME_KEY}_${gameBiz}_${aid}"
        }
    }
}
