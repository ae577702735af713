package com.welmenia.media.center.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.api.Api
import com.welmenia.media.center.ui.activity.SettingsActivity
import com.welmenia.media.extensions.toast
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// The settings' third-party accounts: the platform login (thirdLoginWithName) authorizes the
// account; the user is then read again (or answered by the unbind) and the settings rows redrawn
// to show what the backend keeps bound.

/** After the platform's authorization: goes on with [next]. */
fun SettingsViewModel.thirdLogin(next: () -> Unit) = next()

/** Reads the signed-in user again, with its third-party accounts. */
fun SettingsViewModel.bindThirdAccount(context: Context) {
    viewModelScope.launch {
        Api.userDetail.generateDataFlow().catch { toast(it.message) }
            .collectLatest { user ->
                MMKVTenantOwner.user_info = user.copy(token = UserSaved.token)
                (context as? SettingsActivity)?.checkThirdStatus()
            }
    }
}

/** Unbinds the account of [openType] and keeps the answered user. */
fun SettingsViewModel.unBindThirdAccount(context: Context, openType: String) {
    viewModelScope.launch {
        Api.unbindThirdParty(openType).generateDataFlow().catch { toast(it.message) }
            .collectLatest { user ->
                MMKVTenantOwner.user_info = user.copy(token = UserSaved.token)
                (context as? SettingsActivity)?.checkThirdStatus()
            }
    }
}
