package com.welmenia.media.provider.login

import com.welmenia.media.extensions.startActivity
import com.therouter.router.Navigator

// login
const val ROUTER_LOGIN = "/login/main"

fun startLogin(block: Navigator.() -> Unit = {}) = startActivity(ROUTER_LOGIN, block)
