// Stand-in for AutoSize's LogUtils (not served): writes to the Android log.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    private const val TAG = "AutoSize"

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
