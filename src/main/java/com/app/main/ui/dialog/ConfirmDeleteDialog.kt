/*
 * Shows a cancelable confirmation dialog at 80% width with a native ad slot, and reports a confirm
 * tap to an optional listener before it closes. The host sets the listener first; a tap on the
 * confirm view calls delete() and then dismisses, while a tap on the cancel view or outside the
 * dialog only dismisses.
 */
package com.app.main.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog

class ConfirmDeleteDialog(private val activity: Activity) : BaseDialog(activity) {

    interface OnSelectClickListence {
        fun delete()
    }

    override fun getContentViewId(): Int = R.layout.ujambnh_myfkkwl_ctais
    override fun init() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        loadNative(activity, findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
        // 分别是取消合确定
        findViewById<TextView>(R.id.ljnkevh_humqbk).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.vhbsevq_frec_gdvsom).setOnClickListener {
            // With no listener set, confirming just closes the dialog, the same as cancel does.
            lisenter?.delete()
            dismiss()
        }
    }

    var lisenter: OnSelectClickListence? = null

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun setExitAnim(): Nothing? {
        return null
    }
    override fun setEnterAnim(): Nothing? {
        return null
    }
}
