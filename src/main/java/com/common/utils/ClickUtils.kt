package com.common.utils

import android.view.View

/** Click handling that ignores a second click on the same view within a short time. */
object ClickUtils {
    private const val MIN_INTERVAL = 800L

    interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, event: OnEvent) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClick >= MIN_INTERVAL) {
                lastClick = now
                event.onEventClick()
            }
        }
    }
}
