package com.syncapp.main.help

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import com.app.main.base.BaseActivity
import com.common.utils.StatusBarUtils
import com.dj.synchronization.wxtbzs.R

/** Help page opened from the scan screen: how to scan the sender's code and get connected. */
class ScanHelpActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_scan_help

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_scan_help_back).setOnClickListener { finish() }
    }

    override fun initData() {
        StatusBarUtils.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_scan_help_root))
        StatusBarUtils.darkMode(this)
    }
}
