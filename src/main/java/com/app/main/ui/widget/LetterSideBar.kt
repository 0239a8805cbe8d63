/*
 * Touch positions map to 27 equal-height cells. The field current is the only state that
 * onTouchEvent and onDraw share. The listener and the overlay are both optional and can be set in
 * any order; without them the bar still highlights.
 */
package com.app.main.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A column of index letters A–Z and #. Touching or sliding over it reports the letter under the
 * finger once each time it changes, and shows that letter in the overlay until the finger lifts.
 */
class LetterSideBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    /**
     * There are 27 entries: A to Z, then #.
     */
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private var listener: OnLetterChangedListener? = null
    private var overlay: TextView? = null
    /**
     * A value of -1 means no finger is down and nothing is highlighted.
     */
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // This converts 12 sp to pixels.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == current) Color.parseColor("#2F80ED") else Color.parseColor("#8A8F99")
            // The baseline sits half the text size below the middle of the cell, which roughly
            // centres each letter. With a height of 540 px, each cell is 20 px.
            canvas.drawText(letter, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The index is clamped, so touches past either end give A or #. For example, with a height
        // of 540 and y = 110, 110/540*27 = 5.5, which gives index 5, F.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            // The listener is told only when the cell changes, so sliding within one letter does
            // not repeat the callback.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> if (index != current) {
                current = index
                overlay?.text = letters[index]
                overlay?.visibility = VISIBLE
                listener?.onLetterChanged(letters[index])
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = -1
                overlay?.visibility = GONE
                invalidate()
            }
        }
        // Every event is consumed, so MOVE and UP events keep arriving after DOWN.
        return true
    }
}
