/*
 * Shows the device's contacts in an indexed list where the user toggles selections, pre-checking
 * any contact whose name appears in the list passed in the "selectList" intent extra. Selection
 * state lives in each ContactInfo's isSelect flag, which the adapter's data and the contact field
 * share. Every change is followed by refreshCount, which updates the counter, the confirm button,
 * the select-all label and the isAllSelect flag. The letter side bar scrolls the list, select-all
 * flips every contact, and confirm posts the selected contacts on the default EventBus in a
 * ScanResult and closes the screen. Each of these three actions runs inside a callback passed to
 * loadInter.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.common.ext.getContact
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.ContactIndexAdapter
import com.app.main.ui.widget.LetterSideBar
import com.telreren.model.ContactInfo
import com.telreren.model.ScanResult
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import org.greenrobot.eventbus.EventBus

class ContactSelectActivity : BaseActivity() {

    private var mAdapter: ContactIndexAdapter?=null
    /**
     * Written only by refreshCount: true when the selected count equals contact.size. The
     * select-all handler reads it to decide which way to flip.
     */
    private var isAllSelect = false
    /**
     * Selection passed in by the caller; used only to pre-mark matching contacts.
     */
    var selectList = mutableListOf<ContactInfo>()
    /**
     * Full contact list. The adapter was built from it, so flag changes made here show up in the
     * adapter's data.
     */
    var contact = mutableListOf<ContactInfo>()
    override fun setLayoutId(): Int {
        return R.layout.ppvngbq_yivgu_golhk
    }

    override fun initView(savedInstanceState: Bundle?) {
        selectList = intent?.getSerializableExtra("selectList") as MutableList<ContactInfo>
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.cqhqhme_olmyhjp))
        loadNative(this,findViewById<FrameLayout>(R.id.riffjzw_mzhbjxd))
        // Pre-selection must happen before the adapter is built so the first render shows the
        // checks.
        contact =
            updateIsSelectForMatchingPaths(getContact(this),selectList)
        mAdapter = ContactIndexAdapter(contact)
        mAdapter?.setNewInstance(contact)
        mAdapter?.initLetter()
        val headerView = LayoutInflater.from(this).inflate(R.layout.benkddd_pdrbvny_detyti, null)
        mAdapter?.addHeaderView(headerView)
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.jvxw_epooh).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.jvxw_epooh).adapter = mAdapter
        // Toggles one contact and then recounts, so the select-all label follows single taps.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ContactInfo
            item.isSelect = !item.isSelect
            mAdapter!!.notifyDataSetChanged()
            refreshCount()
        }
        refreshCount()
        findViewById<LetterSideBar>(R.id.zfpbh_zjevztj_jvfyzuo).setOverlay(findViewById<TextView>(R.id.wvbtgf_haucckq))
        findViewById<LetterSideBar>(R.id.zfpbh_zjevztj_jvfyzuo).setOnLetterChangedListener(object : LetterSideBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                loadInter(this@ContactSelectActivity) {
                    val letterPosition = mAdapter?.getLetterPosition(letter)
                    if (letterPosition != null && letterPosition >= 0) {
                        // Position 0 maps straight to row 0, the header itself, so the list
                        // scrolls to the very top.
                        if (letterPosition == 0) {
                            mLayoutManager.scrollToPositionWithOffset(letterPosition, 0)
                        }else{
                            // skip the header view
                            mLayoutManager.scrollToPositionWithOffset(letterPosition+1, 0)
                        }
                    }
                }
            }
        })
        findViewById<ImageView>(R.id.fsvfd_bvkawcv_gkop).setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc) , object :ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@ContactSelectActivity){
                    // With 4 of 5 selected, isAllSelect is false, so all five become selected.
                    // With 5 of 5 selected, it is true, so all five are cleared.
                    contact.forEach {
                        it.isSelect = !isAllSelect
                    }
                    mAdapter?.notifyDataSetChanged()
                    refreshCount()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.atltw_rejzzli_idrg) , object :ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@ContactSelectActivity){
                    // Only checked contacts are sent, and the event type code is 6.
                    val mutableList = mAdapter?.data?.filter {
                        it.isSelect
                    } as MutableList<ContactInfo>
                    EventBus.getDefault().post(ScanResult(6, contactList = mutableList))
                    finish()
                }
            }
        })
    }
    /**
     * Matches by name only, so every contact sharing a selected name is marked. Duplicate names in
     * selectList collapse into one map key. Flags are only ever set to true, never cleared, and
     * the same list is mutated and returned.
     */
    fun updateIsSelectForMatchingPaths(mList: MutableList<ContactInfo>, selectList: MutableList<ContactInfo>): MutableList<ContactInfo> {
        // 将选中列表中的所有ContactInfo对象按其name存入HashMap中
        val referenceMap = HashMap<String, ContactInfo>()
        for (contactInfo in selectList) {
            referenceMap[contactInfo.name] = contactInfo
        }
        // 遍历mList，检查name是否在selectList中，如果是，则设置isSelect为true
        for (contactInfo in mList) {
            val referenceContactInfo = referenceMap[contactInfo.name]
            if (referenceContactInfo != null) {
                contactInfo.isSelect = true
            }
        }

        return mList
    }
    @SuppressLint("SetTextI18n")
    private fun refreshCount() {
        // The count is null while mAdapter is unset, which falls through to the zero branch below.
        val select = mAdapter?.data?.filter {
            it.isSelect
        }?.size
        // With at least one selection, the count is shown and the confirm button is enabled with
        // its active background.
        if (select!=null && select>0){
            findViewById<TextView>(R.id.ozrtfe_czdiwkq).text = select.toString()+"个"
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).isEnabled = true
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).setBackgroundResource(R.drawable.arzpx_oyjx_envnz)
            // Equality with the full list size is the only way isAllSelect becomes true. For
            // example, 12 selected out of 12 contacts switches the label to the cancel-all text.
            if (select == contact.size){
                findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "取消全选"
                isAllSelect = true
            }else{
                findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "全选"
                isAllSelect = false
            }
        }else{
            // With nothing selected, the counter shows zero, confirm is disabled with the other
            // background, and select-all resets.
            findViewById<TextView>(R.id.ozrtfe_czdiwkq).text = "0个"
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).isEnabled = false
            findViewById<TextView>(R.id.atltw_rejzzli_idrg).setBackgroundResource(R.drawable.drbvc_zrfjrw_pkbs)
            findViewById<AppCompatTextView>(R.id.emjoy_dnwtoqi_ssvbc).text = "全选"
            isAllSelect = false
        }

    }

    override fun initData() {

    }
}
