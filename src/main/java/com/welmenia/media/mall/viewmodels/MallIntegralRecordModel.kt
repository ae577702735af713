/*
 * Backs the integral-record screen by loading the signed-in user's integral history in pages of 20
 * and keeping the current balance beside it, both published as read-only LiveData. refresh resets
 * the shared page counter, reloads the first page and reads the balance again, while loadMore only
 * fetches the next page. Each page replaces the previous LiveData value and tells the base class
 * whether more pages follow. The remaining interface methods pass straight through to a
 * DefaultViewModel.
 */
package com.welmenia.media.mall.viewmodels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.welmenia.media.mall.api.Api
import com.welmenia.media.mall.model.IntegralRecordBean
import com.welmenia.media.mall.model.PagedModel
import com.welmenia.media.mall.model.UserIdModel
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

class MallIntegralRecordModel : BaseViewModel(), DefaultViewModelInterface {
    /**
     * Every pass-through override below calls this object, and its getMyIntegral supplies the
     * balance flow.
     */
    private val delegate: DefaultViewModel = getDefaultViewModel()
    /**
     * Carries only the latest page, or null after a failed request.
     */
    private val _integralRecordLiveData: MutableLiveData<PagedModel<IntegralRecordBean>> =
        MutableLiveData()
    val integralRecordLiveData: LiveData<PagedModel<IntegralRecordBean>>
        get() = _integralRecordLiveData

    private val _myIntegralLiveData: MutableLiveData<Int> = MutableLiveData()
    val myIntegralLiveData: LiveData<Int>
        get() = _myIntegralLiveData

    /**
     * Next page to request. refresh resets it to 1, and it advances only after a page arrives, so
     * the next loadMore retries a failed page at the same number.
     */
    private var currentPage: Int = 1

    override fun refresh() {
        currentPage = 1
        getIntegralRecordList()
        // Started as a separate coroutine, so the balance and the list arrive independently and in
        // no fixed order.
        updateMyIntegral()
    }

    /**
     * Keeps the counter as the last successful load left it; for example, after page 1 has loaded,
     * this asks for page 2.
     */
    override fun loadMore() {
        getIntegralRecordList()
    }

    /**
     * refreshComplete runs only after collectLatest returns, once the flow has ended either
     * normally or through catch.
     */
    private fun getIntegralRecordList() {
        viewModelScope.launch {
            // The user id is read again on every call, so each page is requested for whichever
            // user is stored at that moment.
            val model = UserIdModel(UserSaved.getUserId())
            val creator = PagedCreator()
            creator.model(model)
            creator.current(currentPage)
            // Page size is fixed at 20 rows per request.
            creator.size(20)
            val params = creator as Map<String, Any?>
            Api.service.getIntegralRecord(params).generateDataFlow()
                .catch { _integralRecordLiveData.value = null }
                .onCompletion { it?.printStackTrace() }
                .collectLatest {
                    // Advanced only inside the collector, so a failed request, which goes to
                    // catch, never moves the counter.
                    currentPage++
                    _integralRecordLiveData.value = it
                    // For example, current 3 of pages 3 gives false and no further page is
                    // offered, while current 1 of pages 3 gives true.
                    loadMoreComplete { it.current < it.pages }
                }
            refreshComplete()
        }
    }

    /**
     * Private, so only refresh updates the balance here. Logged-out users get 0 without a request,
     * and a failed request also gives 0.
     */
    private fun updateMyIntegral() {
        viewModelScope.launch {
            if (UserSaved.isLogin()) {
                getMyIntegral().catch { _myIntegralLiveData.value = 0 }
                    .collectLatest { _myIntegralLiveData.value = it }
            } else {
                _myIntegralLiveData.value = 0
            }
        }
    }

    /**
     * Each override from here on forwards its arguments to the delegate unchanged and returns its
     * result.
     */
    override suspend fun addReadCount(contentId: String, contentType: Int) = delegate.addReadCount(contentId, contentType)

    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> = delegate.getContentStatistics(ids)

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> = delegate.getInteractionStatus(contentId)

    override  fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> = delegate.getInteractionStatusAsync(contentId)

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
        delegate.updateCollectStatus(contentId, contentType, sourceName, isCollect, onSuccess, onStart, onError)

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
    ) = delegate.updateLike(contentId, sourceName, contentType, isLike, isRepeat, virtualLike, onSuccess, onStart, onError)

    override fun updateUserInfo(): Flow<Boolean> = delegate.updateUserInfo()

    override suspend fun updateVote(
        params: Map<String, Any>,
        onSuccess: (
            model: LikeStatusModel
        ) -> Unit, onStart: () -> Unit, onError: (msg: String?) -> Unit
    ) = delegate.updateVote(params, onSuccess, onStart, onError)
}
