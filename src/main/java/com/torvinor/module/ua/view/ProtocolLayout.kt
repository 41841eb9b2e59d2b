/*
 * Builds the whole screen once, in the constructor, as a vertical column inside the scroll view:
 * two text rows, four underlined link rows, then one horizontal row of two buttons. A row is added
 * only when its Combo.Protocol element is visible, and its text and tap action come from that
 * element.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.module.ua.utils.UPTools
import org.json.JSONObject

/**
 * The game's agreement screen: title, notice, the links to the four documents and the refuse and
 * accept buttons, each drawn from its "Combo.Protocol" element (text, whether it shows, what a tap
 * does).
 */
class ProtocolLayout(context: Context) : ScrollView(context) {

    /**
     * Declared above init so that it is set before the init block reads it, since Kotlin runs
     * property initializers and init blocks in order.
     */
    private val elementsManager = ReplaceableUIManager.getInterfaceEvent("Combo.Protocol").elementsManager()

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(48, 48, 48, 48)
        }
        listOf("Title", "Notice").forEach { content.addElement(TextView(context), it) }
        listOf("UserAgreementHyperLink", "UserPrivacyHyperLink", "MinorsHyperLink", "ThirdPrivacyHyperLink")
            .forEach { content.addElement(TextView(context).apply { paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG }, it) }
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        listOf("RefuseButton", "AcceptButton").forEach { buttons.addElement(Button(context), it) }
        content.addView(buttons)
        addView(content)
    }

    private fun LinearLayout.addElement(view: TextView, name: String) {
        val id = "Combo.Protocol.$name"
        // A hidden element's view is never added, so the column closes the gap; the buttons row
        // itself is still added even when both buttons are hidden.
        if (!UPTools.checkElementVisibility(elementsManager, id)) return
        val element = elementsManager.getElement(id)
        view.text = element.text
        view.setPadding(0, 12, 0, 12)
        // A tap passes an empty JSON object and null, so what happens is left to the element's own
        // invocation.
        view.setOnClickListener { element.invocation.invoke(JSONObject(), null) }
        view.visibility = View.VISIBLE
        addView(view)
    }
}
