/*
 * When clicked, loads the grant help page through WebManager, passing this screen's launch intent
 * and DeviceGrantActivity's model name along with it.
 */
package com.dalvivex.sdk.platform.module.other

import android.content.Intent
import android.view.View
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager

class CloseOnClickListener(private val intent: Intent) : View.OnClickListener {

    override fun onClick(v: View?) {
        WebManager.getInstance().load(MDKOverSeaDomain.getGrantHelpUrl(),
                "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity",
                intent, "")
    }
}
