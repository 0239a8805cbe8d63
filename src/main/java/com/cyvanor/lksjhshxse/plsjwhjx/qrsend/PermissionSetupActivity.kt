/*
 * Shows a screen with three toggles for camera, external storage and contacts. A debounced button
 * press requests the chosen permissions one after another, then opens WifiQrScanActivity and
 * closes this screen. The toggle state lives in three Boolean fields: click listeners flip them
 * and setView redraws them as icons. Camera and storage must both be on to proceed. Contacts is
 * optional, and leaving it off first shows a ConfirmDialog whose sure() runs a shorter chain. A
 * result for the manage-external-storage request code picks up at the contacts step in
 * onActivityResult, so both paths end by opening the scanner.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dj.synchronization.wxtbzs.R
import com.common.ext.checkManagePermisssionOnActivitResult
import com.common.ext.checkPermisssion
import com.common.ext.getManageExternalStorageRequestCode
import com.common.ext.getPermissionCarme
import com.common.ext.getPermissionContacts
import com.common.ext.getPermissionExternal
import com.ads.loader.loadInter
import com.app.main.base.BaseActivity
import com.dalvetec.main.transfer.dialog.ConfirmDialog
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import org.jetbrains.anko.startActivity

class PermissionSetupActivity :
    BaseActivity() {

    /**
     * Camera and storage start on and contacts starts off; setView must run after every change so
     * the icons match these flags.
     */
    var carmeIsSelect = true
    var externalIsSelect = true
    var contactIsSelect = false

    /**
     * Every pause writes true to all three flags, whatever the user chose, including the pause
     * when this screen hands off to the scanner.
     */
    override fun onPause() {
        super.onPause()
        SpUtils.set("isFirst", true)
        SpUtils.set("isFirst1", true)
        SpUtils.set("isFirst2", true)
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.onnx_twvpay_hszlpbw
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.fsvfd_bvkawcv_gkop).setOnClickListener {
            finish()
        }

        val parentData = findViewById<RelativeLayout>(R.id.cqhqhme_olmyhjp)
        StatusBarUtils.setPaddingSmart(this, parentData)
        StatusBarUtils.darkMode(this)

        // Runs before the listeners are attached so the icons show the starting on, on, off state.
        setView()

        findViewById<AppCompatImageView>(R.id.esagvgd_nagh).setOnClickListener {
            carmeIsSelect = !carmeIsSelect
            setView()
        }
        findViewById<AppCompatImageView>(R.id.bvrxfuz_yjwniqp_qpxatq).setOnClickListener {
            externalIsSelect = !externalIsSelect
            setView()
        }
        findViewById<AppCompatImageView>(R.id.uoru_rtzrqx).setOnClickListener {
            contactIsSelect = !contactIsSelect
            setView()
        }

        findViewById<AppCompatTextView>(R.id.vvyf_rttzt).apply {
            // The button goes through ClickUtils.doubleClick, and all of its work runs inside the
            // block passed to loadInter.
            ClickUtils.doubleClick(this, object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter {

                        // Both required toggles gate everything; if either is off, only the toast
                        // below appears and no permission is requested.
                        if (carmeIsSelect && externalIsSelect) {

                            if (contactIsSelect) {
                                // Requests run in sequence with codes 1, 2 and 4. Each next step
                                // sits in the previous call's trailing block, so the scanner opens
                                // only from the innermost block.
                                checkPermisssion(
                                    this@PermissionSetupActivity,
                                    getPermissionCarme(),
                                    1
                                ) {
                                    checkPermisssion(
                                        this@PermissionSetupActivity,
                                        getPermissionExternal(),
                                        2
                                    ) {
                                        checkPermisssion(
                                            this@PermissionSetupActivity,
                                            getPermissionContacts(),
                                            4
                                        ) {
                                            startActivity<WifiQrScanActivity>()
                                            finish()
                                        }
                                    }
                                }
                            } else {
                                // 弹窗
                                val confirmDialog = ConfirmDialog(this@PermissionSetupActivity)
                                // The dialog is shown before its listener is attached. Only sure()
                                // is handled, and it skips the contacts request, using codes 1 and
                                // 2.
                                confirmDialog.show()

                                confirmDialog.setOnSelectButtonListener(object :
                                    ConfirmDialog.OnSelectQuitListener {
                                    override fun sure() {
                                        checkPermisssion(
                                            this@PermissionSetupActivity,
                                            getPermissionCarme(),
                                            1
                                        ) {
                                            checkPermisssion(
                                                this@PermissionSetupActivity,
                                                getPermissionExternal(),
                                                2
                                            ) {
                                                startActivity<WifiQrScanActivity>()
                                                finish()
                                            }
                                        }
                                    }
                                })
                            }
                        } else {
                            // The message tells the user to turn on the required permissions,
                            // otherwise receiving cannot go ahead.
                            ToastUtils.showShort("请开启必须权限，否则接收无法进行")
                        }
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the manage-external-storage request code is handled; any other code does nothing
        // beyond the superclass call.
        when (requestCode) {
            getManageExternalStorageRequestCode() -> {
                checkManagePermisssionOnActivitResult {
                    // contactIsSelect is read when the result arrives, so the contacts request
                    // (code 4) is added only if that toggle is on then; both branches open the
                    // scanner and finish.
                    if (contactIsSelect) {
                        checkPermisssion(
                            this@PermissionSetupActivity,
                            getPermissionContacts(),
                            4
                        ) {
                            startActivity<WifiQrScanActivity>()
                            finish()
                        }
                    } else {
                        startActivity<WifiQrScanActivity>()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Redraws all three toggles from the flags, using wpliyfs_klwem for on and igru_xsmrr_fupdge
     * for off, and looks up each view again on every call.
     */
    fun setView() {
        if (carmeIsSelect) {
            findViewById<AppCompatImageView>(R.id.esagvgd_nagh).setImageResource(R.mipmap.wpliyfs_klwem)
        } else {
            findViewById<AppCompatImageView>(R.id.esagvgd_nagh).setImageResource(R.mipmap.igru_xsmrr_fupdge)
        }

        if (externalIsSelect) {
            findViewById<AppCompatImageView>(R.id.bvrxfuz_yjwniqp_qpxatq).setImageResource(R.mipmap.wpliyfs_klwem)
        } else {
            findViewById<AppCompatImageView>(R.id.bvrxfuz_yjwniqp_qpxatq).setImageResource(R.mipmap.igru_xsmrr_fupdge)
        }

        if (contactIsSelect) {
            findViewById<AppCompatImageView>(R.id.uoru_rtzrqx).setImageResource(R.mipmap.wpliyfs_klwem)
        } else {
            findViewById<AppCompatImageView>(R.id.uoru_rtzrqx).setImageResource(R.mipmap.igru_xsmrr_fupdge)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
