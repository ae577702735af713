/*
 * Handlers for the user-status request: one for its result and one for its error.
 */
package com.welmenia.media.main.viewmodels

import com.welmenia.media.utils.UserSaved

/** A logged-in user whose status comes back empty has lost the session: the login is cleared. */
internal fun updateUserInfoCollect(hasInfo: Boolean) {
    if (!hasInfo) UserSaved.clearData()
}

internal fun userInfoError(e: Throwable) {
    // An error leaves the login as it is; only an empty status clears it.
    e.printStackTrace()
}
