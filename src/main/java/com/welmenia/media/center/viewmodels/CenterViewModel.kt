/*
 * Loads the centre tab's data into four LiveData, each with its own request. The page of entries
 * signals empty or error. The user detail is merged with the saved session's tokens and stored.
 * Points and unread count fall back to 0 on failure, so the UI always gets a number.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.model.MinePageModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The centre tab: its page of entries, the signed-in user, the user's points and unread messages. */
class CenterViewModel : BaseViewModel() {

    private val _introLiveData = MutableLiveData<MinePageModel>()
    val introLiveData: LiveData<MinePageModel> = _introLiveData

    private val _userInfoLiveData = MutableLiveData<UserInfo>()
    val userInfoLiveData: LiveData<UserInfo> = _userInfoLiveData

    private val _myIntegralLiveData = MutableLiveData<Int>()
    val myIntegralLiveData: LiveData<Int> = _myIntegralLiveData

    private val _messageCountLiveData = MutableLiveData<Int>()
    val messageCountLiveData: LiveData<Int> = _messageCountLiveData

    fun getMinePage() {
        viewModelScope.launch {
            Api.minePage.generateDataFlow()
                .catch { showError() }
                .collectLatest {
                    // Only a page with entries is posted; an empty function list shows the empty
                    // state.
                    if (it.personalFunctionList.isEmpty()) showEmpty() else _introLiveData.value = it
                }
        }
    }

    /** Fetches the user's detail and keeps it with the session's tokens. */
    fun getUserInfo() {
        viewModelScope.launch {
            Api.userDetail.generateDataFlow()
                .catch { it.printStackTrace() }
                .collectLatest {
                    // The fetched detail is merged with the saved user, so storing it keeps the
                    // current tokens and tenant.
                    val saved = UserSaved.getUserInfo()
                    // If nothing is saved, the copy's token, refreshToken and tenant are null.
                    val user = it.copy(token = saved?.token, refreshToken = saved?.refreshToken, tenant = saved?.tenant)
                    // The merged user is stored before it is posted, so observers reading the
                    // store get the same values.
                    MMKVTenantOwner.user_info = user
                    _userInfoLiveData.value = user
                }
        }
    }

    /**
     * A failure posts 0, so the points shown are never left stale from before.
     */
    fun updateMyIntegral() {
        viewModelScope.launch {
            DefaultApi.getMyIntegral()
                .catch { _myIntegralLiveData.value = 0 }
                .collectLatest { _myIntegralLiveData.value = it }
        }
    }

    /**
     * A failure posts 0, which clears the unread badge.
     */
    fun getMessageUnreadCount() {
        viewModelScope.launch {
            Api.service.getMessageUnreadCount().generateDataFlow()
                .catch { _messageCountLiveData.value = 0 }
                .collectLatest { _messageCountLiveData.value = it.count }
        }
    }
}
