/*
 * Performs a reference compare-and-swap that retries when a swap fails yet the field still holds
 * the expected reference, so false comes only after a read sees a different reference.
 */
package com.dalritia.unsafe;

import sun.misc.Unsafe;

public final /* synthetic */ class UnsafeAndroid$$ExternalSyntheticBackportWithForwarding0 {
    // Retries while the field still holds the expected value, so a spurious failure is not reported.
    public static boolean compareAndSwapObjectLoop(Unsafe unsafe, Object obj, long fieldOffset, Object oldObject, Object newObject) {
        do {
            if (unsafe.compareAndSwapObject(obj, fieldOffset, oldObject, newObject)) {
                return true;
            }
        } while (unsafe.getObject(obj, fieldOffset) == oldObject);
        return false;
    }
}
