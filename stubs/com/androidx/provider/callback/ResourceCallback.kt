// Stand-in for the ad SDK's ad callback (an ad service, not rebuilt here).
package com.androidx.provider.callback

abstract class ResourceCallback {
    open fun onShow() {}
    open fun onClose() {}
}
