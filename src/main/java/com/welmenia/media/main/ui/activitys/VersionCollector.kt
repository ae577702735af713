/*
 * The collector of the version-check flow. Together with the empty and error handlers, it makes
 * every outcome end in the template check, except the one where an update is offered.
 */
package com.welmenia.media.main.ui.activitys

import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.style.utils.UpgradeCompat

/** A newer version is offered for download; otherwise the template check follows. */
internal class VersionCollector(private val activity: MainActivity) : suspend (UpgradeModel) -> Unit {
    override suspend fun invoke(value: UpgradeModel) {
        if (value.isHasUpdate) UpgradeCompat.updateApk(activity, value) else activity.shouldShowTemplateDialog()
    }
}
