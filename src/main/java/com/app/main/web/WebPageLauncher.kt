package com.app.main.web

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a web address in the app's own web page, under a title. */
object WebPageLauncher {

    /** Opens url in WebPageActivity titled title; type is the caller's kind of page and changes nothing here. */
    fun showWeb(context: Context, url: String, title: String, type: Int) {
        val intent = Intent(context, WebPageActivity::class.java)
            .putExtra(WebPageActivity.EXTRA_URL, url)
            .putExtra(WebPageActivity.EXTRA_TITLE, title)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
