/*
 * A ScrollView holds a vertical LinearLayout of rows, with offset blank rows at each end so the
 * first and last items can reach the middle. The view is exactly three rows tall, so scrollY =
 * index * itemHeight centres that item. Settling is polled: each scroll after a touch reschedules
 * a 60 ms check, and once scrollY stops changing the wheel snaps to the nearest row and reports
 * it.
 */
package com.app.main.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * A vertical wheel of text items: the middle row is the selected one. After a scroll the wheel
 * settles on the nearest item and tells the listener; tapping an item scrolls it to the middle.
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    /** Told the index and text of the item the wheel settles on. */
    open class OnWheelViewListener {
        open fun onSelected(selectedIndex: Int, item: String) {}
    }

    /**
     * This is the number of blank rows above and below the items; the view's height is 2*offset+1
     * rows.
     */
    private val offset = 1
    private val itemHeight = (resources.displayMetrics.density * 44).toInt()
    private val container = LinearLayout(context)
    private var items: List<String> = emptyList()
    private var selectedIndex = 0
    private var listener: OnWheelViewListener? = null
    /**
     * Holds scrollY as it was when the last check was scheduled; an equal value at the check means
     * scrolling has stopped.
     */
    private var lastScrollY = -1
    /**
     * Set by any touch and cleared in settle(), so scrolls made in code, including the snap from
     * settle(), schedule no further check.
     */
    private var touched = false

    private val settleCheck = Runnable {
        if (scrollY == lastScrollY) settle() else scheduleSettle()
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        container.orientation = LinearLayout.VERTICAL
        addView(container)
    }

    fun setItems(list: List<String>) {
        // The list is copied, so later changes to the caller's list do not shift the rows.
        items = ArrayList(list)
        container.removeAllViews()
        for (i in 0 until offset) container.addView(makeRow("", -1))
        items.forEachIndexed { index, text -> container.addView(makeRow(text, index)) }
        for (i in 0 until offset) container.addView(makeRow("", -1))
        // The selection resets to the first item without telling the listener.
        selectedIndex = 0
        refreshColors()
        requestLayout()
    }

    /** Moves the wheel to [position] and makes it the selected item. */
    fun setSelection(position: Int) {
        // Out-of-range positions are ignored, so any call on an empty wheel does nothing.
        if (position !in items.indices) return
        val changed = position != selectedIndex
        selectedIndex = position
        refreshColors()
        // The scroll is applied now and again after layout, because before layout the content may
        // be too short to scroll that far.
        scrollTo(0, position * itemHeight)
        post { scrollTo(0, selectedIndex * itemHeight) }
        // A tap on the row that is already selected tells the listener nothing.
        if (changed) listener?.onSelected(selectedIndex, items[selectedIndex])
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    private fun makeRow(text: String, index: Int): TextView {
        val row = TextView(context)
        row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
        row.gravity = Gravity.CENTER
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        row.text = text
        // Blank rows get index -1 and no click handler.
        if (index >= 0) row.setOnClickListener { setSelection(index) }
        return row
    }

    private fun refreshColors() {
        for (i in 0 until container.childCount) {
            val row = container.getChildAt(i) as TextView
            // Row i holds item i - offset, so with offset 1, row 0 is blank and row 1 is item 0.
            row.setTextColor(if (i - offset == selectedIndex) Color.parseColor("#1F2329") else Color.parseColor("#B0B4BC"))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height is ignored: the view is always three rows tall, 132 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The selection is reapplied after a size change, in case an earlier scrollTo did not
        // take.
        if (changed) scrollTo(0, selectedIndex * itemHeight)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (touched) scheduleSettle()
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        touched = true
        // Lifting the finger schedules a check even when nothing scrolled.
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) scheduleSettle()
        return super.onTouchEvent(ev)
    }

    private fun scheduleSettle() {
        lastScrollY = scrollY
        // Restarting the delay means the check runs only after 60 ms without a new scroll.
        removeCallbacks(settleCheck)
        postDelayed(settleCheck, 60)
    }

    private fun settle() {
        touched = false
        if (items.isEmpty()) return
        // This rounds to the nearest row. With an itemHeight of 132 px, scrollY 200 gives
        // (200+66)/132 = 2, so the wheel snaps to 264.
        val index = ((scrollY + itemHeight / 2) / itemHeight).coerceIn(0, items.size - 1)
        if (scrollY != index * itemHeight) smoothScrollTo(0, index * itemHeight)
        if (index != selectedIndex) {
            selectedIndex = index
            refreshColors()
            listener?.onSelected(index, items[index])
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(settleCheck)
        super.onDetachedFromWindow()
    }
}
