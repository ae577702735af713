/*
 * Holds one item's detail for a screen. It is exposed read-only as micTopicDetail, while the
 * internal _micTopicDetail lets module code such as findMictopDetailBlock fill it.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.welmenia.media.news.model.HeadLineDetailModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel

import kotlinx.coroutines.launch

class HeadLineDetailViewModel : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {

    internal val _micTopicDetail = MutableLiveData<HeadLineDetailModel>()
    val micTopicDetail: LiveData<HeadLineDetailModel> = _micTopicDetail

    /**
     * Each call starts a new coroutine without cancelling earlier ones, and a null id is passed on
     * unchecked.
     */
    fun findMictopDetail(id: String?) {
        viewModelScope.launch {
            findMictopDetailBlock(id)
        }
    }
}
