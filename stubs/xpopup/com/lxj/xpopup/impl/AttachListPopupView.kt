// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: an
// attached popup listing texts (with optional icons) on a white rounded card; a tap selects and dismisses.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * Builds the list in code as a LinearLayout with fixed colours, text size and padding, unlike
 * XPopup, which inflates it from layout resources into a RecyclerView.
 */
class AttachListPopupView internal constructor(
    context: Context,
    private val data: Array<out String?>,
    private val iconIds: IntArray?,
    private val listener: OnSelectListener
) : AttachPopupView(context) {

    override fun createImplView(): View {
        val density = resources.displayMetrics.density
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * density
        }
        list.elevation = 4 * density
        data.forEachIndexed { position, text ->
            val item = TextView(context)
            item.text = text
            item.setTextColor(Color.DKGRAY)
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            item.setPadding((16 * density).toInt(), (10 * density).toInt(), (16 * density).toInt(), (10 * density).toInt())
            iconIds?.getOrNull(position)?.let {
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
                item.compoundDrawablePadding = (8 * density).toInt()
            }
            item.setOnClickListener {
                listener.onSelect(position, text ?: "")
                dismiss()
            }
            list.addView(item)
        }
        return list
    }
}
