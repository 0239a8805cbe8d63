// Stand-in for the ad SDK's interstitial loader (an ad service, not rebuilt here).
// No ad is shown: the callback hears at once that the ad closed.
package com.androidx.provider.luck

import android.app.Activity
import com.androidx.provider.callback.ResourceCallback

object LuckWork {
    var loads = 0

    fun loadV(activity: Activity, entry: Any?, full: Boolean, callback: ResourceCallback) {
        loads++
        callback.onClose()
    }
}
