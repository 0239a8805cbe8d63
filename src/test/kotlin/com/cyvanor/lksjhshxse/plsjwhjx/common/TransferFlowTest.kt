/*
 * Runs whole transfers with both ends inside one Robolectric process, each end bound to its own
 * loopback address, chosen by setting the Wi-Fi address that wifi() reports just before its screen
 * is built. connect() takes the sender from file selection to its QR code, feeds that bitmap to
 * the receiver's scanner and steps through the handshake, with waitFor() pumping the main looper
 * while socket threads post back to it. FakeContacts is registered under the contacts authority,
 * so contact writes land in its rows and can be held mid-write by its gate. Every screen opened
 * goes into opened so tearDown can destroy it, release any held write and close both ports.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.common

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.FileSelectActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.QrCodeShowActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.ReceiveResultActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.SendResultActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.TransferProgressActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.WifiQrScanActivity
import com.dalvetec.main.transfer.dialog.AdPlainDialog
import com.dalvetec.main.transfer.dialog.ConnectDialog
import com.dalvetec.main.transfer.dialog.NativeAdDialog
import com.dalvetec.main.transfer.dialog.QrCodeDialog
import com.dj.synchronization.wxtbzs.R
import com.phonesync.app.transfer.files.MediaItem
import com.telreren.model.AppInfo
import com.telreren.model.ContactInfo
import com.telreren.model.ScanResult
import com.telreren.model.TransferSummary
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Two loopback addresses, so both ends can listen and connect on one host while the app tells them
 * apart by the address it reads.
 */
const val SENDER = "127.0.0.2"
const val RECEIVER = "127.0.0.3"

val app get() = RuntimeEnvironment.getApplication()

/**
 * Runs main-looper tasks that come due within ms, moving the clock forward by that much; 0 runs
 * only what is already due.
 */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** This device's Wi-Fi address as the OS reports it; null: no Wi-Fi. */
fun wifi(ip: String?) {
    // A fresh WifiInfo has no address, so null leaves the connection without one, which the send
    // button treats as no Wi-Fi.
    val info = ShadowWifiInfo.newInstance()
    if (ip != null) shadowOf(info).setInetAddress(InetAddress.getByName(ip))
    shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
}

/** Runs the main looper until [ok] holds (socket threads post to it), at most 10 s. */
fun waitFor(what: String, step: Long = 0, ok: () -> Boolean) {
    // The deadline uses wall-clock time, because progress depends on real socket threads and not
    // on the looper's clock.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Each pass first moves the looper forward by step, so results the socket threads posted
        // are delivered before ok is checked.
        idle(step)
        if (ok()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // A short real sleep gives the socket threads time to run between passes.
        Thread.sleep(10)
    }
}

fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

/** The system contacts, as far as the app writes them; [gate] holds each write until opened. */
class FakeContacts : ContentProvider() {
    companion object {
        /**
         * Thread-safe list: inserts run on the app's worker threads while the test thread reads
         * the rows.
         */
        val rows = CopyOnWriteArrayList<ContentValues>()
        /**
         * A latch at count 0 never blocks; a test installs CountDownLatch(1) to hold every insert
         * until it counts down, and tearDown always counts down. Volatile because it is swapped on
         * the test thread and read on the writer's.
         */
        @Volatile var gate = CountDownLatch(0)
        /**
         * Set as soon as an insert begins, before waiting on the gate, so a test can tell that a
         * write is in progress.
         */
        @Volatile var writing = false
        /** Names and numbers, in the order written. */
        fun written() = rows.mapNotNull { it.getAsString(ContactsContract.Data.DATA1) }
    }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        writing = true
        // Waits at most 10 s; on timeout the await result is ignored and the row is stored anyway.
        gate.await(10, TimeUnit.SECONDS)
        values?.let { rows.add(it) }
        // The returned id is the row count after the add, for example 2 for the second stored row.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    override fun onCreate() = true
    // Only inserts are recorded; query, delete and update do nothing.
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class TransferFlowTest {
    /**
     * Every controller built by open(), so tearDown can pause, stop and destroy it.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent?, ip: String): T {
        // Setting the address before setup makes the screen see the address of the side it plays,
        // since both sides share one WifiManager.
        wifi(ip)
        return Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()
    }

    /**
     * Pops the next launch; with Intent declared non-null, a missing launch fails right here.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * 200,000 random bytes per file, so the byte comparison after a transfer catches any
     * corruption or mix-up.
     */
    private fun file(name: String) = File(app.cacheDir, name).apply { writeBytes(Random.nextBytes(200_000)) }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        FakeContacts.rows.clear()
        FakeContacts.writing = false
        // With both contact permissions granted, received contacts go to the provider; without
        // them they stay in TransferManager.contactTempList, as TransferRulesTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    }

    @After
    fun tearDown() {
        // Opens the gate first, so any insert still held can finish before the screens are
        // destroyed.
        FakeContacts.gate.countDown()
        // runCatching per screen: a screen that is already finishing or destroyed throws, and that
        // must not skip the rest.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        // Each port is closed with the Wi-Fi address set to its side, matching how each side was
        // opened.
        for (ip in listOf(SENDER, RECEIVER)) { wifi(ip); TransferManager.closePort(app) }
    }

    /** Up to both progress screens: pick, show the code, scan it, shake hands (1, 2, 3). */
    private fun connect(photos: List<File>, contacts: List<ContactInfo>, apps: List<AppInfo> = listOf()): Pair<TransferProgressActivity, TransferProgressActivity> {
        // The picker gets the app list directly and the photo and contact lists through EventBus
        // ScanResult events of types 1 and 6.
        val select = open(FileSelectActivity::class.java, null, SENDER)
        select.appList = apps.toMutableList()
        EventBus.getDefault().post(ScanResult(1, photoList = photos.map { MediaItem(it.path, it.length()) }))
        EventBus.getDefault().post(ScanResult(6, contactList = contacts))
        select.findViewById<View>(R.id.vvyf_rttzt).performClick()
        // Advances the clock 1.5 s after the send tap before the QR screen's launch is popped.
        idle(1500)
        val qr = open(QrCodeShowActivity::class.java, next(select), SENDER)
        // The QR image is read straight from the ImageView, so the receiver decodes exactly what
        // the sender shows.
        val code = (qr.findViewById<ImageView>(R.id.bsdos_vjjmhp).drawable as BitmapDrawable).bitmap
        qr.findViewById<View>(R.id.hddle_wsdsbl).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is QrCodeDialog)

        val scan = open(WifiQrScanActivity::class.java, null, RECEIVER)
        // Decoding the bitmap directly skips the camera; the receiver then contacts the sender
        // named in the code.
        scan.findViewById<QRCodeView>(R.id.jhcz_yzmxh).decodeQRCode(code)
        waitFor("state 1 at the sender") { qr.receiveIp == RECEIVER }
        // Expected total: photo bytes plus 1024 per contact and 1 MiB per app; for two
        // 200,000-byte photos, one contact and one app that is 400,000 + 1,024 + 1,048,576 =
        // 1,449,600.
        val summary = TransferSummary(SENDER, photos.sumOf { it.length() } + 1024L * contacts.size + 1024L * 1024 * apps.size,
            photos.size, 0, 0, apps.size, 0, contacts.size)
        assertEquals(summary, scan.erCodeBean)
        assertTrue(ShadowDialog.getLatestDialog() is NativeAdDialog)
        idle(1500)
        // The receiver shows state 2 as an AdPlainDialog; two more seconds later the scanner has
        // started its progress screen.
        waitFor("state 2 at the receiver") { ShadowDialog.getLatestDialog() is AdPlainDialog }
        idle(2000)
        val receiving = open(TransferProgressActivity::class.java, next(scan), RECEIVER)
        // peek does not pop, so next(qr) below still gets this launch.
        waitFor("state 3 at the sender") { shadowOf(qr).peekNextStartedActivity() != null }
        val sending = open(TransferProgressActivity::class.java, next(qr), SENDER)
        return sending to receiving
    }

    @Test
    fun twoCopiesTransferPhotosAnAppAndAContact() {
        val photos = listOf(file("beach.jpg"), file("hill.jpg"))
        val apk = file("notes.apk")
        // The package is reported installed with sourceDir pointing at notes.apk, so sending the
        // app transfers that file, which is compared below.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.notes"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.notes"; sourceDir = apk.path }
        })
        val (sending, receiving) = connect(photos, listOf(ContactInfo("张三", "13800000000")), listOf(AppInfo("Notes", "com.example.notes")))
        fun bar(a: Activity) = a.findViewById<ProgressBar>(R.id.dldhs_ingxzi).progress
        waitFor("both bars full") { bar(sending) == 100 && bar(receiving) == 100 }
        val rows = receiving.findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz)
        // Measuring and laying out the list makes its three rows exist as children before they are
        // read.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        fun row(i: Int, id: Int) = rows.getChildAt(i).findViewById<TextView>(id).text.toString()
        // Each row's count followed by its status, in row order: the two photos first, then the
        // two single items.
        assertEquals("2/2 已完成 1/1 已完成 1/1 已完成", listOf(0, 1, 2).joinToString(" ") {
            row(it, R.id.loakij_yosfptt_cbrtgli) + " " + row(it, R.id.vlkoxj_kju_okguadr) })

        idle(1000)
        val sent = open(SendResultActivity::class.java, next(sending), SENDER)
        assertEquals("全部发送成功", text(sent, R.id.jrcf_iwifil_ybbs))
        val got = open(ReceiveResultActivity::class.java, next(receiving), RECEIVER)
        assertEquals("全部接收成功", text(got, R.id.jrcf_iwifil_ybbs))
        assertEquals(3, got.findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz).adapter!!.itemCount)

        // Received files land in the public Downloads folder under RECEIVED_FOLDER, and each must
        // match its source byte for byte.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), TransferManager.RECEIVED_FOLDER)
        (photos + apk).forEach { assertTrue(it.name, File(folder, it.name).readBytes().contentEquals(it.readBytes())) }
        // The one contact arrives as two DATA1 values, the name first and then the number.
        assertEquals(listOf("张三", "13800000000"), FakeContacts.written())
    }

    @Test
    fun sendButtonToastsWithNothingChosenAndWithoutWifi() {
        val select = open(FileSelectActivity::class.java, null, SENDER)
        val send = select.findViewById<View>(R.id.vvyf_rttzt)
        send.performClick()
        assertEquals("请选择传输数据", ShadowToast.getTextOfLatestToast())
        // With a contact chosen, the first toast's reason no longer applies; removing the Wi-Fi
        // address then produces the second toast.
        EventBus.getDefault().post(ScanResult(6, contactList = listOf(ContactInfo("李四", "1"))))
        wifi(null)
        Thread.sleep(850)
        send.performClick()
        assertEquals("请连接可用wifi", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(select).nextStartedActivity)
    }

    @Test
    fun receiverWhosePeerDoesNotAnswerIsOfferedARetry() {
        val scan = open(WifiQrScanActivity::class.java, null, RECEIVER)
        val code = cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(
            com.common.utils.JsonUtils.objectToString(TransferSummary("127.0.0.9", 10, 1)), 200)!!
        scan.findViewById<QRCodeView>(R.id.jhcz_yzmxh).decodeQRCode(code)
        idle()
        // On the looper's clock, 4,900 ms after the scan the waiting dialog is still showing, and
        // at 5,000 ms the retry dialog has replaced it.
        idle(4900)
        assertTrue(ShadowDialog.getLatestDialog() is NativeAdDialog)
        idle(100)
        val retry = ShadowDialog.getLatestDialog()
        assertTrue(retry is ConnectDialog && retry.isShowing)
        // Retrying dismisses the retry dialog and shows the waiting dialog again; 5,000 ms later
        // the retry dialog returns.
        retry.findViewById<View>(R.id.hrxmqve_appr).performClick()
        val waiting = ShadowDialog.getLatestDialog()
        assertTrue(waiting is NativeAdDialog && waiting.isShowing && !retry.isShowing)
        idle(5000)
        assertTrue(ShadowDialog.getLatestDialog() is ConnectDialog)
    }

    /** Either side cancels while the receiver writes the first of two contacts. */
    @Test
    fun cancellingOnEitherSideEndsBothAndStopsTheSender() {
        // Both rounds share this test instance, so state is reset by hand at the top of each round
        // and tearDown runs at its end.
        for (receiverCancels in listOf(true, false)) {
            FakeContacts.rows.clear()
            FakeContacts.writing = false
            // A closed gate holds the first contact insert, giving a fixed point mid-transfer at
            // which to cancel.
            FakeContacts.gate = CountDownLatch(1)
            val (sending, receiving) = connect(listOf(file("a$receiverCancels.jpg")),
                listOf(ContactInfo("A", "1"), ContactInfo("B", "2")))
            waitFor("first contact being written") { FakeContacts.writing }
            val canceller = if (receiverCancels) receiving else sending
            canceller.findViewById<View>(R.id.hddle_wsdsbl).performClick()
            assertTrue(canceller.isFinishing)
            val result = next(canceller)
            // interrupt turning true marks state 4 as handled at the sender, whichever side
            // cancelled.
            waitFor("state 4 at the sender") { TransferManager.interrupt }
            // When the receiver cancels, its result screen is opened before the held write is
            // released.
            if (receiverCancels) open(ReceiveResultActivity::class.java, result, RECEIVER)
            FakeContacts.gate.countDown()
            val other = if (receiverCancels) sending else receiving
            // A step of 100 ms moves the clock on each pass, so the other side's delayed work
            // comes due.
            waitFor("the other side's result", 100) { shadowOf(other).peekNextStartedActivity() != null }
            val expected = if (receiverCancels) SendResultActivity::class.java else ReceiveResultActivity::class.java
            assertEquals(expected.name, next(other).component!!.className)
            // Only the write already held completes; the second contact is never written.
            assertEquals(listOf("A", "1"), FakeContacts.written())
            // The side that cancelled launched only its result screen, nothing after it.
            assertNull(shadowOf(canceller).nextStartedActivity)
            tearDown()
            opened.clear()
        }
    }
}
