/*
 * The base activity for the screens. It injects route parameters into the activity's fields, then
 * lets AppActivity create the screen with an optional layout id. Subclasses call super.onCreate
 * first and then read the injected fields.
 */
package com.welmenia.media.style.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.welmenia.media.extensions.viewBinding as bindingOf
import com.welmenia.media.internal.AppActivity
import com.welmenia.media.style.router.injectRouteParams

/**
 * The screens' activity: AppActivity's title and status bar helpers, with the layout given by id; its
 * route parameters are in its fields before its onCreate runs.
 */
open class BaseActivity : AppActivity {

    constructor() : super()

    /**
     * The layout id is passed up to AppActivity, which sets the content view from it.
     */
    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /** The screen's view binding (`by viewBinding()`), bound to the content view its layout id set. */
    protected inline fun <reified VB : ViewBinding> viewBinding() = bindingOf<VB>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate. A subclass's onCreate, which calls super first,
        // therefore sees its fields already set.
        injectRouteParams(this)
        super.onCreate(savedInstanceState)
    }
}
