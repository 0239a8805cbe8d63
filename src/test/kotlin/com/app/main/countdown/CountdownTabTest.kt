/*
 * Drives MainActivity's countdown tab under Robolectric as a user would: helpers open the tab,
 * build CountdownEditActivity from the intent MainActivity starts, fill in title, date and
 * incident through the real dialogs, then pause and resume MainActivity before reading the rows.
 * Assertions read the rows, the header date and the ticking CountdownView, and check
 * CountdownStore's replace, pin and delete ordering directly.
 */
package com.app.main.countdown

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.countdown.widget.CountdownView
import com.app.main.ui.dialog.ConfirmDeleteDialog
import com.app.main.ui.dialog.DatePickerDialog
import com.app.main.ui.dialog.IncidentPickerDialog
import com.cyvanor.main.MainActivity
import com.dj.synchronization.wxtbzs.R
import com.ixletro.model.CountdownItem
import com.ixletro.storage.CountdownStore
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CountdownTabTest {
    private lateinit var main: ActivityController<MainActivity>
    private val today = LocalDate.now()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Runs pending main-thread work, then lets 810 ms of real time pass;
     * savingNeedsATitleThenADate shows tv_save disabled right after a click and accepting one
     * after this pause.
     */
    private fun pause() { idle(); Thread.sleep(810) }
    /**
     * single() fails the test unless exactly one CountdownFragment is attached.
     */
    private fun <T : View> fv(id: Int): T =
        main.get().supportFragmentManager.fragments.filterIsInstance<CountdownFragment>().single().requireView().findViewById(id)
    private fun txt(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * No zero padding, as in the app's text: 9 Feb 2024 gives "2024.2.9".
     */
    private fun ymd(d: LocalDate) = "${d.year}.${d.monthValue}.${d.dayOfMonth}"
    private inline fun <reified T : Dialog> dialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    private fun openTab() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        main.get().findViewById<View>(R.id.wtgzw_dicooz).performClick()
        idle()
    }

    private fun editor(): View {
        // Builds the editor from the very intent MainActivity started, so it gets whatever extras
        // the tab put in; returns its decor view for lookups.
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(CountdownEditActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CountdownEditActivity::class.java, intent).setup().get().window.decorView
    }

    private fun newEditor(): View { pause(); fv<View>(R.id.romdl_bkid).performClick(); return editor() }

    private fun save(e: View) {
        click(e, R.id.tv_save)
        // Pausing and resuming MainActivity before idling is what lets the rows show the saved
        // event.
        main.pause().resume()
        idle()
    }

    private fun spin(p: NumberPicker, to: Int) {
        // Steps 10 px at a time towards the target; height > 0 ensures the picker is laid out, and
        // the 3000-step bound turns a picker that never gets there into a failed assert.
        assertTrue(p.height > 0)
        repeat(3000) { if (p.value == to) return; p.scrollBy(0, if (p.value > to) 10 else -10) }
        assertEquals(to, p.value)
    }

    private fun pickDate(e: View, d: LocalDate): DatePickerDialog {
        click(e, R.id.tv_date); idle()
        val dp = dialog<DatePickerDialog>()
        // Year, then month, then day: the day range depends on the first two, so setting the day
        // last keeps 29 Feb from being clamped.
        spin(dp.findViewById(R.id.cpyer_bwmm_lbpy), d.year)
        spin(dp.findViewById(R.id.jfvsrb_usmvfau_gatw), d.monthValue)
        spin(dp.findViewById(R.id.nznllc_hoclo_djrtp), d.dayOfMonth)
        return dp
    }

    private fun add(title: String, d: LocalDate, type: String?) {
        val e = newEditor()
        assertEquals("新建事件", txt(e, R.id.tv_title))
        e.findViewById<EditText>(R.id.et_title).setText(title)
        // This id confirms both the date dialog and ConfirmDeleteDialog.
        click(pickDate(e, d).window!!.decorView, R.id.vhbsevq_frec_gdvsom)
        assertEquals(ymd(d), txt(e, R.id.tv_date))
        if (type != null) {
            click(e, R.id.tv_incident); idle()
            val ip = dialog<IncidentPickerDialog>().window!!.decorView
            find(ip, type)!!.performClick()
            click(ip, R.id.nkirrfz_dsqpy)
            assertEquals(type, txt(e, R.id.tv_incident))
        }
        save(e)
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null when none
     * does.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * Only the RecyclerView's attached children, so rows lists rows laid out, not every stored
     * event.
     */
    private fun rowViews(): List<View> = fv<RecyclerView>(R.id.phvtz_mblr).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun rows() = rowViews().map { "${txt(it, R.id.fattax_gsbmz)} ${txt(it, R.id.gzsqt_msbga)}" }

    /** Drags a row's front towards the start, as a finger would, and leaves it open. */
    private fun swipeOpen(i: Int): View {
        val row = rowViews()[i]
        val t = SystemClock.uptimeMillis()
        // Actions 0, 2, 2, 1 are down, move, move, up, going from x 280 to 20 at y 20; child 1 is
        // the row's front, which must stay shifted left.
        for ((a, x) in listOf(0 to 280f, 2 to 220f, 2 to 20f, 1 to 20f)) row.dispatchTouchEvent(MotionEvent.obtain(t, t, a, x, 20f, 0))
        assertTrue((row as ViewGroup).getChildAt(1).translationX < 0)
        return row
    }

    private fun countdownSeconds(): Long {
        val cv = fv<CountdownView>(R.id.vibomr_lvkl_atjnrm)
        // Children 0, 2, 4, 6 hold days, hours, minutes, seconds; 1, 2, 3, 4 gives
        // ((1*24+2)*60+3)*60+4 = 93784.
        val (d, h, m, s) = (0..3).map { (cv.getChildAt(it * 2) as TextView).text.toString().toLong() }
        return ((d * 24 + h) * 60 + m) * 60 + s
    }

    @Test
    fun newUserAddsEditsPinsAndDeletesEvents() {
        openTab()
        assertEquals(View.VISIBLE, fv<View>(R.id.jdobol_pekvyk_uomfxv).visibility)
        assertEquals(View.GONE, fv<View>(R.id.crfj_olyu).visibility)

        // The 15th exists in every month, so withDayOfMonth cannot fail; n and m are the counts
        // the rows must show.
        val soon = today.plusMonths(1).withDayOfMonth(15)
        val past = today.minusYears(1).withDayOfMonth(15)
        val n = ChronoUnit.DAYS.between(today, soon)
        val m = ChronoUnit.DAYS.between(past, today)
        add("生日会", soon, "生日")
        add("毕业", past, null)
        assertEquals(View.GONE, fv<View>(R.id.jdobol_pekvyk_uomfxv).visibility)
        assertEquals(listOf("距离 生日会 还有 ${n}天", "距离 毕业 已经 ${m}天"), rows())
        assertEquals("生日", CountdownStore.getCountdownList()[0].mIncident)
        // dayOfWeek.value runs 1 (Monday) to 7 (Sunday); % 7 maps Sunday to index 0, 日.
        val week = "星期" + "日一二三四五六"[soon.dayOfWeek.value % 7]
        assertEquals("${ymd(soon)}  $week", fv<TextView>(R.id.dhosh_xqzxx).text.toString())
        val left = countdownSeconds()
        // At least n - 1 but fewer than n whole days must remain, as counting from part-way
        // through today to the date's start gives.
        assertEquals(n - 1, left / 86400)
        // Advancing the looper's clock one second must tick the view down by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(left - 1, countdownSeconds())

        click(swipeOpen(0), R.id.wfpcg_jvbdlbv)
        val e = editor()
        assertEquals("事件详情", txt(e, R.id.tv_title))
        assertEquals("生日会", txt(e, R.id.et_title))
        e.findViewById<EditText>(R.id.et_title).setText("聚会")
        save(e)
        add("旅行", soon, null)
        // The edited event now sits after 毕业, matching the replace-by-id order in
        // storeReplacesByIdPinsAndDeletes.
        assertEquals(listOf("距离 毕业 已经 ${m}天", "距离 聚会 还有 ${n}天", "距离 旅行 还有 ${n}天"), rows())

        // Pinning row 1, 聚会, moves it to the front of the stored list.
        click(swipeOpen(1), R.id.erjepwo_daczkom)
        idle()
        assertEquals(listOf("聚会", "毕业", "旅行"), CountdownStore.getCountdownList().map { it.title })
        assertTrue(rows()[0].contains("聚会"))

        // Row 1 is now 毕业; deleting asks for confirmation first.
        click(swipeOpen(1), R.id.sepvyco_ctijdd_ptrvpv)
        idle()
        click(dialog<ConfirmDeleteDialog>().window!!.decorView, R.id.vhbsevq_frec_gdvsom)
        idle()
        assertEquals(listOf("距离 聚会 还有 ${n}天", "距离 旅行 还有 ${n}天"), rows())
    }

    @Test
    fun savingNeedsATitleThenADate() {
        openTab()
        val e = newEditor()
        click(e, R.id.tv_save)
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        e.findViewById<EditText>(R.id.et_title).setText("旅行")
        assertFalse(e.findViewById<View>(R.id.tv_save).isEnabled)
        // Right after the first click tv_save is disabled; the pause lets it take the next click.
        pause()
        click(e, R.id.tv_save)
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast())
        assertTrue(CountdownStore.getCountdownList().isEmpty())
    }

    @Test
    fun februaryHas29DaysInLeapYearsOnly() {
        openTab()
        val dp = pickDate(newEditor(), LocalDate.of(2024, 2, 29))
        val day = dp.findViewById<NumberPicker>(R.id.nznllc_hoclo_djrtp)
        // February 2024 allows 29; switching to 2023 lowers the range to 28 and clamps the chosen
        // 29 to 28, and April gives 30.
        assertEquals(29, day.maxValue)
        spin(dp.findViewById(R.id.cpyer_bwmm_lbpy), 2023)
        assertEquals(28, day.maxValue)
        assertEquals(28, day.value)
        spin(dp.findViewById(R.id.jfvsrb_usmvfau_gatw), 4)
        assertEquals(30, day.maxValue)
    }

    private fun item(id: Int, title: String, d: LocalDate) = CountdownItem(id, title, d.year, d.monthValue, d.dayOfMonth, "事件")

    /** Rows keep stored order with days to or since; the header takes the soonest date after today. */
    @Test
    fun dayCountsAndTheHeaderChoice() {
        // Rows keep insert order; today shows 还有 0天, and the header picks today + 2, skipping
        // today and the past date.
        listOf(item(1, "远", today.plusDays(40)), item(2, "过", today.minusDays(3)), item(3, "今", today),
            item(4, "近", today.plusDays(2))).forEach { CountdownStore.insertCountdown(it) }
        openTab()
        assertEquals(listOf("距离 远 还有 40天", "距离 过 已经 3天", "距离 今 还有 0天", "距离 近 还有 2天"), rows())
        assertTrue(fv<TextView>(R.id.dhosh_xqzxx).text.startsWith(ymd(today.plusDays(2))))

        // Deletion matches by id, though the passed dates differ from the stored ones; with
        // nothing after today left, vawsab_mysxs is gone.
        CountdownStore.deleteCountdownList(item(1, "", today))
        CountdownStore.deleteCountdownList(item(4, "", today))
        main.pause().resume(); idle()
        assertEquals(View.GONE, fv<View>(R.id.vawsab_mysxs).visibility)
        assertEquals(2, rows().size)
    }

    /** Clocks going an hour forward between today and the date cost no day. */
    @Test
    fun dayCountsHoldAcrossASpringClockChange() {
        val zone = TimeZone.getDefault()
        val (start, end) = today.plusDays(1) to today.plusDays(100)
        // With day-of-week 0 the exact day of month counts, and months are 0-based, hence - 1:
        // daylight saving starts tomorrow and ends in 100 days, so the ten days include a 23-hour
        // day.
        TimeZone.setDefault(SimpleTimeZone(0, "GMT", start.monthValue - 1, start.dayOfMonth, 0, 0, end.monthValue - 1, end.dayOfMonth, 0, 0))
        try {
            CountdownStore.insertCountdown(item(1, "春", today.plusDays(10)))
            openTab()
            assertEquals(listOf("距离 春 还有 10天"), rows())
        } finally {
            // Restores the default zone so later tests keep their usual one.
            TimeZone.setDefault(zone)
        }
    }

    /** Many events sharing dates still open the tab, and the header keeps the soonest. */
    @Test
    fun thirtyTwoEventsOnSharedDatesOpenTheTab() {
        (1..32).forEach { CountdownStore.insertCountdown(item(it, "e$it", today.plusDays(1L + it % 3))) }
        // it % 3 spreads the events over today + 1, + 2 and + 3 (3 gives + 1, 4 gives + 2), so the
        // header must pick today + 1.
        openTab()
        assertTrue(fv<TextView>(R.id.dhosh_xqzxx).text.startsWith(ymd(today.plusDays(1))))
    }

    @Test
    fun storeReplacesByIdPinsAndDeletes() {
        (1..3).forEach { CountdownStore.insertCountdown(item(it, "t$it", today)) }
        // Inserting id 2 again replaces it and moves it to the end.
        CountdownStore.insertCountdown(item(2, "new", today))
        fun titles() = CountdownStore.getCountdownList().map { it.title }
        assertEquals(listOf("t1", "t3", "new"), titles())
        // Pinning moves it to the front; deleting id 1 ignores the blank title.
        CountdownStore.setTopCountdown(item(2, "new", today))
        assertEquals(listOf("new", "t1", "t3"), titles())
        CountdownStore.deleteCountdownList(item(1, "", today))
        assertEquals(listOf("new", "t3"), titles())
        CountdownStore.clearCountdown()
        assertTrue(titles().isEmpty())
    }
}
