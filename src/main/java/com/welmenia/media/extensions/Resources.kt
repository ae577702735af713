/*
 * Resource, unit, toast, activity and main-thread helpers that resolve everything through the
 * application context from Utils.getApp. Many come in pairs: a function taking the value, and an
 * extension on it. Both members of a pair compile to the same static signature in one class, so
 * one of each pair carries a JvmName.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/** The application context, for resource look-ups outside a screen. */
fun applicationContext(): Context = Utils.getApp().applicationContext

fun toText(@StringRes resId: Int): String = applicationContext().getString(resId)

/**
 * Without the JvmName, this and toText(Int) would both be toText(int) on the JVM.
 */
@JvmName("intToText")
fun @receiver:StringRes Int.toText(): String = applicationContext().getString(this)

fun toColorInt(@ColorRes resId: Int): Int = ContextCompat.getColor(applicationContext(), resId)

@JvmName("intToColorInt")
fun @receiver:ColorRes Int.toColorInt(): Int = ContextCompat.getColor(applicationContext(), this)

fun toDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(applicationContext(), resId)

@JvmName("intToDrawable")
fun @receiver:DrawableRes Int.toDrawable(): Drawable? = ContextCompat.getDrawable(applicationContext(), this)

/**
 * A missing drawable becomes a transparent ColorDrawable, so callers never get null.
 */
fun @receiver:DrawableRes Int.toDrawableNotNull(): Drawable = toDrawable(this) ?: ColorDrawable(Color.TRANSPARENT)

fun @receiver:ColorRes Int.toColorDrawable(): ColorDrawable = ColorDrawable(toColorInt())

/** [Int.toColorDrawable] for the callers that pass the colour as an argument. */
@JvmName("toColorDrawableOf")
fun toColorDrawable(@ColorRes color: Int): ColorDrawable = color.toColorDrawable()

/** The colour with its alpha replaced by [alpha] (0..1). */
fun applyAlpha(color: Int, alpha: Float): Int =
    Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))

/**
 * Red, green and blue are kept: 0xFF336699 with alpha 0.5 gives alpha 127, which is 0x7F336699. An
 * alpha above 1 is capped at 255.
 */
@JvmName("intApplyAlpha")
fun Int.applyAlpha(alpha: Float): Int = applyAlpha(this, alpha)

/**
 * At density 3, 16dp gives 48px.
 */
fun dp2px(dp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, applicationContext().resources.displayMetrics)

@JvmName("floatDp2px")
fun Float.dp2px(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, applicationContext().resources.displayMetrics)

/** The activity behind a context, unwrapping ContextWrappers; null for the application. */
@JvmName("contextGetActivity")
fun Context.getActivity(): Activity? = findActivity(this)

/**
 * Walks the baseContext chain. An Application is a ContextWrapper whose base is not one, so the
 * loop ends with null.
 */
private fun findActivity(start: Context): Activity? {
    var context: Context? = start
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * A null context gives null.
 */
fun getActivity(context: Context?): Activity? = context?.let(::findActivity)

/**
 * Inflating without a parent leaves the root's layout_ attributes unapplied.
 */
fun Context.layoutInflater(@LayoutRes layoutId: Int): View = LayoutInflater.from(this).inflate(layoutId, null)

fun View.layoutInflater(@LayoutRes layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, null)

fun toast(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

private fun show(text: CharSequence?, duration: Int) {
    // Null or empty text shows nothing. Any thread may call this, since the toast is made on the
    // main thread.
    if (!text.isNullOrEmpty()) runOnUIThread { Toast.makeText(applicationContext(), text, duration).show() }
}

fun toast(@StringRes resId: Int) = toast(toText(resId))

@JvmName("intToast")
fun @receiver:StringRes Int.toast() = toast(toText(this))

/**
 * The receiver context is unused; the toast still goes through the application context.
 */
fun Context.toast(text: CharSequence?) = show(text, Toast.LENGTH_SHORT)

fun longToast(text: CharSequence?) = show(text, Toast.LENGTH_LONG)

@JvmName("textLongToast")
fun CharSequence?.longToast() = show(this, Toast.LENGTH_LONG)

/**
 * Created on first use and bound to the main looper.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [block] on the main thread after [delayMillis] (at once, in place, when already there with no delay). */
fun runOnUIThread(delayMillis: Long = 0, block: () -> Unit) = post(delayMillis, block)

private fun post(delayMillis: Long, block: () -> Unit) {
    // Only a zero or negative delay on the main thread runs in place. A delay, or a call from
    // another thread, always goes through the handler.
    if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) block()
    else mainHandler.postDelayed(block, delayMillis)
}

/**
 * Takes the delay as its receiver, so 300L.runOnUIThread { } posts the block after 300ms.
 */
@JvmName("delayRunOnUIThread")
fun Long.runOnUIThread(block: () -> Unit) = post(this, block)
