/*
 * Extension functions turn a translation key into localized text from MultiLangManager, falling
 * back to a default. toFormatLocalString rewrites {%n%} placeholders into positional format
 * specifiers before calling String.format. toRichLocalString looks the text up and hands it to
 * toRichExternalString, which swaps each {%n%} for a CharSequence argument so that any spans the
 * arguments carry are kept.
 */
package com.landaren.platform.account.oversea.sdk

import android.text.Annotation
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.landaren.combo.language.MultiLangManager

/**
 * 根据key获取翻译
 * @param def 默认值,不传就是空字符串
 * */
fun String.toLocalString(def: String = ""): String {
    // The elvis operator covers a null return, so callers always get a non-null String.
    return MultiLangManager.getStringOrDefault(this, def) ?: def
}

/**
 * 获取格式化翻译
 * @param args 格式化参数
 * @param def 默认值,不传就是空字符串
 * */
fun String.toFormatLocalString(vararg args: Any?, def: String = ""): String {
    // Placeholders such as {%1%} become positional specifiers such as "%1$s".
    return toLocalString(def).replace(Regex("\\{%(\\d+)%\\}"), "%$1\\\$s").format(*args)
}

/**
 * 将本key对应的语句与传入的args格式化为可变文本
 * @param args 需要格式化的文字，
 * @param baseSpan 作用于整段文本的基础样式
 * @param defString 默认语句,不传就是空字符串
 * */
fun String.toRichLocalString(
    vararg args: CharSequence,
    baseSpan: Any? = null,
    defString: String = ""
): SpannableStringBuilder {
    val str = toLocalString(defString)
    return str.toRichExternalString(baseSpan, *args)
}

/**
 * 将语句中的 `{%n%}` 占位符按顺序替换为传入的args，得到可变文本
 * @param baseSpan 作用于整段文本的基础样式
 * @param args 需要格式化的文字，
 * */
fun String.toRichExternalString(baseSpan: Any?, vararg args: CharSequence): SpannableStringBuilder {
    return try {
        val finalSpanStr = SpannableStringBuilder(this)
        baseSpan?.let {
            finalSpanStr.setSpan(it, 0, finalSpanStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // For two args the keys are {%1%} and {%2%}, and only the first occurrence of each is
        // marked. If a key is absent, indexOf returns -1 and setSpan throws, so the catch below
        // returns an empty builder.
        val keys = args.mapIndexed { index, _ -> "{%${index + 1}%}" }
        keys.forEachIndexed { _, s ->
            val spanStart = finalSpanStr.indexOf(s)
            val annotation = Annotation("", "")
            finalSpanStr.setSpan(
                annotation, spanStart, spanStart + s.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Spans are used because each replace changes the text length; they move with the text,
        // while saved offsets would go stale.
        finalSpanStr.getSpans(0, finalSpanStr.length, Annotation::class.java)
            .forEachIndexed { index, annotation ->
                finalSpanStr.replace(
                    finalSpanStr.getSpanStart(annotation),
                    finalSpanStr.getSpanEnd(annotation),
                    args[index]
                )
            }
        finalSpanStr
    } catch (e: Exception) {
        e.printStackTrace()
        SpannableStringBuilder("")
    }
}
