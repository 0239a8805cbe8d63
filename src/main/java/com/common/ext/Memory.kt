package com.common.ext

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.core.app.AppContext
import com.tools.utils.MathUtils
import java.math.BigDecimal
import java.math.RoundingMode

private const val MB = 1024L * 1024L
private val GB = BigDecimal(1024L * 1024L * 1024L)

/** A byte count as gigabytes with at most two decimals and a "GB" suffix, e.g. "3.5GB". */
private fun toGbText(bytes: Long): String =
    BigDecimal(bytes).divide(GB, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "GB"

private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
    val info = ActivityManager.MemoryInfo()
    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
    return info
}

private fun dataStat(): StatFs = StatFs(Environment.getDataDirectory().path)

/** The device's total RAM, e.g. "3.5GB". */
fun getTotalRam(): String = toGbText(memoryInfo(AppContext.CONTEXT).totalMem)

/** The RAM still available, in MB. */
fun getSystemAvaialbeMemorySize(context: Context): Long = memoryInfo(context).availMem / MB

/** The internal storage still available, in MB. */
fun getAvailableInternalMemorySize(): Long {
    val stat = dataStat()
    return stat.availableBlocksLong * stat.blockSizeLong / MB
}

/** The internal storage's total size, e.g. "64GB". */
fun getToalAvailableInternalMemorySize(): String {
    val stat = dataStat()
    return toGbText(stat.blockCountLong * stat.blockSizeLong)
}

/** value in the next larger unit (value / unit), rounded half up to two decimals: 1536 MB, 1024 -> 1.5. */
fun getUnitValue(value: Long, unit: Float): Double = MathUtils.div(value.toDouble(), unit.toDouble(), 2)
