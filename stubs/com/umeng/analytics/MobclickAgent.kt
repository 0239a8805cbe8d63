// Stand-in for the analytics service (not rebuilt here): events are recorded on this device only.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    val events = ArrayList<String>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
    }
}
