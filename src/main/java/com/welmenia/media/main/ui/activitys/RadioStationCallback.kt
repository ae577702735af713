/*
 * Like the music callback, it only sets the content-type extra on a navigator the caller has
 * already pointed at a route.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.style.common.CONTENT_TYPE
import com.therouter.router.Navigator

/** The player tab in radio mode (play type 2) opens the radio station (content type 33). */
internal object RadioStationCallback : (Navigator) -> Unit {
    override fun invoke(navigator: Navigator) {
        navigator.withInt(CONTENT_TYPE, 33)
    }
}
