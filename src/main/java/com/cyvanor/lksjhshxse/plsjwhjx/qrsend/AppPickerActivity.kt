/*
 * Shows a grid of installed non-system apps that the user can tick, then posts the ticked ones on
 * EventBus as a type 4 ScanResult and closes. Earlier choices arrive in the "selectList" extra.
 * initAppMap rebuilds mList from the package manager on every resume and when the scan Flowable
 * completes, carrying ticks forward by package name. Item taps, the select-all button and
 * refreshCount share mList, whose items the adapter is given, and isAllSelect. refreshCount must
 * run after every tick change to keep the counter, the confirm button and the select-all label in
 * step.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dj.synchronization.wxtbzs.R
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.SelectableLabelAdapter
import com.telreren.model.AppInfo
import com.telreren.model.ScanResult
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashSet

import org.greenrobot.eventbus.EventBus

class AppPickerActivity : BaseActivity() {
    /**
     * Rebuilt from scratch by each initAppMap call, so its AppInfo objects do not outlive one
     * rebuild.
     */
    private var mList = mutableListOf<AppInfo>()
    /**
     * Ticks to restore. It starts as the caller's list and is replaced by the ticked items of the
     * old mList before each later rebuild.
     */
    var selectList = mutableListOf<AppInfo>()
    private var mAdapter: SelectableLabelAdapter? =null
    private lateinit var mdDisposable: Disposable
    /**
     * True only when every item in mList is ticked. Only refreshCount sets it, and the select-all
     * click reads it to choose a direction.
     */
    private var isAllSelect = false
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.xiodch_slubr_iwmvd))
        StatusBarUtils.darkMode(this, true)
        // These items are matched to installed apps by package name, not by object identity.
        selectList = intent?.getSerializableExtra("selectList") as MutableList<AppInfo>
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.fukgg_phxmn_txpfs), object: ClickUtils.OnEvent{
            override fun onEventClick() {
                onBackPressed()
            }
        })

        startScan()
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc), object :ClickUtils.OnEvent{
            override fun onEventClick() {
                // Sets every item to the opposite of isAllSelect. All ticked clears them all,
                // while none or some ticked ticks them all.
                mList.forEach{
                    it.isSelect=!isAllSelect
                }
                mAdapter?.notifyDataSetChanged()
                refreshCount()
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.atltw_rejzzli_idrg), object :ClickUtils.OnEvent{
            override fun onEventClick() {
                // Only ticked items from the adapter's data are sent.
                val resultList =  mAdapter?.data?.filter{ it.isSelect } as MutableList<AppInfo>
                EventBus.getDefault().post(ScanResult(type = 4, appList = resultList))
                finish()
            }
        })
    }

    private fun refreshCount(){
        // A null count, before the adapter exists, is handled the same as zero.
        val count = mAdapter?.data?.filter {
            it.isSelect
        }?.size
        if (count != null && count > 0) {
            findViewById<TextView>(R.id.ozrtfe_czdiwkq).text = "$count" + "个"
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).isEnabled = true
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).setBackgroundResource(R.drawable.arzpx_oyjx_envnz)

            // For example, with 12 apps and 12 ticked the button offers deselect-all and
            // isAllSelect becomes true. With 11 ticked it offers select-all again.
            if(count==mList.size){
                findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "取消全选"
                isAllSelect=true
            }else{
                findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "全选"
                isAllSelect=false
            }

        } else {
            // With nothing ticked the confirm button is disabled and gets the other background.
            findViewById<TextView>(R.id.ozrtfe_czdiwkq).text = "0" + "个"
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).isEnabled = false
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).setBackgroundResource(R.drawable.drbvc_zrfjrw_pkbs)
            findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "全选"
            isAllSelect = false
        }
    }

    override fun onResume() {
        super.onResume()
        initAppMap()
    }

    /**
     * Runs on every resume and again after the scan completes. It rebuilds the list with new
     * AppInfo objects; the ticks of the list shown so far become selectList, so they survive.
     */
    private fun initAppMap() {
        // Skipped while mList is empty. Otherwise the first rebuild would overwrite the caller's
        // selectList with an empty list.
        if (mList.size > 0) {
            selectList = mList.filter { it.isSelect }.toMutableList()
            mList.clear()
        }
        packageManager.getInstalledPackages(0).forEach {
            // System apps are dropped before their label and icon are loaded.
            if ((it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) return@forEach
            val appName : String = it.applicationInfo.loadLabel(packageManager).toString()
            val packageName : String = it.applicationInfo.packageName
            val appIco : Drawable?= it.applicationInfo.loadIcon(packageManager)

            // Also excludes three fixed package names.
            if (packageName == "com.dj.synchronization.wxtbzs"||packageName=="com.cmic.mmnes"||(it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) !=0||packageName=="com.zj.transmit.panda") return@forEach
            // An app is listed only if it has an icon and a non-empty label.
            if (appIco != null) {
                if(!appName.isNullOrEmpty()){
                    mList.add(AppInfo(appName, packageName, appIco))
                }
            }
        }

        // Ticks are restored before the adapter gets the list, and refreshCount then brings the
        // counters up to date.
        mAdapter?.setNewInstance(updateIsSelectForMatchingPaths(mList,selectList))
        refreshCount()
    }

    fun updateIsSelectForMatchingPaths(mList: MutableList<AppInfo>, selectList: MutableList<AppInfo>): MutableList<AppInfo> {
        // Keyed by package name, with null names keyed as "". Duplicate names don't matter because
        // only presence is checked.
        val selectedSet = selectList.associateBy { it.package_name ?: "" }
        for (item in mList) {
            // Only ever sets ticks to true and never clears one.
            if (selectedSet[item.package_name!!] != null) {
                item.isSelect = true
            }
        }
        return mList
    }
    /**
     * Removes duplicates using AppInfo's equals and hashCode. The HashSet does not keep the input
     * order.
     */
    fun uniqList(list: MutableList<AppInfo>):MutableList<AppInfo>{
        val result = mutableListOf<AppInfo>()
        val set = HashSet<AppInfo>(list)
        result.addAll(set)
        return result
    }

    private fun startScan(){
        // Emits nothing and completes at once. Completion is delivered on the main thread, so the
        // handler can hide the loading view, show the list and run initAppMap.
        mdDisposable = Flowable
            .create<String>({
                it.onComplete();
            }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.pflh_iohjjxk_souwhm).visibility = View.GONE
                findViewById<LinearLayoutCompat>(R.id.lgyi_hzay_pmlti).visibility = View.VISIBLE
                initAppMap()
            }
            .subscribe()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun initData() {
        mAdapter = SelectableLabelAdapter(this)
        // Four apps per row.
        findViewById<RecyclerView>(R.id.qebua_bzhhom).layoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.qebua_bzhhom).adapter = mAdapter
        // A tap toggles that one item, redraws only its cell, then updates the counters.
        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as AppInfo
            item.isSelect = !item.isSelect
            adapter.notifyItemChanged(position)
            refreshCount()
        }

    }

    override fun setLayoutId(): Int {
        return R.layout.oxsvl_xljfl
    }

}
