// Stand-in for the ad SDK's wall message, posted on EventBus (an ad service, not rebuilt here).
package com.androidx.wall

class PlateWallMsg(private val code: Int) {
    fun getCode(): Int = code
}
