/*
 * Gives the platform's binding adapters one paging interface. setList swaps in the first page,
 * with null becoming an empty list, and addData appends later pages. data and getItemOrNull read
 * the current items.
 */
package com.welmenia.media.platform.ui.adapter

import androidx.viewbinding.ViewBinding
import com.welmenia.media.adapter.BaseQuickBindingAdapter

/** A list of the platform's rows, filled a page at a time. */
abstract class PlatformListAdapter<T : Any, VB : ViewBinding> : BaseQuickBindingAdapter<T, VB>() {

    val data: List<T> get() = items

    fun setList(list: List<T>?) = submitList(list.orEmpty())

    fun addData(list: List<T>) = addAll(list)

    /**
     * Returns null rather than throwing for a position outside the list.
     */
    fun getItemOrNull(position: Int): T? = items.getOrNull(position)
}
