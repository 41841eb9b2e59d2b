/*
 * Both properties choose the app's external cache or files directory when external storage is
 * mounted, else internal storage, and re-check the storage state on every read.
 */
package com.landaren.sora.commlib.utils

import android.os.Environment

val cacheDirPath get() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
    APPLICATION.externalCacheDir?.path ?: APPLICATION.cacheDir.path
} else {
    APPLICATION.cacheDir?.path.orEmpty()
}

val fileDirPath get() = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
    APPLICATION.getExternalFilesDir(null)?.path ?: APPLICATION.filesDir.path
} else {
    APPLICATION.filesDir?.path.orEmpty()
}
