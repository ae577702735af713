/*
 * Fetches app upgrade info and publishes each non-null result to observers through a LiveData.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.model.UpgradeModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class SettingsViewModel : BaseViewModel() {

    private val _checkUpdateLiveData = MutableLiveData<UpgradeModel?>()
    val checkUpdateLiveData: LiveData<UpgradeModel?> get() = _checkUpdateLiveData

    /**
     *检查更新
     */
    fun checkUpdate() {
        // The coroutine runs in viewModelScope, so collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            // Errors are swallowed and null results dropped, so on failure or with no upgrade
            // model observers receive nothing.
            DefaultApi.getAppUpgrade()
                .catch { }
                .filterNotNull()
                .collectLatest { _checkUpdateLiveData.value = it }
        }
    }
}
