/*
 * Shaped as a suspend (FlowCollector) block, the form onEmpty takes; nothing is emitted to the
 * collector, so the flow stays empty.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.style.model.UpgradeModel
import kotlinx.coroutines.flow.FlowCollector

/** No version check was made (offline, or during a tenant switch): the template check follows. */
internal class VersionEmptyHandler(private val activity: MainActivity) : suspend (FlowCollector<UpgradeModel>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UpgradeModel>) {
        activity.shouldShowTemplateDialog()
    }
}
