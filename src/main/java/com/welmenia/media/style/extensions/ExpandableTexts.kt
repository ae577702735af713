/*
 * Two setup calls for an expandable text view: one colours its links with the skin's primary
 * colour, and the other lets LinkMovementMethod pass taps to the link spans.
 */
package com.welmenia.media.style.extensions

import com.welmenia.media.expandabletextview.ExpandableTextView
import com.welmenia.media.theme.SkinTheme

/** Links and mentions in the text take the theme's primary colour. */
fun ExpandableTextView.spannableViewColor() {
    setLinkTextColor(SkinTheme.colorPrimary())
}

/** Links in the text answer taps. */
fun ExpandableTextView.spannableViewClicked() {
    movementMethod = android.text.method.LinkMovementMethod.getInstance()
}
