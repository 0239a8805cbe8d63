/*
 * Shows the product page layout through BaseActivity's onCreate; tapping its back view finishes
 * this screen.
 */
package com.app.main.product

import android.os.Bundle
import android.view.View
import com.app.main.base.BaseActivity
import com.dj.synchronization.wxtbzs.R

/** A page about the app, with a back button. */
class ProductPageActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_product_page

    override fun initView(savedInstanceState: Bundle?) {
        // Runs after setContentView, so this lookup finds the view; a layout lacking the id would
        // throw here.
        findViewById<View>(R.id.tv_product_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
