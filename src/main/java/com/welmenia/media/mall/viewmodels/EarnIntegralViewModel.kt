/*
 * Loads the earn-points page data and the user's current points into LiveData for the screen to
 * observe. Both loads run in viewModelScope, so work stops when the view model is cleared and
 * values are set on the main thread. A failed page load is only printed. A failed or logged-out
 * points load publishes 0.
 */
package com.welmenia.media.mall.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.mall.api.Api
import com.welmenia.media.mall.model.IntegralModel
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class EarnIntegralViewModel :
    BaseViewModel(),
    DefaultViewModelInterface by getDefaultViewModel() {

    private val _integralLiveData = MutableLiveData<IntegralModel>()
    val integralLiveData: LiveData<IntegralModel> get() = _integralLiveData
    private val _myIntegralLiveData = MutableLiveData<Int>()
    val myIntegralLiveData: LiveData<Int> get() = _myIntegralLiveData

    override fun initialLoad() {
        getEarnPointPageData()
    }

    private fun getEarnPointPageData() {
        viewModelScope.launch{
            // catch sits before onCompletion, so refreshComplete runs after both a successful and
            // a failed load, and also when the scope is cancelled.
            Api.service.getEarnPointPageData(emptyMap()).generateDataFlow()
                .catch { it.printStackTrace() }
                .onCompletion {
                    refreshComplete()
                }
                .collectLatest { _integralLiveData.value = it }
        }
    }

    /**
     * Each call starts a new request and publishes its latest value. A logged-out user gets 0 with
     * no network call.
     */
    fun updateMyIntegral() {
        viewModelScope.launch{
            if (UserSaved.isLogin()) {
                getMyIntegral()
                    .catch { _myIntegralLiveData.value = 0 }
                    .collectLatest { _myIntegralLiveData.value = it }
            } else {
                _myIntegralLiveData.value = 0
            }
        }
    }
}
