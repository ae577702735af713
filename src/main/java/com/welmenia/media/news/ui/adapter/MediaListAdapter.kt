/*
 * Picks a row layout for each media content and registers one provider per layout. getItemType
 * sends micro-headlines (type "23") to a text, single-image or grid row by their image count, and
 * all other contents to a big-image row when they have any image, else to a text row. The header
 * flag goes to every provider, and the headline rows show their time at the bottom only when the
 * header is hidden.
 */
package com.welmenia.media.news.ui.adapter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.ui.adapter.media.MediaBigImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLMultiImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLSingleImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLTextProvider
import com.welmenia.media.news.ui.adapter.media.MediaTextProvider
import com.welmenia.media.style.R

/**
 * The contents of media accounts: micro-headlines (content type 23) as text, one image or an image
 * grid; other contents as a big-image row when they have an image, else a text row. With
 * [showMediaHeaderRoot] each row shows its account's header (the followed accounts' page); an
 * account's own home hides it. The host's lifecycle comes with the callers; none of these rows plays
 * video, so nothing here needs it.
 */
class MediaListAdapter(
    activity: FragmentActivity,
    @Suppress("UNUSED_PARAMETER") lifecycle: Lifecycle,
    showMediaHeaderRoot: Boolean,
) : BaseProviderMultiAdapter<MediaInfoPageModel.Record>() {

    /**
     * Each provider is registered under a type constant that getItemType must return for its row;
     * a type with no provider has no layout to bind.
     */
    init {
        addItemProvider(MediaTextProvider(TYPE_TEXT, R.layout.app_common_item_1_other2, showMediaHeaderRoot))
        addItemProvider(MediaBigImageProvider(TYPE_BIG_IMAGE, R.layout.app_common_item_10, showMediaHeaderRoot))
        // showBottomTime is the opposite of the header flag, so the time sits in the header when
        // one is shown and at the bottom otherwise.
        addItemProvider(MediaHLTextProvider(TYPE_HL_TEXT, R.layout.app_common_headlines_item, showMediaHeaderRoot, showBottomTime = !showMediaHeaderRoot))
        // Only the single-image headline provider receives the activity.
        addItemProvider(MediaHLSingleImageProvider(activity, TYPE_HL_SINGLE, R.layout.app_common_headlines_single_image_item, showMediaHeaderRoot, showBottomTime = !showMediaHeaderRoot))
        addItemProvider(MediaHLMultiImageProvider(TYPE_HL_MULTI, R.layout.app_common_headlines_multi_image_item, showMediaHeaderRoot, showBottomTime = !showMediaHeaderRoot))
    }

    /**
     * Example: type "23" with two images gives TYPE_HL_MULTI, type "1" with one image gives
     * TYPE_BIG_IMAGE, and type "1" with none gives TYPE_TEXT.
     */
    override fun getItemType(data: List<MediaInfoPageModel.Record>, position: Int): Int {
        val item = data[position]
        // A null image list counts as zero images.
        val images = item.imageUrlList.orEmpty().size
        return when {
            // The content type is compared as a string, so only exactly "23" counts as a headline.
            item.type == HEADLINE -> when (images) {
                0 -> TYPE_HL_TEXT
                1 -> TYPE_HL_SINGLE
                else -> TYPE_HL_MULTI
            }
            // Non-headlines with several images still use the big-image row.
            images > 0 -> TYPE_BIG_IMAGE
            else -> TYPE_TEXT
        }
    }

    /**
     * The type values only need to be distinct and match the registered providers.
     */
    private companion object {
        const val HEADLINE = "23"
        const val TYPE_TEXT = 1
        const val TYPE_BIG_IMAGE = 2
        const val TYPE_HL_TEXT = 3
        const val TYPE_HL_SINGLE = 4
        const val TYPE_HL_MULTI = 5
    }
}
