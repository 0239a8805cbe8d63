/*
 * A dialog with a native ad and one action button that calls connectListener, if set, and then
 * dismisses itself; init wires no cancel button.
 */
package com.dalvetec.main.transfer.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog

class ConnectDialog(val activity: Activity) : BaseDialog(activity) {
    /**
     * It is read when the button is clicked, so it can be assigned at any time before then; if it
     * is null the button only closes the dialog.
     */
    var connectListener: (() -> Unit)? = null
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
        findViewById<AppCompatTextView>(R.id.hrxmqve_appr).setOnClickListener {
            connectListener?.invoke()
            dismiss()
        }
    }

    override fun getContentViewId(): Int = R.layout.wcwyp_blqwpgn

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

}
