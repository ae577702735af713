package com.welmenia.media.provider.login

import com.therouter.router.Navigator
import com.welmenia.media.provider.center.startCenterAccount

/** Opens the login screen. */
fun startLogin(block: Navigator.() -> Unit = {}) = startCenterAccount(block)
