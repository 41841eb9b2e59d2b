/*
 * Declares widget refresh, keyed by WidgetType strings, with REFRESH as its invoke name.
 */
package com.landaren.combo.interf

interface IWidgetModule : IComboModuleInterfaceRoot, IGameLifecycle {

    object WidgetType {
        const val ALL = "all"
        const val HKRPG_BATTLE_CHRONICLE = "hkrpg_battle_chronicle"
        const val HKRPG_ACTIVITY_CALENDAR = "hkrpg_activity_calendar"
    }

    /**
     * Called with no argument, this refreshes WidgetType.ALL.
     */
    fun refresh(type: String = WidgetType.ALL)

    object WidgetInvokeName {
        const val REFRESH = "refresh_widget"
    }
}
