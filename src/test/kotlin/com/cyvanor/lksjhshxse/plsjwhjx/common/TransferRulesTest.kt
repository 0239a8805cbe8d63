/*
 * Checks TransferManager's socket protocol without the transfer screens: state messages between
 * two loopback addresses, per-type progress during a full send, and the times and result wording
 * derived from counts. Recorder implements both listener interfaces and logs each callback as a
 * string, so order and content are compared as one list. The result screens are built with only a
 * transmitInfo list, so their text depends only on those CategoryProgress rows. tearDown closes
 * the ports of both addresses after each test.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.common

import android.content.Intent
import android.view.View
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.ReceiveResultActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.SendResultActivity
import com.dj.synchronization.wxtbzs.R
import com.telreren.model.CategoryProgress
import com.telreren.model.TimeBreakdown
import com.telreren.model.TimeConverter
import com.telreren.model.TransferItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class TransferRulesTest {

    @After
    fun tearDown() {
        for (ip in listOf(SENDER, RECEIVER)) { wifi(ip); TransferManager.closePort(app) }
    }

    private class Recorder : TransferManager.TransmissionListener, TransferManager.TransmissionStateListener {
        val seen = CopyOnWriteArrayList<String>()
        /**
         * Logged as type:count, for example 1:2 for the second item of type 1.
         */
        override fun onProgress(type: Int, progress: Int) { seen.add("$type:$progress") }
        override fun onComplete() { seen.add("done") }
        override fun sendConnectSuccess(content: String) { seen.add("1 $content") }
        override fun receiveConnectSuccess() { seen.add("2") }
        override fun startTransmit() { seen.add("3") }
        override fun interruptTransmit() { seen.add("4") }
    }

    @Test
    fun statesReachTheLatestListenerInOrder() {
        wifi(SENDER)
        val first = Recorder()
        val latest = Recorder()
        // The second registration on the same address takes over, so first must end up having seen
        // nothing.
        TransferManager.receiveState(app, first)
        TransferManager.receiveState(app, latest)
        TransferManager.sendState(app, "127.0.0.9", 1, RECEIVER) // nobody there: nothing happens
        TransferManager.sendState(app, SENDER, 1, RECEIVER)
        for (state in 2..4) TransferManager.sendState(app, SENDER, state)
        waitFor("four states") { latest.seen.size == 4 }
        assertEquals(listOf("1 $RECEIVER", "2", "3", "4"), latest.seen)
        assertEquals(emptyList<String>(), first.seen)
    }

    /** Each type counts on its own; an unreadable file is skipped; contacts wait without permission. */
    @Test
    fun progressIsCountedPerTypeAndContactsWaitForPermission() {
        fun file(name: String) = File(app.cacheDir, name).apply { writeText(name) }.path
        val items = mutableListOf(
            TransferItem(1, file("r1.jpg")), TransferItem(1, file("r2.jpg")),
            TransferItem(3, app.cacheDir.path + "/gone.pdf"), TransferItem(3, file("r.pdf")),
            TransferItem(6, "", "王五", "139")
        )
        // Both ends use RECEIVER's address: the receiver listens there and the sender connects to
        // it.
        wifi(RECEIVER)
        val receiver = Recorder()
        val sender = Recorder()
        TransferManager.receiveAllData(app, receiver)
        TransferManager.sendAllData(app, RECEIVER, items, sender)
        waitFor("both ends done") { "done" in receiver.seen && "done" in sender.seen }
        // Counts restart for each type: the two photos give 1:1 and 1:2, the missing gone.pdf
        // produces no event so r.pdf is 3:1, and the contact is 6:1; both ends see the same
        // sequence.
        val expected = listOf("1:1", "1:2", "3:1", "6:1", "done")
        assertEquals(expected, sender.seen)
        assertEquals(expected, receiver.seen)
        // No contact permission is granted in this test, so the received contact is kept in
        // contactTempList.
        assertEquals(listOf("王五 139"), TransferManager.contactTempList.map { "${it.name} ${it.phone}" })
    }

    @Test
    fun transferTimeIsEstimatedAtThreeMegabytesASecond() {
        // 30 MiB at 3 MiB/s is 10 s; 1024 bytes would round to 0 yet yields 3; 3725 s splits into
        // 1 h, 2 min, 5 s (3600 + 120 + 5).
        assertEquals(10, TimeConverter.calculateTransferTime(30L * 1024 * 1024))
        assertEquals(3, TimeConverter.calculateTransferTime(1024))
        assertEquals(TimeBreakdown(1, 2, 5), TimeConverter.convertSeconds(3725))
    }

    private fun <T : android.app.Activity> result(type: Class<T>, vararg rows: CategoryProgress): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("transmitInfo", ArrayList(rows.toList())))
            .setup().get()

    @Test
    fun resultScreensSayWhatArrived() {
        // 7 of 10 pictures leaves 3 failed, which the detail line reports; a single complete row
        // hides that line.
        val partial = result(SendResultActivity::class.java, CategoryProgress(1, 7, 10), CategoryProgress(6, 1, 1))
        assertEquals("部分发送成功", text(partial, R.id.jrcf_iwifil_ybbs))
        assertEquals("其中有3张图片、发送失败", text(partial, R.id.idwykck_tpkoke))
        val all = result(SendResultActivity::class.java, CategoryProgress(3, 2, 2))
        assertEquals("全部发送成功", text(all, R.id.jrcf_iwifil_ybbs))
        assertEquals(View.GONE, all.findViewById<View>(R.id.idwykck_tpkoke).visibility)

        // Receive wording: no rows, or none received, reads as failure; every row complete reads
        // as full success; an incomplete row next to a complete one reads as partial.
        val texts = listOf(
            result(ReceiveResultActivity::class.java),
            result(ReceiveResultActivity::class.java, CategoryProgress(5, 0, 2)),
            result(ReceiveResultActivity::class.java, CategoryProgress(5, 2, 2)),
            result(ReceiveResultActivity::class.java, CategoryProgress(5, 2, 2), CategoryProgress(1, 1, 3))
        ).map { text(it, R.id.jrcf_iwifil_ybbs) }
        assertEquals(listOf("接收失败", "接收失败", "全部接收成功", "部分接收成功"), texts)
    }
}
