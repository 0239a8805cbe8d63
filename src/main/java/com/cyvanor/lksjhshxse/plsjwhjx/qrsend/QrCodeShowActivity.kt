/*
 * Shows a QR code for the transfer summary passed in the intent, then waits for a receiver through
 * TransferManager. The summary is serialized to a JSON string and encoded into the image. When the
 * receiver connects, its address is stored and state 2 is sent back to it 1.5 seconds later. When
 * transmission starts, TransferProgressActivity opens in send mode with the summary and address,
 * and this screen finishes.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.os.Handler

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.dalvetec.main.transfer.dialog.QrCodeDialog
import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.MediaItem
import com.telreren.model.AppInfo
import com.telreren.model.ContactInfo
import com.telreren.model.TransferSummary
import com.common.utils.ClickUtils
import com.common.utils.JsonUtils
import com.common.utils.StatusBarUtils

import kotlinx.android.synthetic.main.wxhlw_mkse_islom.*

import org.jetbrains.anko.startActivity

class QrCodeShowActivity : BaseActivity() {

    //photo
    var photoList: MutableList<MediaItem> = mutableListOf()

    //video
    var videoList: MutableList<MediaItem> = mutableListOf()

    //document
    var documentsList: MutableList<DocumentInfo> = mutableListOf()

    //app
    var appList: MutableList<AppInfo> = mutableListOf()

    //music
    var audioList:MutableList<AudioInfo> = mutableListOf()

    //联系人
    var contactList: MutableList<ContactInfo> = mutableListOf()

    var receiveIp = "0.0.0.0"

    var erCodeBean = TransferSummary()

    override fun setLayoutId(): Int {
        return R.layout.wxhlw_mkse_islom
    }

    override fun initData() {
        StatusBarUtils.setPaddingSmart(this, cqhqhme_olmyhjp)
        StatusBarUtils.darkMode(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadNative(this, findViewById(R.id.riffjzw_mzhbjxd))

        photoList = TransferManager.photoList
        videoList = TransferManager.videoList
        documentsList = TransferManager.documentsList
        appList = TransferManager.appList
        audioList = TransferManager.audioList
        contactList = TransferManager.contactList

        fsvfd_bvkawcv_gkop.setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(hddle_wsdsbl,object:ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@QrCodeShowActivity) {
                    QrCodeDialog(this@QrCodeShowActivity,"https://cdn.example/无限同步助手.apk").show()
                }
            }
        })

        // The intent must carry this extra: a missing one yields null, and the cast to a non-null
        // type throws.
        erCodeBean = intent?.getSerializableExtra("erCodeBean") as TransferSummary
        createQrcode(JsonUtils.objectToString(erCodeBean))

        TransferManager.receiveState(this, object : TransferManager.TransmissionStateListener {
            override fun sendConnectSuccess(content: String) {
                println("LUIWHGARF-----------1")
                // Must be set before startTransmit runs, because that callback forwards receiveIp
                // to the progress screen.
                receiveIp = content
                runOnUiThread {
                    // report the connection state back after a short delay
                    Handler().postDelayed({
                        // Reports state 2 to the address the receiver sent, 1500 ms after the
                        // connection, on the main looper.
                        TransferManager.sendState(this@QrCodeShowActivity, content, 2)
                    }, 1500)
                }
            }

            override fun receiveConnectSuccess() {
            }

            override fun startTransmit() {
                println("LUIWHGARF-----------3")
                startActivity<TransferProgressActivity>("isSend" to true, "erCodeBean" to erCodeBean, "receiveIp" to receiveIp)
                // Finishing removes the QR screen once the progress screen takes over.
                finish()
            }
        })

    }

    fun createQrcode(content: String) {
        // Encodes synchronously on the calling UI thread into a 200-pixel square bitmap.
        val bitmap = QRCodeEncoder.syncEncodeQRCode(content, 200)
        bsdos_vjjmhp.setImageBitmap(bitmap)
    }
}
