/*
 * Routes SDK log calls through Timber and, for info, warning and error levels, also hands the
 * message to DiagnosticReporterInternal along with a short description of the caller. The five
 * public level methods all lead into one private log method. That method picks a Timber tree,
 * tagged when a tag is given, and dispatches by level. The object's initializer plants ReleaseTree
 * the first time LogUtils is accessed, so later Timber calls in the process also reach that tree.
 */
package com.landaren.platform.account.oversea.sdk.internal.shared.logging

import android.util.Log
import com.landaren.platform.account.oversea.sdk.internal.diagnostic.DiagnosticReporterInternal
import timber.log.Timber
import kotlin.math.min

object LogUtils {

    /**
     * Writes to logcat through Log.println but drops verbose and debug priorities, so v and d
     * calls produce no output from this tree while info and above still do.
     */
    private class ReleaseTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }
            Log.println(priority, tag, message)
        }
    }

    init {
        Timber.plant(ReleaseTree())
    }

    /**
     * The single-letter code from toString is what DiagnosticReporterInternal receives as the
     * level, e.g. WARNING is sent as "w".
     */
    enum class LogLevel(private val charString: String) {
        VERBOSE("v"), DEBUG("d"), INFO("i"), WARNING("w"), ERROR("e");

        override fun toString(): String = this.charString
    }

    private fun log(
        level: LogLevel,
        message: String?,
        throwable: Throwable?,
        tag: String?,
        path: String?,
    ) {
        // Timber.tag applies the tag to the next log call only, so tagging right before dispatch
        // keeps it tied to this message.
        val logger: Timber.Tree = if (tag != null) Timber.tag(tag) else Timber
        when (level) {
            LogLevel.VERBOSE -> {
                logger.v(throwable, message)
            }
            LogLevel.DEBUG -> {
                logger.d(throwable, message)
            }
            LogLevel.INFO -> {
                logger.i(throwable, message)
                // Only INFO, WARNING and ERROR reach the reporter; a null message is sent as an
                // empty string, and path is passed through unchanged, possibly null.
                DiagnosticReporterInternal.wrap(
                    path = path,
                    message = message ?: "",
                    level = level.toString(),
                    invocationInfo = getInvocationInfo(),
                )
            }
            LogLevel.WARNING -> {
                logger.w(throwable, message)
                DiagnosticReporterInternal.wrap(
                    path = path,
                    message = message ?: "",
                    level = level.toString(),
                    invocationInfo = getInvocationInfo(),
                )
            }
            LogLevel.ERROR -> {
                logger.e(throwable, message)
                DiagnosticReporterInternal.wrap(
                    path = path,
                    message = message ?: "",
                    level = level.toString(),
                    invocationInfo = getInvocationInfo(),
                )
            }
        }
    }

    fun v(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.VERBOSE, message, throwable, tag, path)
    }

    fun d(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.DEBUG, message, throwable, tag, path)
    }

    fun i(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.INFO, message, throwable, tag, path)
    }

    fun w(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.WARNING, message, throwable, tag, path)
    }

    fun e(message: String? = null, throwable: Throwable? = null, tag: String? = null, path: String? = null) {
        log(LogLevel.ERROR, message, throwable, tag, path)
    }

    /**
     * Returns the captured caller frames as Class::method (File:line) joined with " -> ", or an
     * empty string when the stack is too shallow; any failure becomes an "[invalid stack]" text
     * instead of being thrown.
     */
    private fun getInvocationInfo(): String {
        return try {
            val stackTrace = Thread.currentThread().stackTrace

            // Skip the logging frames and describe the caller frames from index 6 up to index 8
            val maxDepth = 8
            // With a 20-frame stack this gives endIndex 8 and frames 6, 7, 8; with exactly 7
            // frames it gives 6, so only frame 6 is described.
            val endIndex = min(maxDepth, stackTrace.size - 1)
            val startIndex = 6
            // A stack of 6 frames or fewer has no frame at index 6, so there is nothing to
            // describe.
            if (stackTrace.size <= startIndex) {
                return ""
            }
            val compactedStack = (startIndex..endIndex).map { i ->
                val st = stackTrace[i]
                val simpleClassname = st.className.substringAfterLast('.')
                "$simpleClassname::${st.methodName} (${st.fileName}:${st.lineNumber})"
            }
            // Reversing puts the outermost captured caller first, e.g. frames 6, 7, 8 print in the
            // order 8 -> 7 -> 6.
            return compactedStack.asReversed().joinToString(" -> ")
        } catch (e: Throwable) {
            "[invalid stack]: ${e.message}"
        }
    }
}
