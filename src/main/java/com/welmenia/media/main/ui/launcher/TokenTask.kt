/*
 * Runs the refresh in the given scope and reports back through a callback: onDone is called after
 * the flow completes or fails, so the caller can go on with the next start-up step.
 */
package com.welmenia.media.main.ui.launcher

import com.welmenia.media.exception.NetworkException
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Renews a signed-in user's session at the start: the refresh token buys a new token pair. A
 * session the backend refuses is signed out; without network it is kept as it is. [onDone] runs
 * in every case, signed in or not.
 */
class TokenTask {

    fun refreshToken(scope: CoroutineScope, onDone: () -> Unit) {
        val refreshToken = UserSaved.getUserInfo()?.refreshToken
        // Guests, and users with no stored refresh token, make no request, and onDone runs at once
        // on the calling thread.
        if (!UserSaved.isLogin() || refreshToken.isNullOrEmpty()) {
            onDone()
            return
        }
        scope.launch {
            DefaultApi.refreshToken(refreshToken)
                .catch { if (it !is NetworkException) UserSaved.clearData() }
                .collect { MMKVTenantOwner.user_info = it }
            // Reached after collect returns; because catch has absorbed any error, this line also
            // runs after a failure.
            onDone()
        }
    }
}
