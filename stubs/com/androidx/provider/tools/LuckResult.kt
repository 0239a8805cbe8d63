// Stand-in for the ad SDK's start-up (an ad service, not rebuilt here).
package com.androidx.provider.tools

import android.content.Context

object LuckResult {
    var initialized = false

    fun init(context: Context, config: Any?) {
        initialized = true
    }
}
