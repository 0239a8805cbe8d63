package com.common.utils

import java.util.Calendar

object DateUtils {
    private val WEEK_NAMES = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** The weekday name (星期一 … 星期日) of the date; [month] runs from 1 to 12. */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
