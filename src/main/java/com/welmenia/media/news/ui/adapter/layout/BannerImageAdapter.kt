/*
 * Binds one banner page per entry: a ratio-sized image, an optional rounded title, and a throttled
 * click. The click opens the entry through intro and records a key-position click with type 1.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.view.View
import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.imageview.RatioImageView
import com.welmenia.media.news.ui.intro
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.ItemBannerBinding
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.youth.banner.util.BannerUtils

class BannerImageAdapter(
    private val showItemTitle: Boolean,
    val list: List<DataListModel>,
    private val columnId: String?,
    private val columnName: String?,
    private val imgRatio: String?
) : BannerBindingAdapter<DataListModel, ItemBannerBinding>(list) {

    /**
     * Parses imgRatio as "width:height", defaulting to "16:9" when null. For example, "4:3" gives
     * setRatio(4, 3), and "4:x" gives (4, 9) because each unparsable side falls back on its own. A
     * value without a colon, such as "square", sets ratioType to 1 instead.
     */
    private fun RatioImageView.setCustomRatio() {
        val ratioType = imgRatio ?: "16:9"
        with(ratioType.split(":")) {
            if (size >= 2) {
                val ratio = getOrNull(0)?.toFloatOrNull() ?: 16f
                val ratio2 = getOrNull(1)?.toFloatOrNull() ?: 9f
                this@setCustomRatio.setRatio(ratio, ratio2)
            } else {
                this@setCustomRatio.ratioType = 1
            }
        }
    }

    override fun onBind(binding: ItemBannerBinding, data: DataListModel, position: Int) {
        binding.image.setCustomRatio()
        binding.image.loadImage(
            data.minImageUrl,
            R.mipmap.pic_placeholder_16_9,
            R.mipmap.pic_placeholder_16_9
        )
        // The title shows only when enabled and non-empty. The else branch hides it, so a recycled
        // view does not keep a previous page's title.
        if (showItemTitle && !data.title.isNullOrEmpty()) {
            binding.title.visibility = View.VISIBLE
            binding.title.text = data.title
            BannerUtils.setBannerRound(binding.title, dp2px(8f))
        } else {
            binding.title.visibility = View.GONE
        }
        binding.image.throttleClick {
            intro(data,mContext,columnId,columnName)
            StatisticsManager.getInstance().trackerKeyPositionClick(
                1,
                data.jumpId,
                data.title,
                data.jumpType,
                data.jumpContentType
            )

        }

    }

}
