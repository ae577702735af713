/*
 * Registers each module's route map with TheRouter and installs a fallback callback that logs any
 * path without a route. It also exposes a lookup of the uni-app service.
 */
package com.welmenia.media.style.router

import a.RouterMap__TheRouter__1979191666
import a.RouterMap__TheRouter__298225674
import a.RouterMap__TheRouter__mall
import a.RouterMap__TheRouter__center
import a.RouterMap__TheRouter__main
import a.RouterMap__TheRouter__music
import a.RouterMap__TheRouter__platform
import a.RouterMap__TheRouter__style
import a.RouterMap__TheRouter__webview
import a.RouterMap__TheRouter__video
import android.util.Log
import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.therouter.router.defaultNavigationCallback
import com.therouter.router.interceptor.NavigationCallback

/** The uni-app service, when a module provides one to the router; null otherwise. */
val uniappService: UniappService?
    get() = TheRouter.get(UniappService::class.java)

/**
 * The router's set-up after its init: the modules' route maps (their generated addRoute(), which
 * the build plugin would otherwise call) and the report of paths no route answers.
 */
fun setAllRouterInterceptor() {
    // Each addRoute() adds one module's routes. A module left off this list has none, so its paths
    // end in onLost.
    RouterMap__TheRouter__298225674.addRoute()
    RouterMap__TheRouter__1979191666.addRoute()
    RouterMap__TheRouter__main.addRoute()
    RouterMap__TheRouter__mall.addRoute()
    RouterMap__TheRouter__platform.addRoute()
    RouterMap__TheRouter__style.addRoute()
    RouterMap__TheRouter__webview.addRoute()
    RouterMap__TheRouter__video.addRoute()
    RouterMap__TheRouter__music.addRoute()
    RouterMap__TheRouter__center.addRoute()
    // This handles only the lost case.
    defaultNavigationCallback(object : NavigationCallback() {
        override fun onLost(navigator: Navigator) {
            // Logs at warn level under the tag TheRouter, with the full url that failed.
            Log.w("TheRouter", "no route for ${navigator.url}")
        }
    })
}
