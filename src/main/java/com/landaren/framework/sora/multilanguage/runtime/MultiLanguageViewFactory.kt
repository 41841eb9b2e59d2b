/*
 * Lets a wrapped Factory2 create each view, then fills in localized text: a multiText attribute
 * (and, on EditText, multiHint) in the custom namespace names a string resource whose value is the
 * key looked up in MultiLanguageRuntime.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

class MultiLanguageViewFactory(private val factory: LayoutInflater.Factory2,private val multiLanguageRuntime: MultiLanguageRuntime) : LayoutInflater.Factory2 {
    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return onCreateView(null, name, context, attrs)
    }

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        val view = factory.onCreateView(parent, name, context, attrs)
        // EditText is a TextView subclass, so it must be tested first for its hint to be handled;
        // a null view from the wrapped factory matches neither branch and is returned as is.
        if (view is EditText){
            parseText(view, context, attrs)
            parseHint(view,context,attrs)
        }else if (view is TextView) {
            parseText(view, context, attrs)
        }
        return view
    }

    private fun parseText(tv: TextView, context: Context, attrs: AttributeSet) {
        val textId = attrs.getAttributeResourceValue(NAME_SPACE, MULTI_TEXT, 0)
        // 0 means the attribute is absent or not a resource reference, so the text from the layout
        // stays.
        if (textId == 0) {
            return
        }
        val textKey = context.getString(textId)

        tv.text = multiLanguageRuntime[textKey]
    }

    private fun parseHint(et: EditText, context: Context, attrs: AttributeSet) {
        val hintId = attrs.getAttributeResourceValue(NAME_SPACE, MULTI_HINT, 0)
        if (hintId == 0) {
            return
        }
        val hintKey = context.getString(hintId)

        et.hint = multiLanguageRuntime[hintKey]
    }

    companion object {
        const val NAME_SPACE = "http://schemas.android.com/apk/multi.language"
        const val MULTI_TEXT = "multiText"
        const val MULTI_HINT = "multiHint"
    }
}
