/*
 * Binds countdown entries into swipeable list rows. For each row, convert counts whole days
 * between today and the entry's date, shows a shortened title with "still to go" or "already
 * passed" wording, and picks an icon from the category label. It also ties the row's swipe layout
 * to the shared ViewBinderHelper by item id. Opening a row reports its id to the listener given to
 * setSwipeListener, and the setLockDrag flag is applied as rows are bound.
 */
package com.ixletro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.ixletro.model.CountdownItem
import com.dj.synchronization.wxtbzs.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CountdownAdapter :
    BaseQuickAdapter<CountdownItem, BaseViewHolder>(R.layout.crhfyo_rvvis) {
    private var nsSwipeListener: NsSwipeListener? = null
    var binderHelper: ViewBinderHelper? = null
    /**
     * Read only in convert, so a change reaches rows bound afterwards; rows already on screen keep
     * their old lock until rebound.
     */
    private var isLockDrag = false

    init {
        binderHelper = ViewBinderHelper()
        // One helper serves every row, so swipe state follows the item id rather than the recycled
        // view; open-only-one closes the previously open row when another opens.
        binderHelper!!.setOpenOnlyOne(true)
        // Registers these ids with the base adapter so its child-click listener fires for them.
        addChildClickViewIds(R.id.erjepwo_daczkom)
        addChildClickViewIds(R.id.wfpcg_jvbdlbv)
        addChildClickViewIds(R.id.sepvyco_ctijdd_ptrvpv)
        addChildClickViewIds(R.id.bhyumv_kejxpw)
    }
    override fun convert(helper: BaseViewHolder, item: CountdownItem) {
        val countdownDay =
            getCountdownDay(item.mYear.toString() + "-" + item.mMonth + "-" + item.mDay)
        var tx = ""
        // Titles longer than five characters are cut, e.g. a seven-character title shows its first
        // five followed by "...".
        if (item.title.length <= 5) {
            tx = item.title
        } else {
            tx = item.title.substring(0, 5)
            tx = "$tx..."
        }
        // Zero counts as still to go; a negative count such as -4 is shown as 4 with the "already"
        // wording.
        if (countdownDay >= 0) {
            helper.setText(R.id.fattax_gsbmz, "距离 $tx 还有")
            helper.setText(R.id.gzsqt_msbga, "$countdownDay" + "天")
        } else {
            helper.setText(R.id.fattax_gsbmz, "距离 $tx 已经")
            helper.setText(R.id.gzsqt_msbga, "${-countdownDay}天")
        }
        helper.setText(
            R.id.wjdjky_dedoq,
            item.mYear.toString() + "." + item.mMonth + "." + item.mDay
        )
        // Each of the five category labels selects its own icon; any other label sets no image
        // here.
        when (item.mIncident) {
            "事件" -> {
                helper.setImageResource(R.id.bhyumv_kejxpw, R.mipmap.aivkr_lyja_zako)
            }

            "工作" -> {
                helper.setImageResource(R.id.bhyumv_kejxpw, R.mipmap.lpuvwsm_dhikw)
            }

            "生日" -> {
                helper.setImageResource(R.id.bhyumv_kejxpw, R.mipmap.zlxt_jgva)
            }

            "节日" -> {
                helper.setImageResource(R.id.bhyumv_kejxpw, R.mipmap.tmpcxhg_xifxvrq)
            }

            "纪念日" -> {
                helper.setImageResource(R.id.bhyumv_kejxpw, R.mipmap.bsvpbd_icjrb)
            }
        }
        // Binding by item id lets the helper restore this row's open or closed state when a view
        // is reused for the same item.
        binderHelper!!.bind(
            helper.getView(R.id.bxzsjjy_cpsf),
            item.id.toString()
        )
        val swipeLayout = helper.getView<SwipeRevealLayout>(R.id.bxzsjjy_cpsf)
        swipeLayout.setLockDrag(isLockDrag)
        swipeLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(view: SwipeRevealLayout) {
                if (nsSwipeListener != null) {
                    nsSwipeListener?.selectNsId(item.id)
                }
            }

            override fun onClosed(view: SwipeRevealLayout?) {}
            override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {}
        })
    }

    fun setLockDrag(isLockDrag: Boolean) {
        this.isLockDrag = isLockDrag
    }

    fun setSwipeListener(nsSwipeListener: NsSwipeListener) {
        this.nsSwipeListener = nsSwipeListener
    }

    interface NsSwipeListener {
        fun selectNsId(id: Int?)
    }

    /**
     * Both today and the parsed date are reset to midnight in the default time zone, so only
     * calendar days count. The millisecond gap is divided by one day and rounded, so three days
     * across a one-hour clock change (about 2.96) still give 3. Unparseable text makes parse
     * throw.
     */
    fun getCountdownDay(endString: String): Int {
        val currentTime = Date(System.currentTimeMillis())
        val calendar = Calendar.getInstance()
        calendar.time = currentTime
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val endDate = sdf.parse(endString)
        val endCalendar = Calendar.getInstance()
        endCalendar.time = endDate
        endCalendar.set(Calendar.HOUR_OF_DAY, 0)
        endCalendar.set(Calendar.MINUTE, 0)
        endCalendar.set(Calendar.SECOND, 0)
        endCalendar.set(Calendar.MILLISECOND, 0)
        return Math.round((endCalendar.time.time - calendar.time.time) / (1000.0 * 60 * 60 * 24)).toInt()
    }
}
