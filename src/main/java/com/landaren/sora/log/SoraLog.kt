/*
 * Sends log messages to printers, tagged with the location of the first stack frame outside this
 * object. Each level shortcut goes to log(type, tag, contents), which uses the config from
 * SoraLogManager. The full log method returns early when the config is disabled. It then finds the
 * caller's tag and location, can add a cropped stack trace, formats the body and gives the same
 * text to every printer.
 */
package com.landaren.sora.log

import android.util.Log
import com.landaren.sora.log.utils.SoraStackTraceUtil

object SoraLog {

    /**
     * Keeps the trailing dot, e.g. "com.landaren.sora.log.SoraLog" gives "com.landaren.sora.log.", so
     * stack cropping can match by prefix.
     */
    private val SORA_LOG_PACKAGE: String = SoraLog::class.java.name.let {
        it.substring(
            IntRange(
                0,
                it.lastIndexOf('.')
            )
        )
    }

    private var mClassname = SoraLog::class.java.name
    /**
     * Holds the names of every method this object declares, including generated ones. Caller
     * lookup uses them to skip this object's own frames.
     */
    private val mMethods = ArrayList<String>()
    init {
        SoraLog::class.java.declaredMethods.forEach {
            mMethods.add(it.name)
        }
    }

    fun d(contents: Any){
        log(Log.DEBUG,"",contents)
    }

    /**
     * A one-argument call resolves to d(contents), so the default tag only applies when contents
     * is passed by name.
     */
    fun d(tag: String = "", contents: Any){
        log(Log.DEBUG,tag,contents)
    }

    fun i(contents: Any){
        log(Log.INFO,"",contents)
    }

    fun i(tag: String = "", contents: Any){
        log(Log.INFO,tag,contents)
    }

    fun w(contents: Any){
        log(Log.WARN,"",contents)
    }

    fun w(tag: String = "", contents: Any){
        log(Log.WARN,tag,contents)
    }

    fun e(contents: Any){
        log(Log.ERROR,"",contents)
    }

    fun e(tag: String = "", contents: Any){
        log(Log.ERROR,tag,contents)
    }

    fun log(type: Int,tag: String,contents: Any){
        log(SoraLogManager.getConfig(),type,tag,contents)
    }

    fun log(config: SoraLogConfig, type: Int = Log.DEBUG, tag:String = "", contents: Any) {
        if (!config.enable()) {
            return
        }
        val stringBuilder = StringBuilder()
        var curTag = tag
        // An empty array means no caller frame was found. The tag then stays as given and the line
        // prefix is "".
        val tagNumber = getTagAndLineNumber(curTag)
        val lineNumber: String?
        if (tagNumber.size >= 2){
            curTag = tagNumber[0]
            lineNumber = tagNumber[1]
        } else {
            lineNumber = ""
        }
        // A depth of 0 or less skips the stack trace block entirely.
        if (config.stackTraceDepth() > 0) {
            stringBuilder.append(SoraLogConfig.SORA_STACK_TRACE_FORMATTER.format(
                SoraStackTraceUtil.getCroppedRealStackTrack(
                        Throwable().stackTrace, SORA_LOG_PACKAGE, config.stackTraceDepth())))
            stringBuilder.append("\n")
        }
        val parsedBody = parseBody(config,contents,lineNumber)

        // Escaped quotes such as \" become plain quotes.
        stringBuilder.append(if(parsedBody.isBlank()) parsedBody else parsedBody.replace("\\\"","\""))
        // Printers from the config replace, not add to, the ones registered with SoraLogManager.
        val list = if (config.printers() != null) config.printers()!!.asList() else
            SoraLogManager.getPrinters()
        for (printer in list) {
            printer.print(config, type, curTag, stringBuilder.toString())
        }
    }

    /**
     * Get tag and line number of current log before
     */
    private fun getTagAndLineNumber(tag: String): Array<String> {
        var curTag = tag
        try {
            Throwable().stackTrace.forEach {
                // A frame must match neither this class nor any of its method names, so a caller
                // method named d or log is also skipped.
                if (mClassname != it.className && !mMethods.contains(it.methodName)) {
                    // For "com.app.MainActivity" the index points past the last dot, giving
                    // "MainActivity". A name without a dot gives 0 and the whole name.
                    val index = it.className.lastIndexOf(".") + 1
                    if (curTag.isBlank()) {
                        curTag =  it.className.substring(index)
                    }
                    return arrayOf(curTag,"method:"+it.methodName +"() " +
                            "line:"+it.lineNumber +" thread:${Thread.currentThread()}" +" --> ")
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayOf()
    }

    /**
     * Format the string or object type
     */
    private fun parseBody(config: SoraLogConfig,contents: Any,prefixInfo: String): String{
        // An injected parser takes precedence over the collection handling below.
        if (config.injectJsonParser() != null) {
            return prefixInfo + config.injectJsonParser()!!.toJson(contents)
        }
        if (contents is Collection<*>) {
            val temp = StringBuilder()
            temp.append(prefixInfo+"[")
            contents.forEach {
                temp.append(it).append(",")
            }
            // drop the trailing comma
            if (contents.isNotEmpty()) {
                // For [1, 2] this gives "prefix[1,2]". An empty collection gives "prefix[]".
                temp.deleteCharAt(temp.length - 1)
            }
            return temp.append("]").toString()
        }
        return prefixInfo + contents.toString()
    }
}
