/*
 * Keeps the text as at most six digits with a slash after the first two; the watcher reformats the
 * whole text after each edit, and the editing flag stops the reformat from running again on its
 * own replace.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText

/**
 * The input of a birth month: digits only, shown as MM/YYYY (the slash is put in as the user
 * types).
 */
class AgeEditText(context: Context) : EditText(context) {
    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : TextWatcher {
            private var editing = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (editing) {
                    return
                }
                // Non-digits, the old slash among them, are dropped first, so typing 1, 2, 2 gives
                // "122" and then "12/2"; two digits stay "12" with no slash.
                val digits = s.filter { it.isDigit() }.take(6)
                val formatted = if (digits.length > 2) "${digits.substring(0, 2)}/${digits.substring(2)}" else digits.toString()
                if (formatted != s.toString()) {
                    editing = true
                    s.replace(0, s.length, formatted)
                    editing = false
                }
            }
        })
    }
}
