/*
 * Each read and write goes through AppContext.CONTEXT, so these calls throw before
 * AppContext.onCreate has set it.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.core.app.AppContext

/** The app's settings, kept in one SharedPreferences file. */
object SpUtils {
    private val prefs: SharedPreferences
        get() = AppContext.CONTEXT.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun set(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // A null value removes the key.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes to disk in the background, while reads in this process see the new value
        // at once.
        editor.apply()
    }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun getString(key: String): String = prefs.getString(key, "") ?: ""
}
