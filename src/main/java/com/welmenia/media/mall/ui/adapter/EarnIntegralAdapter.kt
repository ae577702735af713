/*
 * Binds each earn-points task row in a quick-adapter list, building its icon, title, progress
 * text, description and action button from the row's ruleType. The shared lookup maps supply the
 * icon, intro text and description. The title and the button state each depend on the ruleType.
 * The adapter-level hasSignIn flag decides the sign-in row's state and is passed on when the
 * button is clicked. The clicked row's ruleType is handed to TaskDispatch.
 */
package com.welmenia.media.mall.ui.adapter

import android.graphics.Typeface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.mall.TaskDispatch
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallEarnIntegralItemBinding
import com.welmenia.media.mall.model.EarnIntegralModel
import com.welmenia.media.mall.descMap
import com.welmenia.media.mall.iconMap
import com.welmenia.media.mall.introMap
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.UserSaved

class EarnIntegralAdapter(var hasSignIn: Boolean) : BaseQuickAdapter<EarnIntegralModel, BaseViewHolder>(
    R.layout.mall_earn_integral_item
) {

    override fun convert(holder: BaseViewHolder, item: EarnIntegralModel) {
        val binding = MallEarnIntegralItemBinding.bind(holder.itemView)
        // A missing icon entry falls back to resource id 0, which clears any image left on a
        // recycled holder.
        binding.taskImage.setImageResource(iconMap[item.ruleType] ?: 0)
        binding.taskTitle.typeface = Typeface.DEFAULT_BOLD
        // Type 13 swaps only the first occurrence of the fixed substring for localized text. Type
        // 14 uses its string resource unless that resource is empty, in which case it falls back
        // to the server name.
        binding.taskTitle.text = when(item.ruleType){
            13 -> {
                item.name.replaceFirst("爆料", toText(R.string.txt_report_text))
            }
            14 -> {
                val txtPosting = toText(R.string.txt_posting_string)
                if (txtPosting.isEmpty()) item.name else txtPosting
            }
            else -> {
                item.name
            }
        }
        // Default progress is done/limit, for example 2 done of 5 gives "2/5". Types 1 and 5
        // overwrite this below with a fixed 0/1 or 1/1.
        binding.tvFinishPercent.text = item.finishJob.toString() + "/" + item.upperBound

        // A null integralCount counts as 0, but text that is not a number makes toInt throw. The
        // increment suffix is empty unless both signDays and incrementPoint are non-zero.
        binding.taskDesc.text = descMap(
            item.ruleType,
            (item.integralCount ?: "0").toInt(),
            item.upperBound,
            if (item.signDays == 0 || item.incrementPoint == 0) "" else context.getString(
                R.string.txt_increment_score,
                item.signDays.toString(),
                item.incrementPoint.toString()
            ))

        // The outlined primary-colour style is reapplied on every bind. This resets the grey done
        // background that the branches below may have left on a recycled holder.
        binding.taskIntro.drawableBackground(
            -1,
            strokeWidth = 0.5f,
            strokeColor = SkinTheme.colorPrimary()
        )
        binding.taskIntro.setTextColor(SkinTheme.colorPrimary())
        binding.taskIntro.text = introMap[item.ruleType]
        // Recycled holders may still be hidden by the 12..14 branch below
        binding.taskIntro.visibility = View.VISIBLE
        // A row counts as done only when finishJob equals upperBound exactly. Type 1 is done when
        // hasSignIn is set, and type 5 when a user is logged in, regardless of the counts.
        when (item.ruleType) {
            1 -> {
                if (hasSignIn) {
                    binding.taskIntro.background = toDrawable(R.drawable.mall_integral_sign_radius_bkg)
                    binding.taskIntro.setTextColor(toColorInt(R.color.app_main_text_color_40))
                    binding.taskIntro.text = toText(R.string.mall_sign_done)
                    binding.tvFinishPercent.text = "1/1"
                } else {
                    binding.tvFinishPercent.text = "0/1"
                }
            }
            5 -> {
                if (UserSaved.isLogin()) {
                    binding.taskIntro.background = toDrawable(R.drawable.mall_integral_sign_radius_bkg)
                    binding.taskIntro.setTextColor(toColorInt(R.color.app_main_text_color_40))
                    binding.taskIntro.text = toText(R.string.mall_register_done)
                    binding.tvFinishPercent.text = "1/1"
                } else {
                    binding.tvFinishPercent.text = "0/1"
                }
            }
            12,
            13,
            14 -> {
                if(item.finishJob == item.upperBound){
                    binding.taskIntro.visibility = View.VISIBLE
                    binding.taskIntro.background = toDrawable(R.drawable.mall_integral_sign_radius_bkg)
                    binding.taskIntro.setTextColor(toColorInt(R.color.app_main_text_color_40))
                    binding.taskIntro.text = toText(R.string.mall_job_done)
                    }else{
                    binding.taskIntro.visibility = View.GONE
                }
            }
            else -> {
                if (item.finishJob == item.upperBound) {
                    binding.taskIntro.background = toDrawable(R.drawable.mall_integral_sign_radius_bkg)
                    binding.taskIntro.setTextColor(toColorInt(R.color.app_main_text_color_40))
                    binding.taskIntro.text = toText(R.string.mall_job_done)
                }
            }
        }
        // The listener is replaced on each bind so it holds this row's ruleType. hasSignIn is read
        // at click time, so changing it takes effect without a rebind.
        binding.taskIntro.throttleClick{
            TaskDispatch.dispatch(it.context,item.ruleType,hasSignIn)
        }
    }
}
