/*
 * Declares the announcement module contract: showing and closing notices, setting the notice URL,
 * pop images and pop notices. Listeners given to registerOnAnnouncementEvent are the ones told
 * when a notice shows or closes, and unregisterOnAnnouncementEvent takes the same listener
 * instance to remove it.
 */
package com.landaren.combo.interf

/**
 * @description: 公告模块
 */
interface INoticeModule : IComboModuleInterfaceRoot, IGameLifecycle {

  /**
   * Fixed string names, one for each notice operation from starting the service to showing a pop
   * notice.
   */
  object InvokeName {

    const val START_SERVICE = "start_service"
    const val ENTER_GAME = "enter_game"
    const val SHOW_NOTICE = "show_notice"
    const val CLOSE_NOTICE = "close_notice"
    const val SET_NOTICE_URL = "set_notice_url"
    const val SHOW_POP_IMAGE = "show_pop_image"
    const val SHOW_POP_NOTICE = "show_pop_notice"
  }

  /**
   * 监听公告显示或关闭事件
   */
  interface IOnAnnouncementEvent {
    /**
     * Called when an announcement is shown; onClose is its counterpart for when it is dismissed.
     */
    fun onShow()
    fun onClose()
  }


  /*
    *@description 显示公告
    *@param showWithoutAnimator 是否不带动画显示
    */
  fun showNotice(showWithoutAnimator: Boolean)

  /*
    *@description 以指定参数显示公告
    *@param showWithoutAnimator 是否不带动画显示
    *@param params 公告的具体参数
    */
  fun showAnnouncementWithSpecificParams(showWithoutAnimator: Boolean,params: HashMap<String, String>)

  /*
    *@description 关闭公告
    *@param params
    */
  fun closeNotice(params: String)

  /*
    *@description 设置公告的url
    */
  fun setNoticeUrl(params: String)

  /*
    *@description 显示弹窗(带返回值)
    */
  fun showPopImage(params: String): String

  /*
    *@description 显示弹窗（不带任何返回值）
    */
  fun showPopImageWithoutReturn(params: String)

  /*
    *@description 显示弹出公告
    */
  fun showPopNotice(): String


  /**
   * 注册公告事件监听
   * @param event IOnAnnouncementEvent 监听事件
   */
  fun registerOnAnnouncementEvent(event: IOnAnnouncementEvent)


  /**
   * 取消注册公告事件监听
   * @param event IOnAnnouncementEvent 监听事件
   */
  fun unregisterOnAnnouncementEvent(event: IOnAnnouncementEvent)

}
