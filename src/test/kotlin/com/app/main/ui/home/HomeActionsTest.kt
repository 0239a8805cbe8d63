/*
 * Drives the home, scan, help and receive-result screens under Robolectric and checks which screen
 * each tap opens and which permission request it raises first. Permission dialogs are answered
 * through answer(), which checks the expected request code, grants the permissions if allowed and
 * then calls onRequestPermissionsResult the way the system would. opened() pops the next started
 * activity, so each check uses up one launch and a later check sees only what came after it. Every
 * test begins from noAllFilesAccess(), and nothing is granted unless a test grants it.
 */
package com.app.main.ui.home

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.ext.getManageExternalStorageRequestCode
import com.cyvanor.lksjhshxse.plsjwhjx.common.TransferManager
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.*
import com.cyvanor.main.MainActivity
import com.dj.synchronization.wxtbzs.R
import com.syncapp.main.help.ScanHelpActivity
import com.telreren.model.CategoryProgress
import com.telreren.model.ContactInfo
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** A new user has granted nothing, all-files access included. */
fun noAllFilesAccess() {
    val app = RuntimeEnvironment.getApplication()
    // Resetting the app-op to MODE_DEFAULT for this uid and package removes any earlier grant, so
    // every test starts from the same storage state.
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT
    )
}

/** The user answers the last request, delivered as the system delivers it (which first clears the pending flag). */
fun answer(a: Activity, code: Int, allow: Boolean = true) {
    // The most recent request the activity made; its code must match, so answering the wrong
    // dialog fails the test instead of being delivered.
    val asked = shadowOf(a).lastRequestedPermission
    assertEquals(code, asked.requestCode)
    if (allow) shadowOf(a.application).grantPermissions(*asked.requestedPermissions)
    // The activity keeps this flag while a request is outstanding; clearing it before delivering
    // the result lets the screen make a new request afterwards, as it can after a real answer.
    ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false)
    // Every requested permission gets the same answer: 0 when granted and -1 when denied, matching
    // PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
    a.onRequestPermissionsResult(code, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { if (allow) 0 else -1 })
}

/**
 * Pops the next launch from the shadow's queue, so a second call returns the launch after it, or
 * null once none is left.
 */
fun opened(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

@RunWith(RobolectricTestRunner::class)
class HomeActionsTest {

    /**
     * Runs every task already due on the main looper without moving the clock, so work posted
     * during setup or a click takes effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun newUser() = noAllFilesAccess()

    @Test
    fun sendAsksForStorageThenOpensFileSelectAndScanNeedsCameraAndStorage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.iv_file_select).performClick()
        // Tapping send without storage permission starts nothing; it only raises the request with
        // code 2 that is answered below.
        assertNull(opened(main))
        answer(main, 2)
        assertEquals(FileSelectActivity::class.java.name, opened(main))

        main.findViewById<View>(R.id.iv_qr_scan).performClick()
        // Storage is granted by now but the camera is not, so the scan icon leads to the
        // permission setup screen rather than the scanner.
        assertEquals(PermissionSetupActivity::class.java.name, opened(main))

        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        // With the camera granted, this tap and the idle after it must leave a FirstPageFragment
        // attached, whose own scan icon then opens the scanner directly.
        main.findViewById<View>(R.id.ecsoznd_hqzlzq).performClick()
        idle()
        val first = main.supportFragmentManager.fragments.first { it is FirstPageFragment }
        first.requireView().findViewById<View>(R.id.iv_qr_scan).performClick()
        assertEquals(WifiQrScanActivity::class.java.name, opened(main))
    }

    @Test
    fun scanScreenOpensWifiSettingsAndBothHelpPages() {
        val scan = Robolectric.buildActivity(WifiQrScanActivity::class.java).setup().get()
        scan.findViewById<View>(R.id.hddle_wsdsbl).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(scan).nextStartedActivity.action)
        scan.findViewById<View>(R.id.coctci_vnmyjo).performClick()
        val info = shadowOf(scan).nextStartedActivity
        assertEquals(CollapsibleInfoActivity::class.java.name, info.component!!.className)
        scan.findViewById<View>(R.id.kfhmy_dswrgll_ujxioyi).performClick()
        val help = shadowOf(scan).nextStartedActivity
        assertEquals(ScanHelpActivity::class.java.name, help.component!!.className)

        // Built from the intent captured above, so the info screen gets exactly the extras the
        // scan screen sent.
        val faq = Robolectric.buildActivity(CollapsibleInfoActivity::class.java, info).setup().get()
        val sections = listOf(
            Triple(R.id.qgwell_fheljw_jnxdd, R.id.snwly_mbjt_fqsyps, R.id.ojxh_kezcr),
            Triple(R.id.gmedwys_laxoky_veug, R.id.jnxszf_fsyarxm_dnpmdb, R.id.haip_iacnr)
        )
        // Reads the resource id the arrow's drawable was created from, which shows which of the
        // two arrow images is displayed.
        fun arrow(id: Int) = shadowOf(faq.findViewById<ImageView>(id).drawable).createdFromResId
        // Each section is a header, its arrow and its body: the body starts hidden, one header tap
        // shows it and swaps the arrow image, a second tap hides it and restores the first image.
        for ((header, arrowId, body) in sections) {
            assertEquals(View.GONE, faq.findViewById<View>(body).visibility)
            assertEquals(R.mipmap.hhoca_cgykv_zvrbljy, arrow(arrowId))
            faq.findViewById<View>(header).performClick()
            assertEquals(View.VISIBLE, faq.findViewById<View>(body).visibility)
            assertEquals(R.mipmap.csmcuu_xdxl, arrow(arrowId))
            faq.findViewById<View>(header).performClick()
            assertEquals(View.GONE, faq.findViewById<View>(body).visibility)
            assertEquals(R.mipmap.hhoca_cgykv_zvrbljy, arrow(arrowId))
        }

        val page = Robolectric.buildActivity(ScanHelpActivity::class.java, help).setup().get()
        page.findViewById<View>(R.id.iv_scan_help_back).performClick()
        // isFinishing is true right after the click, so the back button closes the help page
        // itself.
        assertTrue(page.isFinishing)
    }

    @Test
    fun receivedContactsWithoutPermissionAreWrittenOnceTheRowIsTappedAndAllowed() {
        // contactTempList is shared state; clearing it first keeps contacts left over from other
        // tests out of the write counted below.
        TransferManager.contactTempList.clear()
        TransferManager.contactTempList += listOf(ContactInfo("张三", "13800000001"), ContactInfo("李四", "13800000002"))
        // With isHaveContact set and WRITE_CONTACTS not granted, the contacts row reports the
        // import as failed and the overall status as partial.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReceiveResultActivity::class.java)
            .putExtra("isHaveContact", true)
            .putExtra("transmitInfo", arrayListOf(CategoryProgress(1, 3, 3), CategoryProgress(6, 2, 2)))
        val result = Robolectric.buildActivity(ReceiveResultActivity::class.java, intent).setup().get()
        idle()
        val rows = result.findViewById<RecyclerView>(R.id.wwozui_xtey_cfoz)
        fun count(row: Int) = rows.getChildAt(row).findViewById<TextView>(R.id.loakij_yosfptt_cbrtgli).text.toString()
        fun status() = result.findViewById<TextView>(R.id.jrcf_iwifil_ybbs).text.toString()
        assertEquals("未开启权限，导入失败", count(0))
        assertEquals("部分接收成功", status())

        // Tapping the contacts row raises the request with code 4; granting it writes the held
        // contacts and updates the row and status.
        rows.getChildAt(0).performClick()
        answer(result, 4)
        idle()
        // The operations recorded for the contacts authority: there must be three, and one of them
        // must carry the second contact's name.
        val lastWritten = shadowOf(result.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY)
        assertEquals(3, lastWritten.size)
        assertTrue(lastWritten.joinToString().contains("李四"))
        assertEquals("全部接收成功", status())
        assertEquals("2个", count(0))
        assertTrue(TransferManager.contactTempList.isEmpty())
    }

    /** Storage refused where Android asks for all-files access: that setting opens instead, and nothing else. */
    @Test
    fun refusedStorageOpensAllFilesAccessSettingAndSendWaits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<View>(R.id.iv_file_select).performClick()
        answer(main, 2, allow = false)
        // Denial in this state launches the all-files access setting for a result, under the code
        // from getManageExternalStorageRequestCode(), and the file picker is not launched.
        val setting = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, setting.intent.action)
        assertEquals(getManageExternalStorageRequestCode(), setting.requestCode)
        assertNull(opened(main))
    }
}
