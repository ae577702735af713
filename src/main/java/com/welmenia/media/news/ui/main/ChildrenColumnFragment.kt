/*
 * Hosts one navigation column's page in its container. The page is built from the column's jump
 * fields on the first lazy init, and back presses are passed to it.
 */
package com.welmenia.media.news.ui.main

import androidx.core.os.bundleOf
import com.blankj.utilcode.util.FragmentUtils
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.news.R
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.style.model.Column

/** One column of a navigation: its page (by the column's type) made the first time the column shows. */
class ChildrenColumnFragment : BaseLazyFragment(R.layout.news_fragment_children_column) {

    @JvmField
    var column: Column? = null

    @JvmField
    var isImmersion = false

    @JvmField
    var isTopSearch = false

    override fun lazyInit() {
        // Skipped when the container already holds a page, such as one restored after recreation,
        // so the page is never added twice.
        if (childFragmentManager.findFragmentById(R.id.container) != null) return
        val page = generateTypeFragment(
            column?.jumpContentType, column?.jumpId, column?.jumpUrl, column?.title, isImmersion, isTopSearch
        )
        FragmentUtils.add(childFragmentManager, page, R.id.container)
    }

    /**
     * The result reports whether the child fragments handled the back press.
     */
    override fun onBackClick(): Boolean = FragmentUtils.dispatchBackPress(childFragmentManager)

    companion object {
        fun create(column: Column, isImmersion: Boolean, isTopSearch: Boolean) = ChildrenColumnFragment().apply {
            // The argument keys match the field names column, isImmersion and isTopSearch.
            arguments = bundleOf("column" to column, "isImmersion" to isImmersion, "isTopSearch" to isTopSearch)
        }
    }
}
