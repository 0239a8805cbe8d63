/*
 * Lets the user pick a year, month and day on three number pickers and passes the chosen values to
 * an optional listener. The pickers start at the constructor's values, and any value left at 0 is
 * replaced by today's part from the calendar field. Each change to the year or month picker runs
 * initFebruaryDays again, which sets the day picker's upper bound for that month, so the bound
 * stays in step with the chosen month. Confirm reads all three pickers when tapped, passes them to
 * select() and then dismisses; cancel only dismisses.
 */
package com.app.main.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadNative
import com.base.dialog.BaseDialog
import com.shawnlin.numberpicker.NumberPicker

import java.util.Calendar
import java.util.GregorianCalendar

class DatePickerDialog(private val activity: Activity, private val year: Int = 0, private val month: Int = 0, private val day: Int = 0) : BaseDialog(activity) {

    interface OnSelectClickListence {
        fun select(year: Int, month: Int, day: Int)
    }
    override fun getContentViewId(): Int = R.layout.lyan_bngrupz_hgaznck
    override fun init() {
        loadNative(activity, findViewById<FrameLayout>(R.id.bvaiita_kaqxkxc_faneq), 1)
        // 设置初始的年月日
        findViewById<NumberPicker>(R.id.cpyer_bwmm_lbpy).value = if (year == 0) calendar.get(Calendar.YEAR) else year
        // Calendar.MONTH counts from 0, so the +1 puts today's month on the 1 to 12 scale that the
        // picker and listener use; in March it yields 2 + 1 = 3.
        findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw).value = if (month == 0) calendar.get(Calendar.MONTH) + 1 else month
        findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp).value = if (day == 0) calendar.get(Calendar.DAY_OF_MONTH) else day

        // 修改2月份的天数
        initFebruaryDays()
        // 监听滚动 改变2月份的天数
        findViewById<NumberPicker>(R.id.cpyer_bwmm_lbpy).setOnValueChangedListener { picker, oldVal, newVal ->
            initFebruaryDays()
        }
        // The day picker gets no listener, since only the year and month change how many days a
        // month has.
        findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw).setOnValueChangedListener { picker, oldVal, newVal ->
            initFebruaryDays()
        }
        // 分别是确定和取消
        findViewById<TextView>(R.id.vhbsevq_frec_gdvsom).setOnClickListener {
            // The values are read from the pickers at the moment confirm is tapped, so they
            // reflect any scrolling done since init, and the month is 1-based here.
            lisenter?.select(findViewById<NumberPicker>(R.id.cpyer_bwmm_lbpy).value,
                    findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw).value,
                    findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp).value
            )
            dismiss()
        }
        findViewById<TextView>(R.id.ljnkevh_humqbk).setOnClickListener {
            dismiss()
        }
    }

    // 修改天数
    private fun initFebruaryDays() {
        // Sets the day picker's maximum. February gets 29 in a leap year and 28 otherwise, so
        // 2024 gives 29, 2023 and 2100 give 28. The other months get 30 or 31.
        if (GregorianCalendar().isLeapYear(findViewById<NumberPicker>(R.id.cpyer_bwmm_lbpy).value) && findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 2) {
            findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp)?.maxValue = 29
        } else if (!GregorianCalendar().isLeapYear(findViewById<NumberPicker>(R.id.cpyer_bwmm_lbpy).value) && findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 2) {
            findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp)?.maxValue = 28
        } else if (findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 1
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 3
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 5
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 7
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 8
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 10
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 12) {
            findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp)?.maxValue = 31
        } else if (findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 4 || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 6
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 9
                || findViewById<NumberPicker>(R.id.jfvsrb_usmvfau_gatw)?.value == 11) {
            // A month value outside 1 to 12 matches no branch and leaves the day picker's maximum
            // as it was.
            findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp)?.maxValue = 30
        }
    }

    /**
     * Read only in init, for the defaults used when a constructor value is 0.
     */
    private val calendar = Calendar.getInstance()

    var lisenter: OnSelectClickListence? = null

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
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
}
