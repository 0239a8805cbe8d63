/*
 * A main-thread Runnable drives the display. setCDownDuration fixes an end moment, and each tick
 * recomputes what is left from the clock instead of subtracting a second, so late ticks never add
 * up. Detaching the view stops the ticks, and reattaching resumes them if time was still left.
 */
package com.app.main.countdown.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the time left as days, hours, minutes and seconds, and counts down once a second until
 * it reaches zero.
 */
class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * The end moment is on SystemClock.elapsedRealtime(), which keeps counting in sleep and
     * ignores changes to the wall clock.
     */
    private var endTime = 0L
    /**
     * True while time remains, which tells onAttachedToWindow whether to restart the ticks.
     */
    private var running = false

    private val dayView: TextView
    private val hourView: TextView
    private val minuteView: TextView
    private val secondView: TextView

    private val tick = object : Runnable {
        override fun run() {
            val left = show()
            // Worked example: with 5300 ms left, the next tick comes 301 ms later at about 4999
            // ms, the first moment the seconds field shows 4.
            if (left > 0) {
                // The shown seconds drop just after the next whole second is passed.
                handler.postDelayed(this, left % 1000 + 1)
            } else {
                running = false
            }
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        dayView = addPart("天")
        hourView = addPart("时")
        minuteView = addPart("分")
        secondView = addPart("秒")
        // The display shows all zeros until a duration is set.
        showParts(0)
    }

    private fun addPart(unit: String): TextView {
        val number = TextView(context)
        number.setTextColor(Color.WHITE)
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        number.text = "00"
        addView(number)
        val label = TextView(context)
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        label.text = unit
        label.setPadding(4, 0, 12, 0)
        addView(label)
        return number
    }

    /** Starts counting down [millis] from now; zero or less shows all zeros. */
    fun setCDownDuration(millis: Long) {
        // Dropping any pending tick first keeps two tick loops from running side by side.
        handler.removeCallbacks(tick)
        endTime = SystemClock.elapsedRealtime() + millis
        // Zero or a negative value leaves running false, and show() clamps the remainder to 0, so
        // no further tick is posted.
        running = millis > 0
        // The first tick runs at once, so the display updates without waiting.
        tick.run()
    }

    private fun show(): Long {
        val left = (endTime - SystemClock.elapsedRealtime()).coerceAtLeast(0)
        showParts(left)
        return left
    }

    /**
     * Days are neither capped nor padded; hours, minutes and seconds are two-digit remainders. For
     * example, 90061 s shows 1, 01, 01, 01.
     */
    private fun showParts(left: Long) {
        val seconds = left / 1000
        dayView.text = (seconds / 86400).toString()
        hourView.text = String.format("%02d", seconds % 86400 / 3600)
        minuteView.text = String.format("%02d", seconds % 3600 / 60)
        secondView.text = String.format("%02d", seconds % 60)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only an unfinished countdown is resumed, and the immediate tick catches up on the time
        // that passed while detached.
        if (running) {
            handler.removeCallbacks(tick)
            tick.run()
        }
    }

    override fun onDetachedFromWindow() {
        // The tick loop stops while the view is off screen.
        handler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
