/*
 * Renders a news list in which each row uses one of two layouts. Items whose images list is
 * non-empty get the image row, and all others get the text-only row. getItemType picks the view
 * type, and the provider registered under it binds the row. Both providers fill the same shared
 * header block (time, read count, pinned label, ad label) and open the item through intro with the
 * column id and name passed to the adapter. The global uiStyle value is read on every bind, and
 * style 2 adds 12dp top margins.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.ui.intro
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem16Binding
import com.welmenia.media.style.databinding.AppCommonItem16TextBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

class OfficialNewsAdapter(
    columnId: String?,
    columnName: String?,
) : BaseProviderMultiAdapter<DataListModel>() {

    /**
     * View type ids; they must match the ids handed to each provider in init, or rows would not
     * find a provider.
     */
    companion object {
        private const val TYPE_IMAGE = 0
        private const val TYPE_TEXT = 1
    }

    /**
     * Binds rows whose item has at least one image: title, shared header, thumbnail, video
     * duration badge and hot indicator.
     */
    inner class ImageProvider(
        override val itemViewType: Int,
        override val layoutId: Int,
        private val columnId: String?,
        private val columnName: String?
    ) : BaseItemProvider<DataListModel>() {

        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val binding = AppCommonItem16Binding.bind(helper.itemView)
            binding.tvNewsTitle.text = item.title

            val include = binding.itemInclude
            include.tvTime.text = formatTime(item.publishTime)
            // Ads hide time and read count and show the ad label instead; the three visibility
            // lines toggle as a set.
            include.tvTime.visibility = if (item.isAdvertisement) View.GONE else View.VISIBLE

            include.tvRead.setReadIcon(item.pageViewsCount)
            include.tvRead.visibility = if (item.isAdvertisement) View.GONE else View.VISIBLE

            // isTop is nullable, so only an explicit true shows the pinned label; null and false
            // both hide it.
            include.tvTop.visibility = if (item.isTop == true) View.VISIBLE else View.GONE
            include.tvTop.setTextColor(SkinTheme.colorPrimary())

            include.tvAd.visibility = if (item.isAdvertisement) View.VISIBLE else View.GONE

            binding.ivNews.loadImage(
                item.minImageUrl,
                R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2
            )
            // post runs after layout, so the measured height is known; width becomes height times
            // 3/2 with integer division, e.g. height 91px gives 136px, keeping the 3:2 shape of
            // the placeholder.
            binding.ivNews.post {
                val lp = binding.ivNews.layoutParams
                lp.width = binding.ivNews.height * 3 / 2
                binding.ivNews.layoutParams = lp
            }

            // 视频
            binding.reType.visibility = if (isViewVideoTime(item.videoDuration)) View.VISIBLE else View.GONE
            binding.ivVideo.text = item.videoDuration?.formatVideoTime()

            // 热度
            binding.hotRoot.viewHot(item.liveStatus, item.pageViewsCount, false)
            // dp2px converts 12dp to pixels and is truncated to Int; reassigning layoutParams
            // makes the changed margin take effect on the container and the divider.
            if (MMKVTenantOwner.uiStyle == 2) {
                // 样式二需求边距
                val margin12dp = dp2px(12f).toInt()
                (binding.parentRelative.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = margin12dp
                }.also { binding.parentRelative.layoutParams = it }
                (binding.divider.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = margin12dp
                }.also { binding.divider.layoutParams = it }
            }
        }

        /**
         * A tap on the row opens the item with the column id and name this provider was built
         * with.
         */
        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            data.intro(view.context, columnId, columnName)
        }
    }

    /**
     * Binds rows without images: title, shared header and hot indicator, with no thumbnail or
     * video badge.
     */
    inner class TextProvider(
        override val itemViewType: Int,
        override val layoutId: Int,
        private val columnId: String?,
        private val columnName: String?
    ) : BaseItemProvider<DataListModel>() {

        override fun convert(helper: BaseViewHolder, item: DataListModel) {
            val binding = AppCommonItem16TextBinding.bind(helper.itemView)
            binding.tvNewsTitle.text = item.title

            val include = binding.itemInclude
            include.tvTime.text = formatTime(item.publishTime)
            include.tvTime.visibility = if (item.isAdvertisement) View.GONE else View.VISIBLE

            include.tvRead.setReadIcon(item.pageViewsCount)
            include.tvRead.visibility = if (item.isAdvertisement) View.GONE else View.VISIBLE

            include.tvTop.visibility = if (item.isTop == true) View.VISIBLE else View.GONE
            include.tvTop.setTextColor(SkinTheme.colorPrimary())

            include.tvAd.visibility = if (item.isAdvertisement) View.VISIBLE else View.GONE

            // Two minimum lines keep text rows from collapsing when a title fits on one line.
            binding.tvNewsTitle.minLines = 2
            // The callback overrides the read-count visibility set above: it shows only when isHot
            // is 0 and the item is not an ad, so hot items hide their read count.
            binding.hotRoot.viewHot(item.liveStatus, item.pageViewsCount, false) { isHot ->
                binding.itemInclude.tvRead.visibility =
                    if (isHot == 0 && !item.isAdvertisement) View.VISIBLE else View.GONE
            }
            if (MMKVTenantOwner.uiStyle == 2) {
                // 样式二需求边距
                val margin12dp = dp2px(12f).toInt()
                (binding.parentRelative.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = margin12dp
                }.also { binding.parentRelative.layoutParams = it }
                (binding.divider.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = margin12dp
                }.also { binding.divider.layoutParams = it }
            }
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: DataListModel, position: Int) {
            data.intro(view.context, columnId, columnName)
        }
    }

    /**
     * A null images list and an empty one both fall to TYPE_TEXT.
     */
    override fun getItemType(data: List<DataListModel>, position: Int): Int =
        if (data[position].images?.isNotEmpty() == true) TYPE_IMAGE else TYPE_TEXT

    /**
     * Registers one provider per view type; both receive the same column id and name for click
     * navigation.
     */
    init {
        addItemProvider(ImageProvider(TYPE_IMAGE, R.layout.app_common_item_16,columnId,columnName))
        addItemProvider(TextProvider(TYPE_TEXT, R.layout.app_common_item_16_text,columnId,columnName))
    }
}
