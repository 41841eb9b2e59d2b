/*
 * Follows the game activity for the notice module: when it resumes, the notice boards that were
 * showing when the game went to the background (NoticeModule hides them) show again, and so do the
 * pop images.
 */
package com.torvinor.module.notice

import com.landaren.combo.framework.ActivityStatus
import java.util.Observable
import java.util.Observer

internal object NoticeActivityObserver : Observer {

    override fun update(o: Observable?, arg: Any?) {
        if (arg != ActivityStatus.ON_RESUME) {
            return
        }
        for (entry in NoticeHandler.instance.dialogCache.entries) {
            if (entry.value && !entry.key.isShowing) {
                NoticeHandler.instance.mMainHandler.post(DialogShowTask(entry))
            }
        }
        NoticePicHandler.getInstance().onResume()
    }
}
