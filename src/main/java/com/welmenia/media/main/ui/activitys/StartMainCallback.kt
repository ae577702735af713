/*
 * A Navigator configurator that, unlike the others here, also performs the navigation itself.
 */
package com.welmenia.media.main.ui.activitys

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.therouter.router.Navigator

/** Opens the main screen anew (a new task), so it builds its tabs again, e.g. after a template switch. */
internal object StartMainCallback : (Navigator) -> Unit {
    override fun invoke(navigator: Navigator) {
        // NEW_TASK together with CLEAR_TASK drops the activities of the existing task; the top
        // activity only serves as the context to start from.
        navigator.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(ActivityUtils.getTopActivity())
    }
}
