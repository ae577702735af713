/*
 * Click handler for the comment entry: opens the bottom input dialog with a submit action when
 * commenting is allowed, otherwise shows a toast.
 */
package com.welmenia.media.news.ui.activity

import android.view.View

import com.welmenia.media.extensions.toast
import com.welmenia.media.news.R
import com.welmenia.media.style.ui.dialog.BottomInputDialog

class CommentClickListener(
    private val isCanComment: Boolean,
    private val activity: PlayLivingDetailActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        // The flag is fixed when the listener is built.
        if (isCanComment) {
            BottomInputDialog.show(activity, CommentSubmitAction(activity))
        } else {
            toast(R.string.txt_canot_comment)
        }
    }
}
