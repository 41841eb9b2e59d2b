/*
 * Gives every IActivityLikeListener callback an empty body, so subclasses override only the events
 * they need.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent

open class DefaultActivityLikeListener : IActivityLikeListener {
    override fun onBackPressed() {}

    override fun onDestroyed() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
