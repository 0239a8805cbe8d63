// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (library not served here): the
// last child is the front row, the first child the buttons behind it at the end edge; dragging
// the front towards the start slides it open to show them, dragging it back shuts it.
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout?)
        fun onOpened(view: SwipeRevealLayout)
        fun onSlide(view: SwipeRevealLayout?, slideOffset: Float)
    }

    /** Told by ViewBinderHelper when this layout opens or shuts. */
    internal var stateListener: ((SwipeRevealLayout, Boolean) -> Unit)? = null

    private var swipeListener: SwipeListener? = null
    private var lockDrag = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f
    private var dragging = false

    var isOpened = false
        private set

    private val mainView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val secondaryWidth: Int get() = if (childCount > 1) getChildAt(0).width else 0

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun close(animation: Boolean) = moveTo(false)

    /** Sets the state a rebound row had, telling no listener. */
    internal fun restore(open: Boolean) {
        isOpened = open
        place(open)
    }

    /** Puts the front at its open or shut place. */
    private fun place(open: Boolean) {
        mainView?.translationX = if (open) -secondaryWidth.toFloat() else 0f
    }

    private fun moveTo(open: Boolean) {
        place(open)
        if (open != isOpened) {
            isOpened = open
            if (open) swipeListener?.onOpened(this) else swipeListener?.onClosed(this)
            stateListener?.invoke(this, open)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        place(isOpened)
    }

    /** Notes where the finger went down and where the front stood then. */
    private fun startDrag(ev: MotionEvent) {
        downX = ev.x
        downY = ev.y
        startTranslation = mainView?.translationX ?: 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startDrag(ev)
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (lockDrag) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startDrag(ev)
            MotionEvent.ACTION_MOVE -> {
                val width = secondaryWidth.toFloat()
                val x = (startTranslation + ev.x - downX).coerceIn(-width, 0f)
                mainView?.translationX = x
                if (width > 0) swipeListener?.onSlide(this, -x / width)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                moveTo((mainView?.translationX ?: 0f) < -secondaryWidth / 2f)
            }
        }
        return true
    }
}
