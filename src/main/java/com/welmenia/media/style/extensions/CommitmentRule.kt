/*
 * Shows or hides the publish-rule label; the text is set in both cases, so it is ready whenever
 * the label becomes visible.
 */
package com.welmenia.media.style.extensions

import android.widget.TextView
import androidx.core.view.isVisible
import com.welmenia.media.style.R

/** The publish rule under a publish form: what the author answers for; shown when [show]. */
fun TextView.withCommitmentRule(show: Boolean) {
    isVisible = show
    setText(R.string.platform_commitment_rule)
}
