/*
 * Folds long text by character count and appends a clickable expand string. render rebuilds the
 * text from content, expandString and the bound item's state each time either setter runs. bind
 * does not render, so it must come before setContent for a recycled row to show its stored state.
 */
package com.welmenia.media.expandabletextview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType

/**
 * A text of posts that folds to [collapsedLines] lines with an expand link ([setExpandString]) at
 * its end; a tap on the link goes to [setExpandOrContractClickListener]'s listener, and unfolds the
 * text in place when that asks for it. The fold state lives in the bound item ([bind]).
 */
class SpannableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var content: CharSequence = ""
    private var expandString: String = ""
    private var status: ExpandableStatusFix? = null
    private var listener: ((View) -> Unit)? = null
    /**
     * False by default, so a tap on the link only calls the listener.
     */
    private var realExpand = false
    var collapsedLines = 4

    fun bind(item: ExpandableStatusFix) {
        status = item
    }

    fun setExpandString(text: String) {
        expandString = text
        render()
    }

    fun setContent(text: CharSequence) {
        content = text
        render()
    }

    fun setExpandOrContractClickListener(listener: (View) -> Unit, needRealExpand: Boolean) {
        this.listener = listener
        realExpand = needRealExpand
    }

    private fun render() {
        val expanded = status?.status == StatusType.STATUS_EXPAND
        // Each line counts as 20 characters. With collapsedLines 4, content of up to 80 characters
        // shows whole and nothing is appended.
        if (expanded || expandString.isEmpty() || content.length <= collapsedLines * 20) {
            text = content
            maxLines = Int.MAX_VALUE
            return
        }
        // A 120-character content becomes its first 80 characters, then the ellipsis and a space,
        // then the expand string; only the expand string is covered by the span.
        val folded = SpannableStringBuilder(content.subSequence(0, collapsedLines * 20)).append("… ")
        val start = folded.length
        folded.append(expandString)
        folded.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (realExpand) {
                    // The state is written to the bound item; with no item bound, render folds the
                    // text again.
                    status?.status = StatusType.STATUS_EXPAND
                    render()
                }
                listener?.invoke(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Uses the default link colour when one is set, and the current text colour
                // otherwise.
                ds.color = currentTextColor.let { linkTextColors?.defaultColor ?: it }
            }
        }, start, folded.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = folded
    }
}
