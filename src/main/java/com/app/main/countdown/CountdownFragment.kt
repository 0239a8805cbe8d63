/*
 * Shows the user's countdown items, with the nearest upcoming one in a header that has a live
 * countdown and its date with the weekday. initView builds a list that cannot scroll on its own
 * and wires the add, edit, delete and pin actions. Each of these actions runs inside the callback
 * passed to loadInter. getCountdownList reads CountdownStore, switches between the list and the
 * empty layout, and picks the earliest item whose day has not started. onResume calls
 * getCountdownList so that changes made in CountdownEditActivity show up, and it loads a native ad
 * only while the isFirst5 flag is true.
 */
package com.app.main.countdown

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.ixletro.adapter.CountdownAdapter
import com.ixletro.model.CountdownItem
import com.ixletro.storage.CountdownStore
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.app.main.base.BaseFragment
import com.app.main.ui.dialog.ConfirmDeleteDialog
import com.app.main.countdown.widget.CountdownView
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class CountdownFragment : BaseFragment() {

    /**
     * Is null until initView runs, so every use goes through the safe-call operator.
     */
    var countdownListAdapter: CountdownAdapter? = null

    /**
     * Its pattern matches the year, month and day string built in the sort comparator below, which
     * joins the fields with the same characters.
     */
    private var df: SimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")

    override fun setLayoutResId(): Int {
        return R.layout.dasbajt_jlupem
    }

    override fun initData() {

    }
    override fun initView() {
        // Sets the flag that onResume reads and then clears, so the native ad loads once for each
        // time this sets it back to true.
        SpUtils.set("isFirst5",true)
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.cqhqhme_olmyhjp))
        StatusBarUtils.darkMode(requireActivity(), false)

        // Vertical scrolling is turned off so the enclosing NestedScrollView does all the
        // scrolling for the list.
        val layoutManager = object  : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.phvtz_mblr).layoutManager = layoutManager
        countdownListAdapter = CountdownAdapter()
        requireView().findViewById<RecyclerView>(R.id.phvtz_mblr).adapter = countdownListAdapter

        // The add button opens the editor with a new, empty CountdownItem.
        ClickUtils.doubleClick(requireView().findViewById<ImageView>(R.id.romdl_bkid), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                requireActivity().loadInter {
                    CountdownEditActivity.actionStart(requireActivity(), CountdownItem())
                }
            }
        })

        countdownListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val countdownItem = adapter.getItem(position) as CountdownItem

            when (view.id) {
                R.id.wfpcg_jvbdlbv -> {
                    requireActivity().loadInter {
                        CountdownEditActivity.actionStart(requireActivity(), countdownItem)
                        // The binderHelper key is the item id as a string, so closing the layout
                        // with that id collapses this row's swiped-open layout.
                        countdownListAdapter?.binderHelper?.closeLayout(countdownItem.id.toString())
                    }
                }
                R.id.sepvyco_ctijdd_ptrvpv -> {
                    requireActivity().loadInter {
                        val confirmDeleteDialog = ConfirmDeleteDialog(requireActivity())
                        confirmDeleteDialog.setOnSelectClickListence(object : ConfirmDeleteDialog.OnSelectClickListence {
                            override fun delete() {
                                // After deleting, the list is reloaded so that both the rows and
                                // the header reflect the store's new contents.
                                CountdownStore.deleteCountdownList(countdownItem)
                                getCountdownList()
                                countdownListAdapter?.binderHelper?.closeLayout(countdownItem.id.toString())

                            }
                        })
                        confirmDeleteDialog.show()
                    }

                }
                R.id.erjepwo_daczkom -> {
                    requireActivity().loadInter {
                        // The store decides the pinned order, and the reload that follows shows
                        // it.
                        CountdownStore.setTopCountdown(countdownItem)
                        getCountdownList()
                        countdownListAdapter?.binderHelper?.closeLayout(countdownItem.id.toString())
                    }
                }
            }
        }

    }


    fun getCountdownList(){
        val countdownList = CountdownStore.getCountdownList()
        // With no stored items, the else branch shows only the empty layout and leaves the header
        // views as they were.
        if (countdownList.size > 0) {
            requireView().findViewById<NestedScrollView>(R.id.crfj_olyu).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.jdobol_pekvyk_uomfxv).visibility = View.GONE
            // The adapter gets the list in the store's order. The sorted copy below is used only
            // to choose the header item.
            countdownListAdapter?.setNewInstance(countdownList)

            //Sort reminders in chronological order
            val countdownSortList = ArrayList<CountdownItem>()
            countdownSortList.addAll(countdownList)
            // Sorts by parsed date in ascending order, and items with equal dates compare as 0.
            // For example, an item dated 2 of a month sorts before one dated 15 of the same month.
            countdownSortList.sortWith(Comparator { c1, c2 ->
                val d1 = df.parse("${c1.mYear}年${c1.mMonth}月${c1.mDay}日")
                val d2 = df.parse("${c2.mYear}年${c2.mMonth}月${c2.mDay}日")
                when {
                    d1 == d2 -> 0
                    d1.after(d2) -> {
                        1
                    }
                    else -> {
                        -1
                    }
                }
            })

            // 去掉已过期的数据
            val list = ArrayList<CountdownItem>()
            for (countdownItem in countdownSortList
            ) {
                val endString = "${countdownItem.mYear}-${countdownItem.mMonth}-${countdownItem.mDay}"
                val countdownMillis = getCountdownMillis(endString)
                // An item is kept only while the start of its day is still ahead. On the target
                // day itself the difference is negative, so that item is treated as past.
                if (countdownMillis > 0) {
                    list.add(countdownItem)
                }
            }
            if (list.size > 0){
                requireView().findViewById<RelativeLayout>(R.id.vawsab_mysxs).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.vjxcgh_qscfaav).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.hgfo_qgpl).visibility = View.GONE

                // Because the list is sorted first, the item at index 0 is the nearest day that
                // has not yet begun.
                val countdownItem = list[0]
                val endString = "${countdownItem.mYear}-${countdownItem.mMonth}-${countdownItem.mDay}"
                val countdownMillis = getCountdownMillis(endString)
                // Passes the countdown view the milliseconds left until midnight at the start of
                // that day.
                requireView().findViewById<CountdownView>(R.id.vibomr_lvkl_atjnrm).setCDownDuration(countdownMillis)
                requireView().findViewById<TextView>(R.id.dhosh_xqzxx).text = "${countdownItem.mYear}.${countdownItem.mMonth}.${countdownItem.mDay}  ${DateUtils.getWeek(countdownItem.mYear,countdownItem.mMonth,countdownItem.mDay)}"

            }else{
                // When every item is past, the header views are hidden but the list stays visible.
                requireView().findViewById<RelativeLayout>(R.id.vawsab_mysxs).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.vjxcgh_qscfaav).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.hgfo_qgpl).visibility = View.GONE
            }
        }else{
            // The scroll view holds the list, so hiding it hides the whole list area in favor of
            // the empty layout.
            requireView().findViewById<NestedScrollView>(R.id.crfj_olyu).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.jdobol_pekvyk_uomfxv).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()


        // Reloads on every resume so that items saved in the editor activity appear when the user
        // returns.
        getCountdownList()


        if (SpUtils.getBoolean("isFirst5")){
            SpUtils.set("isFirst5",false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.zeujkh_gztxpal), 0)
        }

    }


    /**
     * 获取倒计时
     */
    fun getCountdownMillis(endString: String) :Long{
        // Returns the milliseconds from now until 00:00 local time of the date in endString. It is
        // negative once that day has begun, and 0 only at exactly midnight.
        val nowDate = Date(System.currentTimeMillis())
        val calendarNow: Calendar = Calendar.getInstance()
        calendarNow.time = nowDate

        // Numeric fields also parse unpadded values, so "2030-1-5" is read as the fifth of
        // January.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val endDate = format.parse(endString)
        val calendarEnd: Calendar = Calendar.getInstance()
        calendarEnd.time = endDate
        // Clears the time fields to fix the target at the start of the day. At 18:00 on the day
        // before, the result is 6 × 3,600,000 = 21,600,000.
        calendarEnd[Calendar.HOUR_OF_DAY] = 0
        calendarEnd[Calendar.MINUTE] = 0
        calendarEnd[Calendar.SECOND] = 0
        calendarEnd[Calendar.MILLISECOND] = 0

        val diffTime: Long = calendarEnd.time.time - calendarNow.time.time
        return diffTime
    }

}
