/*
 * show passes two gates in order before fetching anything. The first is the in-memory columnIds
 * set; the second is the last-shown time stored under a per-column key. The time is saved only
 * when an image url came back and the fragment is still added, so an empty or failed answer does
 * not start the 24-hour wait. showPopup builds the image view in code, and a tap on it closes the
 * dialog before jumping.
 */
package com.welmenia.media.style.ui.dialog

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.model.ColumnPopupModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * A column's popup ad, shown when the column's page opens: once per column while the main screen
 * lives ([columnIds]) and at most once a day per column. A tap on the image opens what it links to.
 */
object ColumnAdDialog {

    /**
     * 24 h in milliseconds: 24 · 60 · 60 · 1000 = 86 400 000.
     */
    private const val INTERVAL_MILLIS = 24 * 60 * 60 * 1000L

    /** The columns whose popup was asked for since the main screen opened. */
    val columnIds = mutableSetOf<String>()

    fun show(fragment: Fragment, columnId: String) {
        // add returns false for a column already in the set, so a second show for it returns at
        // once, whether or not its ad ever appeared.
        if (!columnIds.add(columnId)) return
        val key = "column_popup_ad_$columnId"
        // For example, after a popup shown at time T, an attempt at T + 23 h is skipped and one at
        // T + 25 h goes ahead.
        if (System.currentTimeMillis() - MMKVTenantOwner.getColumnPopupAdMills(key) < INTERVAL_MILLIS) return
        fragment.lifecycleScope.launch {
            // A failed request is only printed, so nothing is shown and no time is saved.
            DefaultApi.getPopupByNodeId(columnId)
                .catch { it.printStackTrace() }
                .collect { popup ->
                    if (!popup?.imageUrl.isNullOrEmpty() && fragment.isAdded) {
                        // The time is stored before the dialog appears, under the same per-column
                        // key read above.
                        MMKVTenantOwner.putColumnPopupAdMills(key, System.currentTimeMillis())
                        // popup is non-null here because a null popup makes imageUrl null and
                        // fails the check above.
                        showPopup(fragment, popup!!)
                    }
                }
        }
    }

    private fun showPopup(fragment: Fragment, popup: ColumnPopupModel) {
        val context = fragment.requireContext()
        // The dialog stretches its view to its own height; inside a frame the image takes the dialog's
        // width and the height of the picture, which is what the image loader sizes from.
        val image = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            adjustViewBounds = true
            loadImage(popup.imageUrl)
        }
        val frame = FrameLayout(context).apply { addView(image) }
        // The dialog is cancelable, so back or a tap outside closes it without opening anything.
        val dialog = AlertDialog.Builder(context).setView(frame).setCancelable(true).show()
        image.setOnClickListener {
            dialog.dismiss()
            // The dialog is closed first, and then the link target opens with the context taken
            // when the popup was built.
            startDetails(context, popup.jumpType, popup.jumpContentType, popup.jumpId, popup.jumpUrl, popup.title)
        }
    }
}
