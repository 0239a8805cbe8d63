/*
 * Shows the result of a send. It closes the transfer port, lists only the categories with some
 * progress in a TransferProgressAdapter, and compares progress with sumNumber across the full
 * list. When any category is incomplete, it shows a partial-success header and a summary line that
 * counts the unsent items of each type, followed by a red failure label.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadFull
import com.ads.loader.loadNative
import com.app.main.base.BaseActivity
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.TransferProgressAdapter
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.telreren.model.CategoryProgress
import com.common.utils.ClickUtils

/**
 * 发送成功的页面
 * */
class SendResultActivity : BaseActivity() {
    private var mAdapter: TransferProgressAdapter? = null
    private var mList: MutableList<CategoryProgress> = mutableListOf()
    var isAllSend :Boolean = false

    override fun initData() {

    }

    override fun setLayoutId(): Int {
       return R.layout.phjpkq_azmzky
    }

    override fun initView(savedInstanceState: Bundle?) {

        loadNative(findViewById(R.id.riffjzw_mzhbjxd))
        TransferManager.closePort(this)
        mList = (intent?.getSerializableExtra("transmitInfo")) as MutableList<CategoryProgress>
        mAdapter = TransferProgressAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).adapter = mAdapter
        // The adapter gets a filtered copy, while mList keeps every category. A category with zero
        // progress is hidden but is still counted as unsent below.
        mAdapter!!.setNewInstance(mList.filter { it.progress > 0 }.toMutableList())


        ClickUtils.doubleClick(findViewById(R.id.hddle_wsdsbl), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadFull( this@SendResultActivity) {
                    finish()
                }
            }
        })
        // Each unsent category appends its count and unit followed by 、. Example: type 1 with
        // sumNumber 5 and progress 3 appends 2张图片、.
        val sb = StringBuffer("其中有")
        isAllSend = !(mList.any { it.sumNumber - it.progress != 0 })
        for (item in mList) {
            val unsent = item.sumNumber - item.progress
            if (unsent > 0) {
                // Types outside 1–6 add nothing to the summary, but they still count toward
                // isAllSend.
                when (item.type) {
                    1 -> sb.append("${unsent}张图片、")
                    2 -> sb.append("${unsent}个视频、")
                    3 -> sb.append("${unsent}个文档、")
                    4 -> sb.append("${unsent}个应用、")
                    5 -> sb.append("${unsent}个音乐、")
                    6 -> sb.append("${unsent}个联系人、")
                }
            }
        }
        // The summary view stays hidden when nothing is unsent, so the text built above is shown
        // only in the partial case.
        if (isAllSend) {
            findViewById<AppCompatTextView>(R.id.jrcf_iwifil_ybbs).text = "全部发送成功"
            findViewById<AppCompatTextView>(R.id.idwykck_tpkoke).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.jrcf_iwifil_ybbs).text = "部分发送成功"
            findViewById<AppCompatTextView>(R.id.idwykck_tpkoke).visibility = View.VISIBLE
            // Html.fromHtml renders the font tag. Example: 其中有2张图片、 followed by 发送失败 in red.
            val html = "$sb<font color='#FF1F1F'>发送失败</font>"
            findViewById<AppCompatTextView>(R.id.idwykck_tpkoke).text =
                (Html.fromHtml(html))
        }
    }



    override fun onDestroy() {
        super.onDestroy()
    }

}
