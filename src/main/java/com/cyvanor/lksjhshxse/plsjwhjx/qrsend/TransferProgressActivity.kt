/*
 * Shows a file transfer as one progress row per non-empty category, an overall progress bar and a
 * countdown. initView reads the direction and the TransferSummary from the intent and, when
 * sending, takes the item lists from TransferManager. initData then calls loadData, which builds
 * the rows, records each category's row position and starts sendData or receiveData. Transfer
 * callbacks update a row through those positions and advance the overall bar, while a one-second
 * Timer counts needTime down. Completion, the countdown going below zero, or the cancel button
 * opens the send or receive result screen with the rows and finishes this screen.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.TransferStatusAdapter
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.phonesync.app.transfer.files.AudioInfo
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.MediaItem
import com.telreren.model.AppInfo
import com.telreren.model.CategoryProgress
import com.telreren.model.ContactInfo
import com.telreren.model.TimeConverter
import com.telreren.model.TransferItem
import com.telreren.model.TransferSummary
import com.common.utils.ClickUtils
import org.jetbrains.anko.startActivity
import java.util.Timer
import java.util.TimerTask

class TransferProgressActivity:BaseActivity() {

    /**
     * The adapter is created in loadData, so it stays null until initData runs; calls on it use ?.
     * for that reason.
     */
    private var mAdapter: TransferStatusAdapter? = null
    /**
     * One CategoryProgress per non-empty category, in the order photo, video, document, app,
     * audio, contact; also passed as "transmitInfo" to the result screens.
     */
    private var mList: MutableList<CategoryProgress> = mutableListOf()

    /**
     * These lists are filled only when sending; when receiving they stay empty and the
     * per-category counts come from erCodeBean instead.
     */
    var photoList: MutableList<MediaItem> = mutableListOf()
    var videoList: MutableList<MediaItem> = mutableListOf()
    var documentsList: MutableList<DocumentInfo> = mutableListOf()
    var appList: MutableList<AppInfo> = mutableListOf()
    var audioList: MutableList<AudioInfo> = mutableListOf()
    var contactList: MutableList<ContactInfo> = mutableListOf()

    var isSend: Boolean = true
    var isHaveContact: Boolean = false
    var receiveIp = "0.0.0.0"
    var erCodeBean = TransferSummary()
    /**
     * Row positions in mList for each category, set by loadData only for categories that get a
     * row; onProgress picks the row to update by type through these.
     */
    var photoIndex = 0
    var videoIndex = 0
    var documentsIndex = 0
    var appIndex = 0
    var audioIndex = 0
    var contactIndex = 0

    // 定义信息的总数量
    var infoSumNumber = 0
    // 信息的完成数量
    var infoCompleteNumber = 0
    // 存储信息的总大小，用于计算当前需要传输的时长
    var infoSumSize: Long = 0L
    // 数据需要传输的时间
    var needTime: Int = 0

    /**
     * Created in initData, and cancelled in onComplete and in onDestroy.
     */
    lateinit var timer: Timer
    /**
     * Rebuilt by sendData as the flat list handed to TransferManager.sendAllData.
     */
    var allDataList = mutableListOf<TransferItem>()

    override fun setLayoutId(): Int {
        return R.layout.todwpqh_pecm
    }

    override fun initView(savedInstanceState: Bundle?) {


        loadNative(findViewById<FrameLayout>(R.id.riffjzw_mzhbjxd))
        // Cleared at start; the interruptTransmit listener in loadData sets it back to true.
        TransferManager.interrupt = false
        isSend = intent.getBooleanExtra("isSend", true)
        // Callers must supply this extra, since the cast throws when it is missing.
        erCodeBean = intent.getSerializableExtra("erCodeBean") as TransferSummary
        if (isSend){
            // Only the sender needs the peer address from the intent; the receiver replies to
            // erCodeBean.ipadress instead.
            receiveIp = intent.getStringExtra("receiveIp").toString()
            photoList = TransferManager.photoList
            videoList = TransferManager.videoList
            documentsList = TransferManager.documentsList
            appList = TransferManager.appList
            audioList = TransferManager.audioList
            contactList = TransferManager.contactList
        }

        // Both directions take totals from the summary: the size feeds the countdown and the
        // summed counts are the denominator of the overall bar, e.g. 3 photos plus 2 contacts
        // gives infoSumNumber 5.
        infoSumSize = erCodeBean.sumSize
        infoSumNumber = erCodeBean.photoListSize + erCodeBean.videoList + erCodeBean.documentsList + erCodeBean.appList + erCodeBean.audioList + erCodeBean.contactList

        println("当前界面的资源信息：$infoSumSize")


        // Cancel: sends state code 4 to the peer, then opens the result screen with the rows as
        // they stand, whatever the progress.
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.hddle_wsdsbl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                TransferManager.sendState(this@TransferProgressActivity,erCodeBean.ipadress,4)
                if (isSend){
                    startActivity<SendResultActivity>(
                        Pair("transmitInfo", mList)
                    )
                }else{
                    startActivity<ReceiveResultActivity>(
                        Pair("transmitInfo", mList),
                        Pair("isHaveContact", isHaveContact)
                    )
                }
                finish()
            }

        })
        // Hides the RelativeLayout panel; nothing else changes.
        ClickUtils.doubleClick(findViewById<AppCompatImageView>(R.id.fgvrun_osiic), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                findViewById<RelativeLayout>(R.id.ucmovtn_jqsll_ohmiypj).visibility = View.GONE
            }

        })

    }

    override fun initData() {
        loadData()
        // The result is treated as seconds, because the timer takes one off per 1000 ms tick and
        // convertSeconds splits it.
        needTime = TimeConverter.calculateTransferTime(infoSumSize)
        timer = Timer()
        // First tick after one second, then every second; TimerTask runs on the timer's own
        // thread, so each tick moves to the UI thread before touching views.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The decrement comes before the check, so with needTime 2 the ticks show 1
                    // and 0, and the third tick (value -1) opens the result screen.
                    needTime = needTime-1
                    if (needTime>=0){
                        findViewById<AppCompatTextView>(R.id.dudh_zltv).text = TimeConverter.getRandomNumberInRange().toString()
                        val timeBreakdown = TimeConverter.convertSeconds(needTime)
                        // The hour and minute groups are hidden when zero; the seconds group is
                        // always shown.
                        if (timeBreakdown.hours > 0){
                            findViewById<LinearLayout>(R.id.wehvk_qartl_zdmt).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.sstqzh_pkeffxc_pcbpka).text = timeBreakdown.hours.toString()
                        }else{
                            findViewById<LinearLayout>(R.id.wehvk_qartl_zdmt).visibility = View.GONE
                        }

                        if (timeBreakdown.minutes > 0){
                            findViewById<LinearLayout>(R.id.iqobp_meucb).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.acxz_kboksyz_qbcqozs).text = timeBreakdown.minutes.toString()
                        }else{
                            findViewById<LinearLayout>(R.id.iqobp_meucb).visibility = View.GONE
                        }

                        findViewById<LinearLayout>(R.id.tifk_ksnwpn).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.lgqi_myzjqnk).text = timeBreakdown.seconds.toString()
                    }else{
                        // Reached when the countdown runs out, even if no onComplete has arrived
                        // yet.
                        if (isSend){
                            startActivity<SendResultActivity>(
                                Pair("transmitInfo", mList)
                            )
                        }else{
                            startActivity<ReceiveResultActivity>(
                                Pair("transmitInfo", mList),
                                Pair("isHaveContact", isHaveContact))

                        }
                        finish()
                    }


                }
            }
        }, 1000, 1000)
    }

    private fun loadData(){
        // 每个分类在列表中的位置，按实际加入的顺序递增
        var index = -1
        // Sending takes counts from the real lists; receiving takes them from erCodeBean.
        if (isSend){
            if (photoList.size>0) {
                // Row for type 1 with progress 0 and the item count as total; the type numbers 1
                // to 6 are the same ones sendData gives TransferItem.
                mList.add(CategoryProgress(1, 0, photoList.size))
                photoIndex = 0
                index = 0
            }
            // Example: no photos, 2 videos and 1 app gives index -1, then video row 0, app row 1.
            if (videoList.size>0) {
                mList.add(CategoryProgress(2, 0, videoList.size))
                index++
                videoIndex = index
            }
            if (documentsList.size>0) {
                mList.add(CategoryProgress(3, 0, documentsList.size))
                index++
                documentsIndex = index
            }
            if (appList.size>0) {
                mList.add(CategoryProgress(4, 0, appList.size))
                index++
                appIndex = index
            }
            if (audioList.size>0) {
                mList.add(CategoryProgress(5, 0, audioList.size))
                index++
                audioIndex = index
            }
            if (contactList.size>0){
                mList.add(CategoryProgress(6,0,contactList.size))
                // Contacts are always the last row, so index is not advanced further.
                contactIndex = index + 1
            }
        }else{
            if (erCodeBean.photoListSize>0) {
                mList.add(CategoryProgress(1, 0, erCodeBean.photoListSize))
                photoIndex = 0
                index = 0
            }
            if (erCodeBean.videoList>0) {
                mList.add(CategoryProgress(2, 0, erCodeBean.videoList))
                index++
                videoIndex = index
            }
            if (erCodeBean.documentsList>0) {
                mList.add(CategoryProgress(3, 0, erCodeBean.documentsList))
                index++
                documentsIndex = index
            }
            if (erCodeBean.appList>0) {
                mList.add(CategoryProgress(4, 0, erCodeBean.appList))
                index++
                appIndex = index
            }
            if (erCodeBean.audioList>0) {
                mList.add(CategoryProgress(5, 0, erCodeBean.audioList))
                index++
                audioIndex = index
            }
            if (erCodeBean.contactList>0){
                // Set only on the receive path and forwarded to ReceiveResultActivity.
                isHaveContact = true
                mList.add(CategoryProgress(6,0,erCodeBean.contactList))
                contactIndex = index + 1
            }
        }

        mAdapter = TransferStatusAdapter(this,isSend)

        findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).adapter = mAdapter

        println("发送之前 设置列表：${mList.size}")
        // onProgress later mutates these entries and calls notifyDataSetChanged to redraw them.
        mAdapter?.setNewInstance(mList)

        if (isSend){
            // 发送
            findViewById<AppCompatTextView>(R.id.hddle_wsdsbl).text = "取消发送"
            sendData()
            // Only interruptTransmit does its own work; the other overrides just call the
            // interface defaults.
            TransferManager.receiveState(this,object : TransferManager.TransmissionStateListener{
                override fun receiveConnectSuccess() {
                    super.receiveConnectSuccess()

                }

                override fun sendConnectSuccess(s: String) {
                    super.sendConnectSuccess(s)

                }

                override fun startTransmit() {
                    super.startTransmit()

                }

                override fun interruptTransmit() {
                    println("收到收到中断信息-----------2")
                    // Only the shared flag is set here; this screen stays open.
                    TransferManager.interrupt = true
                }

            })
        }else{
            // 接收
            findViewById<AppCompatTextView>(R.id.hddle_wsdsbl).text = "取消接收"
            receiveData()
            // Receiving is started first, then state code 3 is sent to the peer at
            // erCodeBean.ipadress.
            TransferManager.sendState(this,erCodeBean.ipadress,3)
        }
        
    }

    /**
     * 设置进度条
     */
    fun setProgressBar() {
        // Every onProgress callback counts as one finished item, whichever category it names.
        infoCompleteNumber++
        findViewById<ProgressBar>(R.id.dldhs_ingxzi).max = 100
        println("当前的infoCompleteNumber${infoCompleteNumber}-----infoSumNumber${infoSumNumber}----百分比${(infoCompleteNumber / infoSumNumber) * 100}")
        // Division is done in doubles and then truncated, e.g. 3 of 8 gives 37.5 and progress 37.
        val progress = ((infoCompleteNumber.toDouble() / infoSumNumber.toDouble()) * 100).toInt()
        findViewById<ProgressBar>(R.id.dldhs_ingxzi).progress = progress
        // Posted so the width is read after layout; the marker image is shifted to the same
        // fraction of the bar, e.g. width 600 and progress 37 give leftMargin 222.
        findViewById<ProgressBar>(R.id.dldhs_ingxzi)
            .post {
                val progressBarWidth =
                    findViewById<ProgressBar>(R.id.dldhs_ingxzi)?.width
                val positionX = progressBarWidth?.times(progress)?.div(100)
                val params =
                    findViewById<ImageView>(R.id.kpjrf_vzyrk_wmvz).layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = positionX!!.toInt()
                findViewById<ImageView>(R.id.kpjrf_vzyrk_wmvz).layoutParams =
                    params
            }
    }

    // 发送方
    fun sendData() {
        // Cleared so a second call does not send items twice.
        allDataList.clear()
        photoList.forEach { allDataList.add(TransferItem(1, it.path)) }
        videoList.forEach { allDataList.add(TransferItem(2, it.path)) }
        documentsList.forEach { allDataList.add(TransferItem(3, it.path)) }
        // An app is sent as its installed package file.
        appList.forEach { allDataList.add(TransferItem(4, packageManager.getApplicationInfo(it.package_name!!, 0).sourceDir)) }
        audioList.forEach { allDataList.add(TransferItem(5, it.path)) }
        // Contacts carry an empty path and send name and phone instead.
        contactList.forEach { allDataList.add(TransferItem(6,"",it.name,it.phone)) }

        // Callbacks are moved to the UI thread before mList or views are touched.
        TransferManager.sendAllData(this, receiveIp, allDataList, object : TransferManager.TransmissionListener {
            override fun onProgress(type: Int, progress: Int) {
                runOnUiThread {
                    when (type) {
                        // The type selects the category row through the positions loadData stored;
                        // the progress value replaces the row's previous one.
                        1 -> mList.get(photoIndex).progress = progress
                        2 -> mList.get(videoIndex).progress = progress
                        3 -> mList.get(documentsIndex).progress = progress
                        4 -> mList.get(appIndex).progress = progress
                        5 -> mList.get(audioIndex).progress = progress
                        6 -> mList.get(contactIndex).progress = progress
                    }
                    mAdapter?.notifyDataSetChanged()
                    setProgressBar()
                }

            }

            override fun onComplete() {
                runOnUiThread {
                    // The countdown stops here, so only this callback opens the result screen.
                    timer.cancel()
                    // With three seconds or less left, the result screen opens after one more
                    // second; the isFinishing check skips it if the screen has already been closed
                    // meanwhile, for example by the cancel button.
                    if (needTime<=3){
                        Handler().postDelayed(
                            {
                                if (isFinishing) return@postDelayed
                                startActivity<SendResultActivity>(
                                    Pair("transmitInfo", mList)
                                )
                                finish()
                            },
                            1000
                        )
                    }else{
                        startActivity<SendResultActivity>(
                            Pair("transmitInfo", mList)
                        )
                        finish()
                    }

                }
            }
        })
    }


    fun receiveData() {
        TransferManager.receiveAllData(this, object : TransferManager.TransmissionListener {
            // Same row and bar updates as the send side; the type numbers come from the sender's
            // TransferItem types.
            override fun onProgress(type: Int, progress: Int) {
                runOnUiThread {
                    when (type) {
                        1 -> mList.get(photoIndex).progress = progress
                        2 -> mList.get(videoIndex).progress = progress
                        3 -> mList.get(documentsIndex).progress = progress
                        4 -> mList.get(appIndex).progress = progress
                        5 -> mList.get(audioIndex).progress = progress
                        6 -> mList.get(contactIndex).progress = progress
                    }
                    mAdapter?.notifyDataSetChanged()
                    setProgressBar()
                }
            }

            override fun onComplete() {
                runOnUiThread {
                    // The countdown stops here, so only this callback opens the result screen.
                    timer.cancel()
                    // Same three-second rule as the send side, but ReceiveResultActivity also
                    // receives isHaveContact.
                    if (needTime<=3){
                        Handler().postDelayed(
                            {
                                if (isFinishing) return@postDelayed
                                startActivity<ReceiveResultActivity>(
                                    Pair("transmitInfo", mList),
                                    Pair("isHaveContact", isHaveContact)
                                )
                                finish()
                            },
                            1000
                        )
                    }else{
                        startActivity<ReceiveResultActivity>(
                            Pair("transmitInfo", mList),
                            Pair("isHaveContact", isHaveContact)
                        )
                        finish()
                    }
                }
            }
        })
    }



    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so the countdown cannot open a result screen after this activity is
        // gone.
        timer.cancel()
    }

}
