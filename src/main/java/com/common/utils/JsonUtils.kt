/*
 * One shared Gson instance does the work; stringToObject gives null for null input.
 */
package com.common.utils

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    fun objectToString(value: Any?): String = gson.toJson(value)

    fun <T> stringToObject(json: String?, type: Class<T>): T? = gson.fromJson(json, type)
}
