/*
 * Runs PermissionSetupActivity under Robolectric through its chain of permission requests. Each
 * test opens a fresh activity, may flip toggles whose art it checks, and taps R.id.vvyf_rttzt. It
 * then replies to each request in turn with the imported answer helper, until scanOpened finds
 * WifiQrScanActivity started and the setup screen finishing. newUser calls noAllFilesAccess before
 * every test, so each case starts from the same storage state. The replies go in a fixed order: 1
 * and 2, then 4 only when the R.id.uoru_rtzrqx toggle is on. The scan screen is expected only
 * after the last of them.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.app.Activity
import android.app.AppOpsManager
import android.os.Process
import android.view.View
import android.widget.ImageView
import com.app.main.ui.home.answer
import com.app.main.ui.home.noAllFilesAccess
import com.app.main.ui.home.opened
import com.dalvetec.main.transfer.dialog.ConfirmDialog
import com.dj.synchronization.wxtbzs.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionSetupFlowTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before any
     * click.
     */
    private fun open() = Robolectric.buildActivity(PermissionSetupActivity::class.java).setup().get()
    private fun PermissionSetupActivity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Reads which drawable resource the ImageView was built from, through its Robolectric shadow,
     * so the tests compare mipmap ids rather than pixels.
     */
    private fun PermissionSetupActivity.art(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * Both checks are needed: the scan screen must be the activity reported as opened, and the
     * setup screen must be finishing after starting it.
     */
    private fun scanOpened(a: Activity) {
        assertEquals(WifiQrScanActivity::class.java.name, opened(a))
        assertTrue(a.isFinishing)
    }

    @Before
    fun newUser() = noAllFilesAccess()

    @Test
    fun withContactsOffTheDialogConfirmRunsCameraThenStorageToTheScanScreen() {
        val setup = open()
        setup.click(R.id.vvyf_rttzt)
        val dialog = ShadowDialog.getLatestDialog() as ConfirmDialog
        assertTrue(dialog.isShowing)
        // With contacts off, the tap only shows a ConfirmDialog; no permission is requested until
        // its R.id.ienursl_rozuz button is clicked.
        assertNull(shadowOf(setup).lastRequestedPermission)
        dialog.findViewById<View>(R.id.ienursl_rozuz).performClick()
        answer(setup, 1)
        answer(setup, 2)
        scanOpened(setup)
    }

    /** Camera and storage are required: either toggle off only toasts; the art follows each toggle. */
    @Test
    fun aRequiredToggleOffToastsAndAsksNothing() {
        // Each required toggle is tried alone on a fresh activity, so turning one off cannot
        // affect the other case.
        for (toggle in listOf(R.id.esagvgd_nagh, R.id.bvrxfuz_yjwniqp_qpxatq)) {
            val setup = open()
            // Required toggles start on R.mipmap.wpliyfs_klwem and the contacts toggle on
            // R.mipmap.igru_xsmrr_fupdge; a click swaps a toggle to the other image.
            assertEquals(R.mipmap.wpliyfs_klwem, setup.art(toggle))
            assertEquals(R.mipmap.igru_xsmrr_fupdge, setup.art(R.id.uoru_rtzrqx))
            setup.click(toggle)
            assertEquals(R.mipmap.igru_xsmrr_fupdge, setup.art(toggle))
            setup.click(R.id.vvyf_rttzt)
            assertEquals("请开启必须权限，否则接收无法进行", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(setup).lastRequestedPermission)
            // The latest dialog stays null through both iterations because neither one shows a
            // dialog.
            assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun withContactsOnTheChainAsksCameraStorageAndContacts() {
        val setup = open()
        // Turning contacts on switches its art to R.mipmap.wpliyfs_klwem, and the replies follow
        // the tap directly, with no dialog to confirm.
        setup.click(R.id.uoru_rtzrqx)
        assertEquals(R.mipmap.wpliyfs_klwem, setup.art(R.id.uoru_rtzrqx))
        setup.click(R.id.vvyf_rttzt)
        answer(setup, 1)
        answer(setup, 2)
        // Nothing is opened after replies 1 and 2 while the request answered with 4 is still
        // outstanding.
        assertNull(opened(setup))
        answer(setup, 4)
        scanOpened(setup)
    }

    /** Storage refused on Android 11+: the all-files setting's answer carries the chain on, once. */
    @Test
    fun allFilesAccessGrantedInSettingsContinuesWithContactsThenScan() {
        val setup = open()
        setup.click(R.id.uoru_rtzrqx)
        setup.click(R.id.vvyf_rttzt)
        answer(setup, 1)
        // Refusing storage makes the activity start another screen for a result; the test keeps
        // that intent so it can reply to it.
        answer(setup, 2, allow = false)
        val setting = shadowOf(setup).nextStartedActivityForResult
        // The op is set to MODE_ALLOWED before the result is delivered, so a check of
        // OPSTR_MANAGE_EXTERNAL_STORAGE on return finds access granted.
        shadowOf(setup.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), setup.packageName, AppOpsManager.MODE_ALLOWED
        )
        // Delivers RESULT_OK with no data for the kept intent, as the system would when that
        // screen closes.
        shadowOf(setup).receiveResult(setting.intent, Activity.RESULT_OK, null)
        answer(setup, 4)
        scanOpened(setup)
        // A second opened call returns null, so the scan screen was started just once.
        assertNull(opened(setup))
    }
}
