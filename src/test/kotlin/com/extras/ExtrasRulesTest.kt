/*
 * Robolectric tests that pin down the device-info helpers: memory and storage figures built from
 * shadowed ActivityManager and StatFs values, MathUtils' decimal subtraction and rounding
 * division, the channel name, and DeviceUtils' emulator check, which follows the ShadowBuild
 * hardware value.
 */
package com.extras

import android.app.ActivityManager
import android.os.Environment
import com.common.ext.getAvailableInternalMemorySize
import com.common.ext.getSystemAvaialbeMemorySize
import com.common.ext.getToalAvailableInternalMemorySize
import com.common.ext.getTotalRam
import com.common.ext.getUnitValue
import com.tools.utils.ChannelUtils
import com.tools.utils.DeviceUtils
import com.tools.utils.MathUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class ExtrasRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun memoryFiguresAreGigabytesAndMegabytesOfTheDevice() {
        // 7 shl 29 is 3,758,096,384 bytes, exactly 3.5 GiB in total, and 5 shl 28 is 1,342,177,280
        // bytes, which is the 1280 MB that the available-size check below expects.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 7L shl 29; availMem = 5L shl 28 })
        assertEquals("3.5GB", getTotalRam())
        assertEquals(1280L, getSystemAvaialbeMemorySize(app))
        assertEquals(1.25, getUnitValue(1280L, 1024f), 0.0)
        assertEquals(1.5, getUnitValue(1535L, 1024f), 0.0) // 1.499 rounds half up

        // 1,000,000 blocks of 4096 bytes = 3.81 GB; 250,000 free = 976.56 MB, whole MB kept
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 250_000, 250_000)
        assertEquals("3.81GB", getToalAvailableInternalMemorySize())
        assertEquals(976L, getAvailableInternalMemorySize())
    }

    @Test
    fun mathIsDecimalAndRoundsHalfUp() {
        // With plain doubles, 0.3 - 0.1 gives 0.19999999999999998, so a zero delta passes only
        // when sub works in decimal.
        assertEquals(0.2, MathUtils.sub(0.3, 0.1), 0.0)
        // 2 / 3 is 0.666… and, kept to scale 2, it rounds up to 0.67.
        assertEquals(0.67, MathUtils.div(2.0, 3.0, 2), 0.0)
        // A double division by zero would give Infinity, but this test demands an
        // ArithmeticException.
        assertEquals(
            "ArithmeticException",
            runCatching { MathUtils.div(1.0, 0.0, 2) }.exceptionOrNull()?.javaClass?.simpleName
        )
    }

    @Test
    fun channelComesFromManifestAndEmulatorsAreNotDevices() {
        assertEquals("official", ChannelUtils.getChannel(app))
        ShadowBuild.setHardware("qcom")
        ShadowBuild.setFingerprint("Xiaomi/venus/venus:13/TKQ1/V14:user/release-keys")
        // Only the hardware changes between the two checks, so "ranchu" alone flips the result
        // while the release-keys fingerprint stays set.
        assertTrue(DeviceUtils.checkDevice(app))
        ShadowBuild.setHardware("ranchu")
        assertFalse(DeviceUtils.checkDevice(app))
    }
}
