/*
 * Lets the user pick an event type from a fixed list on a wheel and returns it to an optional
 * listener on confirm. The wheel starts at the item equal to the incident passed in, and each
 * scroll stores the selected item in currentIncident. Confirm passes currentIncident to sure() and
 * dismisses; cancel only dismisses.
 */
package com.app.main.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog
import com.app.main.ui.widget.WheelView

class IncidentPickerDialog(private val activity: Activity, private val incident: String) : BaseDialog(activity) {

    interface OnSelectQuitListener {
        fun sure(incident: String)
    }

    // 可选的事件类型
    private var dataList: List<String> = mutableListOf<String>("事件","生日","纪念日","节日","工作")

    // 当前选中的事件类型
    private var currentIncident: String = incident

    override fun getContentViewId(): Int = R.layout.istua_ezvyjh_aweym
    override fun init() {
        // 加载广告
        loadNative(activity, findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)

        findViewById<WheelView>(R.id.qcpvsn_xqdbfnk_edbmat).setItems(dataList)
        // If incident is not in the list, no selection is set, yet currentIncident keeps that
        // value, so confirming without scrolling still returns it.
        for (i in 0 until dataList.size) {
            if (dataList[i] == incident) {
                findViewById<WheelView>(R.id.qcpvsn_xqdbfnk_edbmat).setSelection(i)
            }
        }

        // 监听内容
        // 监听滚动
        findViewById<WheelView>(R.id.qcpvsn_xqdbfnk_edbmat).setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String) {
                currentIncident = item
            }
        })

        // 设置取消监听
        findViewById<TextView>(R.id.oqivt_zaujyrk_ukxqrqu).setOnClickListener {
            dismiss()
        }
        // 设置确定监听
        findViewById<TextView>(R.id.nkirrfz_dsqpy).setOnClickListener {
            listener?.sure(currentIncident)
            dismiss()
        }
    }


    /**
     * Moves the wheel to the given index into the event type list, where 0 is the first entry.
     */
    fun setSelection(position: Int) {
        findViewById<WheelView>(R.id.qcpvsn_xqdbfnk_edbmat).setSelection(position)
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    override fun setExitAnim(): Nothing? {
        return null
    }
    override fun setEnterAnim(): Nothing? {
        return null
    }

    var listener: OnSelectQuitListener? = null


    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

}
