/*
 * Helpers for the gallery screen: loadAtlasDetail fetches the interaction status for the gallery
 * and hands it to the activity, which builds the bottom bar. disclaimerClick returns a click
 * listener that opens the notice dialog.
 */
package com.welmenia.media.news.ui.activity

import android.app.Activity
import android.view.View
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.ui.dialog.ResponsibilityDialog
import kotlinx.coroutines.flow.catch

/** The gallery's likes, comments and collect state: the bottom bar is built once they come. */
internal suspend fun loadAtlasDetail(activity: AtlasActivity, item: AtlasModel) {
    // Null content codes are sent as an empty string; a failure is only printed, so the bottom bar
    // is never built, and each value emitted builds the bar again.
    DefaultApi.getInteractionStatus(item.contentCodes.orEmpty())
        .catch { it.printStackTrace() }
        .collect { activity.buildBottom(item, it) }
}

/** A tap on the notice line shows the whole [content] under its [title]. */
internal fun disclaimerClick(activity: Activity, content: String, title: String): (View) -> Unit = {
    ResponsibilityDialog.show(activity, content, title)
}
