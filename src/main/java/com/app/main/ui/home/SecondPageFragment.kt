/*
 * A second home tab with the same file select and QR scan entries as the first page. It adds a
 * product entry and an underlined record text that opens a web page. Every click goes through
 * ClickUtils.doubleClick, and each screen starts only from the callback passed to loadInter. The
 * "isFirst1" flag is set in initView and cleared in onResume, so the native ad loads only on the
 * first resume after the view is built.
 */
package com.app.main.ui.home

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.dj.synchronization.wxtbzs.R
import com.common.ext.checkCarmePermission
import com.common.ext.checkPermisssion
import com.common.ext.checkStoragePermission
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.common.ext.getPermissionExternal
import com.app.main.base.BaseFragment
import com.app.main.product.ProductPageActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.FileSelectActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.PermissionSetupActivity
import com.cyvanor.lksjhshxse.plsjwhjx.qrsend.WifiQrScanActivity
import com.app.main.web.WebPageLauncher
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import org.jetbrains.anko.support.v4.startActivity

class SecondPageFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_second_page
    }

    override fun initData() {

    }

    override fun initView() {
        // This tab uses its own key, separate from the first page's "isFirst2", so each tab
        // decides its ad load on its own.
        SpUtils.set("isFirst1", true)
        ClickUtils.doubleClick(
            requireView().findViewById<AppCompatImageView>(R.id.iv_file_select),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    loadInter(requireActivity()) {
                        // The external storage permission list is requested with code 2. The file
                        // picker opens only from the success callback.
                        checkPermisssion(requireActivity(), getPermissionExternal(), 2) {
                            //跳转
                            startActivity<FileSelectActivity>()
                        }
                    }
                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<AppCompatImageView>(R.id.iv_product),
            object : ClickUtils.OnEvent {
                // The product page has no permission check and depends only on the loadInter
                // callback running.
                override fun onEventClick() {
                    //跳转
                    loadInter(requireActivity()) {
                        startActivity<ProductPageActivity>()
                    }

                }
            })

        ClickUtils.doubleClick(
            requireView().findViewById<AppCompatImageView>(R.id.iv_qr_scan),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //跳转
                    loadInter(requireActivity()) {
                        // The camera and storage checks must both pass to reach the scanner.
                        // Failing either one routes the user to PermissionSetupActivity.
                        if (checkCarmePermission(requireActivity())) {
                            if (checkStoragePermission(requireActivity()))
                                startActivity<WifiQrScanActivity>()
                            else
                                startActivity<PermissionSetupActivity>()

                        } else startActivity<PermissionSetupActivity>()

                    }
                }
            })

        // 备案文本加下划线，点击打开备案查询页面
        val recordTextView = requireView().findViewById<TextView>(R.id.tv_record)
        // Assigning the flags directly leaves the underline as the only paint flag on this text.
        recordTextView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClickUtils.doubleClick(
            requireView().findViewById<TextView>(R.id.tv_record),
            object : ClickUtils.OnEvent {
                override fun onEventClick() {
                    //跳转
                    loadInter(requireActivity()) {
                        // Passes the page title text and the value 1 to showWeb unchanged, using
                        // the fragment's context.
                        WebPageLauncher.showWeb(
                            requireContext(),
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1
                        )
                    }

                }
            })
    }


    override fun onResume() {
        super.onResume()

        // The same once-per-view rule as the first page applies here. The flag is read and cleared
        // first, and then the ad is loaded into fl_native_ad.
        if (SpUtils.getBoolean("isFirst1")) {
            SpUtils.set("isFirst1",false)
            val nativeLayout = requireView().findViewById<FrameLayout>(R.id.fl_native_ad)
            requireActivity().loadNative(nativeLayout)
        }

    }


}
