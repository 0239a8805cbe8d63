/*
 * Lets the user pick documents from a device scan and hands the picks back over EventBus. initView
 * seeds selectList from the launching intent, wires the back, select-all and confirm buttons, then
 * calls startScan, which fills scannedList on an io thread and calls loadData on the main thread
 * to bind the adapter. Item clicks and the select-all toggle both change selectList, push it to
 * the adapter and call refreshCount. refreshCount keeps the count label, the confirm button and
 * isAllSelect in step. Confirm posts a ScanResult holding selectList and finishes.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.FileSelectAdapter
import com.phonesync.app.transfer.files.DocumentInfo
import com.phonesync.app.transfer.files.DocumentRepository
import com.telreren.model.ScanResult
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dj.synchronization.wxtbzs.R
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

class DocumentSelectActivity :BaseActivity(){

    var mAdapter: FileSelectAdapter?=null
    /**
     * Holds the scan subscription so it can be disposed on back and destroy, which stops the
     * completion callback from touching views after the screen is left.
     */
    private var mdDisposable : Disposable? = null

    /**
     * Replaced by each scan and used as the adapter's data list.
     */
    var scannedList: MutableList<DocumentInfo> = ArrayList()
    /**
     * The current picks, and the list sent on confirm.
     */
    var selectList: MutableList<DocumentInfo> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.xiodch_slubr_iwmvd))
        StatusBarUtils.darkMode(this,true)
        loadNative(this,findViewById(R.id.riffjzw_mzhbjxd))

        findViewById<TextView>(R.id.rigjj_shklvm_rbkh).text = "文档"
        // The launching intent must carry a serializable list under "selectList". It preloads the
        // selection, so earlier picks show as already checked once the adapter is built.
        selectList = intent?.getSerializableExtra("selectList") as MutableList<DocumentInfo>

        ClickUtils.doubleClick(findViewById(R.id.fsvfd_bvkawcv_gkop), object :ClickUtils.OnEvent{
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickUtils.doubleClick(findViewById(R.id.emjoy_dnwtoqi_ssvbc), object :ClickUtils.OnEvent{
            override fun onEventClick() {

                // The toggle runs only inside the callback given to loadInter, not directly on the
                // click.
                loadInter(this@DocumentSelectActivity){

                    // isAllSelect is the flag that refreshCount last set. If it is true, the
                    // selection is cleared. If it is false, every scanned document is selected.
                    if (isAllSelect){
                        selectList = ArrayList()
                        isAllSelect = false
                    }else{
                        // copy so that deselecting items later does not shrink the document list
                        selectList = ArrayList(scannedList)
                        isAllSelect = true
                    }
                    mAdapter?.setSelectList(selectList)
                    refreshCount()

                }
            }
        })
        ClickUtils.doubleClick(findViewById(R.id.atltw_rejzzli_idrg), object :ClickUtils.OnEvent{
            override fun onEventClick() {

                loadInter(this@DocumentSelectActivity){
                    // Sends the current selection as the result, then closes the screen. The
                    // confirm button is disabled while nothing is selected.
                    EventBus.getDefault().post(
                        ScanResult(
                            3,
                            documentsList = selectList
                        )
                    )
                    finish()
                }

            }
        })
        startScan()
    }

    private fun startScan(){
        // The emitter never emits items and only completes, so the ERROR backpressure strategy
        // never fires. scannedList is written on the io thread and read only after observeOn hands
        // completion to the main thread.
        mdDisposable = Flowable.create<Any>(FlowableOnSubscribe<Any> {
            scannedList = DocumentRepository.getInstance(this).documents(0)
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Once the scan completes, the first container is hidden and the second shown
                // before the list is built.
                findViewById<RelativeLayout>(R.id.pflh_iohjjxk_souwhm).visibility = View.GONE
                findViewById<LinearLayout>(R.id.qpfi_ikpinpf).visibility = View.VISIBLE
                loadData()
            }.subscribe()
    }

    var isAllSelect = false

    private fun loadData(){
        // Each call builds a new adapter, so a rescan replaces the old one instead of updating it.
        mAdapter = FileSelectAdapter(this)
        findViewById<RecyclerView>(R.id.bqzxpmf_yrazh).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.bqzxpmf_yrazh).adapter = mAdapter
        mAdapter!!.setEmptyView(R.layout.uvuknfc_eqfmct)
        mAdapter!!.setNewInstance(scannedList)
        mAdapter?.setSelectList(selectList)

        // Tapping an item toggles its membership in selectList, which depends on DocumentInfo
        // equality. For example, with 5 documents and 2 picked, tapping a third shows "3个" and
        // keeps the "全选" label.
        mAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as DocumentInfo
            if (selectList.contains(info)){
                selectList.remove(info)
            }else{
                selectList.add(info)
            }
            mAdapter?.setSelectList(selectList)
            refreshCount()
        })
        refreshCount()

    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.vslw_znawdxn_hhxply
    }

    /**
     * Called after every selection change and once after loading. It derives the label, the button
     * state and isAllSelect from the size of selectList alone.
     */
    fun  refreshCount(){

        val size = selectList.size
        // An empty selection disables confirm and resets the toggle. This also covers an empty
        // scan, where both sizes are 0.
        if (size <= 0){
            findViewById<TextView>(R.id.ozrtfe_czdiwkq).text = "0个"
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).isEnabled = false
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).setBackgroundResource(R.drawable.drbvc_zrfjrw_pkbs)

            findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "全选"
            isAllSelect = false

        }else{
            findViewById<TextView>(R.id.ozrtfe_czdiwkq).text = "$size" + "个"
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).isEnabled = true
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).setBackgroundResource(R.drawable.arzpx_oyjx_envnz)
            // This assumes selectList holds only items from scannedList, so equal sizes mean
            // everything is selected.
            if (size == scannedList.size){
                findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "取消全选"
                isAllSelect = true
            }else{
                findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "全选"
                isAllSelect = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 999 reruns the scan, and loadData then builds a new adapter over the fresh
        // scannedList.
        if (requestCode == 999){
            startScan()
        }
    }

    override fun onBackPressed() {

        mdDisposable?.dispose()
        super.onBackPressed()

    }

    override fun onDestroy() {
        mdDisposable?.dispose()
        super.onDestroy()
    }
}
