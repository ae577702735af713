/*
 * A text view that starts ellipsized at three lines and switches between three lines and no limit
 * on each tap. The click listener set in the constructor first tells the registered listener the
 * state before the tap. It then toggles the lines, unless a listener was set with needRealExpand
 * false.
 */
package com.welmenia.media.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its content in a few lines; a tap on it while collapsed calls the
 * expand-or-contract listener (the screens open the full text in a dialog), or expands it in place
 * when no listener takes the tap.
 */
public class ExpandableTextView extends AppCompatTextView {

    /** Told of a tap on the collapsed text, with the state it was in (0 collapsed, 1 expanded). */
    public interface OnExpandOrContractClickListener {
        void onClick(int status);
    }

    /**
     * The number of lines shown while collapsed; the ellipsis goes at the end of the last one.
     */
    private static final int COLLAPSED_LINES = 3;

    private CharSequence content;
    private boolean expanded;
    private int expandTextColor;
    private OnExpandOrContractClickListener listener;
    /**
     * Read only while a listener is set; false keeps the line count unchanged on taps.
     */
    private boolean needRealExpand = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(v -> {
            // Taken before the toggle, in either state: 0 when collapsed, 1 when expanded.
            int status = expanded ? 1 : 0;
            if (listener != null) listener.onClick(status);
            if (listener == null || needRealExpand) {
                expanded = !expanded;
                // MAX_VALUE removes the line limit, so the full text shows.
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
        // A null content shows as empty text, while getContent still returns null.
        setText(content == null ? "" : content);
    }

    public int getExpandTextColor() {
        return expandTextColor;
    }

    public void setExpandTextColor(int color) {
        expandTextColor = color;
    }

    /** [needRealExpand] false: the tap only goes to the listener, the text stays as it is. */
    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener, boolean needRealExpand) {
        this.listener = listener;
        this.needRealExpand = needRealExpand;
    }
}
