/*
 * A quit-confirmation dialog with a native ad and two buttons: one calls the listener's sure() and
 * then closes, and the other only closes.
 */
package com.dalvetec.main.transfer.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog

/**
 * 确认是否退出
 */
class ConfirmDialog(val activity: Activity) : BaseDialog(activity) {
    interface OnSelectQuitListener {
        fun sure()
    }

    /**
     * Optional; when it is null the confirm button only dismisses. Assigning it directly and
     * calling setOnSelectButtonListener have the same effect.
     */
    var listener: OnSelectQuitListener? = null

    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
        findViewById<TextView>(R.id.ienursl_rozuz).setOnClickListener {
            // The listener runs before dismiss, so its action starts while the dialog is still
            // showing.
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.qfcrgph_lerpdvs_zkprfbd).setOnClickListener {
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    override fun getContentViewId(): Int = R.layout.dxcwcbk_nsuganq_otxy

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
