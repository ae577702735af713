package com.welmenia.media.utils

import androidx.fragment.app.Fragment
import com.welmenia.media.base.BaseFragment

/** Hands the back key to the fragments on screen first. */
object FragmentBackPressUtils {

    /** True when no visible fragment handled the back key (the host should handle it). */
    fun dispatchBackPress(fragments: List<Fragment>?): Boolean =
        fragments.orEmpty().none { it.isResumed && it.isVisible && it is BaseFragment && it.onBackClick() }
}
