// Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView (BGAQRCode library, not served). The
// camera is a device: this view starts none. A picture of a code given to decodeQRCode is decoded
// with com.google.zxing:core and its text handed to the Delegate, as the library's scan does.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

open class QRCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    private var delegate: Delegate? = null

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    fun startCamera() {}

    fun startSpotAndShowRect() {}

    fun stopCamera() {}

    fun onDestroy() {
        delegate = null
    }

    /** Decodes a picture of a QR code; the text (null when none is found) goes to the Delegate on the main thread. */
    fun decodeQRCode(bitmap: Bitmap) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = try {
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            QRCodeReader().decode(
                BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.CHARACTER_SET to "utf-8", DecodeHintType.TRY_HARDER to true)
            ).text
        } catch (e: ReaderException) {
            null
        }
        Handler(Looper.getMainLooper()).post { delegate?.onScanQRCodeSuccess(text) }
    }
}
