/*
 * Checks that an anonymous subclass of CommonRequiredParams reports romCapacity as the data
 * directory's total space and ramCapacity as the runtime's max memory. Both are given in MiB as
 * whole-number strings.
 */
package com.landaren.platform.sdk.devicefp

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonRequiredParamsTest {

    @Test
    fun romIsTheStorageAndRamTheMemory() {
        val read = object : CommonRequiredParams() {}
            .processExtensionParams(RuntimeEnvironment.getApplication(), arrayListOf("romCapacity", "ramCapacity"))
        // Dividing by 1024 twice uses integer division, so 2,147,483,648 bytes gives "2048".
        assertEquals((Environment.getDataDirectory().totalSpace / 1024 / 1024).toString(), read["romCapacity"])
        assertEquals((Runtime.getRuntime().maxMemory() / 1024 / 1024).toString(), read["ramCapacity"])
    }
}
