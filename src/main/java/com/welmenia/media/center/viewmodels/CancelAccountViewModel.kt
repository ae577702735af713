/*
 * Handles account cancellation. It sends the saved phone number and the given auth code to the
 * cancel endpoint and turns the response into a flow. Exceptions go to a catcher that shows a
 * toast and posts false for "progressID". Responses go to a collector that clears saved user data
 * and posts true to resultLiveData, which the screen observes.
 */
package com.welmenia.media.center.viewmodels

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.welmenia.media.center.api.Api
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateBaseDataFlow
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.utils.UserSaved

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CancelAccountViewModel : BaseViewModel(), DefaultViewModelInterface by getDefaultViewModel() {
    /**
     * Nothing here posts false; it is internal so the top-level extensions below can post to it.
     */
    internal val _resultLiveData = MutableLiveData<Boolean>()
    val resultLiveData: LiveData<Boolean>
        get() = _resultLiveData

    /**
     * Each call launches a new request in viewModelScope, which is cancelled when the view model
     * is cleared.
     */
    fun cancelAccount(authCode: String) {
        viewModelScope.launch {
            Api.service.cancelAccount(
                mapOf(
                    "phone" to UserSaved.phone,
                    "authCode" to authCode
                ).toJsonBody()
            ).generateBaseDataFlow().catch(
                cancelAccountCatcher()
            ).collectLatest(
                cancelAccountCollector()
            )
        }
    }

}

/**
 * A null exception message becomes the text "null" in the toast.
 */
private fun CancelAccountViewModel.cancelAccountCatcher(): suspend FlowCollector<BaseModel<Any?>>.(Throwable) -> Unit =
    {
        showToast(it.message.toString())
        _progressID.postValue("progressID" to false)
    }

/**
 * The block runs only when takeIfSuccess accepts the response, and user data is cleared before
 * true is posted.
 */
private fun CancelAccountViewModel.cancelAccountCollector(): suspend (BaseModel<Any?>) -> Unit = {
    it.takeIfSuccess(this) { data ->

        UserSaved.clearData()
        showToast("注销成功")
        _resultLiveData.postValue(true)
    }
}
