/*
 * A home tab that links two image buttons to other screens and shows a native ad once after its
 * view is set up. Each click handler starts its screen only from inside the callback given to
 * loadInter, after the permission checks. The "isFirst2" flag links initView and onResume:
 * initView sets it, and onResume reads and clears it. This way the ad loads on the first resume
 * only.
 */
package com.app.main.ui.home

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.dj.synchronization.wxtbzs.R
import com.common.ext.checkCarmePermission
import com.common.ext.checkPermisssion
import com.common.ext.checkStoragePermission
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.common.ext.getPermissionExternal
import com.app.main.base.BaseFragment
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.FileSelectActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.PermissionSetupActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.WifiQrScanActivity
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import org.jetbrains.anko.support.v4.startActivity

class FirstPageFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_first_page
    }

    override fun initData() {

    }

    /**
     * Sets the flag before the handlers are bound. onResume reads this flag to decide whether to
     * load the native ad.
     */
    override fun initView() {
        SpUtils.set("isFirst2", true)
        ClickUtils.doubleClick(
            requireView().findViewById<AppCompatImageView>(R.id.iv_file_select),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        // The external storage permission list is passed with request code 2.
                        // FileSelectActivity opens only from the success callback, so a denied
                        // permission leaves the user on this page.
                        checkPermisssion(requireActivity(), getPermissionExternal(), 2) {
                            //跳转
                            startActivity<FileSelectActivity>()
                        }

                    }
                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<AppCompatImageView>(R.id.iv_qr_scan),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //跳转
                    loadInter(requireActivity()) {
                        // Camera is checked first, and storage is checked only if camera passes.
                        // If either check fails, PermissionSetupActivity opens instead of the
                        // scanner.
                        if (checkCarmePermission(requireActivity())) {
                            if (checkStoragePermission(requireActivity()))
                                startActivity<WifiQrScanActivity>()
                            else
                                startActivity<PermissionSetupActivity>()

                        } else startActivity<PermissionSetupActivity>()

                    }
                }
            })

    }


    override fun onResume() {
        super.onResume()

        // Clearing the flag before loading means later resumes skip the ad until initView sets the
        // flag again. Returning from a started activity is one such resume.
        if (SpUtils.getBoolean("isFirst2")) {
            SpUtils.set("isFirst2",false)
            val nativeLayout = requireView().findViewById<FrameLayout>(R.id.fl_native_ad)
            requireActivity().loadNative(nativeLayout)
        }

    }


}
