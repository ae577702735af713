/*
 * Each resume makes this fragment its activity's controller when the activity is an
 * IListContainer, so the host drives whichever list resumed last.
 */
package com.welmenia.media.base

import androidx.annotation.LayoutRes
import com.welmenia.media.callback.IListContainer
import com.welmenia.media.callback.IListController

/**
 * A list screen that, while in front, is its host's [IListController]: tapping the selected tab
 * again reaches its [onReturnTop].
 */
abstract class BaseListControllerFragment(@LayoutRes contentLayoutId: Int) :
    BaseLazyFragment(contentLayoutId), IListController {

    override fun onResume() {
        super.onResume()
        (activity as? IListContainer)?.controller = this
    }
}
