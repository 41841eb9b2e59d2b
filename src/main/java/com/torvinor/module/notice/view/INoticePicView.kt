/*
 * The body of a pop-image dialog (landscape or portrait). init gives it the picture, the link a
 * tap on it sends, the picture's id and mode, and the listeners for the load result and for
 * closing (true: go on to the next picture); createContentView then builds the content.
 */
package com.torvinor.module.notice.view

import android.view.View
import android.widget.ImageView

interface INoticePicView {

    fun init(
        url: String,
        uniwebview: String,
        id: Int,
        mode: Int,
        onLoadResult: (Boolean) -> Unit,
        closeListener: (Boolean) -> Unit
    )

    fun createContentView(): View

    fun imageView(): ImageView

    /**
     * True when the view has handled the back key itself.
     */
    fun onBackPressed(): Boolean

    fun showSafeInsetHeight(height: Int)
}
