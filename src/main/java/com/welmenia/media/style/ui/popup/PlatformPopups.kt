/*
 * Builds small attached menus from a list of (type, label) pairs and reports the tapped pair's
 * type to a callback after closing. The two subclasses only fix the pairs and the highlighted
 * type. Their labels are resolved from string resources when the popup is created.
 */
package com.welmenia.media.style.ui.popup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.theme.SkinTheme

/** A column of choices under its anchor, each answering its type (1 request, 2 tip); [selected] drawn in the skin colour. */
open class PlatformChoicePopup(
    context: Context,
    private val choices: List<Pair<Int, String>>,
    private val selected: Int,
    private val callback: (Int) -> Unit
) : AttachPopupView(context) {

    override fun createImplView(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        // Rows appear in list order; a duplicate type gives two rows that report the same value.
        choices.forEach { (type, title) ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                // Vertical padding is 12dp and horizontal padding twice that, 24dp.
                val pad = 12f.dp2px().toInt()
                setPadding(pad * 2, pad, pad * 2, pad)
                // The highlight compares types, so PlatformPublishPopup's selected value 0 matches
                // no row and every row is grey.
                setTextColor(if (type == selected) SkinTheme.colorPrimary() else Color.DKGRAY)
                // Closes first, then reports, so the callback runs on a dismissed popup.
                throttleClick {
                    dismiss()
                    callback(type)
                }
            })
        }
    }
}

/** The platform tab's publish choice: a request or a tip. */
class PlatformPublishPopup(context: Context, callback: (Int) -> Unit) : PlatformChoicePopup(
    context,
    listOf(1 to R.string.platform_publish_apply.toText(), 2 to R.string.platform_publish_report.toText()),
    0,
    callback
)

/** The platform search's type: requests or tips. */
class PlatformSearchPopup(context: Context, type: Int, callback: (Int) -> Unit) : PlatformChoicePopup(
    context,
    listOf(1 to R.string.txt_apply_text.toText(), 2 to R.string.txt_report_text.toText()),
    type,
    callback
)
