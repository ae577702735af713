package com.welmenia.media.main.ui.activitys

import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.style.utils.UpgradeCompat
import kotlinx.coroutines.flow.FlowCollector

/** A newer version is offered for download; otherwise the template check follows. */
internal class VersionCollector(private val activity: MainActivity) : FlowCollector<UpgradeModel> {
    override suspend fun emit(value: UpgradeModel) {
        if (value.isHasUpdate) UpgradeCompat.updateApk(activity, value) else activity.shouldShowTemplateDialog()
    }
}
