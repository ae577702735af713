/*
 * Defers lazyInit until the fragment is both resumed and not hidden. Both onResume and
 * onHiddenChanged check this, since either can be the last of the two to happen. isLoaded stops a
 * second call and is cleared in onDestroyView, so a recreated view loads again.
 */
package com.welmenia.media.base

import androidx.annotation.LayoutRes

/** A fragment that loads its content ([lazyInit]) the first time it is shown, not when it is made. */
open class BaseLazyFragment : BaseFragment {

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    private var isLoaded = false

    /** Loads the content; runs once per view, when the fragment first comes to the front. */
    open fun lazyInit() {}

    override fun onResume() {
        super.onResume()
        if (!isLoaded && !isHidden) {
            isLoaded = true
            lazyInit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && !isLoaded && isResumed) {
            isLoaded = true
            lazyInit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }
}
