/*
 * Turns one ImageEntity into a file a share target can read, off the main thread, and hands the
 * result to callback on the main thread: a content URI for the packages of packageName when
 * convertToFile is set, else the local path; null when the image could not be made into a file.
 */
package com.landaren.sora.share.core

import android.app.Activity

class FetchFileTask(
    private val activity: Activity,
    private val packageName: List<String>,
    private val maxSize: Long = Long.MAX_VALUE,
    private val convertToFile: Boolean = true,
    private val jpegOnly: Boolean = false,
    private val callback: (String?) -> Unit
) : RxTask<ImageEntity, String?>() {

    override fun doInBackground(input: ImageEntity): String? {
        return input.getFileUrl(activity, convertToFile, packageName, maxSize, jpegOnly)
    }

    override fun doInMainThread(result: String?) {
        callback(result)
    }
}
