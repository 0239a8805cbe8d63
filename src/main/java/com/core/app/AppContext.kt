package com.core.app

import android.app.Application
import android.content.Context

/** The application; AppContext.CONTEXT is its context for code that has none at hand. */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
    }

    companion object {
        lateinit var CONTEXT: Context
    }
}
