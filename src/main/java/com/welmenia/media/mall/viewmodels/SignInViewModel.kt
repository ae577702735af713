/*
 * Makes two requests in turn inside one coroutine: the sign-in, then the month's info. The second
 * starts only after the first flow has finished, so the info includes today's sign-in.
 */
package com.welmenia.media.mall.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.toast
import com.welmenia.media.mall.EVENT_SIGN_IN_SUCCESS
import com.welmenia.media.mall.api.Api
import com.welmenia.media.mall.model.SignBean
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The daily sign-in: opening the page signs the user in for today ([signInLiveData]: the points
 * given, or 0 when refused, e.g. already signed in), then loads the month's sign-in days ([signInData]).
 */
class SignInViewModel : BaseViewModel() {

    private val _signInLiveData = MutableLiveData<Int>()
    val signInLiveData: LiveData<Int> get() = _signInLiveData

    private val _signInData = MutableLiveData<SignBean>()
    val signInData: LiveData<SignBean> get() = _signInData

    override fun initialLoad() {
        viewModelScope.launch {
            Api.service.signIn().generateDataFlow()
                .catch {
                    it.message.toast()
                    // 0 marks a refused sign-in, and no event is posted in that case.
                    _signInLiveData.value = 0
                }
                .collect {
                    _signInLiveData.value = it
                    // Other screens learn of the sign-in through the bus; the event is posted only
                    // on success.
                    LiveEventBus.get(EVENT_SIGN_IN_SUCCESS, Boolean::class.java).post(true)
                }
            // Runs whether the sign-in failed or not, because catch ended the first flow without
            // rethrowing.
            Api.service.getSignInfo().generateDataFlow()
                .catch { showError() }
                .collect { _signInData.value = it }
        }
    }
}
