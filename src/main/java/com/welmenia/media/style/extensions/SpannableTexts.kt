/*
 * Two setup calls for a post's SpannableTextView: its links and labels take the skin's primary
 * colour, and LinkMovementMethod passes taps to their spans.
 */
package com.welmenia.media.style.extensions

import android.text.method.LinkMovementMethod
import com.welmenia.media.expandabletextview.SpannableTextView
import com.welmenia.media.theme.SkinTheme

/** Labels and links in a post's text take the theme's primary colour. */
fun SpannableTextView.spannableViewColor() {
    setLinkTextColor(SkinTheme.colorPrimary())
}

/** Labels and links in a post's text answer taps. */
fun SpannableTextView.spannableViewClicked() {
    movementMethod = LinkMovementMethod.getInstance()
}
