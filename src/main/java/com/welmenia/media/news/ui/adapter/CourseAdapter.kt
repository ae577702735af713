/*
 * Binds a course list row with its title, publish time, view count, thumbnail and a video-length
 * badge, and uses the primary skin colour for the title when the item is chosen. When the tenant
 * UI style is 2, the row is also drawn as part of a rounded card group: middle rows get a fully
 * rounded background and a divider, and the last row gets a bottom-rounded background with the
 * divider hidden. Every field reads the nullable item through safe calls, so a null item leaves
 * the title and time empty instead of failing.
 */
package com.welmenia.media.news.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.setReadIcon
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

class CourseAdapter : BaseQuickBindingAdapter<DataListModel, AppCommonItem1Binding>() {
    override fun onBindViewHolder(
        binding: AppCommonItem1Binding, position: Int, item: DataListModel?
    ) {
        with(binding) {
            tvNewsTitle.text = item?.title
            with(itemInclude) {
                tvTime.text = item?.publishTime?.let { formatTime(it) }
                tvTime.visibility = View.VISIBLE
                tvRead.setReadIcon(item?.pageViewsCount)
                tvRead.visibility = View.VISIBLE
            }
            // Both branches set a colour, so a recycled view never keeps the highlight from an
            // item that was chosen earlier.
            if (item?.isChoose == true) {
                tvNewsTitle.setTextColor(SkinTheme.colorPrimary())
            } else {
                tvNewsTitle.setTextColor(R.color.app_main_text_color_90.toColorInt())
            }
            if (MMKVTenantOwner.uiStyle == 2) {
                // card style: inset margins and rounded card background
                root.run {
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        leftMargin = 8f.dp2px().toInt()
                        rightMargin = 8f.dp2px().toInt()
                    }
                    if (item?.lastItem == true) {
                        // INVISIBLE rather than GONE keeps the divider's space, so the last card
                        // stays the same height as the others.
                        componentDivider.visibility = View.INVISIBLE
                        background = R.drawable.bg_corner_card_bottom_selector.toDrawableNotNull()//底部
                        // Horizontal padding is negative 6dp on both sides, and this last row gets
                        // 4dp of bottom padding where middle rows get 0.
                        setPadding(-6f.dp2px().toInt(), 4f.dp2px().toInt(), -6f.dp2px().toInt(),
                            4f.dp2px().toInt())
                    } else {
                        componentDivider.visibility = View.VISIBLE
                        background =
                            R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
                        setPadding(-6f.dp2px().toInt(), 4f.dp2px().toInt(), -6f.dp2px().toInt(), 0)
                        (binding.componentDivider.layoutParams as ViewGroup.MarginLayoutParams).run {
                            topMargin = 12f.dp2px().toInt()
                        }
                    }
                }
            }

            ivNews.loadImage(item?.minImageUrl, R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2)
            reType.run {
                // The badge shows only when isViewVideoTime accepts the duration; the text below
                // is still set while hidden, and is null when there is no duration.
                visibility = if (item?.videoDuration.isViewVideoTime()) View.VISIBLE else View.GONE
            }
            ivVideo.text = item?.videoDuration?.let { it.formatVideoTime() }
        }
    }
}
