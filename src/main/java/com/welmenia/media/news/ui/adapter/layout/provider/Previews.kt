/*
 * Collects pictures for a preview through PreviewGroupBuilder and shows them with showPreview,
 * which opens only the first picture's original URL; the caption, thumbnail and view are carried
 * along, but showPreview does not read them.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.app.Activity
import android.view.View
import com.welmenia.media.style.extensions.showImagePreview
import com.welmenia.media.style.model.DataListModel

/** The caption of a post's single picture: the post's title (the attachments carry no caption). */
internal val DataListModel.singleImageDescription: String? get() = title

/** One picture to preview: its caption, the full image, its thumbnail and the view it was tapped in. */
data class PreviewModel(val title: String?, val original: String, val thumb: String, val targetView: View?)

/** The pictures of one preview. */
class PreviewGroupBuilder {
    /**
     * The order of addPreview calls is the order of the previews, so the first picture added is
     * the one shown.
     */
    val previews = mutableListOf<PreviewModel>()

    fun addPreview(model: PreviewModel) {
        previews.add(model)
    }
}

/** Shows the first picture of [group] over the whole screen. */
fun showPreview(activity: Activity, group: PreviewGroupBuilder) =
    activity.showImagePreview(group.previews.firstOrNull()?.original)
