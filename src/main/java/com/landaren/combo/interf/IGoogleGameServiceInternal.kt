/*
 * Declares Google game service hooks: a sign-in call and a check for whether to show the sign-in
 * entry. Both report a Boolean through a Kotlin callback, and lifecycle events arrive through
 * IGameLifecycle. The companion holds the key strings for achievement records, the invoke names
 * for achievement operations, and negative return codes.
 */
package com.landaren.combo.interf

/**
 * Public, since ComboInternal hands it out.
 */
interface IGoogleGameServiceInternal : IComboModuleInterfaceRoot, IGameLifecycle {

    fun loginGoogleGameService(callback: (Boolean) -> Unit)

    fun checkShowGoogleGameServiceLoginEntry(callback: (Boolean) -> Unit)

    /**
     * The map keys, invoke names and return codes are shared by the implementer and by callers, so
     * they are kept beside the interface.
     */
    companion object {
        const val ACHIEVEMENT_INFO_ID = "achievement_id"
        const val ACHIEVEMENT_INFO_NAME = "achievement_name"
        const val ACHIEVEMENT_INFO_STATE = "achievement_state"
        const val ACHIEVEMENT_INFO_PROGRESS = "achievement_progress"
        const val ACHIEVEMENT_INFO_TYPE = "achievement_type"
        const val ACHIEVEMENT_INFO_TOTAL_PROGRESS = "achievement_total_progress"

        // These hold the same strings as ACHIEVEMENT_INFO_ID and ACHIEVEMENT_INFO_PROGRESS, so a
        // lookup with either constant reads the same key.
        const val ACHIEVEMENTS_ID = "achievement_id"
        const val ACHIEVEMENTS_PROGRESS = "achievement_progress"

        // These are the invoke names for listing, incrementing and unlocking achievements.
        const val INVOKE_GET_ACHIEVEMENTS = "get_achievements"
        const val INVOKE_INCREMENT_ACHIEVEMENT = "increment_achievement"
        const val INVOKE_UNLOCK_ACHIEVEMENT = "unlock_achievement"

        // 一般内部错误
        const val RET_FOR_INNER = -1

        // pgs内部错误
        const val RET_FOR_PGS = -2
    }
}
