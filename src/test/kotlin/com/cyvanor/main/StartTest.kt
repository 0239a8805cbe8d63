/*
 * Follows a first launch through the splash screen's agree and disagree buttons and the main
 * screen's tab bar. Agreement is read and set through PrivacyAgreement. The splash hands over by
 * starting MainActivity, and the first test reuses that intent. After each tab tap the main looper
 * is drained so fragment transactions commit. Only then does the test list the visible fragments
 * and compare label colours with R.color.plumw_tbbc_tyqhv and R.color.erzjusc_qngw. The second
 * test relies on agreement starting unset, then calls agree before launching a second splash.
 */
package com.cyvanor.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.main.countdown.CountdownFragment
import com.app.main.ui.home.FirstPageFragment
import com.app.main.ui.home.SecondPageFragment
import com.common.ext.PrivacyAgreement
import com.dj.synchronization.wxtbzs.R
import com.dj.synchronization.wxtbzs.ui.splash.SplashActivityZs
import com.seltatix.main.constellation.ConstellationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Drains queued main-looper work, including pending fragment transactions, before each check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Launch, agree, land on the default tab, switch through the tabs, recreate, back twice. */
    @Test
    fun newUserAgreesSwitchesTabsAndLeavesWithTwoBackPresses() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertFalse(PrivacyAgreement.isAgree())
        splash.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(PrivacyAgreement.isAgree())
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        var main = controller.get()
        idle()
        // Only visible fragments count, so a fragment that is added but hidden after a tab switch
        // is left out.
        fun shown(): List<Class<out Fragment>> =
            main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass }
        // Tab selection is read from the text colour of the tab's label.
        fun label(id: Int) = main.findViewById<TextView>(id).currentTextColor
        val selected = main.getColor(R.color.plumw_tbbc_tyqhv)
        val unselected = main.getColor(R.color.erzjusc_qngw)
        // Before any tap, SecondPageFragment is the only fragment showing and the label
        // R.id.tsaxhz_euvoizi has the selected colour.
        assertEquals(listOf(SecondPageFragment::class.java), shown())
        assertEquals(selected, label(R.id.tsaxhz_euvoizi))

        // Each entry pairs a tab view, its label and the fragment it must show; the last entry
        // returns to the default tab.
        val tabs = listOf(
            Triple(R.id.ecsoznd_hqzlzq, R.id.admf_ffhaqa_sewsaem, FirstPageFragment::class.java),
            Triple(R.id.qccick_qjptpbx_oadnlr, R.id.humx_skctozh, ConstellationFragment::class.java),
            Triple(R.id.wtgzw_dicooz, R.id.sdwzq_hvjfwyy_emzrdvh, CountdownFragment::class.java),
            Triple(R.id.iyste_latz_wvtgcst, R.id.tsaxhz_euvoizi, SecondPageFragment::class.java)
        )
        for ((tab, text, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            idle()
            assertEquals(listOf(fragment), shown())
            assertTrue(main.findViewById<View>(tab).isSelected)
            // Every other tab must be unselected with the unselected colour, so exactly one tab is
            // active after each tap.
            for ((other, otherText, _) in tabs) if (other != tab) {
                assertFalse(main.findViewById<View>(other).isSelected)
                assertEquals(unselected, label(otherText))
            }
            assertEquals(selected, label(text))
        }
        main = controller.recreate().get() // as on rotation: only the default tab shows, once
        idle()
        assertEquals(listOf(SecondPageFragment::class.java), shown())

        main.onBackPressed()
        // The first back press only shows the toast and keeps the activity; the second, straight
        // after it, finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun splashGoesStraightOnAfterAnEarlierAgreementAndClosesWhenDeclined() {
        // Runs before anything calls agree in this test; disagree finishes the splash without
        // starting another screen.
        val declined = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        declined.findViewById<View>(R.id.tv_disagree).performClick()
        assertTrue(declined.isFinishing)
        assertNull(shadowOf(declined).nextStartedActivity)
        assertFalse(PrivacyAgreement.isAgree())

        PrivacyAgreement.agree()
        // With agreement stored, a new splash finishes during setup and starts MainActivity
        // without any tap.
        val agreed = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertTrue(agreed.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(agreed).nextStartedActivity.component!!.className)
    }
}
