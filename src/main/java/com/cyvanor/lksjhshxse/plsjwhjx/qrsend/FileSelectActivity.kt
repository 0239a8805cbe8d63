/*
 * Lets the user pick groups of items to send, then starts a transfer by storing them in
 * TransferManager and opening the QR code screen. Selections arrive as ScanResult events, and each
 * event replaces the matching list and updates its count label. Each category tile opens a
 * selection screen with the current list, inside the loadInter callback; the contacts tile also
 * goes through a permission check. The send button needs at least one non-empty list and a Wi-Fi
 * address. It builds a TransferSummary, and after loadFull it shows a dialog for 1.5 seconds
 * before storing the lists and moving on. The EventBus registration made in initView is released
 * in onDestroy.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.dj.synchronization.wxtbzs.R
import com.common.ext.checkPermisssion
import com.common.ext.getPermissionContacts
import com.ads.loader.loadFull
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.syncapp.main.transfer.common.getWifiIpAddress
import com.dalvetec.main.transfer.dialog.AdSimpleDialog
import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.MediaItem
import com.telreren.model.AppInfo
import com.telreren.model.ContactInfo
import com.telreren.model.ScanResult
import com.telreren.model.TransferSummary
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import kotlinx.android.synthetic.main.joioh_qxod.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class FileSelectActivity : BaseActivity() {

    /**
     * These lists hold the current selection for each category. onEvent replaces each one whole,
     * and the tiles, getSumSize and the send button read them.
     */
    var photoList: MutableList<MediaItem> = mutableListOf()
    var videoList: MutableList<MediaItem> = mutableListOf()
    var documentsList: MutableList<DocumentInfo> = mutableListOf()
    var appList: MutableList<AppInfo> = mutableListOf()
    var audioList: MutableList<AudioInfo> = mutableListOf()
    var contactList: MutableList<ContactInfo> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.joioh_qxod
    }

    override fun initData() {

        StatusBarUtils.setPaddingSmart(this, cqhqhme_olmyhjp)
        StatusBarUtils.darkMode(this)

    }

    /**
     * This runs on every pause, so the three stored flags are set to true each time this screen
     * leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
        SpUtils.set("isFirst2", true)
    }

    /**
     * MAIN thread mode is needed because the handler writes to TextViews. A type outside the five
     * listed, or a null list, leaves the state unchanged. A non-null list is copied with
     * toMutableList, so later changes to the event's list don't reach the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(infoBean: ScanResult) {
        when (infoBean.type) {
            1 -> {
                infoBean.photoList?.let {
                    nrbysu_zbvdkun_uhuszon.text = it.size.toString()
                    photoList = infoBean.photoList!!.toMutableList()
                }
            }
            2 -> {
                infoBean.videoList?.let {
                    zzsbysn_lqoho_surr.text = it.size.toString()
                    videoList = infoBean.videoList!!.toMutableList()
                }
            }
            3 -> {
                infoBean.documentsList?.let {
                    ayryo_udsf_jutr.text = it.size.toString()
                    documentsList = infoBean.documentsList!!.toMutableList()
                }
            }
            5 -> {
                infoBean.audioList?.let {
                    ewxi_cxqarzm_onuxb.text = it.size.toString()
                    audioList = infoBean.audioList!!.toMutableList()
                }
            }
            6 -> {
                infoBean.contactList?.let {
                    nqwfw_mmhizd.text = it.size.toString()
                    contactList = infoBean.contactList!!.toMutableList()
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The bus registers here and unregisters in onDestroy, so events are only received between
        // those two calls.
        EventBus.getDefault().register(this)
        fsvfd_bvkawcv_gkop.setOnClickListener { finish() }

        loadNative(ccmmm_mqrtj)
        ClickUtils.doubleClick(bznlzgn_mxmfx, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                // The next screen opens inside the loadInter callback, so it opens only when that
                // callback runs. The photo and video tiles share MediaSelectActivity and differ
                // only by file_type, 2 or 3.
                loadInter(this@FileSelectActivity) {
                    startActivity<MediaSelectActivity>(
                        "file_type" to 2, "selectList" to photoList
                    )
                }
            }
        })
        ClickUtils.doubleClick(uckuvm_mevpg_jyztod, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@FileSelectActivity) {
                    startActivity<MediaSelectActivity>(
                        "file_type" to 3, "selectList" to videoList
                    )
                }
            }
        })

        ClickUtils.doubleClick(ytffruz_bbqwj, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(this@FileSelectActivity) {
                    startActivity<DocumentSelectActivity>(
                        "selectList" to documentsList
                    )
                }
            }
        })

        ClickUtils.doubleClick(xdna_afys, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter(this@FileSelectActivity) {
                    startActivity<MusicSelectActivity>(
                        "selectList" to audioList
                    )
                }
            }
        })
        ClickUtils.doubleClick(jgag_pzlkm_jedc, object : ClickUtils.OnEvent {
            override fun onEventClick() {

                loadInter(this@FileSelectActivity) {
                    // Request code 4 goes with the contacts permission set. ContactSelectActivity
                    // opens only from the block given to checkPermisssion.
                    checkPermisssion(this@FileSelectActivity, getPermissionContacts(), 4) {

                        startActivity<ContactSelectActivity>(
                            "selectList" to contactList
                        )

                    }

                }
            }
        })
        ClickUtils.doubleClick(vvyf_rttzt, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // At least one of these five lists must be non-empty. Otherwise a toast is shown
                // and TransferManager is left untouched.
                if (photoList.size > 0 || videoList.size > 0 || documentsList.size > 0 || audioList.size > 0 || contactList.size > 0) {

                    // TransferManager is cleared before the address check, so a send that stops
                    // for lack of Wi-Fi still leaves it cleared.
                    TransferManager.clearData(this@FileSelectActivity)

                    var ipddr = this@FileSelectActivity.getWifiIpAddress()
                    if (ipddr.equals("0.0.0.0", false)) {
                        ToastUtils.showShort("请连接可用wifi")
                        return
                    }

                    // The counts and total size are taken now, at click time. The lists themselves
                    // reach TransferManager only when the delayed runnable fires.
                    var erCodeBean = TransferSummary(
                        ipddr,
                        getSumSize(),
                        photoList.size,
                        videoList.size,
                        documentsList.size,
                        appList.size,
                        audioList.size,
                        contactList.size
                    )
                    loadFull(this@FileSelectActivity) {

                        var transmitLodingDialog = AdSimpleDialog(this@FileSelectActivity)
                        transmitLodingDialog.show()

                        // After 1500 ms on the main looper, the dialog is dismissed, every list is
                        // stored in TransferManager and the QR screen starts with the summary.
                        // This activity then finishes, so going back from the QR screen does not
                        // return here.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            transmitLodingDialog.dismiss()
                            TransferManager.setPhotoList(photoList)
                            TransferManager.setVideoList(videoList)
                            TransferManager.setDocumentsList(documentsList)
                            TransferManager.setAppList(appList)
                            TransferManager.setAudioList(audioList)
                            TransferManager.setContactList(contactList)

                            startActivity<QrCodeShowActivity>(
                                "erCodeBean" to erCodeBean
                            )
                            finish()
                        }, 1500)

                    }

                } else {

                    ToastUtils.showShort("请选择传输数据")
                }
            }
        })
    }

    // Apps are counted as 1 MB each and contacts as 1 KB each.
    fun getSumSize(): Long {


        // The total adds each item's size field to fixed amounts per app and per contact. For
        // example, 2 apps and 3 contacts with nothing else selected give 2 × 1048576 + 3 × 1024 =
        // 2100224.
        val photoSum = photoList.sumOf { it.size }
        val videoSum = videoList.sumOf { it.size }
        var documentsSum = documentsList.sumOf { it.size }
        var appSum = appList.size * 1024 * 1024
        var audioSum = audioList.sumOf { it.size }
        var contactSum = contactList.size * 1024

        return photoSum + videoSum + documentsSum + appSum + audioSum + contactSum
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView. Without it, the bus would keep a
        // reference to this destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this)
    }
}
