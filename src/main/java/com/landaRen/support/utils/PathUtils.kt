package com.landaRen.support.utils

import android.content.Context
import java.io.File

/**
 * Where the SDK keeps its files: the app's private files folder.
 */
object PathUtils {
    @JvmStatic
    fun getDataFilePath(context: Context?): String {
        val dir = context?.filesDir ?: return ""
        return dir.absolutePath + File.separator
    }
}
