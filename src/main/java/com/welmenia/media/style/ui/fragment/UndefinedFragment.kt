/*
 * Gives unmatched routes a page whose whole view is one centred text notice.
 */
package com.welmenia.media.style.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welmenia.media.style.R

/** The placeholder page (/style/undefined) of a tab or column this app has no page for. */
class UndefinedFragment : Fragment() {

    /**
     * Built in code with no layout file; the container argument is not used, and the text comes
     * from a string resource, so it follows the locale.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.style_undefined_page)
        }
}
