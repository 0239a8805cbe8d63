// Stand-in for the ad SDK's time service (an ad service, not rebuilt here).
package com.androidx.media

object ContentProvider {
    fun getTime(): Long = System.currentTimeMillis()
}
