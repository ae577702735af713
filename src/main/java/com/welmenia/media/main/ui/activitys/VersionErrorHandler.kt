/*
 * Shaped like a catch block that takes the collector and the cause; nothing is emitted, so the
 * flow ends without a value after the error.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.style.model.UpgradeModel
import kotlinx.coroutines.flow.FlowCollector

/** A failed version check is only logged: the template check follows. */
internal class VersionErrorHandler(private val activity: MainActivity) : suspend (FlowCollector<UpgradeModel>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UpgradeModel>, e: Throwable) {
        // The trace is logged before the template check runs.
        e.printStackTrace()
        activity.shouldShowTemplateDialog()
    }
}
