package com.torvinor.module.ua.view

import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.torvinor.module.ua.utils.UPTools
import org.json.JSONObject

/**
 * The overseas agreement dialog ("Combo.OverseaProtocol"): title, notice, a box to agree to all,
 * one box and link for each of the user agreement and the privacy policy, the Korean privacy
 * summary where it shows, and the refuse and accept buttons. Accept works once both documents are
 * ticked.
 */
class OverseaProtocolLayout(context: Context) : ScrollView(context) {

    private val elementsManager = ReplaceableUIManager.getInterfaceEvent(ID).elementsManager()
    private val boxes = mutableListOf<CheckBox>()
    private lateinit var accept: Button

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
        }
        content.addText("Title")
        content.addText("Notice")
        val all = content.addBox("AgreeAllCheckBox", "AgreeAllTip")
        listOf("UserAgreement", "UserPrivacy").forEach { doc ->
            content.addBox("Agree${doc}CheckBox", "Agree${doc}Tip")?.let { boxes.add(it) }
            content.addText("${doc}HyperLink", clickable = true)
            content.addText("${doc}OptionalTip")
        }
        content.addText("KoreanPrivacySummaryContent")
        all?.setOnCheckedChangeListener { _, checked -> boxes.forEach { it.isChecked = checked } }
        boxes.forEach { box -> box.setOnCheckedChangeListener { _, _ -> updateAccept() } }
        val buttons = LinearLayout(context)
        buttons.addButton("RefuseButton")
        accept = buttons.addButton("AcceptButton")
        content.addView(buttons)
        addView(content)
        updateAccept()
    }

    private fun updateAccept() {
        accept.isEnabled = boxes.all { it.isChecked }
    }

    private fun visible(name: String) = UPTools.checkElementVisibility(elementsManager, "$ID.$name")

    private fun LinearLayout.addText(name: String, clickable: Boolean = false) {
        if (!visible(name)) return
        val element = elementsManager.getElement("$ID.$name")
        addView(TextView(context).apply {
            text = element.text
            if (clickable) setOnClickListener { element.invocation.invoke(JSONObject(), null) }
        })
    }

    private fun LinearLayout.addBox(boxName: String, tipName: String): CheckBox? {
        if (!visible(boxName) || !visible(tipName)) return null
        return CheckBox(context).apply {
            text = elementsManager.getElement("$ID.$tipName").text
            this@addBox.addView(this)
        }
    }

    private fun LinearLayout.addButton(name: String): Button {
        val element = elementsManager.getElement("$ID.$name")
        return Button(context).apply {
            text = element.text
            setOnClickListener { element.invocation.invoke(JSONObject(), null) }
            this@addButton.addView(this)
        }
    }

    private companion object {
        const val ID = "Combo.OverseaProtocol"
    }
}
