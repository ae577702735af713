/*
 * Holds one album's detail and paged track-list state, keyed by id and sorted by order. refresh
 * resets currentPage to 1 before fetching. loadmore fetches with currentPage unchanged, since
 * nothing here advances it. getAlbumDetail runs a separate request with start, success and error
 * handlers built from this view model.
 */
package com.welmenia.media.music.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.music.model.AlbumBean
import com.welmenia.media.music.model.AlbumDetail
import com.welmenia.media.music.model.AlbumMusicModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel2
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.launch

class AlbumViewModel : BaseViewModel2(), DefaultViewModelInterface by getDefaultViewModel() {

    var albumList: List<AlbumMusicModel>? = null  //专辑歌曲列表
    /**
     * Starts at 1. changeOrder turns 1 into 0 and any other value, including null, into 1.
     */
    var order = MutableLiveData(1)
    /**
     * Must be set before refresh or getAlbumDetail, since it goes into each request model.
     */
    var id: String = ""    //专辑ID

    var currentPage = 1
    var detailModel: AlbumDetail? = null
    var noMoreData = MutableLiveData<Boolean>()

    fun changeOrder() {
        if (order.value == 1) {
            order.value = 0
        } else {
            order.value = 1
        }
    }

    override fun refresh() {
        currentPage = 1
        getAlbumMusicList()
    }

    override fun loadmore() {
        getAlbumMusicList()
    }

    /* 获取专辑详情 */
    fun getAlbumDetail() {
        viewModelScope.launch {
            requestReal(
                getAlbumDetailOnStart(this@AlbumViewModel),
                getAlbumDetailOnSuccess(this@AlbumViewModel),
                getAlbumDetailOnError(this@AlbumViewModel)
            )
        }
    }

    private fun getAlbumMusicList() {
        val pageModel = PagedCreator().current(currentPage)
            .model(AlbumBean(id, order.value ?: 1))
            .size(10)
        viewModelScope.launch {
            getAlbumMusicListPage(pageModel, this@AlbumViewModel)
        }
    }
}
