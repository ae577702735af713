/*
 * SpannableTextView treats any value but STATUS_EXPAND as folded.
 */
package com.welmenia.media.expandabletextview.model;

/** Whether an expandable text is shown whole or folded. */
public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
