/*
 * Shows the result of a receive. initView closes the transfer port, reads the category list and
 * the contact flag from the intent, filters the list and binds it to a FileTypeAdapter, and then
 * setView chooses the header text and icon from that filtered list. Contacts held in
 * TransferManager.contactTempList are written to the device only when the user taps the contact
 * row and the contact permission is granted. The close button shows a full-screen ad and then
 * finishes the page.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.common.ext.checkContactPermission
import com.common.ext.checkPermisssion
import com.common.ext.getPermissionContacts
import com.ads.loader.loadFull
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.FileTypeAdapter
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.telreren.model.CategoryProgress
import com.common.utils.ClickUtils

/**
 * 接受内容成功的页面
 * */
class ReceiveResultActivity : BaseActivity() {

    /**
     * Holds the rows on display. initView replaces it with the filtered list, and setView reads
     * it, so setView must run after the filtering.
     */
    private var mList: MutableList<CategoryProgress> = mutableListOf()
    /**
     * True only when every row left in mList has progress equal to sumNumber.
     */
    var isAllSend: Boolean = false
    var isHaveContact: Boolean = false
    var mAdapter: FileTypeAdapter? = null

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.xmqxpl_vmhiutc
    }


    override fun initView(savedInstanceState: Bundle?) {
        loadNative(findViewById(R.id.riffjzw_mzhbjxd))
        TransferManager.closePort(this)
        isHaveContact = intent?.getBooleanExtra("isHaveContact", false) ?: false
        // Unchecked cast of the serializable extra. The page expects a list of CategoryProgress
        // under this key.
        mList = (intent?.getSerializableExtra("transmitInfo")) as MutableList<CategoryProgress>
        mAdapter = FileTypeAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).adapter = mAdapter
        // Without contact permission, the type 6 row is kept first with its progress forced to 0,
        // and the other rows with no progress are dropped. Example: [photos 3/3, type 6 5/5,
        // videos 0/2] becomes [type 6 0/5, photos 3/3].
        if (isHaveContact) {
            if (checkContactPermission(this)) {
                mList = mList.filter { it.progress > 0 }.toMutableList()
            } else {
                val item = mList.filter { it.type == 6 }[0]
                item.progress = 0
                mList = mList.filter { it.type != 6 && it.progress > 0 } as MutableList<CategoryProgress>
                mList.add(0, item)
            }
        } else {
            mList = mList.filter { it.progress > 0 }.toMutableList()
        }
        mAdapter!!.setNewInstance(mList)
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item: CategoryProgress = adapter.data[position] as CategoryProgress
            // Taps on other rows, or on the type 6 row once permission is held, do nothing.
            if (item.type == 6 && !checkContactPermission(this)) {
                checkPermisssion(
                    this,
                    getPermissionContacts(),
                    4
                ) {
                    // 保存好后再提示全部导入成功
                    for ((index, element) in TransferManager.contactTempList.withIndex()) {
                        //add to contacts
                        TransferManager.addFullContacts(contentResolver, element.name, element.phone)

                        // The header changes only after the last buffered contact is added.
                        // Clearing the buffer means a second run adds nothing again.
                        if (index == TransferManager.contactTempList.size - 1) {
                            // success
                            mAdapter!!.addContactFinish()
                            findViewById<AppCompatTextView>(R.id.jrcf_iwifil_ybbs).text = "全部接收成功"
                            findViewById<AppCompatImageView>(R.id.qeci_jofdf).setImageResource(
                                R.mipmap.pnodgpa_etplli
                            )
                            TransferManager.contactTempList.clear()
                        }
                    }
                }
            }
        }

        ClickUtils.doubleClick(findViewById(R.id.hddle_wsdsbl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The page finishes only from the loadFull callback, after the full-screen ad
                // step.
                loadFull( this@ReceiveResultActivity) {
                    finish()
                }
            }
        })
        setView()
    }

    fun setView() {
        // Computed on the filtered list, so a type 6 row forced to 0 out of 5 makes this false and
        // the header reads partial success.
        isAllSend = !(mList.any { it.sumNumber - it.progress != 0 })
        // An empty list after filtering means no category received anything, so the failure text
        // and icon are shown.
        if (mList.size == 0) {
            //接受失败
            findViewById<AppCompatTextView>(R.id.jrcf_iwifil_ybbs).text = "接收失败"
            findViewById<AppCompatImageView>(R.id.qeci_jofdf).setImageResource(R.mipmap.nnxwce_uxthjl)
        } else {
            if (isAllSend) {
                // 接受成功
                findViewById<AppCompatTextView>(R.id.jrcf_iwifil_ybbs).text = "全部接收成功"
                findViewById<AppCompatImageView>(R.id.qeci_jofdf).setImageResource(R.mipmap.pnodgpa_etplli)
            } else {
                // 接受部分失败
                findViewById<AppCompatTextView>(R.id.jrcf_iwifil_ybbs).text = "部分接收成功"
                findViewById<AppCompatImageView>(R.id.qeci_jofdf).setImageResource(R.mipmap.nnxwce_uxthjl)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
