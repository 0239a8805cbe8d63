/*
 * Lets the user pick audio files from the device's music collection, with the items passed in
 * through the intent already ticked. initView wires the buttons and starts a background scan. When
 * the scan completes, matching items are marked, and loadData hands that same list to the adapter.
 * Item taps, select-all and refreshCount all read and flip the isSelect flags on these shared
 * AudioInfo objects, and refreshCount keeps the counter, the confirm button and the select-all
 * label in step. Confirm posts the ticked items on the default EventBus and closes the screen.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.FileListAdapter
import com.phonesync.app.transfer.files.AudioInfo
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
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

class MusicSelectActivity : BaseActivity() {

    /**
     * Empty until the scan completes; after that it is the same list object the adapter displays.
     */
    var scannedList: MutableList<AudioInfo> = ArrayList()
    /**
     * Kept so the scan can be disposed when the screen is left.
     */
    private var mdDisposable: Disposable? = null
    /**
     * Set only by refreshCount; select-all reads it to decide whether to tick or untick every
     * item.
     */
    var isAllSelect = false
    override fun initData() {

    }

    /**
     * Replaced in initView by the intent's list; only its paths are used, to preselect scanned
     * items.
     */
    var selectList = mutableListOf<AudioInfo>()

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(
            this, findViewById<RelativeLayout>(R.id.rl_title)
        )
        StatusBarUtils.darkMode(this, true)

        loadNative(this@MusicSelectActivity, findViewById<FrameLayout>(R.id.fl_ad))

        // Must be assigned before startScan, which reads selectList on the io thread.
        selectList = intent?.getSerializableExtra("selectList") as MutableList<AudioInfo>

        ClickUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        ClickUtils.doubleClick(
            findViewById<AppCompatTextView>(R.id.tv_select_all),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(
                        this@MusicSelectActivity,callback = {
                            for (item in scannedList) {
                                // Toggles the whole list: with 3 items all ticked, isAllSelect is
                                // true, so each becomes false, and refreshCount then resets the
                                // flag to false.
                                item.isSelect = !isAllSelect
                            }
                            mAdapter?.notifyDataSetChanged()
                            refreshCount()
                        }
                    )
                }
            })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_confirm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(
                    this@MusicSelectActivity,callback = {

                        val list = mAdapter?.data?.filter {
                            // Adapter data is scannedList, so the result holds the same AudioInfo
                            // objects the user ticked.
                            it.isSelect
                        } as MutableList<AudioInfo>

                        EventBus.getDefault()
                            .post(ScanResult(5, audioList = list))
                        finish()
                    }
                )
            }
        })


        // Called last, after the listeners exist; until the scan completes, mAdapter is null and
        // scannedList is empty.
        startScan()
    }


    private fun startScan() {
        // The scan emits no items and only completes, so the ERROR backpressure strategy never
        // triggers. scannedList is replaced on the io thread and only read after observeOn switches
        // back to the main thread.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Any> { t ->
            scannedList = updateIsSelectForMatchingPaths(MediaRepository.getInstance(this).getMusics(), selectList)
            t.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.rl_loading).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility =
                    View.VISIBLE
                loadData()
            }
            .subscribe()
    }

    /**
     * Marks matches by path in place and returns mList itself. It only sets flags to true and
     * never clears an existing one. Example: scanned paths a, b and c with selectList holding b
     * leaves only b ticked.
     */
    fun updateIsSelectForMatchingPaths(
        mList: MutableList<AudioInfo>,
        selectList: List<AudioInfo>
    ): MutableList<AudioInfo> {
        // 将selectList中的item的path作为键存入Map
        val pathMap = HashMap<String, AudioInfo>()
        for (itemB: AudioInfo in selectList) {
            pathMap[itemB.path] = itemB
        }

        // 遍历mList，对于每个item，检查其path是否在selectList中，如果存在则设置isSelect为true
        for (itemA: AudioInfo in mList) {
            val matchingItem: AudioInfo? = pathMap.get(itemA.path)
            if (matchingItem != null) {
                itemA.isSelect = true
            }
        }

        return mList
    }


    var mAdapter: FileListAdapter? = null
    private fun loadData() {
        mAdapter = FileListAdapter(this)
        // A grid with a single span lays items out as one vertical column.
        val layoutManager = GridLayoutManager(this, 1)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter!!.setEmptyView(R.layout.layout_empty)
        // The adapter is given scannedList itself, so toggling an item also changes the objects
        // that refreshCount compares against scannedList.size.
        mAdapter!!.setNewInstance(scannedList)
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data.get(position) as AudioInfo
            // Flips the flag on the shared object, so refreshCount sees the change directly.
            item.isSelect = !item.isSelect
            adapter.notifyItemChanged(position)
            refreshCount()
        }
        // Runs once after loading so preselected items are counted and confirm is enabled straight
        // away.
        refreshCount()
    }


    fun refreshCount() {
        // Null while mAdapter is unset; the check below treats that as zero.
        val count = mAdapter?.data?.filter {
            it.isSelect
        }?.size
        if ((count ?: 0) > 0) {
            findViewById<TextView>(R.id.tv_count).text = "${count}个"
            findViewById<TextView>(R.id.tv_confirm).isEnabled = true
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_button_enabled)

            // Example: with 4 scanned and 4 ticked, the label switches and isAllSelect becomes
            // true; with 3 of 4 ticked, it goes back to false.
            if (count == scannedList.size) {
                findViewById<AppCompatTextView>(R.id.tv_select_all).text = "取消全选"
                isAllSelect = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_select_all).text = "全选"
                isAllSelect = false
            }

        } else {
            // Reached when nothing is ticked, including after an empty scan, so confirm is
            // disabled.
            findViewById<TextView>(R.id.tv_count).text = "0个"
            findViewById<TextView>(R.id.tv_confirm).isEnabled = false
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.bg_button_disabled)
            findViewById<AppCompatTextView>(R.id.tv_select_all).text = "全选"
            isAllSelect = false
        }
    }


    override fun onBackPressed() {
        // Disposing here keeps doOnComplete from touching views after the screen is left.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Covers ways of finishing other than back, such as confirm, where onBackPressed is not
        // called.
        mdDisposable?.dispose()
        super.onDestroy()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_music_select
    }
}
