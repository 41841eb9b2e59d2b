package com.landaren.sora.commlib.utils

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * in ext of activity
 */

/**
 * 获取[View]所在的[Activity]
 */
fun View.getActivity(): AppCompatActivity? {
    return context.getActivity()
}

/**
 * if current [Context] is in an [Activity] page
 * will try to get [ContextWrapper] and find its
 * [AppCompatActivity] page
 */
fun Context.getActivity(): AppCompatActivity? {
    var ctx: Context = this
    // Unwraps nested wrappers through baseContext until an AppCompatActivity is found. The loop
    // stops at the first context that is not a ContextWrapper.
    while (ctx is ContextWrapper) {
        if (ctx is AppCompatActivity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    // Null for application or service contexts, or for an activity that is not an
    // AppCompatActivity.
    return null
}
