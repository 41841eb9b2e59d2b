/*
 * Declares the attribution-reporting contract, which also takes on the combo module root and game
 * lifecycle interfaces; login, payment, order and custom events each carry an optional
 * string-to-string parameter map.
 */
package com.landaren.combo.interf

interface IAttributionModuleInternal :IComboModuleInterfaceRoot,IGameLifecycle {

  /*
    *@description 上报登录
    */
  fun reportLogin(params: Map<String, String>?)


  /*
    *@description 上报支付
    */
  fun reportPay(params: Map<String, String>?)

  /**
   * 上报订单
   * @param params Map<String, String>?
   */
  fun reportOrder(params: Map<String, String>?)

  /**
   * 上报自定义事件
   * @param eventName String 自定义事件名
   * @param params Map<String, String>? 自定义事件参数
   * @param isDefault Boolean
   */
  fun reportAttribution(
    eventName: String, params: Map<String, String>?, isDefault: Boolean = false
  )



  /**
   * The user's consent as it applies after login: a GDPR user without ad consent is not attributed.
   */
  fun startAppsFlyer(isGDPRUser: Boolean, adGranted: Boolean)

  /**
   * Reports the user's consent choice as an attribution event.
   */
  fun reportConsent(params: Map<String, String>)

  /**
   * A value that other modules learn (e.g. the link that launched the app) goes to the attribution SDK.
   */
  fun updateProviderValue(key: String, value: String)
}
