/*
 * Builds an attached menu with two text rows and sends each tap either straight to the caller or
 * through the backend first. The caller's handlers are collected once, when the popup is
 * constructed, by running [block] on a fresh Callback. The collect row keeps the last state the
 * backend returned in isCollected, which starts from false for each new popup.
 */
package com.welmenia.media.style.ui.popup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApiRepository

/**
 * The "more" menu of a live: share, and collect (toggled for the live [id] through the backend,
 * after a login). Its actions are given in [block].
 */
class LivePopup(
    context: Context,
    private val liveId: String,
    private val liveTitle: String,
    block: Callback.() -> Unit = {},
) : AttachPopupView(context) {

    /** What the menu's rows do beyond themselves. */
    class Callback {
        /**
         * Both default to no-ops, so an action not set in block does nothing.
         */
        internal var share: () -> Unit = {}
        internal var collect: (Boolean) -> Unit = {}

        fun onShare(action: () -> Unit) { share = action }

        fun onCollect(action: (Boolean) -> Unit) { collect = action }
    }

    private val callback = Callback().apply(block)
    private var isCollected = false

    override fun createImplView(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(android.graphics.Color.WHITE)
        val pad = 12f.dp2px().toInt()
        addView(TextView(context).apply {
            text = context.getString(R.string.txt_live_share)
            setPadding(pad, pad, pad, pad)
            setOnClickListener { dismiss(); callback.share() }
        })
        addView(TextView(context).apply {
            text = context.getString(R.string.txt_collect)
            setPadding(pad, pad, pad, pad)
            setOnClickListener {
                // Sends the state held now. The popup stays open until the backend answers, then
                // stores the returned state, passes it to onCollect and closes.
                DefaultApiRepository.getInstance().updateCollectStatus(context, contentId = liveId, sourceName = liveTitle, contentType = 3, isCollect = isCollected) { collected ->
                    isCollected = collected
                    callback.collect(collected)
                    dismiss()
                }
            }
        })
    }
}
