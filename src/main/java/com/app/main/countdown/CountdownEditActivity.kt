/*
 * Creates a new countdown event or edits an existing one. The caller passes the item through a
 * companion field before starting the screen, and initData reads it to choose between new and
 * existing mode; a new item gets its id from a counter stored under "countdown_id". The date
 * picker, the incident picker and the title field update the selected state, and the date picker
 * and title field also refresh whether saving is enabled. save checks the input, writes it back
 * into that same item object, raises the counter if needed and inserts the item into
 * CountdownStore.
 */
package com.app.main.countdown

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ads.loader.loadFull
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.app.main.ui.dialog.DatePickerDialog
import com.app.main.ui.dialog.IncidentPickerDialog
import com.ixletro.model.CountdownItem
import com.ixletro.storage.CountdownStore
import com.app.main.base.BaseActivity
import com.dj.synchronization.wxtbzs.R

class CountdownEditActivity: BaseActivity(){
    override fun setLayoutId(): Int = R.layout.activity_countdown_edit

    companion object{
        /**
         * This field holds the item between actionStart and initData. It is shared by every
         * instance, so the latest actionStart call decides what any newly opened screen shows.
         */
        private var countdownBean:CountdownItem?=null
        fun actionStart(activity: Activity, countdownBean:CountdownItem){
            this.countdownBean = countdownBean
            activity.startActivity(Intent(activity,CountdownEditActivity::class.java))
        }
    }

    /**
     * For a new item this is the counter plus one, for example 7 becomes 8, or 1 when the store is
     * empty. For an existing item it is the item's own id.
     */
    private var countdownId:Int = 0
    /**
     * Zero means no date part has been chosen yet. Both isCanAddCountdown and save treat any zero
     * part as a missing date.
     */
    internal var selectedYear:Int = 0
    internal var selectedMonth:Int = 0
    internal var selectedDay:Int = 0
    internal var selectedIncident: String = "事件"
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("isFirst",true)
        SpUtils.set("isFirst5",true)
        StatusBarUtils.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top));
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_date),object: ClickUtils.OnEvent{
            override fun onEventClick() {
                // The dialog is built inside the loadInter callback, so it opens only when that
                // callback runs.
                loadInter(this@CountdownEditActivity){
                    val datePickerDialog = DatePickerDialog(this@CountdownEditActivity,selectedYear,selectedMonth,selectedDay)
                    datePickerDialog.setOnSelectClickListence(object: DatePickerDialog.OnSelectClickListence{
                        override fun select(year: Int, month: Int, day: Int) {
                            selectedYear = year
                            selectedMonth = month
                            selectedDay = day
                            // The parts are joined with dots and no zero padding.
                            findViewById<TextView>(R.id.tv_date).setText("$selectedYear.$selectedMonth.$selectedDay")
                            // The title may already be filled in, so a date choice alone can
                            // enable saving.
                            findViewById<TextView>(R.id.tv_save).isEnabled = isCanAddCountdown()
                        }
                    })
                    datePickerDialog.show()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_incident),object: ClickUtils.OnEvent{
            override fun onEventClick() {
                loadInter(this@CountdownEditActivity){
                    val incidentPickerDialog = IncidentPickerDialog(this@CountdownEditActivity,selectedIncident)
                    incidentPickerDialog.setOnSelectButtonListener(object: IncidentPickerDialog.OnSelectQuitListener{
                        override fun sure(incident: String) {
                            selectedIncident = incident
                            // The save button is not touched here because isCanAddCountdown does
                            // not depend on the incident.
                            findViewById<TextView>(R.id.tv_incident).setText("$selectedIncident")
                        }
                    })
                    incidentPickerDialog.show()
                }
            }
        })
        ClickUtils.doubleClick(findViewById<TextView>(R.id.tv_save),object: ClickUtils.OnEvent{
            override fun onEventClick() {
                loadFull(this@CountdownEditActivity){
                    save()
                }
            }
        })

        findViewById<EditText>(R.id.et_title).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // This checks the raw length, so a title of only spaces enables the button, but save
            // trims the title and rejects it.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_save).isEnabled = isCanAddCountdown()
            }

        })

    }



    override fun initData() {
        loadNative(this,findViewById<FrameLayout>(R.id.fl_ad),0)
        // An item with id 0 is a new event; anything else (including no item) is shown as existing
        if(countdownBean!=null && countdownBean!!.id==0){
            // The counter is written only in save, so leaving without saving does not use up an
            // id.
            this.countdownId = if (CountdownStore.getCountdownList().size==0) 1 else { getCountdownId() + 1 }
            findViewById<TextView>(R.id.tv_title).setText("新建事件")
            findViewById<TextView>(R.id.tv_date).setText("请选择日期")

        }else{
            // With no item at all, the id and date parts become 0 and the date shows "0.0.0".
            // Saving stays blocked until a date is picked.
            this.countdownId = countdownBean?.id ?: 0
            this.selectedYear = countdownBean?.mYear ?: 0
            this.selectedMonth = countdownBean?.mMonth ?: 0
            this.selectedDay = countdownBean?.mDay ?: 0
            selectedIncident = countdownBean?.mIncident ?: "事件"
            findViewById<TextView>(R.id.tv_title).setText("事件详情")
            findViewById<EditText>(R.id.et_title).setText(countdownBean?.title)
            findViewById<TextView>(R.id.tv_date).setText("$selectedYear.$selectedMonth.$selectedDay")
            findViewById<TextView>(R.id.tv_incident).setText("${selectedIncident}")
        }
    }

    fun setCountdownId(id:Int){
        SpUtils.set("countdown_id",id)
    }

    fun getCountdownId(): Int {
        return SpUtils.getInt("countdown_id")
    }

    internal fun isCanAddCountdown():Boolean{

        // The title must be non-empty and all three date parts must be non-zero.
        return findViewById<EditText>(R.id.et_title).text.length>0 &&
            selectedYear!=0 && selectedMonth!=0 && selectedDay != 0
    }

    internal fun save() {
        val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
        if (title.isEmpty()) {
            ToastUtils.showShort("请输入标题")
            return
        }
        // The same date check as isCanAddCountdown, repeated here so save refuses incomplete input
        // on its own.
        if (selectedYear==0 || selectedMonth==0 || selectedDay==0) {
            ToastUtils.showShort("请选择日期")
            return
        }
        // The counter only grows, so an edit never lets a later new item reuse a stored id.
        if (countdownId > getCountdownId()) setCountdownId(countdownId)
        // The fields are written into the object passed to actionStart, so any other holder of
        // that object sees the changes.
        countdownBean?.let{
            it.id=countdownId
            it.title = title
            it.mYear = selectedYear
            it.mMonth = selectedMonth
            it.mDay = selectedDay
            it.mIncident = selectedIncident
        }

        // With a null item nothing is stored, but the screen still closes.
        countdownBean?.let{
            CountdownStore.insertCountdown(it)
        }
        finish()
    }
}
