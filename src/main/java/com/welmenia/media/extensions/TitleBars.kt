/*
 * Sets a screen's status bar colour and icon shade through ImmersionBar, which also pads the given
 * title bar down below the status bar.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import com.gyf.immersionbar.ImmersionBar
import com.welmenia.media.base.Style

/** Draws the status bar in [style] and keeps [titleBar] below it. */
fun Activity.applyTitleBar(style: Style, titleBar: View?, isDarkFont: Boolean = false, @ColorInt statusColor: Int = Color.TRANSPARENT) {
    val bar = ImmersionBar.with(this).titleBar(titleBar)
    when (style) {
        // Dark and Light fix the icon shade to contrast with their colour; Transparent and CUSTOM
        // take it from isDarkFont.
        Style.Transparent -> bar.transparentStatusBar().statusBarDarkFont(isDarkFont)
        Style.Dark -> bar.statusBarColorInt(Color.BLACK).statusBarDarkFont(false)
        Style.Light -> bar.statusBarColorInt(Color.WHITE).statusBarDarkFont(true)
        Style.CUSTOM -> bar.statusBarColorInt(statusColor).statusBarDarkFont(isDarkFont)
    }
    // None of the settings above take effect until init applies them to the window.
    bar.init()
}
