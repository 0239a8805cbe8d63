/*
 * Splits second counts into hours, minutes and seconds, and estimates transfer time from a byte
 * count at a fixed 3 MiB per second.
 */
package com.telreren.model

import kotlin.random.Random

object TimeConverter {
    private const val TRANSFER_SPEED_MB_PER_SEC = 3.0

    fun convertSeconds(totalSeconds: Int): TimeBreakdown {
        val hours = totalSeconds / (60 * 60)
        // Example: 3725 seconds gives 1 hour, 125 / 60 = 2 minutes and 5 seconds.
        val minutes = (totalSeconds % (60 * 60)) / 60
        val seconds = totalSeconds % 60
        return TimeBreakdown(hours, minutes, seconds)
    }

    fun getRandomNumberInRange(): String {
        val random = Random.nextDouble(2.5, 3.5)
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", random)
    }

    // Estimated transfer time in seconds, never less than 3.
    fun calculateTransferTime(bytes: Long): Int {
        val megabytes = bytes / (1024.0 * 1024.0)
        val timeInSeconds = megabytes / TRANSFER_SPEED_MB_PER_SEC

        // Example: 30 MiB gives 10 seconds, and toInt truncates 10.9 to 10.
        return if (timeInSeconds < 3) 3 else timeInSeconds.toInt()
    }
}
