/*
 * A dialog whose init passes the container in its layout to activity.loadNative to show a native
 * ad, with null enter and exit animations and a width scale of 0.8.
 */
package com.dalvetec.main.transfer.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog

/**
 * 广告弹窗
 */
class AdPlainDialog(val activity: Activity) : BaseDialog(activity) {
    override fun init() {
        // The FrameLayout is looked up in the layout returned by getContentViewId, so that layout
        // must contain this id.
        activity.loadNative(findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
    }

    override fun getContentViewId(): Int = R.layout.skrwvi_kfdq_xtcwge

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
