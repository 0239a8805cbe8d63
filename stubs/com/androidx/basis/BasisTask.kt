// Stand-in for the ad SDK's task and switch service (an ad service, not rebuilt here).
// Every switch is off unless a test turns it on; no ad is shown and no hidden id is decoded.
package com.androidx.basis

import android.app.Activity
import android.content.Context
import com.androidx.basis.fore.linser.NetListener

object BasisTask {
    const val BASIS_ONE = "BASIS_ONE"

    /** Task results by task number, as the ad service would answer them; absent means false. */
    val taskResults = HashMap<Int, Boolean>()
    var inOpen = false
    var totalWOnoff = false
    var insideLOnoff = false

    /** How often the config was fetched and the launch reported. */
    var confFetches = 0
    var launchUploads = 0

    fun exeTaskEventResultBoolen(context: Context?, task: Int): Boolean = taskResults[task] ?: false

    fun isInOpen(context: Context): Boolean = inOpen

    fun isTotalWOnoff(): Boolean = totalWOnoff

    fun isInsideLOnoff(): Boolean = insideLOnoff

    fun getConfAll(listener: NetListener) {
        confFetches++
        listener.onFinish()
    }

    fun uploadLaunchAndBj() {
        launchUploads++
    }

    fun wallOpen(activity: Activity, show: Boolean): Boolean = false

    /** The ids stay as they are: the stand-in decodes nothing. */
    fun decryption(id: String): String = id

    fun getBasisEntryByPID(pid: String): String = pid
}
