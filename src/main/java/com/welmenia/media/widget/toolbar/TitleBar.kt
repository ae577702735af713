/*
 * Builds a 44 dp bar as a FrameLayout with three children placed by gravity: an ImageView at the
 * start, a single-line TextView in the centre, and a TextView at the end that shows either text or
 * a start drawable. Clicks on the two side views go to one OnSimpleTitleBarListener when one is
 * set. With no listener, a left click finishes the activity found from the context. Every setter
 * returns the bar, so calls can be chained. setOnBackListener and setOnRightListener replace the
 * click handlers set up at construction, so after either one the listener is no longer called for
 * that side.
 */
package com.welmenia.media.widget.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity

/** Told when the title bar's left (back) or right item is clicked. */
open class OnSimpleTitleBarListener {
    /**
     * Both methods are empty, so a subclass overrides only the side it needs.
     */
    open fun onLeftClick(v: View) {}
    open fun onRightClick(v: View) {}
}

/**
 * A screen's top bar: a back icon on the left (closes the screen unless a listener is set), the
 * title in the middle, and an optional text or icon on the right.
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each child is given this full height and centred vertically, so all three sit on the bar's
     * midline.
     */
    private val barHeight = dp2px(44f).toInt()
    private val sidePadding = dp2px(12f).toInt()

    /**
     * The padding widens the tap area past the icon on both sides.
     */
    val leftView = ImageView(context).apply {
        setPadding(sidePadding, 0, sidePadding, 0)
        setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        contentDescription = "back"
    }

    /**
     * Centred across the whole bar width, independent of how wide the side views are.
     */
    val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        setTextColor(Color.BLACK)
        maxLines = 1
        gravity = Gravity.CENTER
    }

    val rightView = TextView(context).apply {
        setPadding(sidePadding, 0, sidePadding, 0)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        compoundDrawablePadding = 0
    }

    /**
     * Stays null until setOnTitleBarListener is called. While it is null, left clicks finish the
     * activity and right clicks do nothing.
     */
    private var listener: OnSimpleTitleBarListener? = null

    /**
     * Backed by titleView's text, so this property and setTitle change the same value.
     */
    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    init {
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END or Gravity.CENTER_VERTICAL))
        minimumHeight = barHeight
        // onLeftClick returns Unit, never null, so the elvis branch runs only when no listener is
        // set. If getActivity gives null, the click does nothing.
        leftView.setOnClickListener { v -> listener?.onLeftClick(v) ?: context.getActivity()?.finish() }
        rightView.setOnClickListener { v -> listener?.onRightClick(v) }
    }

    fun setTitle(title: CharSequence?): TitleBar = apply { this.title = title }

    fun setTitleColor(@ColorInt color: Int): TitleBar = apply { titleView.setTextColor(color) }

    fun setTitleSize(unit: Int, size: Float): TitleBar = apply { titleView.setTextSize(unit, size) }

    fun setLeftIcon(@DrawableRes resId: Int): TitleBar = apply { leftView.setImageResource(resId) }

    /**
     * Clears any icon, so text and icon never show together.
     */
    fun setRightTitle(@StringRes resId: Int): TitleBar = apply {
        rightView.setText(resId)
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Clears the text. The drawable goes on the start side, which is the left in left-to-right
     * layouts.
     */
    fun setRightIcon(@DrawableRes resId: Int): TitleBar = apply {
        rightView.text = null
        rightView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
    }

    fun setRightColor(@ColorInt color: Int): TitleBar = apply { rightView.setTextColor(color) }

    fun setOnTitleBarListener(listener: OnSimpleTitleBarListener): TitleBar = apply { this.listener = listener }

    /**
     * Replaces the handler set in init. Left clicks then reach only onBack: the listener is not
     * called and the activity is not finished.
     */
    fun setOnBackListener(onBack: (View) -> Unit): TitleBar = apply { leftView.setOnClickListener(onBack) }

    /**
     * Also replaces the handler set in init. Passing null leaves the right view with no click
     * handler at all.
     */
    fun setOnRightListener(onRight: View.OnClickListener?): TitleBar = apply { rightView.setOnClickListener(onRight) }
}
