// Stand-in for the ad SDK's config listener (an ad service, not rebuilt here).
package com.androidx.basis.fore.linser

abstract class NetListener {
    abstract fun onFinish()
}
