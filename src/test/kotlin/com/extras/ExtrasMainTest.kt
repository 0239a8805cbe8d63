/*
 * Exercises MainActivity's side features under Robolectric: the second tab's product and record
 * links, widget pinning and filling, and an interstitial followed by a tip dialog. It also covers
 * an analytics event from a wall message and the clear shortcut. Tests steer the app through
 * static switches and counters on BasisTask, LuckWork and MobclickAgent. After each test, reset
 * destroys every MainActivity started through main and puts those values back, since a value left
 * set would change the next test's path. ExtrasWidgetShadow is installed for the whole class, so
 * updates sent by provider ComponentName reach the widgets the shadow holds.
 */
package com.extras

import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.androidx.provider.luck.LuckWork
import com.androidx.wall.PlateWallMsg
import com.app.main.guide.GuideActivity
import com.app.main.product.ProductPageActivity
import com.app.main.web.WebPageActivity
import com.common.ext.PrivacyAgreement
import com.common.utils.SpUtils
import com.cyvanor.main.MainActivity
import com.dj.synchronization.wxtbzs.R
import com.dj.synchronization.wxtbzs.ui.splash.SplashActivityZs
import com.ui.dialog.FirstTipDialog
import com.umeng.analytics.MobclickAgent
import com.widget.provider.WidgetProvider
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/** Robolectric leaves updateAppWidget(ComponentName, ...) to the absent system service: apply it to the provider's widgets. */
@Implements(AppWidgetManager::class)
class ExtrasWidgetShadow : ShadowAppWidgetManager() {
    /**
     * Looks up every widget id bound to the provider and hands the views to the id-array overload,
     * which applies them to each of those widgets.
     */
    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) =
        updateAppWidget(getAppWidgetIds(provider), views)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ExtrasWidgetShadow::class])
class ExtrasMainTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller made by main is kept so reset can destroy it after the test.
     */
    private val started = ArrayList<ActivityController<MainActivity>>()

    /**
     * With a null intent Robolectric builds a default launch intent for MainActivity.
     */
    private fun main(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).also { started.add(it) }.setup().get()

    private fun next(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

    @After
    fun reset() {
        started.forEach { it.destroy() }
        BasisTask.taskResults.clear()
        BasisTask.totalWOnoff = false
        BasisTask.insideLOnoff = false
        BasisTask.confFetches = 0
        BasisTask.launchUploads = 0
        LuckWork.loads = 0
        MobclickAgent.events.clear()
    }

    @Test
    fun secondTabOpensProductPageAndRecordWebPage() {
        val main = main()
        main.findViewById<View>(R.id.iv_product).performClick()
        // The product page is opened with the intent the image tap started, and its back view
        // finishes it.
        val product = Robolectric.buildActivity(ProductPageActivity::class.java, next(main)).setup().get()
        product.findViewById<View>(R.id.tv_product_back).performClick()
        assertTrue(product.isFinishing)

        main.findViewById<View>(R.id.tv_record).performClick()
        val web = Robolectric.buildActivity(WebPageActivity::class.java, next(main)).setup().get()
        assertEquals("备案", web.findViewById<TextView>(R.id.tv_web_title).text.toString())
        // Robolectric's WebView loads nothing; its shadow only records the last URL passed to it.
        assertEquals(
            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        )
    }

    @Test
    fun widgetIsPinnedThenFilledWithDeviceRamAndStorage() {
        // Result slots 5 and 1 are set before launch; with pin requests supported, the first
        // launch stores isCreateWg as true.
        BasisTask.taskResults[5] = true
        BasisTask.taskResults[1] = true
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        widgets.setRequestPinAppWidgetSupported(true)
        main()
        assertTrue(SpUtils.getBoolean("isCreateWg"))

        // A widget is created for WidgetProvider after pinning, and the second main launch fills
        // it from the faked memory and storage figures.
        val id = widgets.createWidget(WidgetProvider::class.java, R.layout.dirpmf_wgcyu)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 })
        // 64 GB of 4096-byte blocks, 16 GB of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 64 shl 18, 16 shl 18, 16 shl 18)
        main()

        val view = widgets.getViewFor(id)
        assertEquals("4GB", view.findViewById<TextView>(R.id.letwj_djrey).text.toString())
        // The RAM bar reads 25, which is 1 GB available out of 4 GB.
        assertEquals(25, view.findViewById<ProgressBar>(R.id.tvpv_aehud).progress)
        assertEquals("64GB", view.findViewById<TextView>(R.id.eteeolq_lztbr).text.toString())
        // The storage bar reads 75, which is the 48 GB used out of 64 GB.
        assertEquals(75, view.findViewById<ProgressBar>(R.id.yidy_kzmxp_lvst).progress)
    }

    @Test
    fun closedInterstitialShowsTipWhoseDismissAsksForTheNext() {
        BasisTask.taskResults[5] = true
        BasisTask.totalWOnoff = true
        BasisTask.insideLOnoff = true
        main()
        // Advancing the main looper by 1500 ms lets the delayed load run once, as LuckWork.loads
        // counts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(1, LuckWork.loads)

        val tip = ShadowDialog.getLatestDialog() as FirstTipDialog
        assertTrue(tip.isShowing)
        // Dismissing the tip and idling closes the dialog and starts a second load.
        tip.findViewById<View>(R.id.tv_first_tip_ok).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(tip.isShowing)
        assertEquals(2, LuckWork.loads)
    }

    @Test
    fun wallMessage222RecordsAnalyticsEvent() {
        // The hardware name is set before launch; with it, a PlateWallMsg of 222 records exactly
        // the event fh.
        ShadowBuild.setHardware("ranchu")
        main()
        EventBus.getDefault().post(PlateWallMsg(222))
        assertEquals(setOf("fh"), MobclickAgent.events.toSet())
    }

    @Test
    fun clearShortcutOpensSplashBeforeAgreementAndGuideAfter() {
        // The same shortcut intent is launched twice, and only the stored agreement differs
        // between the two launches.
        val intent = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
            .putExtra("cut_app_clear", "app_clear111")
        val before = main(intent)
        // Before agreement, MainActivity starts the splash screen and finishes.
        assertEquals(SplashActivityZs::class.java.name, next(before).component?.className)
        assertTrue(before.isFinishing)

        PrivacyAgreement.agree()
        val after = main(intent)
        // After agreement, the launch fetches config once and starts GuideActivity, whose start
        // view finishes it.
        assertEquals(1, BasisTask.confFetches)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, next(after)).setup().get()
        guide.findViewById<View>(R.id.tv_guide_start).performClick()
        assertTrue(guide.isFinishing)
    }
}
