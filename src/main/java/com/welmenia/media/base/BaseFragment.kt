/*
 * Fixes one lifecycle order for the app's fragments: route parameters are injected before the
 * framework's onCreate, init runs once the view exists, and hide and show changes go to an
 * optional listener. viewBinding is inline with a reified type, so the caller must name a concrete
 * binding class.
 */
package com.welmenia.media.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.welmenia.media.callback.OnFragmentVisibleListener
import com.welmenia.media.extensions.viewBinding as bindingOf
import com.welmenia.media.style.router.injectRouteParams

/**
 * The app's fragment: its layout from the constructor, [init] once the view exists, a say in the
 * back key ([onBackClick] true = handled), and visibility reports to [mOnVisibleChangedListener]; its
 * route parameters are in its fields from onCreate on.
 */
open class BaseFragment : Fragment {

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    var mOnVisibleChangedListener: OnFragmentVisibleListener? = null

    /** The fragment's view binding (`by viewBinding()`), of its current view. */
    protected inline fun <reified VB : ViewBinding> viewBinding() = bindingOf<VB>()

    /** Sets up the views; runs once per created view. */
    open fun init() {}

    /** The status bar over the page made transparent, [titleBar] (when given) kept below it. */
    protected fun showTitleBarTransparentCompat(titleBar: View?, isDarkFont: Boolean = false) {
        com.gyf.immersionbar.ImmersionBar.with(this).apply { titleBar?.let { titleBar(it) } }
            .transparentStatusBar().statusBarDarkFont(isDarkFont).init()
    }

    /** Whether the fragment handled the back key itself. */
    open fun onBackClick(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the parameters are in the fields for everything the
        // framework does in onCreate and for every callback after it.
        injectRouteParams(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only show and hide transactions reach the listener from here; visible is the opposite of
        // hidden.
        mOnVisibleChangedListener?.onVisibleChanged(this, !hidden)
    }
}
