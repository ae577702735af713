/*
 * Lays out a row's title beside a leading label. viewVideoLeading on the binding reports the
 * label's width in px. The title then gets a first-line leading margin of that width, so its text
 * starts after the label. The result reaches the caller as a ShowMoreViewUI. The file also holds
 * small helpers for a start icon and for activity bindings.
 */
package com.welmenia.media.style.extensions

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.viewbinding.ViewBinding
import com.welmenia.media.style.databinding.AppCommonItem18Binding
import com.welmenia.media.extensions.viewBinding as coreViewBinding

/**
 * What a text row shows beside its leading label: the kind of label ([isShowMoreView], one of the
 * TYPE_ values) and the title, indented by the label's width so the two do not overlap.
 */
class ShowMoreViewUI(val isShowMoreView: Int, val showMoreViewContent: CharSequence?) {
    /**
     * The label kinds a ShowMoreViewUI may carry; the code here produces only TYPE_NONE and
     * TYPE_VIDEO.
     */
    companion object {
        const val TYPE_NONE = 0
        const val TYPE_LIVE = 1
        const val TYPE_VIDEO = 2
    }
}

/** [viewVideoLeading], then [action] with the row's title laid out beside the duration label. */
fun AppCommonItem18Binding.viewVideoLeading(videoDuration: String?, title: String?, action: (ShowMoreViewUI) -> Unit) =
    viewVideoLeading(videoDuration) { width ->
        val content = SpannableString(title.orEmpty()).apply { setSpan(LeadingMarginSpan.Standard(width, 0), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        // A width of 0 means no label is shown, so the kind is TYPE_NONE and the indent is zero.
        // For example, a width of 120 gives TYPE_VIDEO and a title whose first line starts 120 px
        // in, while later lines start at 0.
        action(ShowMoreViewUI(if (width > 0) ShowMoreViewUI.TYPE_VIDEO else ShowMoreViewUI.TYPE_NONE, content))
    }

/** Puts [id] at the start of the text. */
fun TextView.setCompoundLeftIcon(@DrawableRes id: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0)

/** The activity's binding from [inflate]; its root becomes the content view. */
fun <VB : ViewBinding> Activity.viewBinding(inflate: (LayoutInflater) -> VB) = coreViewBinding(inflate)
