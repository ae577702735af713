/*
 * Loads a topic page for subjectId into a LiveData, one page at a time. refresh and loadMore
 * choose a source by currentPage. Pages 1 to 5 come from a static subject URL, whose child
 * subjects are flattened into one record list and merged with content statistics. Later pages come
 * from a paged API request. Both paths call showEmpty and stop when subjectId is null or empty,
 * and the overrides forward unchanged to getDefaultViewModel().
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.model.BaseModel
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.SubjectIdModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.news.model.TopicPageModel.Record
import com.welmenia.media.news.utils.combineSubjectContentStatistics
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.utils.PagedCreator
import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch

class TopicViewModel : BaseViewModel(), DefaultViewModelInterface {
    /** 默认方法实现类 */
    private val defaultViewModel = getDefaultViewModel()

    /**
     * Must be set before refresh or loadMore. A null or empty value makes either load path call
     * showEmpty and return.
     */
    var subjectId: String? = null
    /**
     * Page index shared by both load paths, starting at 1. refresh resets it and only pageAdd
     * raises it.
     */
    private var currentPage = 1

    /** 可变的LiveData */
    internal val _liveData = MutableLiveData<TopicPageModel>()

    /** 数据列表数据 */
    val result: LiveData<TopicPageModel> = _liveData

    override fun refresh() {
        currentPage = 1
        getStaticTopicPageList()
    }

    override fun loadMore() {
        // Example: after pageAdd has raised currentPage to 6, loadMore sends the paged request
        // with current(6). At 5 or below it fetches static page currentPage instead. loadMore
        // never changes currentPage itself, so without a prior pageAdd it requests the same page
        // again.
        if (currentPage > 5) {
            getTopicPageList()
        } else {
            getStaticTopicPageList()
        }
    }

    fun pageAdd() {
        currentPage += 1
    }

    /**
     * 获取话题主页数据
     */
    private fun getTopicPageList() {
        viewModelScope.launch {
            if (subjectId.isNullOrEmpty()) {
                showEmpty()
                return@launch
            }
            // Configured in apply with the page number and a SubjectIdModel wrapping subjectId,
            // then handed to the request in let. The !! relies on the isNullOrEmpty check above.
            PagedCreator().apply {
                current(currentPage)
                model(SubjectIdModel(subjectId!!))
            }.let {
                Api.service
                    .getTopicPageList(it)
                    .generateDataFlow()
                    .catch(topicPageErrorHandler())
                    .onCompletion(topicPageCompletionHandler())
                    .collectLatest(topicPageCollector())
            }
        }
    }

    /**
     * 获取话题静态页数据
     */
    private fun getStaticTopicPageList() {
        viewModelScope.launch {
            if (subjectId.isNullOrEmpty()) {
                showEmpty()
                return@launch
            }
            // Operator order matters here. catch precedes flatMapConcat, so it only handles
            // failures from the request and generateDataFlow, not from the later steps. The
            // transform step uses copy to replace contentPageList with the flattened getChildData
            // list and keeps the other fields. onCompletion runs whether the flow ends normally or
            // with an error.
            Api.getDetailSubjectUrl(subjectId!!, currentPage)
                .generateDataFlow()
                .catch(staticTopicErrorHandler())
                .flatMapConcat(staticTopicTransform())
                .transform { emit(it.copy(contentPageList = TopicPageModel.ContentPage(it.getChildData()))) }
                .combineSubjectContentStatistics()
                .onCompletion(staticTopicCompletionHandler())
                .collectLatest(staticTopicCollector())
        }
    }

    /**
     * 话题静态页数据处理
     */
    private fun TopicPageModel.getChildData(): List<Record> {
        // For each child it adds a type 0 Record with the child's subjectId and title, then the
        // child's records, then a type 3 Record if it has more than one page. Example: child A
        // with 3 records and pages = 2, and child B with 1 record and pages = 1, gives A header, 3
        // records, A type 3, B header, B's record: 7 entries. A null childSubjectList gives an
        // empty list.
        val list = mutableListOf<Record>()
        this.childSubjectList?.forEach {
            list.add(
                Record(
                    subjectId = it.subjectId,
                    title = it.title,
                    type = 0
                )
            )
            it.contentPageList?.records?.forEach { record ->
                list.add(record)
            }
            // A missing contentPageList or pages counts as 0, so no type 3 entry is added.
            if ((it.contentPageList?.pages ?: 0) > 1) {
                list.add(
                    Record(title = it.title, subjectId = it.subjectId, type = 3)
                )
            }}
        return list
    }

    /**
     * Forwards unchanged to defaultViewModel, as every override below does.
     */
    override suspend fun addReadCount(contentId: String, contentType: Int) {
        defaultViewModel.addReadCount(contentId, contentType)
    }

    override fun updateUserInfo(): Flow<Boolean> {
        return defaultViewModel.updateUserInfo()
    }

    override suspend fun updateCollectStatus(contentId: String, contentType: Int, sourceName: String, isCollect: Boolean, onSuccess: (Boolean) -> Unit, onStart: () -> Unit, onError: (Throwable) -> Unit) {
        defaultViewModel.updateCollectStatus(contentId, contentType, sourceName, isCollect, onSuccess, onStart, onError)
    }

    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> {
        return defaultViewModel.getContentStatistics(ids)
    }

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> {
        return defaultViewModel.getInteractionStatus(contentId)
    }

    override fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> {
        return defaultViewModel.getInteractionStatusAsync(contentId)
    }

    override fun updateFollowState(context: Context, groupId: String, isFollow: Boolean, onSuccess: (Boolean) -> Unit, onStart: () -> Unit, onError: (String?) -> Unit) {
        defaultViewModel.updateFollowState(context, groupId, isFollow, onSuccess, onStart, onError)
    }

    override fun getMyIntegral(): Flow<Int> {
        return defaultViewModel.getMyIntegral()
    }

    override suspend fun getShareConfig() {
        defaultViewModel.getShareConfig()
    }

    override fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel> {
        return defaultViewModel.sendCode(phone, codeType)
    }

    override suspend fun updateVote(params: Map<String, Any>, onSuccess: (LikeStatusModel) -> Unit, onStart: () -> Unit, onError: (String?) -> Unit) {
        defaultViewModel.updateVote(params, onSuccess, onStart, onError)
    }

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
    ) {
        defaultViewModel.updateLike(contentId, sourceName, contentType, isLike, isRepeat, virtualLike, onSuccess, onStart, onError)
    }
}
