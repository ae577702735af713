/*
 * Loads the contacts by department into contactsLiveData. A failed request calls the base's
 * showError, and an empty list calls showEmpty instead of being posted.
 */
package com.welmenia.media.service.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.service.api.ServiceApi
import com.welmenia.media.service.model.ContactDataModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The contacts by department. */
class ContactViewModel : BaseViewModel() {

    /**
     * This holds only non-empty answers. After an empty or failed reload, observers keep the
     * previous list.
     */
    private val _contactsLiveData = MutableLiveData<List<ContactDataModel>>()
    val contactsLiveData: LiveData<List<ContactDataModel>> get() = _contactsLiveData

    fun getContacts() {
        // Each call starts a new request in viewModelScope, which is cancelled when the view model
        // is cleared.
        viewModelScope.launch {
            ServiceApi.service.getContacts().generateDataFlow()
                .catch { showError() }
                .collect { if (it.isEmpty()) showEmpty() else _contactsLiveData.value = it }
        }
    }
}
