package com.welmenia.media.style.base

import androidx.annotation.LayoutRes
import com.welmenia.media.internal.AppActivity

/** The screens' activity: AppActivity's title and status bar helpers, with the layout given by id. */
open class BaseActivity : AppActivity {

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)
}
