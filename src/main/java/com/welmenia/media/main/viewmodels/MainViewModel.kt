/*
 * Holds the main screen's state. It records bottom tab positions in NavigationIndexHelper and
 * publishes the tab list through columnsLiveData. It also runs the user info, protocol, share
 * config and ad preview tasks of the delegated default view model in viewModelScope, so they are
 * cancelled when the view model is cleared.
 */
package com.welmenia.media.main.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.utils.NavigationIndexHelper
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainViewModel :
    BaseViewModel(),
    DefaultViewModelInterface by getDefaultViewModel() {

    val columnsLiveData = MutableLiveData<List<BottomTabModel>>()

    companion object {
        private const val TIMEOUT = 2000L
    }

    fun getUserInfo() {
        viewModelScope.launch {
            // Nothing is fetched for a logged-out user, and upstream errors are passed to
            // userInfoError instead of failing the coroutine.
            if (UserSaved.isLogin()) {
                updateUserInfo().catch {
                    userInfoError(it)
                }.collectLatest {
                    updateUserInfoCollect(it)
                }
            }
        }
    }

    fun sendBottomTabModel(columns: ArrayList<BottomTabModel>) {
        // Player columns are registered only as player indexes and are never marked selected, even
        // when isStartUp is set.
        columns.forEachIndexed { index, columnModel ->
            if (columnModel.isPlayerMode() == 1) {
                NavigationIndexHelper.addPlayerTabIndex(index)
            } else {
                NavigationIndexHelper.addIndex(index, columnModel.jumpId, columnModel.jumpContentType)
                if (columnModel.isStartUp) {
                    NavigationIndexHelper.addSelected(index)
                }
            }
        }
        // An empty list calls showEmpty and leaves columnsLiveData unchanged; setting value needs
        // the main thread.
        if (columns.isNotEmpty()){
            columnsLiveData.value = columns
        }else{
            showEmpty()
        }
    }

    fun getUpdateProtocol() {
        viewModelScope.launch {
            updateProtocolTask()
        }
    }

    fun updateShareConfig() {
        viewModelScope.launch {
            getShareConfig()
        }
    }

    fun previewAdvertisement(context: Context) {
        viewModelScope.launch {
            previewAdvertisementTask(context)
        }
    }
}
