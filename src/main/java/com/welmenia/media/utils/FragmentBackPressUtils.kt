/*
 * Gives the shown pages, and the pages nested inside them, the first chance to act on the back
 * key. The activity only goes on when no page takes it.
 */
package com.welmenia.media.utils

import androidx.fragment.app.Fragment
import com.welmenia.media.base.BaseFragment

/** Offers the back key to pages before their activity acts on it. */
object FragmentBackPressUtils {

    /**
     * Offers the back key to the shown ones of [fragments] (and the pages they hold); true when
     * none of them handled it, so the activity goes on with its own handling.
     */
    fun dispatchBackPress(fragments: List<Fragment>?): Boolean =
        fragments.orEmpty().none { it.handlesBack() }

    /**
     * Searches depth first with children before their parent. A page that is not added, not
     * resumed or hidden is skipped together with everything it holds. Only a BaseFragment can take
     * the key itself.
     */
    private fun Fragment.handlesBack(): Boolean {
        if (!isAdded || !isResumed || isHidden) return false
        if (childFragmentManager.fragments.any { it.handlesBack() }) return true
        return this is BaseFragment && onBackClick()
    }
}
