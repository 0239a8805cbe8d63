/*
 * Runs the home screen FileSelectActivity and each picker it opens under Robolectric, then checks
 * what the user sees and what gets posted. The inputs are real files under external storage, a
 * fake contacts provider and fake installed packages. setUp makes RxJava's io scheduler run work
 * inline and registers the test on the default EventBus, so every ScanResult a picker posts lands
 * in posted in order; tearDown undoes both. After each step the helpers tap views, drain the main
 * looper and lay the window out, because RecyclerView rows have view holders only once laid out.
 * pick taps a home entry, asserts which activity it started and opens that activity with the same
 * intent.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dj.synchronization.wxtbzs.R
import com.phonesync.app.transfer.files.MediaItem
import com.telreren.model.AppInfo
import com.telreren.model.ScanResult
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** A phone book that hands back the rows inserted into it. */
class PickerPhoneBook : ContentProvider() {
    /**
     * Rows are kept in insertion order and last only as long as this provider instance.
     */
    private val rows = ArrayList<ContentValues>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? { rows.add(values!!); return uri }
    /**
     * Builds a cursor with exactly the requested projection and reads each column by name from
     * every stored row. Selection, arguments and sort order are ignored, so every query returns
     * all rows, and a projection is required.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(p).apply { rows.forEach { r -> addRow(p!!.map { r.getAsString(it) }) } }
    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report zero rows.
     */
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PickerFlowTest {
    private lateinit var home: ActivityController<FileSelectActivity>
    /**
     * Filled by onResult in posting order; tests use single() where exactly one post is expected
     * and last() after earlier posts.
     */
    private val posted = ArrayList<ScanResult>()

    /**
     * EventBus calls this on the posting thread for every ScanResult, but only while setUp's
     * registration is in force.
     */
    @Subscribe
    fun onResult(r: ScanResult) { posted.add(r) }

    @Before
    fun setUp() {
        // Trampoline runs io work on the calling thread at once, so file and package scans finish
        // before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        home = Robolectric.buildActivity(FileSelectActivity::class.java).setup()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // Takes the home activity down in lifecycle order before the Rx hooks are reset.
        home.pause().stop().destroy()
        RxJavaPlugins.reset()
    }

    /**
     * Runs every task queued on the main looper, so posted UI updates are applied before the next
     * assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Writes a file of the given number of zero bytes at a path relative to external storage,
     * creating parent folders first.
     */
    private fun put(path: String, bytes: Int) =
        File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { idle(); layout(it.get()) }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = launch(cls, intent).get()

    /** Taps an entry of the home screen and opens the screen it starts, with the same intent. */
    private fun <T : Activity> pick(entry: Int, cls: Class<T>): T {
        Thread.sleep(810) // the entry ignores a second tap within 800 ms
        click(home.get(), entry)
        val next = shadowOf(home.get()).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return open(cls, next)
    }

    private fun layout(a: Activity) = a.window.decorView.run {
        // EXACTLY specs force a 1080 by 4000 window, so the RecyclerViews measure, lay out and
        // bind their rows.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle(); layout(a) }

    private fun row(a: Activity, list: Int, pos: Int): View =
        a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)!!.itemView

    private fun tapRow(a: Activity, list: Int, pos: Int) { row(a, list, pos).performClick(); idle(); layout(a) }

    /**
     * A row counts as checked when its R.id.zqiso_ttlsaq_ejea view is selected.
     */
    private fun checked(a: Activity, list: Int, pos: Int) = row(a, list, pos).findViewById<View>(R.id.zqiso_ttlsaq_ejea).isSelected

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Collects texts depth first in child order; isShown also requires every ancestor to be
     * visible, and non-text leaves add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else listOf()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> listOf()
    }

    private fun shown(a: Activity) = texts(a.window.decorView)

    /** Count, confirm state and select-all label as the user sees them. */
    private fun state(a: Activity, count: Int = R.id.ozrtfe_czdiwkq, ok: Int = R.id.atltw_rejzzli_idrg, all: Int = R.id.emjoy_dnwtoqi_ssvbc) =
        "${text(a, count)} ${a.findViewById<View>(ok).isEnabled} ${text(a, all)}"

    /** 全选 takes both rows; a second tap, past the click guard, clears them. */
    private fun selectAllThenNone(a: Activity) {
        click(a, R.id.emjoy_dnwtoqi_ssvbc)
        assertEquals("2个 true 取消全选", state(a))
        // Waits past the 800 ms click guard before the second tap, just as pick does between
        // entries.
        Thread.sleep(810)
        click(a, R.id.emjoy_dnwtoqi_ssvbc)
        assertEquals("0个 false 全选", state(a))
    }

    @Test
    fun photosAreChosenThroughTheMediaPickerAndShownAgainOnReopening() {
        // Two images and one video, so the photo grid must list exactly the jpg and the png.
        put("DCIM/Camera/a.jpg", 2048); put("Pictures/b.png", 10); put("Movies/c.mp4", 4096)
        var p = pick(R.id.bznlzgn_mxmfx, MediaSelectActivity::class.java)
        val grid = R.id.bqzxpmf_yrazh
        assertEquals("图片", text(p, R.id.rigjj_shklvm_rbkh))
        assertEquals(2, p.findViewById<RecyclerView>(grid).adapter!!.itemCount)
        assertEquals("0个 false 全选", state(p))
        tapRow(p, grid, 0)
        assertTrue(checked(p, grid, 0))
        assertEquals("1个 true 全选", state(p))
        selectAllThenNone(p)
        assertFalse(checked(p, grid, 1))
        tapRow(p, grid, 1)
        // The path is read from the adapter, so the assertion does not depend on how the grid
        // orders the two photos.
        val chosen = p.mAdapter!!.data[1].path
        click(p, R.id.atltw_rejzzli_idrg)
        assertTrue(p.isFinishing)
        assertEquals(listOf(chosen), posted.single().photoList!!.map { it.path })
        // The home screen now shows the photo count, 1, in R.id.nrbysu_zbvdkun_uhuszon.
        assertEquals("1", text(home.get(), R.id.nrbysu_zbvdkun_uhuszon))

        // Reopening through pick uses the home screen's new intent, so the earlier choice at
        // position 1 comes back checked.
        p = pick(R.id.bznlzgn_mxmfx, MediaSelectActivity::class.java)
        assertEquals("1个 true 全选", state(p))
        assertTrue(checked(p, grid, 1))
        assertFalse(checked(p, grid, 0))

        val v = pick(R.id.uckuvm_mevpg_jyztod, MediaSelectActivity::class.java)
        assertEquals("视频", text(v, R.id.rigjj_shklvm_rbkh))
        assertEquals(1, v.findViewById<RecyclerView>(grid).adapter!!.itemCount)

        // Started with only an empty selectList extra, the media picker lists both kinds, titled
        // 视频、图片.
        val both = open(MediaSelectActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MediaSelectActivity::class.java).putExtra("selectList", arrayListOf<MediaItem>()))
        assertEquals("视频、图片", text(both, R.id.rigjj_shklvm_rbkh))
        // Select all takes all three files, so the home counts become 2 in
        // R.id.nrbysu_zbvdkun_uhuszon and 1 in R.id.zzsbysn_lqoho_surr.
        click(both, R.id.emjoy_dnwtoqi_ssvbc)
        click(both, R.id.atltw_rejzzli_idrg)
        assertEquals(listOf("2", "1"), listOf(text(home.get(), R.id.nrbysu_zbvdkun_uhuszon), text(home.get(), R.id.zzsbysn_lqoho_surr)))
    }

    @Test
    fun documentsAndMusicAreListedChosenAndCounted() {
        // With no document on storage yet, the picker shows its empty message and the confirm
        // button stays disabled.
        var d = pick(R.id.ytffruz_bbqwj, DocumentSelectActivity::class.java)
        assertTrue(shown(d).contains("没有找到可发送的文档"))
        assertEquals("0个 false 全选", state(d))

        // The pdf and docx are documents; the mp3 is for the music picker below.
        put("Documents/report.pdf", 1536); put("Download/plan.docx", 100); put("Music/song.mp3", 3 * 1024 * 1024)
        d = pick(R.id.ytffruz_bbqwj, DocumentSelectActivity::class.java)
        assertTrue(shown(d).containsAll(listOf("report.pdf", "plan.docx")))
        // 1536 bytes is shown as 1.50KB, after two spaces.
        assertTrue(shown(d).any { it.endsWith("  1.50KB") })
        // The test does not fix the order of the two documents, so it finds the pdf's index; with
        // two rows, the other row is 1 - pdf.
        val pdf = d.scannedList.indexOfFirst { it.name == "report" }
        click(d, R.id.emjoy_dnwtoqi_ssvbc)
        assertEquals("2个 true 取消全选", state(d))
        // Tapping the docx row deselects it, leaving only the pdf and turning the label back to
        // 全选.
        tapRow(d, R.id.bqzxpmf_yrazh, 1 - pdf)
        assertEquals("1个 true 全选", state(d))
        click(d, R.id.atltw_rejzzli_idrg)
        assertEquals("1", text(home.get(), R.id.ayryo_udsf_jutr))
        d = pick(R.id.ytffruz_bbqwj, DocumentSelectActivity::class.java)
        assertTrue(checked(d, R.id.bqzxpmf_yrazh, pdf))
        assertFalse(checked(d, R.id.bqzxpmf_yrazh, 1 - pdf))

        val m = pick(R.id.xdna_afys, MusicSelectActivity::class.java)
        assertTrue(shown(m).contains("song"))
        // 3 * 1024 * 1024 bytes is shown as 3.00MB.
        assertTrue(shown(m).any { it.endsWith("  3.00MB") })
        click(m, R.id.tv_select_all)
        assertEquals("1个 true 取消全选", state(m, R.id.tv_count, R.id.tv_confirm, R.id.tv_select_all))
        click(m, R.id.tv_confirm)
        assertEquals("1", text(home.get(), R.id.ewxi_cxqarzm_onuxb))
        assertEquals("song", posted.last().audioList!!.single().name)
    }

    @Test
    fun contactsOpenOnceAllowedAndAreGroupedByPinyin() {
        // Registers PickerPhoneBook under the contacts authority, so inserts and queries on
        // Phone.CONTENT_URI reach it.
        Robolectric.setupContentProvider(PickerPhoneBook::class.java, ContactsContract.AUTHORITY)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        listOf("张三" to "13800000001", "Bob" to "13800000002", "阿明" to "13800000003").forEach { (n, p) ->
            resolver.insert(Phone.CONTENT_URI, ContentValues().apply { put(Phone.DISPLAY_NAME, n); put(Phone.NUMBER, p) })
        }
        val perms = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        click(home.get(), R.id.jgag_pzlkm_jedc)
        // Tapping the contacts entry first requests permissions with request code 4.
        assertEquals(4, shadowOf(home.get()).lastRequestedPermission.requestCode)
        assertEquals(null, shadowOf(home.get()).nextStartedActivity.component) // the permission prompt, no screen yet
        shadowOf(home.get().application).grantPermissions(*perms)
        // Robolectric does not answer the request by itself, so the test grants both permissions
        // and then calls onRequestPermissionsResult with code 4 and two results of 0,
        // PERMISSION_GRANTED.
        home.get().onRequestPermissionsResult(4, perms, intArrayOf(0, 0))
        val c = open(ContactSelectActivity::class.java, shadowOf(home.get()).nextStartedActivity)
        val list = R.id.jvxw_epooh
        // After the first text, the list reads letter headers in order, each followed by its
        // contacts grouped by pinyin initial: 阿明 under A, Bob under B, 张三 under Z.
        assertEquals(listOf("A", "阿明", "B", "Bob", "Z", "张三"), texts(c.findViewById(list)).drop(1))
        tapRow(c, list, 3)
        click(c, R.id.atltw_rejzzli_idrg)
        assertEquals("1", text(home.get(), R.id.nqwfw_mmhizd))
        // Row 3 is the one whose number, 13800000001, is the single contact posted.
        assertEquals("13800000001", posted.single().contactList!!.single().phone)

        val again = pick(R.id.jgag_pzlkm_jedc, ContactSelectActivity::class.java)
        assertTrue(checked(again, list, 3))
        assertEquals("1个 true 全选", state(again))
    }

    @Test
    fun installedUserAppsArePickedAndPostedAsType4() {
        // Installs a fake package; the clock carries FLAG_SYSTEM, and the picker lists only the
        // other two.
        fun app(pkg: String, label: String, flags: Int) = shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; this.flags = flags }
            })
        app("com.example.notes", "Notes", 0); app("com.example.maps", "Maps", 0); app("com.android.clock", "Clock", ApplicationInfo.FLAG_SYSTEM)
        val start = { sel: ArrayList<AppInfo> ->
            launch(AppPickerActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AppPickerActivity::class.java).putExtra("selectList", sel))
        }
        var a = start(arrayListOf()).get()
        val grid = R.id.qebua_bzhhom
        // Each row shows exactly one text, its label; the order is not asserted, so the labels are
        // compared as a set.
        assertEquals(setOf("Notes", "Maps"), a.findViewById<RecyclerView>(grid).let { rv -> (0 until rv.adapter!!.itemCount).map { texts(row(a, grid, it)).single() } }.toSet())
        assertEquals("0个 false 全选", state(a))
        selectAllThenNone(a)
        // Row order is unknown, so the label of row 0 is recorded before that row is chosen.
        val first = texts(row(a, grid, 0)).single()
        tapRow(a, grid, 0)
        click(a, R.id.atltw_rejzzli_idrg)
        assertEquals(4, posted.single().type)
        val sent = posted.single().appList!!.single()
        assertEquals(first, sent.label)

        // A picker started with the sent app in selectList shows it checked at position 0 with a
        // count of 1.
        val picker = start(arrayListOf(AppInfo(sent.label, sent.package_name)))
        a = picker.get()
        assertTrue(checked(a, grid, 0))
        assertEquals("1个 true 全选", state(a))
        val second = texts(row(a, grid, 1)).single()
        // Deselects the first row and selects the second; the pause and resume that follow must
        // not undo the change before confirm.
        tapRow(a, grid, 0); tapRow(a, grid, 1)
        picker.pause().resume(); idle(); layout(a)
        click(a, R.id.atltw_rejzzli_idrg)
        assertEquals(listOf(second), posted.last().appList!!.map { it.label })
    }
}
