/*
 * SpannableTextView reads this state when rendering, and writes STATUS_EXPAND when its link
 * unfolds the text in place.
 */
package com.welmenia.media.expandabletextview.model;

/** A list item that remembers whether its expandable text is open, so a recycled view shows it the same. */
public interface ExpandableStatusFix {

    StatusType getStatus();

    void setStatus(StatusType status);
}
