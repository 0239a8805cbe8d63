package com.app.main.guide

import android.os.Bundle
import android.view.View
import com.app.main.base.BaseActivity
import com.dj.synchronization.wxtbzs.R

/** A short guide to sending and receiving; its button (or back) closes it, back to the main screen. */
class GuideActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_guide

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.tv_guide_start).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
