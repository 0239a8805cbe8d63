/*
 * Shows a native ad that init loads into its layout's container, with null enter and exit
 * animations and a width scale of 0.8; it has no buttons or listeners of its own.
 */
package com.dalvetec.main.transfer.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog

/**
 * 原生广告
 */
class NativeAdDialog(val activity: Activity) : BaseDialog(activity) {
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
    }


    override fun getContentViewId(): Int = R.layout.wdoiay_zdjylza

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
