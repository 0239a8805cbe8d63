package com.tools.utils

import android.content.Context
import android.os.Build

/** What kind of device the app runs on. */
object DeviceUtils {

    /** True on a real device; false when the build marks it as an emulator. */
    fun checkDevice(context: Context): Boolean {
        val fingerprint = Build.FINGERPRINT ?: ""
        val model = Build.MODEL ?: ""
        val hardware = Build.HARDWARE ?: ""
        val product = Build.PRODUCT ?: ""
        val emulator = fingerprint.startsWith("generic") ||
            fingerprint.startsWith("unknown") ||
            fingerprint.contains("emulator") ||
            model.contains("Emulator") ||
            model.contains("Android SDK built for") ||
            hardware == "goldfish" || hardware == "ranchu" || hardware.contains("vbox") ||
            product.startsWith("sdk") || product.contains("emulator") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        return !emulator
    }
}
