/*
 * A centered, padded text button whose selected flag and text both come from setFollowState; it
 * starts unfollowed until a caller sets the state.
 */
package com.welmenia.media.style.widget.followView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.welmenia.media.style.R

/** The follow button: "关注" or "已关注", selected while followed. */
class FollowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setPadding(24, 8, 24, 8)
        setFollowState(false)
    }

    fun setFollowState(isFollow: Boolean) {
        isSelected = isFollow
        setText(if (isFollow) R.string.txt_focused else R.string.txt_focus)
    }
}
