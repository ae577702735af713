/*
 * A single callback; BaseFragment calls it from onHiddenChanged, with visible as the opposite of
 * hidden.
 */
package com.welmenia.media.callback

import androidx.fragment.app.Fragment

/** Told when a fragment becomes visible to the user or stops being so (shown/hidden, resumed/paused). */
interface OnFragmentVisibleListener {
    fun onVisibleChanged(f: Fragment, visible: Boolean)
}
