package com.common.ext

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Build
import com.common.utils.SpUtils
import com.widget.provider.WidgetProvider

/**
 * Asks the launcher to pin the home-screen widget (Android 8 and later, when the launcher
 * supports it) and records isCreateWg, so the request is made once and MainActivity keeps the
 * widget's figures up to date.
 */
fun createAppWidget(activity: Activity) {
    if (SpUtils.getBoolean("isCreateWg") || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = AppWidgetManager.getInstance(activity)
    if (!manager.isRequestPinAppWidgetSupported) return
    if (manager.requestPinAppWidget(ComponentName(activity, WidgetProvider::class.java), null, null)) {
        SpUtils.set("isCreateWg", true)
    }
}
