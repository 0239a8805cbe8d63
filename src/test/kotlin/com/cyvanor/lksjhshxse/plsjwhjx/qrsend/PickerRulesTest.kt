/*
 * Checks the picker's building blocks outside any screen: size and time formatting in FileUtils
 * and the sorting of storage files by DocumentRepository and MediaRepository. It also covers
 * pinyin lookup with ContactIndexAdapter's letter positions, and the way LetterSideBar maps a
 * touch height to a letter. Each test builds its own inputs. The storage test gives every file a
 * distinct byte count, so a size in a result shows which file was kept.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.app.main.ui.widget.LetterSideBar
import com.cyvanor.lksjhshxse.plsjwhjx.adapter.ContactIndexAdapter
import com.cyvanor.lksjhshxse.plsjwhjx.common.PinyinUtil
import com.phonesync.app.transfer.files.DocumentRepository
import com.phonesync.app.transfer.files.FileUtils
import com.phonesync.app.transfer.files.MediaRepository
import com.telreren.model.ContactInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PickerRulesTest {

    @Test
    fun sizesAndDatesAreFormatted() {
        // Sizes step by 1024 and show two decimals: 1536 is 1.5 × 1024, so 1.50KB, and 5505024 is
        // 5.25 × 1048576, so 5.25MB. Below 1024 the byte count is printed as is.
        assertEquals(listOf("0B", "1023B", "1.50KB", "1.00MB", "5.25MB", "1.25GB"),
            listOf(0L, 1023L, 1536L, 1L shl 20, 5505024L, 1342177280L).map { FileUtils.formetFileSize(it) })
        val f = File.createTempFile("picker", ".txt")
        // The time is set through Calendar in the default zone and is expected back to the minute.
        f.setLastModified(Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 8, 9, 0) }.timeInMillis)
        assertEquals("2024-03-05 08:09", FileUtils.getModifiedTime(f))
    }

    @Test
    fun storageIsSortedIntoKindsByExtension() {
        val root = Environment.getExternalStorageDirectory()
        mapOf("a/Report.PDF" to 7, "a/b/plan.docx" to 3, "sheet.xlsx" to 1, ".hidden/x.pdf" to 1, "readme.md" to 1,
            "DCIM/p.JPG" to 5, "v.mp4" to 2, "Music/s.flac" to 4).forEach { (path, n) ->
            File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(n)) }
        }
        val repo = DocumentRepository.getInstance(RuntimeEnvironment.getApplication())
        // documents(0) returns the pdf, docx and xlsx with mode_type 4, 1 and 2. The pdf in the
        // hidden folder and the .md file are left out, and the upper-case .PDF still counts.
        assertEquals(setOf("Report 7 4", "plan 3 1", "sheet 1 2"), repo.documents(0).map { "${it.name} ${it.size} ${it.mode_type}" }.toSet())
        // documents(4) keeps only entries of mode_type 4, here the pdf.
        assertEquals(listOf("Report"), repo.documents(4).map { it.name })
        val media = MediaRepository.getInstance(RuntimeEnvironment.getApplication())
        // Photos report mode_type 1 and videos 2, each matched whatever the extension's case;
        // music names drop the extension.
        assertEquals(listOf("p.JPG 5 1"), media.photos.map { "${File(it.path).name} ${it.size} ${it.mode_type}" })
        assertEquals(listOf("v.mp4 2 2"), media.videos.map { "${File(it.path).name} ${it.size} ${it.mode_type}" })
        assertEquals(listOf("s 4"), media.getMusics().map { "${it.name} ${it.size}" })
    }

    @Test
    fun pinyinGivesIndexLettersAndTheirFirstPositions() {
        // Chinese characters become upper-case pinyin with no spaces; other text comes back
        // unchanged.
        assertEquals(listOf("ZHANGSAN", "LISI", "Bob 2"), listOf("张三", "李四", "Bob 2").map { PinyinUtil.getPinYin(it) })
        // The first letter comes back upper-cased; digits and null both give an empty string.
        assertEquals(listOf("Z", "B", "", ""), listOf("ZHANGSAN", "bob", "123", null).map { PinyinUtil.getFirstLetter(it) })
        val list = listOf("安", "Amy", "Ben", "白", "Zed").map { n -> ContactInfo(n).apply { pinyin = PinyinUtil.getPinYin(n) } }
        val adapter = ContactIndexAdapter(list.toMutableList()).apply { initLetter() }
        // Each letter maps to the list index of its first contact: 安 at 0 for A, Ben at 2 for B,
        // Zed at 4 for Z. A letter with no contact gives -1.
        assertEquals(listOf(0, 2, 4, -1), listOf("A", "B", "Z", "Q").map { adapter.getLetterPosition(it) })
    }

    @Test
    fun sideBarReportsTheLetterUnderTheFingerAndShowsIt() {
        val context = RuntimeEnvironment.getApplication()
        val bar = LetterSideBar(context)
        val overlay = TextView(context).apply { visibility = View.GONE }
        val letters = ArrayList<String>()
        bar.setOverlay(overlay)
        bar.setOnLetterChangedListener(object : LetterSideBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) { letters.add(letter) }
        })
        bar.layout(0, 0, 20, 270) // 27 letters, 10 px each
        // x is 5, inside the 20 px width, so only y picks the letter.
        fun touch(action: Int, y: Float) = bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5f, y, 0))
        // y 5 lies in slot 0, so the bar reports A and shows the overlay with it.
        touch(MotionEvent.ACTION_DOWN, 5f)
        assertEquals("A" to View.VISIBLE, overlay.text.toString() to overlay.visibility)
        // y 8 is still in slot 0, so A is not reported again. y 255 is slot 25 (Z) and y 265 is
        // slot 26 (#).
        touch(MotionEvent.ACTION_MOVE, 8f)
        touch(MotionEvent.ACTION_MOVE, 255f)
        touch(MotionEvent.ACTION_MOVE, 265f)
        assertEquals("#", overlay.text.toString())
        touch(MotionEvent.ACTION_UP, 265f)
        // The listener hears only changes of letter, and the UP event reports none.
        assertEquals(listOf("A", "Z", "#"), letters)
        assertEquals(View.GONE, overlay.visibility)
    }
}
