/*
 * Maps a post's showStatus code to whether it may be opened and to a coloured state label. The
 * three codes are private constants. Any other value is treated like review for the label and its
 * colour, but not for access, where only the review code is restricted.
 */
package com.welmenia.media.style.extensions

import android.graphics.Color
import android.widget.TextView
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.theme.SkinTheme

/** A post's handling state (showStatus): 1 handled, 2 being handled, 3 under review. */
private const val STATUS_HANDLED = 1
private const val STATUS_HANDLING = 2
private const val STATUS_REVIEW = 3

/** Whether a post may be opened or acted on: one under review only by its author. */
fun Int.canSeeDetailOrOperate(isMine: Boolean): Boolean = this != STATUS_REVIEW || isMine

/**
 * The separate JVM name keeps this top-level form from clashing with the receiver form, which
 * compiles to the same static signature.
 */
@JvmName("canSeeDetailOrOperateOf")
fun canSeeDetailOrOperate(showStatus: Int, isMine: Boolean): Boolean = showStatus.canSeeDetailOrOperate(isMine)

/**
 * The state label of a post: its name in the state's colour; a handled or handling post not one's
 * own (or on a detail page) names the body that handles it.
 */
fun TextView.handleStatusColor(isMine: Boolean, showStatus: Int, groupName: String?, isDetail: Boolean = false) {
    val state = when (showStatus) {
        STATUS_HANDLED -> R.string.str_apply_state_processed.toText()
        STATUS_HANDLING -> R.string.str_apply_state_processing.toText()
        else -> R.string.str_apply_state_review.toText()
    }
    // The body's name is added only when it is not empty and the post is not under review. For
    // example, a post with showStatus 2 and a group name that belongs to another user reads as the
    // name, a dot and the handling text. The author's own post shows only the state, unless
    // isDetail is set.
    text = if (showStatus != STATUS_REVIEW && (!isMine || isDetail) && !groupName.isNullOrEmpty()) "$groupName · $state" else state
    setTextColor(
        when (showStatus) {
            STATUS_HANDLED -> Color.parseColor("#FF2EAD5B")
            STATUS_HANDLING -> SkinTheme.colorPrimary()
            else -> Color.GRAY
        }
    )
}
