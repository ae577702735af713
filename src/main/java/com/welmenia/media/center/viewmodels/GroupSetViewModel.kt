/*
 * Manages the user's invite group. The current group is published as GroupState on a shared flow
 * that replays the latest state. Joining with the held code or leaving sends its request, and on
 * success reloads the group so the flow shows the result. Failures of a join or leave only show a
 * toast and publish no state.
 */
package com.welmenia.media.center.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.extensions.toast
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.state.SingleUiState
import com.welmenia.media.style.base.generateBaseDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The invite group the user is in ([data], null for none). */
class GroupState(state: Boolean, message: String? = null, val data: Any? = null) : SingleUiState(state, message)

/** The invite group screen: the user's group, joining one by its code, leaving it. */
class GroupSetViewModel : ViewModel() {

    /**
     * replay = 1, so a collector that subscribes later still gets the latest state.
     */
    private val states = MutableSharedFlow<GroupState>(replay = 1)
    val singleUiStateFlow: SharedFlow<GroupState> = states

    /**
     * Held until saveInviteGroup runs; the screen sets it as the user types or picks a code.
     */
    private var groupCode: String? = null

    /**
     * Stores the code without validating it; a null code is sent as "".
     */
    fun setGroupCode(code: String?) { groupCode = code }

    /**
     * Returns the code as last set, or null if none was set.
     */
    fun getGroupCode(): String? = groupCode

    /**
     * A failure is published as a false state carrying the error message; a success is published
     * as a true state carrying the group data.
     */
    fun getInviteGroupByUser() {
        viewModelScope.launch {
            Api.service.getInviteGroupByUser().generateBaseDataFlow()
                .catch { states.emit(GroupState(false, it.message)) }
                .collect { states.emit(GroupState(true, data = it.data)) }
        }
    }

    /**
     * The code is read when the call is built, so the value set before this call is the one sent.
     */
    fun saveInviteGroup() = change(Api.service.setInviteGroup(groupCode.orEmpty()))

    /**
     * Leaves the current group; it sends no code.
     */
    fun quitInviteGroup() = change(Api.service.quitInviteGroup())

    /** Sends the change, then shows the group as it is now. */
    private fun change(call: Flow<BaseModel<Any>>) {
        // The group is reloaded only after a successful change.
        viewModelScope.launch {
            // The reload launches its own coroutine and publishes on the same shared flow.
            call.generateBaseDataFlow().catch { toast(it.message) }.collect { getInviteGroupByUser() }
        }
    }
}
