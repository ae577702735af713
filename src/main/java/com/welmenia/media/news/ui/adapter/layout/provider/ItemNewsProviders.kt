/*
 * News-row providers for list components, all binding the same common layout through
 * NewsItemProvider. The base reads the component's singleModel, shows the picture only when
 * allowed and present, binds the meta line from the component's props, and opens details on tap
 * with the column id and name. Subclasses differ only in whether the image shows, where it sits in
 * the row, and whether the row spans the full grid width.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.style.databinding.NewsItemCommonBinding
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.extensions.bind
import com.welmenia.media.style.model.ComponentStyleModel

/**
 * A news row of a list component: the title, its picture unless [showImage] is false, the
 * meta line (top, time, author, reads, counts) as the component's props ask, a divider under all but
 * the last row; a tap opens the item's details.
 */
abstract class NewsItemProvider(
    private val columnId: String?,
    private val columnName: String?,
    private val showImage: Boolean = true
) : BaseComponentItemProvider<ComponentStyleModel, NewsItemCommonBinding>() {

    override fun convert(binding: NewsItemCommonBinding, position: Int, item: ComponentStyleModel) {
        // Rows without a singleModel are not bound at all.
        val data = item.singleModel ?: return
        binding.tvTitle.text = data.title
        // The picture shows only when the provider allows images and the URL is neither null nor
        // empty; the load below runs only in that case.
        binding.ivImage.visibility = if (showImage && !data.minImageUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
        if (binding.ivImage.visibility == View.VISIBLE) {
            // ratioType is set only when the picture shows, and its value is the same for every
            // style here.
            binding.ivImage.ratioType = 4
            binding.ivImage.loadImage(data.minImageUrl, R.mipmap.pic_placeholder_4_3, R.mipmap.pic_placeholder_4_3)
        }
        // Which parts of the meta line show is decided by the component's props, not by this
        // provider.
        binding.itemInclude.bind(data, item.propValue)
        binding.divider.visibility = if (item.lastItem) View.GONE else View.VISIBLE
    }

    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        // singleModel can still be null here, since the tap does not pass through convert's check;
        // intro receives it unchanged.
        item.singleModel.intro(itemView.context, columnId, columnName)
    }

    /**
     * Full span by default; the grid and staggered subclasses turn this off so several items share
     * a row.
     */
    override fun isFullSpanItem(): Boolean = true
}

/** Style 1: picture on the left, text on the right. */
class ItemLeftImageRightTextProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 2: text on the left, picture on the right. */
class ItemLeftTextRightImageProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName) {
    override fun convert(binding: NewsItemCommonBinding, position: Int, item: ComponentStyleModel) {
        super.convert(binding, position, item)
        // The picture is moved to the end only while it is still the first child, so rebinding the
        // same view doesn't move it again; the new order then stays with that view.
        if (binding.llContent.getChildAt(0) === binding.ivImage) {
            binding.llContent.removeView(binding.ivImage)
            binding.llContent.addView(binding.ivImage)
        }
    }
}

/** Style 3: text above a wide picture. */
class ItemTopTextBottomImageProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 4: a wide picture above the text. */
class ItemTopImageBottomTextProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 5: the title over several pictures. */
class ItemMultigraphTextProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** The plain text row (no or unknown style). */
class ItemTextProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName, false)

/** Style 8: a topic. */
class ItemTopicProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 9: a news video. */
class ItemNewsVideoProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 11: the title inside the picture. */
class ItemTextInsideImageProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 12: a news video under its title. */
class ItemNewsVideoTopTextProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** Style 13: a news video over its title. */
class ItemNewsVideoBottomTextProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** A live of a live-interaction component. */
class ItemLiveCommonProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName)

/** A video of a video component, one to a row. */
@Suppress("unused")
class ItemVideoHorizontalProvider(
    private val lifecycleOwner: LifecycleOwner,
    columnId: String?,
    columnName: String?
) : NewsItemProvider(columnId, columnName)

/** A video of a video component in a two-column grid. */
class ItemVideoGridProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName) {
    /**
     * Not full span, so the layout manager's span count decides how many of these share a row.
     */
    override fun isFullSpanItem(): Boolean = false
}

/** A video of a video component in a staggered grid. */
class ItemVideoStaggeredProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName) {
    override fun isFullSpanItem(): Boolean = false
}

/** An item of an endless waterfall in a staggered grid. */
class ItemWaterfallFlowStaggeredProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName) {
    override fun isFullSpanItem(): Boolean = false
}

/** An item of an endless waterfall in a grid. */
class ItemWaterfallFlowGridProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName) {
    override fun isFullSpanItem(): Boolean = false
}

/** A social post in a staggered grid. */
class ItemSocialStaggeredProvider(columnId: String?, columnName: String?) : NewsItemProvider(columnId, columnName) {
    override fun isFullSpanItem(): Boolean = false
}
