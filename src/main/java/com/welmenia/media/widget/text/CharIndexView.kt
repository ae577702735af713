/*
 * Splits its height into equal cells, one per character, and maps a touch's y to a cell. select
 * reports each new cell during a touch and makes it bold. On lift or cancel the last cell is
 * reported as a string and the highlight is cleared.
 */
package com.welmenia.media.widget.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A vertical index of the letters A-Z and '#': touching or sliding over it tells the listener the
 * letter under the finger (once per change), and the letter when the finger lifts.
 */
class CharIndexView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnCharIndexChangedListener {
        fun onCharIndexChanged(currentIndex: Char)
        fun onCharIndexSelected(currentIndex: String)
    }

    /**
     * This order sets both the drawing order from top to bottom and the index a touch maps to.
     */
    val chars: CharArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray()
    private var listener: OnCharIndexChangedListener? = null
    /**
     * -1 means no touch is in progress and no character is bold.
     */
    private var current = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        // 11 sp, so it follows the user's font scale.
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnCharIndexChangedListener(listener: OnCharIndexChangedListener) {
        this.listener = listener
    }


    private fun select(index: Int) {
        // Repeats within one cell are dropped, so the listener hears only changes.
        if (index < 0 || index == current) return
        current = index
        listener?.onCharIndexChanged(chars[index])
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cell = height.toFloat() / chars.size
        chars.forEachIndexed { i, c ->
            paint.isFakeBoldText = i == current
            // Centres the baseline roughly in its cell: a height of 540 gives cells of 20, and
            // with a text size of 30 row 0's baseline is at 25.
            canvas.drawText(c.toString(), width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Clamped, so touches above or below the view still pick the first or last character: y
        // 530 of 540 gives 530 / 540 * 27 = 26.5, which becomes 26, the '#'.
        val index = (event.y / height * chars.size).toInt().coerceIn(0, chars.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> select(index)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting with no character chosen reports nothing.
                if (current >= 0) listener?.onCharIndexSelected(chars[current].toString())
                current = -1
                invalidate()
            }
        }
        // Always returning true keeps the move and up events coming to this view.
        return true
    }
}
