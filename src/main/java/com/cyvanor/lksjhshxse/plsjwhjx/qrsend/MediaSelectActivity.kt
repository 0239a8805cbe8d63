/*
 * Shows a three-column grid of device photos, videos or both, chosen by the "file_type" extra, and
 * pre-marks items whose path matches one in the "selectList" extra. startScan fills scannedList
 * off the main thread; when it completes, loadData gives that list to the adapter, and from then
 * on the grid and the select-all action share it. Each tap toggles isSelect, and refreshCount
 * works out the count label, the submit button state and isAllSelect again. Select-all and submit
 * run inside the loadInter callback, and submit posts ScanResult events through EventBus and then
 * closes the screen.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.MediaThumbAdapter
import com.phonesync.app.transfer.files.MediaItem
import com.phonesync.app.transfer.files.MediaRepository
import com.telreren.model.ScanResult
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.ysizmty_rjodp_xogr.*
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class MediaSelectActivity : BaseActivity() {
    /**
     * Kept so the scan chain can be disposed when the user goes back or the activity is destroyed.
     */
    private var mdDisposable: Disposable? = null
    /**
     * 1 means videos and photos, 2 means photos and 3 means videos. The value is 1 when the extra
     * is absent.
     */
    var file_type: Int? = null
    /**
     * Holds items chosen earlier. Here it is read only for path matching in
     * updateIsSelectForMatchingPaths.
     */
    var selectList: MutableList<MediaItem> = mutableListOf()
    var scannedList:MutableList<MediaItem> = mutableListOf()
    var mAdapter: MediaThumbAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.ysizmty_rjodp_xogr
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, xiodch_slubr_iwmvd)
        StatusBarUtils.darkMode(this, true)
        loadNative(this,riffjzw_mzhbjxd)
        file_type = this.intent?.getIntExtra("file_type",1)
        // The caller must pass a list under "selectList". If the extra is missing, this cast
        // throws.
        selectList = this.intent?.getSerializableExtra("selectList") as MutableList<MediaItem>
        // A file_type outside 1 to 3 leaves the header text unchanged.
        when(file_type){
            1->{
                rigjj_shklvm_rbkh.text = "视频、图片"
            }
            2->{
                rigjj_shklvm_rbkh.text = "图片"
            }
            3->{
                rigjj_shklvm_rbkh.text = "视频"
            }
        }
        ClickUtils.doubleClick(tsyz_atby,object :ClickUtils.OnEvent{
            override fun onEventClick() {
                this@MediaSelectActivity.onBackPressed()
            }

        })
        ClickUtils.doubleClick(emjoy_dnwtoqi_ssvbc,object :ClickUtils.OnEvent{
            override fun onEventClick() {
                // refreshCount keeps isAllSelect in step, so this either selects every item or
                // clears every one. After loadData, scannedList is the adapter's own list, so one
                // notify covers the change.
                loadInter(this@MediaSelectActivity){
                    scannedList.forEach {
                        it.isSelect = !isAllSelect
                    }
                    mAdapter?.notifyDataSetChanged()
                    refreshCount()
                }
            }
        })
        ClickUtils.doubleClick(atltw_rejzzli_idrg,object :ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@MediaSelectActivity){
                    // The selection is read from the adapter's data at the moment of the tap, in
                    // grid order.
                    var selected = mAdapter?.data?.filter { it.isSelect } as MutableList<MediaItem>
                    // Type 1 posts its photos and its videos as two results.
                    when(file_type){
                        1->{
                            // With 3 photos and 2 videos selected, this posts one event with 3
                            // photos and one with 2 videos. Both events are posted even when one
                            // of the lists is empty.
                            EventBus.getDefault().post(ScanResult(1,photoList = selected.filter { it.mode_type == 1 }))
                            EventBus.getDefault().post(ScanResult(2,videoList = selected.filter { it.mode_type == 2 }))
                        }
                        2->{
                            EventBus.getDefault().post(ScanResult(1,photoList = selected))
                        }
                        3->{
                            EventBus.getDefault().post(ScanResult(2,videoList = selected))
                        }
                    }
                    finish()
                }

            }
        })
        // The scan starts only after every click listener is in place.
        startScan()

    }

    override fun initData() {

    }

    /**
     * The scan fills scannedList on an io thread and emits no items, only completion. The grid is
     * bound on the main thread after that.
     */
    private fun startScan() {
         mdDisposable = Flowable.create<Any>(FlowableOnSubscribe<Any> { emitter ->
            //扫描图片、视频
             when(file_type){
                 1->{
                     // For type 1, videos are added before photos, so the grid lists all videos
                     // first.
                     scannedList.addAll(MediaRepository.getInstance(this).videos)
                     scannedList.addAll(MediaRepository.getInstance(this).photos)
                     // updateIsSelectForMatchingPaths returns the list it was given, so
                     // scannedList still refers to the same object.
                     scannedList = updateIsSelectForMatchingPaths(scannedList, selectList)

                 }
                 2->{
                     scannedList.addAll(MediaRepository.getInstance(this).photos)
                     scannedList = updateIsSelectForMatchingPaths(scannedList, selectList)
                 }
                 3->{
                     scannedList.addAll(MediaRepository.getInstance(this).videos)
                     scannedList = updateIsSelectForMatchingPaths(scannedList, selectList)
                 }
             }

             // Nothing is emitted before completion, so the ERROR backpressure strategy never
             // comes into play.
             emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // The first view is hidden and the grid container is shown before the grid is
                // bound.
                this.pflh_iohjjxk_souwhm.visibility = View.GONE
                qpfi_ikpinpf.visibility = View.VISIBLE
                loadData()
            }
            .subscribe()

    }
    /**
     * Marks items in mList in place by path and returns mList itself. Matches are only ever set to
     * true and never cleared. Duplicate paths in selectList collapse into one map key. With
     * selectList paths {a, b} and mList paths [a, c], only a becomes selected.
     */
    fun updateIsSelectForMatchingPaths(mList: MutableList<MediaItem>, selectList : MutableList<MediaItem>): MutableList<MediaItem> {
        val map = HashMap<String, MediaItem>()
        for (itemB in selectList) {
            map[itemB.path] = itemB
        }
        for (item in mList) {
            if (map[item.path] != null) {
                item.isSelect = true
            }
        }
        return mList
    }

    private fun loadData() {
        mAdapter = MediaThumbAdapter(this@MediaSelectActivity)
        val manager = GridLayoutManager(this, 3)
        manager.orientation = GridLayoutManager.VERTICAL
        bqzxpmf_yrazh.layoutManager = manager
        bqzxpmf_yrazh.adapter = mAdapter
        // The empty layout appears when the scan finds no items of the requested kind.
        mAdapter!!.setEmptyView(R.layout.vtgufte_eguezv_cctg)
        mAdapter!!.setNewInstance(scannedList)
        // Each tap flips one item and redraws only that position before the totals are recounted.
        mAdapter!!.setOnItemClickListener { adapter, view, i ->
            (adapter.data[i] as MediaItem).apply {
                isSelect = !isSelect
                adapter.notifyItemChanged(i)
                refreshCount()
            }
        }
        // This first refresh counts the items pre-marked from selectList. Two matches show "2个"
        // and enable submit.
        refreshCount()
    }

    /**
     * refreshCount sets this and select-all reads it. It is true only while every scanned item is
     * selected.
     */
    var isAllSelect = false

    /**
     * The selected count drives the count label, the submit button state and the select-all text.
     * "取消全选" and isAllSelect = true apply only when every item in scannedList is selected. With
     * no adapter yet, count is null and the zero state is shown.
     */
    fun refreshCount() {
        var count = mAdapter?.data?.count { it.isSelect }
        // With 10 scanned items, 10 selected gives "取消全选" and 7 selected gives "全选". Zero selected
        // falls to the else branch and disables submit.
        if (count!=null&&  count>0){
            ozrtfe_czdiwkq.text = "${count}个"
            atltw_rejzzli_idrg.isEnabled = true
            atltw_rejzzli_idrg.setBackgroundResource(R.drawable.arzpx_oyjx_envnz)
            val size = scannedList.size
            if (count == size){
               emjoy_dnwtoqi_ssvbc.text = "取消全选"
               isAllSelect = true
            }else{
               emjoy_dnwtoqi_ssvbc.text = "全选"
               isAllSelect = false
            }
        }else{

            ozrtfe_czdiwkq.text = "0个"
            atltw_rejzzli_idrg.isEnabled = false
            atltw_rejzzli_idrg.setBackgroundResource(R.drawable.drbvc_zrfjrw_pkbs)
            emjoy_dnwtoqi_ssvbc.text = "全选"
            isAllSelect = false
        }
    }

    // 重写onBackPressed方法，监听用户按下返回键的事件
    override fun onBackPressed() {
        // The scan is disposed before the screen closes, so its completion step no longer runs
        // here.
        mdDisposable?.dispose()
        // 调用父类的onBackPressed方法
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Dispose again covers exits that do not go through onBackPressed.
        mdDisposable?.dispose()
        super.onDestroy()
    }

}
