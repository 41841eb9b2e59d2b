/*
 * Hosts a native-activity screen and forwards each lifecycle, window, intent, permission and
 * result callback to a ComboForUnreal bridge obtained once per instance. Every override first
 * checks the shared static m__m: if it is set and reports a redirect for that method's fixed
 * index, the call and its arguments go to invocationDispatch, and neither the superclass nor the
 * bridge runs. Otherwise the superclass handler runs first and the bridge then receives the same
 * arguments. The bridge is initialized with this activity in onCreate, which the platform calls
 * before the other callbacks.
 */
package com.landaren.combo

import android.app.NativeActivity
import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class TorviNorActivity : NativeActivity() {
    /**
     * Built when the activity is constructed, before onCreate; the cast throws ClassCastException
     * if the factory returns something that is not a ComboForUnreal, so the activity cannot be
     * created.
     */
    @JvmField
    val mComboForUnreal = TransferBridgeFactory.loadITransferBridge() as ComboForUnreal

    override fun onCreate(savedInstanceState: Bundle?) {
        // The let block ends in null, so when m__m is set but index 0 is not redirected, the elvis
        // falls through to the normal path; a null m__m takes that path too.
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, savedInstanceState)
                return
            }
            null
        } ?: run {
            super.onCreate(savedInstanceState)
            // Runs only after super.onCreate, so the bridge receives an activity whose platform
            // setup has completed.
            mComboForUnreal.init(this)
        }
    }

    override fun onStart() {
        m__m?.let {
            if (it.isRedirect(1)) {
                // Methods without parameters spread ArrayHelper.EMPTY, so the dispatcher always
                // gets the receiver followed by a possibly empty argument list.
                it.invocationDispatch(1, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onStart()
            mComboForUnreal.onStart()
        }
    }

    override fun onResume() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onResume()
            mComboForUnreal.onResume()
        }
    }

    override fun onRestart() {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onRestart()
            mComboForUnreal.onRestart()
        }
    }

    override fun onPause() {
        m__m?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onPause()
            mComboForUnreal.onPause()
        }
    }

    override fun onStop() {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onStop()
            mComboForUnreal.onStop()
        }
    }

    override fun onDestroy() {
        m__m?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onDestroy()
            mComboForUnreal.onDestroy()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, intent)
                return
            }
            null
        } ?: run {
            super.onNewIntent(intent)
            mComboForUnreal.onNewIntent(intent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        m__m?.let {
            if (it.isRedirect(8)) {
                // Arguments follow the receiver in declaration order, so a redirect handler for
                // index 8 sees requestCode, permissions and grantResults in that order.
                it.invocationDispatch(8, this, requestCode, permissions, grantResults)
                return
            }
            null
        } ?: run {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            mComboForUnreal.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onAttachedToWindow() {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onAttachedToWindow()
            mComboForUnreal.onAttachedToWindow()
        }
    }

    override fun onDetachedFromWindow() {
        m__m?.let {
            if (it.isRedirect(10)) {
                it.invocationDispatch(10, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onDetachedFromWindow()
            mComboForUnreal.onDetachedFromWindow()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        m__m?.let {
            // Indices are fixed per method, not by position in the class: this one uses 13 while
            // onActivityResult and onSaveInstanceState below use 11 and 12, and renumbering would
            // send calls to another method's handler.
            if (it.isRedirect(13)) {
                it.invocationDispatch(13, this, newConfig)
                return
            }
            null
        } ?: run {
            super.onConfigurationChanged(newConfig)
            mComboForUnreal.onConfigurationChanged(newConfig)
        }
    }

    override fun onBackPressed() {
        m__m?.let {
            if (it.isRedirect(14)) {
                it.invocationDispatch(14, this, *ArrayHelper.EMPTY)
                return
            }
            null
        } ?: run {
            super.onBackPressed()
            mComboForUnreal.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, requestCode, resultCode, data)
                return
            }
            null
        } ?: run {
            super.onActivityResult(requestCode, resultCode, data)
            mComboForUnreal.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        m__m?.let {
            if (it.isRedirect(12)) {
                it.invocationDispatch(12, this, outState)
                return
            }
            null
        } ?: run {
            super.onSaveInstanceState(outState)
            mComboForUnreal.onSaveInstanceState(outState)
        }
    }

    /**
     * Shared by all instances, so assigning it changes how every later callback is handled,
     * including those of an activity already running.
     */
    companion object {
        // Hotfix dispatcher; when set, redirected methods are handled by the patch instead.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
