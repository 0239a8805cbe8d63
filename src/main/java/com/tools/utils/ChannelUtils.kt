package com.tools.utils

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel, named by the manifest's UMENG_CHANNEL meta-data. */
object ChannelUtils {
    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    /** The channel name, or "" when the manifest names none. */
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(CHANNEL_KEY)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
