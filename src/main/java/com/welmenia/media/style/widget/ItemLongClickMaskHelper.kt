/*
 * Lays a full-size overlay row of action texts over a comment's FrameLayout and keeps at most one
 * such mask alive. show always dismisses the previous mask first, and every action tap dismisses
 * before calling the listener. Which actions appear depends on whether the comment's userId equals
 * the saved user's id.
 */
package com.welmenia.media.style.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.style.R
import com.welmenia.media.style.model.CommentList
import com.welmenia.media.utils.UserSaved

/**
 * The actions on a long-pressed comment, laid as a mask over its row: delete on one's own comment;
 * block, shield and complain on another's. A tap on the mask outside the actions closes it.
 */
class ItemLongClickMaskHelper(private val context: Context) {

    interface ItemMaskClickListener {
        fun onBlack(view: View, item: CommentList, position: Int)
        fun onShield(view: View, item: CommentList, position: Int)
        fun onDelete(view: View, item: CommentList, position: Int)
        fun onComplain(view: View, item: CommentList, position: Int)
    }

    private var listener: ItemMaskClickListener? = null
    private var mask: View? = null

    fun setMaskItemListener(listener: ItemMaskClickListener) {
        this.listener = listener
    }

    fun show(view: FrameLayout, item: CommentList?, position: Int) {
        dismiss()
        // Dismissing before the null check means a null item still closes any open mask.
        if (item == null) return
        val row = LinearLayout(context).apply {
            id = R.id.commentMask
            gravity = Gravity.CENTER
            setBackgroundColor(R.color.comment_mask_bg.toColorInt())
            setOnClickListener { dismiss() }
        }
        // Each action text dismisses the mask before the listener runs. With no listener set, a
        // tap only closes the mask.
        fun action(textRes: Int, idRes: Int, block: (ItemMaskClickListener) -> Unit) {
            row.addView(TextView(context).apply {
                id = idRes
                setText(textRes)
                setTextColor(R.color.white.toColorInt())
                setPadding(32, 16, 32, 16)
                setOnClickListener {
                    dismiss()
                    listener?.let(block)
                }
            })
        }
        // Compared with ==, so a comment and a saved user that both have a null id also count as
        // one's own.
        if (item.userId == UserSaved.userId) {
            action(R.string.txt_mask_delete, R.id.maskDelete) { it.onDelete(view, item, position) }
        } else {
            action(R.string.txt_mask_block, R.id.maskBlock) { it.onBlack(view, item, position) }
            action(R.string.txt_mask_shield, R.id.maskShield) { it.onShield(view, item, position) }
            action(R.string.txt_mask_complain, R.id.maskComplain) { it.onComplain(view, item, position) }
        }
        view.addView(row, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mask = row
    }

    fun dismiss() {
        // Removes the mask from whatever parent holds it. A mask that is already detached is just
        // forgotten.
        mask?.let { (it.parent as? ViewGroup)?.removeView(it) }
        mask = null
    }
}
