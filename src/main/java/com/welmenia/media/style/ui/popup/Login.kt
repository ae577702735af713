/*
 * Gates an action on the saved login state, checked once at the moment of the call.
 */
package com.welmenia.media.style.ui.popup

import android.content.Context
import com.welmenia.media.provider.login.startLogin
import com.welmenia.media.utils.UserSaved

/** Runs [callback] when a user is signed in; otherwise opens the login screen instead. */
@JvmName("contextWithLogin")
fun Context?.withLogin(callback: () -> Unit = {}) = withLogin(this, callback)

/**
 * [callback] is not run after a login started here; calling again afterwards runs it.
 */
fun withLogin(context: Context?, callback: () -> Unit = {}) {
    if (UserSaved.isLogin()) callback() else startLogin()
}
