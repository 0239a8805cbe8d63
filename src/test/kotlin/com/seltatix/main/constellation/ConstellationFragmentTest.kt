/*
 * Robolectric tests of the constellation tab: each test hosts ConstellationFragment in a bare
 * AppCompatActivity, lets it fetch fortunes over real HTTP from a local FortuneServer or a
 * fixed-reply socket, and checks the views after pumping the main looper. ApiClient gets the base
 * URL through a system property that is set before each test and cleared after it. Expected values
 * come from FortuneServer.reply with today's date, the same function the server answers with, so
 * both sides agree as long as the date does not roll over mid-test.
 */
package com.seltatix.main.constellation

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.SpUtils
import com.data.bean.AstroFortuneBean
import com.dj.synchronization.wxtbzs.R
import com.network.api.ApiClient
import com.network.fortune.FortuneServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class ConstellationFragmentTest {
    /**
     * Port 0 lets the system pick a free port, and JUnit builds a new test instance per test, so
     * each test runs its own server.
     */
    private val server = FortuneServer(0)
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: ConstellationFragment

    @Before
    fun start() {
        // This must be set before openTab so that the fragment's first request goes to this
        // server; replying() overwrites it later.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty(ApiClient.BASE_URL_PROPERTY)
    }

    /** Hosts the tab the way MainActivity does: a fragment added into the activity's container. */
    private fun openTab() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = ConstellationFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        // Runs the committed transaction and any work posted to the main looper, so the fragment's
        // view exists before any lookup.
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Polls for up to five seconds; each round idles the main looper so that replies posted back
     * from the network thread get applied, then checks the condition, and fails with "timed out"
     * once the deadline has passed.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(getMainLooper()).idle()
            if (what()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /**
     * Casts to whatever T the caller names, so asking for the wrong view type fails with a
     * ClassCastException.
     */
    private fun <T : View> v(id: Int): T = fragment.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun stars(id: Int) = v<RatingBar>(id).rating.toInt()
    private fun click(id: Int) { v<View>(id).performClick(); shadowOf(getMainLooper()).idle() }

    private fun assertDay(day: AstroFortuneBean.Day) {
        assertEquals(listOf(day.summary, day.love, day.money, day.career),
            listOf(stars(R.id.rating_summary), stars(R.id.rating_love), stars(R.id.rating_money), stars(R.id.rating_career)))
        assertEquals(day.health, v<ProgressBar>(R.id.pb_health).progress)
        // Health is out of five: a health of 3 gives 3 * 20.0 = 60.0, shown as "60.0%".
        assertEquals("${day.health!! * 20.0}%", text(R.id.tv_health_percent))
        assertEquals("贵人星座\t\t${day.star}", text(R.id.tv_noble_star))
        assertEquals("幸运颜色\t\t${day.color}", text(R.id.tv_lucky_color))
        assertEquals("幸运数字\t\t${day.number}", text(R.id.tv_lucky_number))
        assertEquals(day.presummary, text(R.id.tv_presummary))
    }

    /**
     * Compares four of the period texts; the job text is not checked.
     */
    private fun assertTexts(p: AstroFortuneBean.Period) = assertEquals(listOf(p.love, p.money, p.career, p.health),
        listOf(text(R.id.tv_love), text(R.id.tv_money), text(R.id.tv_career), text(R.id.tv_health)))

    @Test
    fun tabShowsSavedSignAndItsFortuneForEachPeriodAndThePickerChangesTheSign() {
        // With no sign saved yet, the tab is expected to show Aries, astro id 1.
        val aries = FortuneServer.reply(1, LocalDate.now()).result!!
        openTab()
        waitFor { text(R.id.tv_presummary) == aries.today!!.presummary }
        assertEquals("白羊座", text(R.id.tv_star_name))
        assertEquals("3月21日-4月19日", text(R.id.tv_star_time))
        assertEquals(R.mipmap.cst_sign_aries, shadowOf(v<ImageView>(R.id.iv_star).drawable).createdFromResId)
        assertDay(aries.today!!)
        assertTexts(aries.week!!)

        // Each tab switch is asserted right after the click, without waiting, so switching tabs
        // must use the fortune already fetched.
        click(R.id.rb_tomorrow)
        assertDay(aries.tomorrow!!)
        click(R.id.rb_week)
        assertTexts(aries.week!!)
        click(R.id.rb_month)
        assertTexts(aries.month!!)
        click(R.id.rb_year)
        assertTexts(aries.year!!)

        click(R.id.tv_detail)
        // Robolectric only records the started activity, so the detail screen is built by hand
        // from the recorded intent.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ConstellationDetailActivity::class.java.name, request.intent.component!!.className)
        val detail = Robolectric.buildActivity(ConstellationDetailActivity::class.java, request.intent).setup().get()
        shadowOf(getMainLooper()).idle()
        val rows = detail.findViewById<RecyclerView>(R.id.rv_constellation)
        assertEquals(12, rows.adapter!!.itemCount)
        // Picking adapter row 1 finishes the detail screen and saves 2, one more than the row
        // index.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(detail.isFinishing)
        assertEquals(2, SpUtils.getInt("star_position"))
        // Opened again without an intent, the list marks the saved row from the preference, so
        // only row 1's marker is visible.
        val again = Robolectric.buildActivity(ConstellationDetailActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
        val list = again.findViewById<RecyclerView>(R.id.rv_constellation)
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), (0..2).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.txeft_nmdep_bychx).visibility })
        // Hands the detail screen's result code back to the tab's activity, which makes the
        // fragment load the saved sign and its fortune again.
        shadowOf(activity).receiveResult(request.intent, shadowOf(detail).resultCode, null)

        val pisces = FortuneServer.reply(12, LocalDate.now()).result!!
        waitFor { text(R.id.tv_presummary) == pisces.today!!.presummary }
        assertEquals("双鱼座", text(R.id.tv_star_name))
        // After a new sign loads, the tab goes back to today.
        assertTrue(v<android.widget.RadioButton>(R.id.rb_today).isChecked)
        assertDay(pisces.today!!)
        assertTexts(pisces.week!!)
    }

    @Test
    fun eachSavedPositionAsksForTheFortuneOfItsOwnSign() {
        openTab()
        waitFor { text(R.id.tv_presummary).startsWith("白羊座") }
        for (position in 1..12) {
            SpUtils.set("star_position", position)
            // Calls onActivityResult directly and skips the picker; the request code 999 is
            // arbitrary.
            fragment.onActivityResult(999, Activity.RESULT_OK, null)
            val name = ConstellationData.getList()[position - 1].name!!
            // The name updates at once from ConstellationData while the fortune arrives later;
            // FortuneServer starts every presummary with its sign's name, so the prefix shows
            // which astro id was requested.
            assertEquals(name, text(R.id.tv_star_name))
            waitFor { text(R.id.tv_presummary).startsWith(name) }
        }
    }

    /** A stand-in reply of [json] to every request; counts the requests. */
    private fun replying(json: String): AtomicInteger {
        val hits = AtomicInteger()
        // A loopback socket on a free port with a backlog of 50; it is never closed, and its
        // daemon thread does not keep the JVM alive.
        val socket = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
        Thread {
            while (true) socket.accept().use {
                val input = it.getInputStream().bufferedReader()
                // Reads and ignores the request up to the blank line that ends its headers, or up
                // to the end of the stream.
                while (!input.readLine().isNullOrEmpty()) { }
                val body = json.toByteArray()
                // Content-Length counts the UTF-8 bytes of the body, and Connection: close ends
                // each exchange after one reply.
                it.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n" +
                    "Content-Length: ${body.size}\r\nConnection: close\r\n\r\n").toByteArray() + body)
                // The count rises only after the reply is written, so a count of 1 means an answer
                // was sent, not that the app has handled it.
                hits.incrementAndGet()
            }
        }.apply { isDaemon = true }.start()
        // Overrides the address set in start(), so every request from here on goes to this socket;
        // stop() clears it.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:${socket.localPort}/")
        return hits
    }

    @Test
    fun healthPercentIsHealthOutOfFive() {
        // Only the health fields are filled in, and the tab still shows them for today and
        // tomorrow.
        replying("""{"msg":"ok","result":{"today":{"health":3},"tomorrow":{"health":4},"week":{}}}""")
        openTab()
        waitFor { text(R.id.tv_health_percent) == "60.0%" }
        assertEquals(3, v<ProgressBar>(R.id.pb_health).progress)
        click(R.id.rb_tomorrow)
        assertEquals("80.0%", text(R.id.tv_health_percent))
        assertEquals(4, v<ProgressBar>(R.id.pb_health).progress)
    }

    @Test
    fun replyWhoseMsgIsNotOkLeavesTheFortuneAsItWas() {
        val aries = FortuneServer.reply(1, LocalDate.now()).result!!
        openTab()
        waitFor { text(R.id.tv_presummary) == aries.today!!.presummary }
        // Week is selected first so the test can tell whether a reply would reset the tab to
        // today.
        click(R.id.rb_week)
        val hits = replying("""{"msg":"appkey错误","result":{"today":{"summary":5,"health":5,"presummary":"x"}}}""")
        SpUtils.set("star_position", 4)
        fragment.onActivityResult(999, Activity.RESULT_OK, null)
        // Waits until the reply was sent, then sleeps and idles so that any handling of it reaches
        // the main thread before the assertions.
        waitFor { hits.get() == 1 }
        Thread.sleep(200)
        shadowOf(getMainLooper()).idle()
        // A msg other than "ok" leaves the selected tab and every Aries text unchanged, even
        // though the reply carried a today result.
        assertTrue(v<android.widget.RadioButton>(R.id.rb_week).isChecked)
        assertTexts(aries.week!!)
        assertDay(aries.today!!)
    }
}
