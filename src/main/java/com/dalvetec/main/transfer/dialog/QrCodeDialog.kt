/*
 * Shows url as a QR code next to a native ad, with an image view that closes the dialog when
 * tapped.
 */
package com.dalvetec.main.transfer.dialog

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog
import android.animation.AnimatorSet

/**
 * 二维码弹窗
 */
class QrCodeDialog(val activity: Activity, var url: String): BaseDialog(activity) {
    override fun init() {
        activity.loadNative(findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
        // Encodes synchronously on the calling thread into a 300-pixel-square bitmap; url is read
        // only here, so changing it later does not redraw the code.
        val qrCode = QRCodeEncoder.syncEncodeQRCode(url, 300)
        findViewById<AppCompatImageView>(R.id.bsdos_vjjmhp).setImageBitmap(qrCode)
        findViewById<AppCompatImageView>(R.id.fgvrun_osiic).setOnClickListener {
            dismiss()
        }
    }

    override fun getContentViewId(): Int = R.layout.fhhq_mozphg_zzupmxg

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
