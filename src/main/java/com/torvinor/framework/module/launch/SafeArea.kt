package com.torvinor.framework.module.launch

/**
 * The part of the game window that no display cutout covers, in pixels: x from the left edge, y
 * from the bottom edge, w and h its size, and the size of the whole window.
 */
data class SafeArea(
    val x: Int,
    val y: Int,
    val w: Int,
    val h: Int,
    val windowWidth: Int,
    val windowHeight: Int
) {
    fun toMap(): Map<String, Int> = mapOf(
        "x" to x, "y" to y, "w" to w, "h" to h,
        "windowWidth" to windowWidth, "windowHeight" to windowHeight
    )
}
