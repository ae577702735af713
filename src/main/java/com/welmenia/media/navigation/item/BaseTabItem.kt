/*
 * A FrameLayout the bar drives: NavigationController calls setChecked on every item at each
 * selection, and setDark as its refresh setting says.
 */
package com.welmenia.media.navigation.item

import android.content.Context
import android.widget.FrameLayout

/** One item of the bottom navigation: told when it is checked and when the bar turns dark. */
abstract class BaseTabItem(context: Context) : FrameLayout(context) {

    abstract fun setChecked(checked: Boolean)

    abstract fun setDark(dark: Boolean)

    abstract fun getTitle(): String
}
