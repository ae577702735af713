/*
 * Sends user feedback and loads the report configuration options, publishing each result through
 * LiveData that the screen observes. addUserFeedback posts the user id and text as a JSON body and
 * reports success as true or failure as false. getReportConfiguration reads a tenant-keyed cache
 * together with the network, so the list can be delivered more than once. Errors become false or
 * an empty list instead of propagating.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.ReportConfigModel
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.extensions.cacheNotNull
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jaaksi.rxcache.CacheType
import org.jaaksi.rxcache.stategy.CacheStrategy

class FeedbackViewModel : BaseViewModel() {

    private val _resultLiveData = MutableLiveData<Boolean>()
    val resultLiveData: LiveData<Boolean> = _resultLiveData

    private val _reportConfigurationLiveData = MutableLiveData<List<ReportConfigModel>>()
    val reportConfigurationLiveData: LiveData<List<ReportConfigModel>> = _reportConfigurationLiveData


    fun addUserFeedback(content: String) {

        // Launched in viewModelScope, so the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            Api.service.addUserFeedback(
                buildMap {
                    put("userId", UserSaved.userId)
                    put("content", content)
                }.toJsonBody()
            ).generateDataFlow()
                .catch { _resultLiveData.value = false }
                .collectLatest { _resultLiveData.value = true }
        }

    }

    /**
     * Delegates to addUserFeedback; the outcome arrives only through resultLiveData.
     */
    fun submitFeedback(context: android.content.Context, content: String) = addUserFeedback(content)

    fun getReportConfiguration() {
        viewModelScope.launch {
            // The key includes the tenant so one tenant's cached list is never shown for another.
            // CACHE_AND_REMOTE can emit a cached list and then a fresh one, and each emission
            // replaces the LiveData value in turn.
            Api.minePage.cacheNotNull(
                key = "reportConfiguration_${GlobalConfig.curTenant}",
                type = object : CacheType<List<ReportConfigModel>>() {},
                policy = CacheStrategy.CACHE_AND_REMOTE
            )
                .catch { _reportConfigurationLiveData.value = emptyList() }
                .collectLatest { _reportConfigurationLiveData.value = it }
        }
    }
}
