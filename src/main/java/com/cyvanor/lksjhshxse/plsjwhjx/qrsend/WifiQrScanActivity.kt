/*
 * Scans a QR code whose text is JSON for a TransferSummary, sends a state message to the address
 * it holds along with this device's Wi-Fi IP, and shows a waiting dialog. When TransferManager
 * reports success while that dialog is still up, a success dialog shows for 2 seconds. The
 * transfer screen then opens as the receiving side and this screen finishes. If 5 seconds pass
 * with the waiting dialog still up, a ConnectDialog offers a resend that restarts the wait. One
 * main-thread handler holds both delays, so clearing it on success also cancels a pending timeout.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.dj.synchronization.wxtbzs.R
import com.telreren.model.TransferSummary
import com.ads.loader.loadInter
import com.app.main.base.BaseActivity
import com.syncapp.main.help.ScanHelpActivity
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.syncapp.main.transfer.common.getWifiIpAddress
import com.dalvetec.main.transfer.dialog.AdPlainDialog
import com.dalvetec.main.transfer.dialog.ConnectDialog
import com.dalvetec.main.transfer.dialog.NativeAdDialog
import com.common.utils.ClickUtils
import com.common.utils.JsonUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils

import kotlinx.android.synthetic.main.jeygn_rvhdqo.*

import org.jetbrains.anko.startActivity

class WifiQrScanActivity : BaseActivity(), QRCodeView.Delegate {

    /**
     * Every pause sets these three preference flags back to true.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
        SpUtils.set("isFirst2", true)
    }

    /**
     * Both the timeout and the success callback act only while this dialog is showing, so once it
     * is dismissed neither does anything.
     */
    var connectDialog: NativeAdDialog? = null
    /**
     * Replaced by each non-empty scan. It supplies the address for resends and is passed to the
     * transfer screen.
     */
    var erCodeBean = TransferSummary()
    /**
     * Holds the 5-second timeout and the 2-second success delay. Clearing it removes both.
     */
    var delayHandler = Handler(Looper.getMainLooper())

    override fun initView(savedInstanceState: Bundle?) {
        jhcz_yzmxh.setDelegate(this)
        fsvfd_bvkawcv_gkop.setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(hddle_wsdsbl, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter {
                    // Opens the system Wi-Fi settings with request code 1000.
                    startActivityForResult(
                        Intent(Settings.ACTION_WIFI_SETTINGS),
                        1000
                    )
                }
            }
        })

        ClickUtils.doubleClick(coctci_vnmyjo, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter {
                    startActivity<CollapsibleInfoActivity>()
                }
            }
        })

        ClickUtils.doubleClick(kfhmy_dswrgll_ujxioyi, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter {
                    startActivity<ScanHelpActivity>()
                }
            }
        })


        TransferManager.receiveState(this, object : TransferManager.TransmissionStateListener {
            override fun receiveConnectSuccess() {
                System.out.println("LUIWHGARF-----------2")
                // The work is moved onto the UI thread through runOnUiThread before any dialog is
                // touched.
                runOnUiThread {
                    // Cancels a pending reConnectTodo timeout, so the ConnectDialog cannot appear
                    // after success.
                    delayHandler.removeCallbacksAndMessages(null)
                    if (connectDialog != null) {
                        // If the waiting dialog was already dismissed, for example replaced by the
                        // timeout at 5 s, this success report is ignored.
                        if (connectDialog!!.isShowing) {
                            connectDialog!!.dismiss()

                            var connectSuccessDialog = AdPlainDialog(this@WifiQrScanActivity) // 成功页面
                            connectSuccessDialog.show()

                            delayHandler.postDelayed(Runnable {
                                connectSuccessDialog.dismiss()
                                // isSend false opens the transfer screen on the receiving side.
                                startActivity<TransferProgressActivity>(
                                    "isSend" to false,
                                    "erCodeBean" to erCodeBean
                                )
                                finish()
                            }, 2000)

                        }
                    }
                }


            }
        })

    }

    override fun initData() {
        StatusBarUtils.setPaddingSmart(this@WifiQrScanActivity, cqhqhme_olmyhjp)
        StatusBarUtils.darkMode(this@WifiQrScanActivity)
    }

    override fun onStart() {
        super.onStart()
        // Camera and spotting start in onStart and stop in onStop, so they run only while the
        // screen is visible.
        jhcz_yzmxh.startCamera()
        jhcz_yzmxh.startSpotAndShowRect()
    }


    override fun onStop() {
        jhcz_yzmxh.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        jhcz_yzmxh.onDestroy()
        super.onDestroy()
        // Drops any pending timeout or opening of the transfer screen, so neither runs after destroy.
        delayHandler.removeCallbacksAndMessages(null)
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeSuccess(result: String?) {
        println("识别数据为" + result)
        // The device vibrates for every result, even a null or empty one.
        vibrate()

        if (!result.isNullOrEmpty()) {
            erCodeBean = JsonUtils.stringToObject(result, TransferSummary::class.java) as TransferSummary
            // Sends to the address read from the code, with this device's Wi-Fi IP.
            TransferManager.sendState(this, erCodeBean.ipadress, 1, this.getWifiIpAddress())

            connectDialog = NativeAdDialog(this)
            connectDialog!!.show()

            reConnectTodo()
        }
    }

    /**
     * After 5000 ms, if the waiting dialog is still up, it is swapped for a ConnectDialog. Its
     * listener resends, shows a fresh waiting dialog and calls this again. Example: a scan at 0 s
     * with no success leads to a ConnectDialog at 5 s; a tap there at 8 s starts a new wait ending
     * at 13 s.
     */
    fun reConnectTodo() {

        delayHandler.postDelayed({
            if (connectDialog != null) {
                if (connectDialog!!.isShowing) {
                    connectDialog!!.dismiss()

                    ConnectDialog(this).apply {
                        show()
                        connectListener = {
                            TransferManager.sendState(
                                this@WifiQrScanActivity,
                                erCodeBean.ipadress,
                                1,
                                this@WifiQrScanActivity.getWifiIpAddress()
                            )

                            connectDialog = NativeAdDialog(this@WifiQrScanActivity)
                            connectDialog!!.show()
                            reConnectTodo()

                        }
                    }
                }
            }

        }, 5000)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun setLayoutId(): Int = R.layout.jeygn_rvhdqo


}
