package com.dj.synchronization.wxtbzs.ui.splash

import android.os.Bundle
import android.view.View
import com.app.main.base.BaseActivity
import com.common.ext.PrivacyAgreement
import com.cyvanor.main.MainActivity
import com.dj.synchronization.wxtbzs.R
import org.jetbrains.anko.startActivity

/**
 * The launcher: asks for the privacy agreement once. Agreeing records it and opens MainActivity;
 * declining closes the app. After an earlier agreement it goes straight on.
 */
class SplashActivityZs : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        if (PrivacyAgreement.isAgree()) {
            openMain()
            return
        }
        findViewById<View>(R.id.tv_agree).setOnClickListener {
            PrivacyAgreement.agree()
            openMain()
        }
        findViewById<View>(R.id.tv_disagree).setOnClickListener { finish() }
    }

    override fun initData() {
    }

    private fun openMain() {
        startActivity<MainActivity>()
        finish()
    }
}
