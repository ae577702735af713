/*
 * Groups helpers that build and show AlertDialogs. Confirm dialogs are independent of each other.
 * The wait indicator, however, is one shared instance kept in waitDialog: wait clears the previous
 * one first and waitDismiss closes and forgets it, so at most one is tracked and any caller can
 * take it down. The bottom list and the picture-source list pass the chosen row to the caller, the
 * latter translated into 1 or 3.
 */
package com.welmenia.media.style.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.style.R

/** The app's small dialogs: confirm messages, the wait indicator and bottom choice lists. */
object DialogManager {

    /**
     * Holds the current wait dialog until waitDismiss. As a field of a singleton, it keeps that
     * dialog and its context referenced in between.
     */
    private var waitDialog: Dialog? = null

    /**
     * A message with cancel and confirm. Callers name the confirm action in several ways; whichever
     * one is given runs on confirm. [onNegativeButtonClick] runs on cancel. The dialog closes with
     * [lifecycleOwner] when one is given.
     */
    fun showMessageDialog(
        context: Context,
        message: CharSequence? = null,
        title: CharSequence? = null,
        lifecycleOwner: LifecycleOwner? = null,
        onConfirm: (() -> Unit)? = null,
        msg: CharSequence? = null,
        resId: Int = 0,
        onSure: (() -> Unit)? = null,
        okAction: (() -> Unit)? = null,
        okButtonClickListener: (() -> Unit)? = null,
        onRightClick: (() -> Unit)? = null,
        rightClickListener: (() -> Unit)? = null,
        confirmEvent: (() -> Unit)? = null,
        onNegativeButtonClick: (() -> Unit)? = null,
    ) {
        // The first non-null action wins in this order, so if two are passed only the earlier one
        // runs. With none, confirm only closes the dialog.
        val confirm = onConfirm ?: onSure ?: okAction ?: okButtonClickListener ?: onRightClick
            ?: rightClickListener ?: confirmEvent
        // message comes before msg, then the resId string. With neither and resId 0, the message
        // is empty.
        val text = message ?: msg ?: if (resId != 0) context.getString(resId) else ""
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setNegativeButton(android.R.string.cancel) { _, _ -> onNegativeButtonClick?.invoke() }
            .setPositiveButton(android.R.string.ok) { _, _ -> confirm?.invoke() }
            .create()
        // Without an owner, the dialog stays until a button or a dismissal closes it.
        lifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = dialog.dismiss()
        })
        dialog.show()
    }

    /** Shows the wait indicator with [text] (one at a time) until [waitDismiss]. */
    fun wait(context: Context, text: CharSequence? = null) {
        // Any earlier indicator is cleared first, so a second wait replaces the first instead of
        // stacking.
        waitDismiss()
        val padding = dp2px(20f).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
            if (!text.isNullOrEmpty()) addView(TextView(context).apply { this.text = text })
        }
        // The dialog is not cancelable, so back or an outside tap cannot close it; only
        // waitDismiss does.
        waitDialog = AlertDialog.Builder(context).setView(content).setCancelable(false).create().also { it.show() }
    }

    fun waitDismiss() {
        // Only a showing dialog is dismissed, and not while its activity is finishing. Either way
        // the field is cleared, so a later wait starts fresh.
        waitDialog?.takeIf { it.isShowing }?.let { dialog ->
            val activity = dialog.context.getActivity()
            if (activity == null || !activity.isFinishing) dialog.dismiss()
        }
        waitDialog = null
    }

    /** A list of [items] from the bottom; the chosen one's index and text go to [onSelect]. */
    fun showBottomDialog(activity: Activity, items: Array<String>, textColor: Int = com.welmenia.media.theme.SkinTheme.colorPrimary(), onSelect: (Int, String) -> Unit) {
        val dialog = AlertDialog.Builder(activity)
            .setItems(items) { _, which -> onSelect(which, items[which]) }
            .create()
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.show()
        // List rows exist only after layout, so the colouring is posted. It reaches only the rows
        // that exist at that moment.
        dialog.listView?.let { list ->
            list.post {
                for (i in 0 until list.childCount) (list.getChildAt(i) as? TextView)?.setTextColor(textColor)
            }
        }
    }

    /** Camera or album: 1 for the camera, 3 for the album goes to [onChoice]. */
    fun showPictureAlbumDialog(activity: Activity, onChoice: (Int) -> Unit) {
        val items = arrayOf(activity.getString(R.string.dialog_take_photo), activity.getString(R.string.dialog_pick_album))
        // Row 0 (camera) maps to 1 and any other row (album) maps to 3.
        AlertDialog.Builder(activity)
            .setItems(items) { _, which -> onChoice(if (which == 0) 1 else 3) }
            .show()
    }
}
