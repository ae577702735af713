/*
 * Binds one DataListModel into a hot-video card whose layout is fixed by the style number given at
 * construction. onBindViewHolder first fills the texts, duration badges, blur and images the same
 * way for every style. It then uses that style to pick which title and duration views show, the
 * images' ratioType and the card width. The width comes from the screen width minus a padding that
 * also depends on the tenant uiStyle read from MMKVTenantOwner. placeHolder turns the same style
 * into a 3:4 or 16:9 placeholder drawable.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.welmenia.media.adapter.BaseQuickBindingAdapter
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.factory.imageloader.withBlur
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItemHotVideoBinding
import com.welmenia.media.style.extensions.CornersRadius
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.model.DataListModel

/**
 * styleType:样式
 * 决定封面比例、标题与视频时长的显示位置以及条目宽度
 */
class HotVideoAdapter constructor(private val styleType: Int) :
    BaseQuickBindingAdapter<DataListModel, AppCommonItemHotVideoBinding>() {

    /**
     * A null item leaves both titles with null text and hides the hot marker, because every read
     * goes through a safe call.
     */
    override fun onBindViewHolder(
        binding: AppCommonItemHotVideoBinding,
        position: Int,
        item: DataListModel?
    ) {
        binding.apply {
            tvNewsTitleBottom.text = item?.title
            tvNewsTitleInner.text = item?.title
            // Only an isHot value of exactly 1 shows the marker; any other value, or a null item,
            // hides it.
            ivHot.visibility = if (item?.isHot == 1) View.VISIBLE else View.GONE

            //底部
            tvBottomVideoDuration.text = item?.videoDuration.formatVideoTime()
            tvBottomVideoDuration.drawableBackground(
                toColorInt(R.color.app_main_text_color_40),
                0.6f,
                CornersRadius(2f)
            )

            //顶部
            tvTopVideoDuration.text = item?.videoDuration.formatVideoTime()
            tvTopVideoDuration.drawableBackground(
                toColorInt(R.color.app_main_text_color_40),
                0.6f,
                CornersRadius(2f)
            )
            // Blur radius passed to withBlur; the background comes from the activity's decor view
            // and is null when no activity can be found from the context.
            val radius = 7f
            withBlur(
                blurView,
                root,
                context.getActivity()?.window?.decorView?.background,
                radius,
                toColorInt(R.color.material_black_1000_alpha_40)
            )
            // ivCover and ivContent load the same minImageUrl, each receiving the style's
            // placeholder for both placeholder arguments.
            ivCover.loadImage(
                item?.minImageUrl,
                placeHolder(styleType),
                placeHolder(styleType)
            )
            ivContent.loadImage(
                item?.minImageUrl, placeHolder(styleType),
                placeHolder(styleType)
            )

            // Styles 5 and 6 move the title inside the image and the duration to the top,
            // differing only in maxLines (2 against 1). Every other style, unknown ones included,
            // shows the bottom title and bottom duration. Each branch sets all three views'
            // visibility.
            when (styleType) {
                5 -> {
                    //显示标题
                    tvNewsTitleInner.visibility =
                        if (item?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                    tvNewsTitleInner.maxLines = 2
                    //视频时长显示在顶部
                    tvBottomVideoDuration.visibility = View.GONE
                    tvTopVideoDuration.visibility = View.VISIBLE
                    //隐藏底部标题
                    tvNewsTitleBottom.visibility = View.GONE
                }
                6 -> {
                    //显示标题
                    tvNewsTitleInner.visibility =
                        if (item?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
                    tvNewsTitleInner.maxLines = 1
                    //视频时长显示在顶部
                    tvBottomVideoDuration.visibility = View.GONE
                    tvTopVideoDuration.visibility = View.VISIBLE
                    //隐藏底部标题
                    tvNewsTitleBottom.visibility = View.GONE
                }
                else -> {
                    //隐藏标题
                    tvNewsTitleInner.visibility = View.GONE
                    //视频时长显示在底部
                    tvBottomVideoDuration.visibility = View.VISIBLE
                    tvTopVideoDuration.visibility = View.GONE
                    //显示底部标题
                    tvNewsTitleBottom.visibility = View.VISIBLE
                }
            }

            // Style 4 uses the same ratioType as 1 and 5. A style outside 1–6 matches no branch
            // and leaves ratioType as it already was.
            when (styleType) {
                //3/4
                1, 5 -> {
                    ivCover.ratioType = 2
                    ivContent.ratioType = 2
                }
                //16/9
                2, 3, 6 -> {
                    ivCover.ratioType = 1
                    ivContent.ratioType = 1
                }
                4 -> {
                    ivCover.ratioType = 2
                    ivContent.ratioType = 2
                }
            }

            // 设置宽高
            val screenWidth = ScreenUtils.getScreenWidth().toFloat()
            // All six known styles use 26dp when uiStyle is 2, otherwise 16dp. Other styles use
            // 18dp or 16dp.
            val layoutPadding = when (styleType) {
                2, 1, 5, 6, 3, 4 -> {
                    if (MMKVTenantOwner.uiStyle == 2) 26f.dp2px() else 16f.dp2px()
                }
                else -> {
                    if (MMKVTenantOwner.uiStyle == 2) 18f.dp2px() else 16f.dp2px()
                }
            }
            // Styles 3 and 4 give a narrower card; every other style takes 19/43 of the remaining
            // width.
            val widthPercentage = when (styleType) {
                1 -> 19f / 43f
                2 -> 19f / 43f
                3 -> 12f / 41f
                4 -> 12f / 41f
                5 -> 19f / 43f
                6 -> 19f / 43f
                else -> 19f / 43f
            }
            // Example: a 1080 px screen with 16dp at density 3 (48 px) gives (1080 − 48) × 19/43 =
            // 456 px, or 1032 × 12/41 ≈ 302 px for styles 3 and 4.
            val width = (screenWidth - layoutPadding) * widthPercentage
            rootView.layoutParams = rootView.layoutParams.apply {
                // toInt truncates the fraction, so 302.05 becomes 302.
                this.width = width.toInt()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // Adds a 7dp end padding to every card, whatever the style.
            rootView.setPaddingEndCompat(7f.dp2px().toInt())
        }
    }

    /**
     * Styles 1, 4, 5 and any unknown style get the 3:4 placeholder; 2, 3 and 6 get the 16:9 one,
     * matching the ratioType choice above.
     */
    private fun placeHolder(styleType: Int): Int {
        return when (styleType) {
            //3/4
            1, 4, 5 -> {
                R.mipmap.pic_placeholder_3_4
            }
            //16/9
            2, 3, 6 -> {
                R.mipmap.pic_placeholder_16_9
            }
            else -> {
                R.mipmap.pic_placeholder_3_4
            }
        }
    }
}
