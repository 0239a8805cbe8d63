/*
 * The address and title arrive as the EXTRA_URL and EXTRA_TITLE extras. BaseActivity.onCreate runs
 * initView before initData, so the WebView is set up before the address loads.
 */
package com.app.main.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.dj.synchronization.wxtbzs.R

/** Shows a web address in a WebView under a title; back goes back in the page's history first. */
class WebPageActivity : BaseActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }

    private lateinit var webView: WebView

    override fun setLayoutId(): Int = R.layout.activity_web_page

    override fun initView(savedInstanceState: Bundle?) {
        // A missing title shows as blank.
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE) ?: ""
        findViewById<View>(R.id.tv_web_back).setOnClickListener { finish() }
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps the links opened from the page inside this WebView.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // Without an address, the page stays empty.
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is released before the activity's own teardown.
        webView.destroy()
        super.onDestroy()
    }
}
