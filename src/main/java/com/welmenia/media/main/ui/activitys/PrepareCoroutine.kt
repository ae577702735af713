/*
 * An instance is a suspend (CoroutineScope) -> Unit, the shape of a launch block, so it can be
 * passed to launch as it stands; the scope is not used.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.CoroutineScope

/**
 * Start-up data of the main screen, run once it is created: a logged-in user's points are
 * fetched and kept for the screens that show them.
 */
internal class PrepareCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A guest makes no request, so the stored points stay as they were.
        if (UserSaved.isLogin()) {
            // collect suspends until the flow completes, and each value overwrites the stored one,
            // so the last one wins.
            DefaultApi.getMyIntegral().collect { MMKVTenantOwner.my_integral = it }
        }
    }
}
