/*
 * Holds a duration that TimeConverter.convertSeconds splits into hours, minutes and seconds.
 */
package com.telreren.model

data class TimeBreakdown(
    val hours: Int,
    val minutes: Int,
    val seconds: Int
)
