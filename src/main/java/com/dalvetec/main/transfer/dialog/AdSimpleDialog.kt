/*
 * Behaves the same as the plain ad dialog but uses its own layout: init hands that layout's
 * container to activity.loadNative, animations are null and the width scale is 0.8.
 */
package com.dalvetec.main.transfer.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog

/**
 * 原生广告弹窗
 */
class AdSimpleDialog(val activity: Activity) : BaseDialog(activity) {
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
    }

    override fun getContentViewId(): Int = R.layout.uzwsvzi_vheji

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
