/*
 * Builds a TextView's agreement line from string resources: a prefix, a tappable user-agreement
 * span, a joining text, then a tappable privacy span, each tap running the caller's lambda.
 */
package com.welmenia.media.center.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.welmenia.media.center.R
import com.welmenia.media.extensions.toText

/** The agreement line: the user agreement and the privacy policy, each a link to its own action. */
fun TextView.withRule(userAgreement: () -> Unit, privacy: () -> Unit) {
    fun SpannableStringBuilder.link(text: String, action: () -> Unit) {
        // start is taken before append so the span covers exactly the appended text, and
        // EXCLUSIVE_EXCLUSIVE keeps the later joining text outside it.
        val start = length
        append(text)
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()
        }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = SpannableStringBuilder(toText(R.string.center_rule_prefix)).apply {
        link(toText(R.string.center_user_agreement), userAgreement)
        append(toText(R.string.center_rule_and))
        link(toText(R.string.center_privacy), privacy)
    }
    // Without LinkMovementMethod the spans are drawn but never receive taps.
    movementMethod = LinkMovementMethod.getInstance()
}
