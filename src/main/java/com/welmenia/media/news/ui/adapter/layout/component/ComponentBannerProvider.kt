/*
 * Shows a full-width image carousel as a list item. Each bind drops the previous carousel and
 * builds a new Banner with an indicator, rounded corners and an image adapter. It then picks a
 * page animation from the item's style type, and drawableBackground sets the root background and
 * banner margins. The old observer is ended and the root cleared before the new banner is added,
 * and the lifecycle binding is registered last.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.ui.adapter.layout.BannerImageAdapter
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppBannerItemBinding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.widget.transformer.CubeOutTransformer
import com.welmenia.media.widget.transformer.DefaultTransformer
import com.welmenia.media.widget.transformer.ZoomOutSlideTransformer
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

/**
 * owner drives every banner's autoplay lifecycle; columnId and columnName are handed unchanged to
 * each BannerImageAdapter.
 */
class ComponentBannerProvider(
    private val owner: LifecycleOwner,
    private val columnId: String?,
    private val columnName: String?
) :
    BaseComponentItemProvider<ComponentStyleModel, AppBannerItemBinding>() {

    /**
     * Casts the banner's params to LinearLayout.LayoutParams, so the banner must already sit in a
     * LinearLayout root. When getUiStyle() returns 2, the root is transparent with 8dp sides, 0
     * top and 8dp bottom. Otherwise the root is white with 16dp sides and 8dp top and bottom.
     * noMargin zeroes only the side margins.
     */
    private fun drawableBackground(root: View, banner: Banner<*, *>, noMargin: Boolean) {
        if (MMKVTenantOwner.getUiStyle() == 2) {
            root.setBackgroundColor(Color.TRANSPARENT)
            // The edited params are assigned back to layoutParams, which requests a new layout so
            // the margins take effect.
            banner.layoutParams = (banner.layoutParams as LinearLayout.LayoutParams).also {
                it.leftMargin = if (noMargin) 0 else 8f.dp2px().toInt()
                it.rightMargin = if (noMargin) 0 else 8f.dp2px().toInt()
                it.topMargin = 0f.dp2px().toInt()
                it.bottomMargin = 8f.dp2px().toInt()
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            root.setBackgroundColor(R.color.white.toColorInt())
            banner.layoutParams = (banner.layoutParams as LinearLayout.LayoutParams).also {
                it.leftMargin = if (noMargin) 0 else 16f.dp2px().toInt()
                it.rightMargin = if (noMargin) 0 else 16f.dp2px().toInt()
                it.topMargin = 8f.dp2px().toInt()
                it.bottomMargin = 8f.dp2px().toInt()
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    override fun convert(binding: AppBannerItemBinding, position: Int, item: ComponentStyleModel) {
        // Clears the banner left by an earlier bind, because a recycled holder would otherwise
        // stack a second Banner on top of the first one. Its lifecycle observer is ended too, which
        // stops it and takes it off the owner.
        binding.bannerRoot.endBannerObserver(owner)
        binding.bannerRoot.removeAllViews()
        val banner = Banner<DataListModel, BannerImageAdapter>(context).also { banner ->
            binding.bannerRoot.addView(banner)
            banner.setIndicator(RectangleIndicator(banner.context))
            banner.indicator.run {
                this.indicatorConfig.run {
                    // indicator centered horizontally
                    gravity = 1
                    height = 2f.dp2px().toInt()
                    normalColor = R.color.color_white_40.toColorInt()
                    normalWidth = 4f.dp2px().toInt()
                    selectedColor = R.color.white.toColorInt()
                    selectedWidth = 12f.dp2px().toInt()
                }
            }
            banner.setBannerRound(8f.dp2px())
            // A null dataList becomes an empty list, so the adapter never receives null.
            banner.setAdapter(
                BannerImageAdapter(
                    item.propValue.showItemTitle,
                    item.propValue.dataList ?: listOf(),
                    columnId, columnName, item.propValue.imgRatio
                )
            )
        }
        // A one-item list under type 2 falls back to DefaultTransformer with normal margins.
        when (item.propValue.styleType()) {
            2 -> {
                if ((item.propValue.dataList ?: listOf()).size > 1) { // 画廊模式
                    banner.setBannerGalleryEffect(14, 4)
                    // noMargin = true leaves only the top and bottom margins.
                    drawableBackground(binding.bannerRoot, banner, true)
                } else {
                    banner.setPageTransformer(DefaultTransformer())
                    drawableBackground(binding.bannerRoot, banner, false)
                }
            }

            3 -> { // zoom出场效果
                banner.setPageTransformer(ZoomOutSlideTransformer())
                drawableBackground(binding.bannerRoot, banner, false)
            }

            4 -> { // 立方体模式
                banner.setPageTransformer(CubeOutTransformer())
                drawableBackground(binding.bannerRoot, banner, false)
            }

            else -> { // 默认模式
                banner.setPageTransformer(DefaultTransformer())
                drawableBackground(binding.bannerRoot, banner, false)
            }
        }
        // Binds autoplay to the owner's lifecycle. It is registered on every bind, once for each
        // newly created banner, and kept on the root so the next bind can end it.
        banner.observeLifecycleOn(owner, binding.bannerRoot)
    }

    /**
     * Reports this item as full-span to the list.
     */
    override fun isFullSpanItem(): Boolean = true
}
