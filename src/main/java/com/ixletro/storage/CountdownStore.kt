/*
 * Persists the countdown list as one JSON string under the key countdownList via SpUtils, with an
 * empty string meaning no entries. Every operation reads the whole list, changes it in memory and
 * writes it all back, matching entries by id.
 */
package com.ixletro.storage

import android.text.TextUtils
import com.common.utils.SpUtils
import com.ixletro.model.CountdownItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.jvm.JvmStatic

object CountdownStore {
    @JvmStatic
    fun getCountdownList(): ArrayList<CountdownItem> {
        val userCountdownList = SpUtils.getString("countdownList")
        // Covers both a missing value and the empty string that setCountdownList writes for an
        // empty list.
        if (TextUtils.isEmpty(userCountdownList)) {
            return ArrayList()
        }

        val listType: Type = object : TypeToken<List<CountdownItem>>() {}.type
        // Gson builds an ArrayList for a List type, which the cast relies on.
        return Gson().fromJson(
            userCountdownList,
            listType
        ) as ArrayList<CountdownItem>
    }

    fun deleteCountdownList(item: CountdownItem) {
        val countdownList = getCountdownList()
        val iterator = countdownList.iterator()
        while (iterator.hasNext()) {
            val countdown = iterator.next()
            if (countdown.id == item.id) {
                iterator.remove()
            }
        }
        setCountdownList(countdownList)
    }

    private fun setCountdownList(list: List<CountdownItem>) {
        if (list.isEmpty()) {
            SpUtils.set("countdownList", "")
            return
        }
        SpUtils.set("countdownList", Gson().toJson(list))
    }

    /**
     * Drops any entry with the same id, then stores the item at index 0 so it moves to the top.
     */
    fun setTopCountdown(item: CountdownItem) {
        deleteCountdownList(item)
        val countdownList = getCountdownList()
        countdownList.add(0, item)
        setCountdownList(countdownList)
    }

    /**
     * The result is a freshly deserialized copy, so edits to it are not saved until passed to
     * insertCountdown.
     */
    fun getCountdownWithId(id: Int): CountdownItem? {
        val countdownList = getCountdownList()
        for (item in countdownList) {
            if (item.id == id) {
                return item
            }
        }
        return null
    }

    fun clearCountdown() {
        val allCountdown = getCountdownList()
        val iterator = allCountdown.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            iterator.remove()
        }

        setCountdownList(allCountdown)
    }

    /**
     * An existing entry with the same id is removed and the item appended, so re-saving an entry
     * moves it to the end.
     */
    fun insertCountdown(item: CountdownItem) {
        val countdownList = getCountdownList()
        val iterator = countdownList.iterator()
        while (iterator.hasNext()) {
            val countdownItem = iterator.next()
            if (countdownItem.id == item.id) {
                iterator.remove()
            }
        }
        countdownList.add(item)
        setCountdownList(countdownList)
    }
}
