package com.common.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Status bar helpers: content drawn under a transparent bar keeps clear of it. */
object StatusBarUtils {

    /** Pads the top of [view] by the status bar's height so its content sits below the bar. */
    fun setPaddingSmart(activity: Activity, view: View?) {
        view ?: return
        val height = ImmersionBar.getStatusBarHeight(activity)
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Transparent status bar with dark icons when [dark] is true, light ones otherwise. */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }
}
