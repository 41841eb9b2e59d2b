/*
 * Lazily creates and caches a single ITransferBridge by reflection, trying the Unity bridge class
 * first and falling back to the Unreal one. All access is serialized on the object's monitor.
 */
package com.landaren.combo.bridge

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object TransferBridgeFactory {
    // Hotfix redirect hook; when set, calls are dispatched through it
    @JvmField
    var m__m: RuntimeDirector? = null

    fun loadITransferBridge(): ITransferBridge {
        synchronized(this) {
            // When the redirect hook claims slot 0, its result replaces the whole lookup and the
            // cache is left untouched.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ITransferBridge
            } else {
                return mBridgeImpl ?: let {
                    mBridgeImpl = try {
                        Class.forName("com.landaren.torvinor.ComboForUnity")
                            .newInstance() as ITransferBridge
                    } catch (ex1: ClassNotFoundException) {
                        // If this class is also missing, its ClassNotFoundException propagates to
                        // the caller.
                        Class.forName("com.landaren.combo.ComboForUnreal")
                            .newInstance() as ITransferBridge
                    }
                    mBridgeImpl
                        ?: throw RuntimeException("TransferBridgeFactory: cannot load service ${ITransferBridge::class.java.name}")
                }
            }
        }
    }

    private var mBridgeImpl: ITransferBridge? = null
}
