/*
 * Shows dialog_first_tip at a 0.8 width scale with no enter or exit animation, and passes any
 * dismissal to one optional listener.
 */
package com.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import com.base.dialog.BaseDialog
import com.dj.synchronization.wxtbzs.R

/** A tip with one button; however it is dismissed, its DismissListener hears of it. */
class FirstTipDialog(context: Context) : BaseDialog(context) {

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Null until set; a later call replaces it.
     */
    private var dismissListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    override fun getContentViewId(): Int = R.layout.dialog_first_tip

    override fun init() {
        findViewById<View>(R.id.tv_first_tip_ok).setOnClickListener { dismiss() }
        // Hooked on the dialog's own dismiss, so the button, which only dismisses, and any other
        // way of closing reach the listener alike.
        setOnDismissListener { dismissListener?.onDismiss() }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f
}
