/*
 * Draws the month the view was created in as a seven-column grid. Weeks start on Sunday, as
 * java.util.Calendar numbers the days. Setters store colours or the scheme map and then
 * invalidate. onDraw places each day by its offset from the month's first weekday, then draws a
 * circle behind scheme days and a faint one behind today, then the day number.
 */
package com.welmenia.media.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Calendar as JavaCalendar

/**
 * The app's calendar view: the current month as a grid of weeks, today drawn in the selected
 * colours, and the scheme dates ([setSchemeDate], keyed by [Calendar.toString]) marked in theirs.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Read once, so a view kept open past midnight keeps the old today and month.
     */
    private val today = JavaCalendar.getInstance()
    val curYear: Int get() = today.get(JavaCalendar.YEAR)
    val curMonth: Int get() = today.get(JavaCalendar.MONTH) + 1
    private val curDay: Int get() = today.get(JavaCalendar.DAY_OF_MONTH)

    private var clickable = true
    private var selectedBg = Color.BLUE
    private var selectedText = Color.WHITE
    private var schemeBg = Color.BLUE
    private var schemes: Map<String, Calendar> = emptyMap()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    fun enableClick(enable: Boolean) {
        clickable = enable
        isClickable = enable
    }

    /** Only the current month is shown (the only mode this view has). */
    fun setOnlyCurrentMode() = invalidate()

    fun setSelectedColor(background: Int, text: Int, lunarText: Int) {
        selectedBg = background
        selectedText = text
        invalidate()
    }

    fun setSchemeColor(background: Int, text: Int, lunarText: Int) {
        schemeBg = background
        invalidate()
    }

    fun setSchemeDate(map: Map<String, Calendar>?) {
        schemes = map ?: emptyMap()
        invalidate()
    }

    /** Whether [day] of the current month is a scheme date. */
    fun hasScheme(day: Int) = schemes.containsKey(Calendar().apply { year = curYear; month = curMonth; this.day = day }.toString())

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Six rows of square cells. A 31-day month that starts on Saturday has offset 6 and ends
        // in cell 36, which is row 36 / 7 = 5, the sixth row.
        setMeasuredDimension(width, width / 7 * 6)
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / 7f
        val first = (today.clone() as JavaCalendar).apply { set(JavaCalendar.DAY_OF_MONTH, 1) }
        val offset = first.get(JavaCalendar.DAY_OF_WEEK) - 1
        for (day in 1..today.getActualMaximum(JavaCalendar.DAY_OF_MONTH)) {
            val i = offset + day - 1
            val cx = cell * (i % 7) + cell / 2
            val cy = cell * (i / 7) + cell / 2
            val marked = hasScheme(day)
            if (marked || day == curDay) {
                paint.color = if (marked) schemeBg else selectedBg
                // A scheme wins over today: a marked today gets the scheme colour at full alpha,
                // while an unmarked today gets the selected colour at alpha 80 of 255.
                paint.alpha = if (marked) 255 else 80
                canvas.drawCircle(cx, cy, cell / 2.5f, paint)
            }
            // Setting the colour also resets the alpha left over from the circle. Marked days use
            // the selected text colour; all other days, today included, are dark grey.
            paint.color = if (marked) selectedText else Color.DKGRAY
            // Moves the baseline so the text's vertical middle sits on cy; because ascent is
            // negative, the shift is downward.
            canvas.drawText(day.toString(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
        }
    }
}
