/*
 * Maps the chosen row of the font-size names to a zoom value and saves it before notifying the
 * caller.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R

/** Picks the article font size (a text zoom kept in MMKVTenantOwner.fontSize), then runs [onChange]. */
object ChangeFontDialog {
    /**
     * This array is indexed by the chosen row, so the names array must list four steps in this
     * order. For example, the second row stores 100.
     */
    private val SIZES = intArrayOf(85, 100, 115, 130)

    fun show(activity: Activity, onChange: () -> Unit) {
        val names = activity.resources.getStringArray(R.array.news_font_size_names)
        DialogManager.showBottomDialog(activity, names) { which, _ ->
            MMKVTenantOwner.fontSize = SIZES[which]
            onChange()
        }
    }
}
