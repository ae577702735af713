/*
 * Backs a screen that lists integral-mall goods page by page and shows the signed-in user's
 * integral balance, publishing both through read-only LiveData. initialLoad, refresh and loadMore
 * all run one loader that reads the shared currentPage counter, so any reset must happen before
 * the loader runs. Each loaded page replaces the goods value and tells the base class whether more
 * pages follow, and then the refresh is marked complete. Every other interface method passes
 * straight through to a DefaultViewModel obtained at construction.
 */
package com.welmenia.media.mall.viewmodels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.welmenia.media.mall.api.Api
import com.welmenia.media.mall.model.GoodsModel
import com.welmenia.media.mall.model.PagedModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel(), DefaultViewModelInterface {

    /**
     * Every DefaultViewModelInterface override below forwards to this object, including
     * getMyIntegral, which updateMyIntegral uses.
     */
    private val delegate: DefaultViewModel = getDefaultViewModel()
    /**
     * Holds only the most recently loaded page, not pages added together, and is set to null when
     * the request flow fails, so observers must handle null.
     */
    private val _goodsLiveData: MutableLiveData<PagedModel<GoodsModel>> = MutableLiveData()
    val goodsLiveData: LiveData<PagedModel<GoodsModel>>
        get() = _goodsLiveData

    private val _myIntegralLiveData: MutableLiveData<Int> = MutableLiveData()
    val myIntegralLiveData: LiveData<Int>
        get() = _myIntegralLiveData

    /**
     * Next page to request. It is reset to 1 by initialLoad and refresh and advanced only after a
     * page is delivered, so a failed load leaves it unchanged and the next loadMore asks for the
     * same page again.
     */
    private var currentPage: Int = 1

    override fun initialLoad() {
        currentPage = 1
        getIntegralMallGoods()
    }

    override fun refresh() {
        currentPage = 1
        getIntegralMallGoods()
    }

    /**
     * Uses currentPage as the last successful load left it, so after pages 1 and 2 have loaded,
     * this requests page 3.
     */
    override fun loadMore() {
        getIntegralMallGoods()
    }

    /**
     * Runs in viewModelScope, so the request is cancelled along with the ViewModel.
     * refreshComplete is reached only after collectLatest returns, which happens once the flow has
     * finished, whether normally or through catch.
     */
    private fun getIntegralMallGoods() {
        viewModelScope.launch {
            val creator = PagedCreator()
            creator.current(currentPage)
            // Only the page number is set before the creator is handed to the service as its
            // parameter map.
            val params = creator as Map<String, Any?>
            Api.service.getIntegralMallGoods(params).generateDataFlow()
                .catch { _goodsLiveData.value = null }
                .onCompletion { it?.printStackTrace() }
                .collectLatest {
                    currentPage++
                    _goodsLiveData.value = it
                    // More pages remain while current is below pages. For example, current 2 of
                    // pages 5 gives true, and current 5 of 5 gives false.
                    loadMoreComplete { it.current < it.pages }
                }
            refreshComplete()
        }
    }

    /**
     * Public, so the screen can read the balance again on demand. A logged-out user gets 0 without
     * any request, and a failed request also gives 0.
     */
    fun updateMyIntegral() {
        viewModelScope.launch {
            if (UserSaved.isLogin()) {
                getMyIntegral().catch { _myIntegralLiveData.value = 0 }
                    .collectLatest { _myIntegralLiveData.value = it }
            } else {
                _myIntegralLiveData.value = 0
            }
        }
    }

    override suspend fun addReadCount(contentId: String, contentType: Int) = delegate.addReadCount(contentId, contentType)

    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> = delegate.getContentStatistics(ids)

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> = delegate.getInteractionStatus(contentId)

    override fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> = delegate.getInteractionStatusAsync(contentId)

    override fun getMyIntegral(): Flow<Int> = delegate.getMyIntegral()

    override suspend fun getShareConfig() = delegate.getShareConfig()

    override fun sendCode(
        phone: String,
        codeType: String
    ): Flow<AuthCodeModel> = delegate.sendCode(phone, codeType)

    override suspend fun updateCollectStatus(
        contentId: String,
        contentType: Int,
        sourceName: String,
        isCollect: Boolean,
        onSuccess: (isCollected: Boolean) -> Unit,
        onStart: () -> Unit,
        onError: (e: Throwable) -> Unit
    ) =
        delegate.updateCollectStatus(
            contentId,
            contentType,
            sourceName,
            isCollect,
            onSuccess,
            onStart,
            onError
        )

    override fun updateFollowState(
        context: Context,
        groupId: String,
        isFollow: Boolean,
        onSuccess: (Boolean) -> Unit,
        onStart: () -> Unit,
        onError: (String?) -> Unit
    ) = delegate.updateFollowState(context, groupId, isFollow, onSuccess, onStart, onError)

    override suspend fun updateLike(
        contentId: String,
        sourceName: String,
        contentType: Int,
        isLike: Boolean,
        isRepeat: Boolean?,
        virtualLike: Int?,
        onSuccess: (Boolean, LikeStatusModel) -> Unit,
        onStart: () -> Unit,
        onError: (Throwable) -> Unit
    ) = delegate.updateLike(
        contentId,
        sourceName,
        contentType,
        isLike,
        isRepeat,
        virtualLike,
        onSuccess,
        onStart,
        onError
    )

    override fun updateUserInfo(): Flow<Boolean> = delegate.updateUserInfo()

    override suspend fun updateVote(
        params: Map<String, Any>,
        onSuccess: (
            model: LikeStatusModel
        ) -> Unit, onStart: () -> Unit, onError: (msg: String?) -> Unit
    ) = delegate.updateVote(params, onSuccess, onStart, onError)

}
