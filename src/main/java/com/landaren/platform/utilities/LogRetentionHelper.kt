package com.landaren.platform.utilities

/**
 * Log retention for age-gated users: when the server marks the user a minor (lrsag), logs and
 * events of the user are kept in memory only, and web pages get the flag as query and cookie.
 */
object LogRetentionHelper {

    /**
     * The retention flag; code is the value sent as "lrsag".
     */
    enum class Lrsag(val code: Int) {
        DEFAULT(0),
        MINOR(1);

        companion object {
            /**
             * A missing or unknown code gives DEFAULT.
             */
            fun fromString(code: String?): Lrsag =
                entries.firstOrNull { it.code.toString() == code?.trim() } ?: DEFAULT
        }
    }

    @Volatile
    var lrsag: Lrsag = Lrsag.DEFAULT
        @JvmName("updateLrsag") set

    fun setLrsag(value: Lrsag) {
        lrsag = value
    }

    fun resetLrsag() {
        lrsag = Lrsag.DEFAULT
    }

    fun isMinor(): Boolean = lrsag == Lrsag.MINOR

    /**
     * Adds lrsag=1 to the url for a minor; any other url comes back as it was.
     */
    fun addLrsagQueryIfMinor(url: String): String =
        URLUtils.addURLQuery(url, "lrsag", Lrsag.MINOR.code.toString()) { isMinor() }

    /**
     * Sets the lrsag cookie for the url's domain for a minor.
     */
    fun setLrsagCookie(url: String) {
        if (!isMinor()) return
        URLUtils.setCookieOnSecondDomain(mapOf("lrsag" to Lrsag.MINOR.code.toString()), url)
    }
}
