/*
 * A Navigator configurator: handed to a route call, it only adds the content-type extra, and the
 * caller chooses the route itself.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.style.common.CONTENT_TYPE
import com.therouter.router.Navigator

/** The player tab in music mode opens the music player (content type 32, a single track). */
internal object PlayMusicCallback : (Navigator) -> Unit {
    override fun invoke(navigator: Navigator) {
        navigator.withInt(CONTENT_TYPE, 32)
    }
}
