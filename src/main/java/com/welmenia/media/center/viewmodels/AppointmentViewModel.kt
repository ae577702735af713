/*
 * Holds the page state for the user's appointment list. refresh resets the page to 1 and loadMore
 * keeps the current page. Each of them builds a paged request for the saved user and launches it
 * in the view-model scope, passing this view model along with the request.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.model.AppointmentModel
import com.welmenia.media.center.model.ParamAppointmentModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.launch

/**
 * 我的预约ViewModel
 */
class AppointmentViewModel : BaseViewModel() {
    private val _resultLiveData = MutableLiveData<AppointmentModel>()
    var resultLiveData: LiveData<AppointmentModel> = _resultLiveData

    private var currentPage = 1
    override fun refresh() {
        currentPage = 1
        getAppointmentList()
    }

    override fun loadMore() {
        getAppointmentList()
    }

    private fun getAppointmentList() {
        val creator = PagedCreator()
        // A fresh PagedCreator is built on every call, so only the model and the page set here go
        // with the request.
        creator.model(ParamAppointmentModel(1, UserSaved.getUserId()))
        creator.current(currentPage)
        viewModelScope.launch {
            appointmentListRequest(creator, this@AppointmentViewModel)
        }
    }
}
