/*
 * Checks that a MainStyleButton made unclickable before it is attached ends up without a
 * StateListDrawable background.
 */
package com.torvinor.support.base.view

import android.app.Activity
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainStyleButtonTest {

    @Test
    fun aButtonDisabledAtOnceKeepsItsDisabledLookOnScreen() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val button = MainStyleButton(screen)
        button.isClickable = false
        screen.setContentView(button)
        // Idling runs the main looper's posted work, so any deferred background change has applied
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.background is StateListDrawable)
    }
}
