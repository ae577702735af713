/*
 * Reacts to a contacts tab selection by building the chosen group's address book list, merging in
 * createHead entries, sorting it and submitting it to the activity's adapter.
 */
package com.welmenia.media.service.ui.activity

import com.welmenia.media.service.model.ContactDataModel
import com.welmenia.media.service.utils.createHead
import com.welmenia.media.service.utils.createServiceCNPinyinList

/**
 * 通讯录 Tab栏点击
 */
internal class ContactTabSelectAction(
    private val list: List<ContactDataModel>,
    private val activity: ServiceContactsActivity
) :
    Function4<Int, List<Int>, Boolean, Boolean, Unit> {
    override fun invoke(
        p1: Int,
        selectIndexList: List<Int>,
        p3: Boolean,
        p4: Boolean
    ) {
        // first() throws on an empty selection; an out-of-range index makes getOrNull yield null,
        // so the adapter keeps its current list.
        val index = selectIndexList.first()
        list.getOrNull(index)?.let {
            val sortedList =
                it.addressBookList?.createServiceCNPinyinList()
            val newCharList = sortedList?.createHead() ?: emptyList()
            sortedList?.addAll(newCharList)
            val tempList = sortedList?.createServiceCNPinyinList()
            tempList?.sort()
            activity.mAdapter.submitList(tempList)
        }
    }
}
