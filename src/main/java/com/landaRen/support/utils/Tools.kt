/*
 * Small helpers the SDK's screens and modules share: texts by name, the game's config files in
 * its assets, stream and escape handling, and fonts on views.
 */
package com.landaRen.support.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landaren.combo.language.MultiLangManager
import com.torvinor.openapi.ComboApplication
import java.io.InputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object Tools {

    /**
     * The text with this name: the current language table's, else the string resource of that
     * name, else the name itself.
     */
    @JvmStatic
    fun getString(name: String): String {
        val text = MultiLangManager.getString(name)
        if (text != name) {
            return text
        }
        val context = ComboApplication.getContext()
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) name else context.getString(id)
    }

    /**
     * The top-level values of a JSON file in the game's assets, as texts; empty when the game
     * ships no such file.
     */
    @JvmStatic
    fun getConfigMapJson(context: Context, fileName: String): Map<String, String> {
        val json = try {
            JSONObject(readByIs(context.assets.open(fileName)))
        } catch (e: Exception) {
            return emptyMap()
        }
        val map = LinkedHashMap<String, String>()
        json.keys().forEach { map[it] = json.optString(it) }
        return map
    }

    /**
     * A JSON file of the game's assets whose top-level values are objects of texts (e.g. one per
     * language), as nested maps; empty when the game ships no such file.
     */
    @JvmStatic
    fun getConfigListJson(context: Context, fileName: String): MutableMap<String, Map<String, String>> {
        val json = try {
            JSONObject(readByIs(context.assets.open(fileName)))
        } catch (e: Exception) {
            return HashMap()
        }
        val map = HashMap<String, Map<String, String>>()
        json.keys().forEach { key ->
            val inner = json.optJSONObject(key) ?: return@forEach
            map[key] = inner.keys().asSequence().associateWith { inner.optString(it) }
        }
        return map
    }

    /**
     * The members of a JSON object text as strings by key; null when the text is empty or no JSON
     * object.
     */
    @JvmStatic
    fun jsonStrToMap(json: String?): Map<String, String>? {
        if (json.isNullOrEmpty()) return null
        return try {
            val obj = JSONObject(json)
            obj.keys().asSequence().associateWith { obj.optString(it) }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun readByIs(inputStream: InputStream): String {
        return inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * Turns \uXXXX escapes into the characters they stand for.
     */
    @JvmStatic
    fun unicodeToCn(text: String): String {
        return Regex("\\\\u([0-9a-fA-F]{4})").replace(text) { it.groupValues[1].toInt(16).toChar().toString() }
    }

    /**
     * Sets the typeface on every text in the view, when the font file was there to make it.
     */
    @JvmStatic
    fun applyFont(view: View?, fontPath: String?, typeface: Typeface?) {
        if (view == null || fontPath.isNullOrEmpty() || typeface == null) {
            return
        }
        if (view is TextView) {
            view.typeface = typeface
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyFont(view.getChildAt(i), fontPath, typeface)
            }
        }
    }

    /**
     * The request signature: the params sorted by key as k=v joined with '&', HMAC-SHA256 with the
     * app key, in lower-case hex.
     */
    @JvmStatic
    fun signNew(params: Map<String, Any?>, appKey: String): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value ?: ""}" }
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(appKey.toByteArray(), "HmacSHA256"))
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    @JvmStatic
    fun hideKeyboard(activity: android.app.Activity) {
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Slants the text of every button in the view (the games whose style asks for it).
     */
    @JvmStatic
    fun changeButtonTextItalic(view: View) {
        if (view is android.widget.Button) {
            view.setTypeface(view.typeface, Typeface.ITALIC)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                changeButtonTextItalic(view.getChildAt(i))
            }
        }
    }
}
