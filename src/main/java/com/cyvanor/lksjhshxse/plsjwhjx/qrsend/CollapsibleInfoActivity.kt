/*
 * Shows a screen with two expandable sections, each opened and closed by a click on its own
 * header. Each click flips that section's flag, swaps the header's arrow image and shows or hides
 * the matching content view. The two flags are separate, so one section's state never affects the
 * other. The back view closes the screen.
 */
package com.cyvanor.lksjhshxse.plsjwhjx.qrsend

import android.os.Bundle
import android.view.View

import com.dj.synchronization.wxtbzs.R
import com.app.main.base.BaseActivity
import com.common.utils.StatusBarUtils

import kotlinx.android.synthetic.main.dctn_itkvwnq_xccc.*

class CollapsibleInfoActivity : BaseActivity() {

    // Starts true, so the first click on the first header shows its content and sets the "open"
    // arrow image.
    var isFirstDown = true
    var isSecondDown = true
    override fun initView(savedInstanceState: Bundle?) {
        fsvfd_bvkawcv_gkop.setOnClickListener {
            finish()
        }
        qgwell_fheljw_jnxdd.setOnClickListener {
            if (isFirstDown) {
                isFirstDown = false
                snwly_mbjt_fqsyps.setImageResource(R.mipmap.csmcuu_xdxl)
                ojxh_kezcr.visibility = View.VISIBLE
            } else {
                isFirstDown = true
                snwly_mbjt_fqsyps.setImageResource(R.mipmap.hhoca_cgykv_zvrbljy)
                ojxh_kezcr.visibility = View.GONE
            }
        }

        // Same toggle for the second section with its own flag: opening it leaves the first
        // section as it was.
        gmedwys_laxoky_veug.setOnClickListener {
            if (isSecondDown) {
                isSecondDown = false
                jnxszf_fsyarxm_dnpmdb.setImageResource(R.mipmap.csmcuu_xdxl)
                haip_iacnr.visibility = View.VISIBLE
            } else {
                isSecondDown = true
                jnxszf_fsyarxm_dnpmdb.setImageResource(R.mipmap.hhoca_cgykv_zvrbljy)
                haip_iacnr.visibility = View.GONE
            }
        }

    }

    override fun initData() {
        // Pads the top view for the status bar and switches the status bar to dark mode.
        StatusBarUtils.setPaddingSmart(this@CollapsibleInfoActivity, cqhqhme_olmyhjp)
        StatusBarUtils.darkMode(this@CollapsibleInfoActivity)

    }

    override fun setLayoutId(): Int = R.layout.dctn_itkvwnq_xccc

}
