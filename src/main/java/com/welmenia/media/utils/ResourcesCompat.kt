/*
 * Resolves launcher, logo and banner drawables by resource name, and resolves display strings with
 * fallbacks. Strings left empty in a build are replaced by local defaults. A drawable lookup with
 * no match yields no image, and an empty configured string yields the default text.
 */
package com.welmenia.media.utils

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ResourceUtils
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText

/**
 *
 * Description:用于兼容外部配置时通过Drawable|String 资源名获取不到时跳转默认
 */
object ResourcesCompat {

    /**
     * 获取启动引导页列表
     */
    @JvmStatic
    fun getLauncherGuideList(): List<Int> {
        // Probes start1 through start10 in order and drops the 0 ids returned for missing names.
        // If only start1 and start3 exist, the result holds two ids.
        return (1..10).map {
            ResourceUtils.getDrawableIdByName("start$it")
        }.filter { it != 0 }
    }

    /**
     * 获取登录态图标位置
     */
    fun getAttrLogoDrawable(): Drawable? {
        // Any exception during lookup or conversion yields null, so callers must handle a missing
        // logo.
        return try {
            ResourceUtils.getDrawableIdByName("pic_logo_login_attribution").toDrawable()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取模板顶部图片
     */
    fun getTemplateTopPic(): Drawable? {
        return try {
            ResourceUtils.getDrawableIdByName("pic_tc").toDrawable()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取发帖独立App文案ID(txt_publish_posting_string)
     * 如果没有改文案，采用本地文案配置 (R.string.str_publish_social_title)
     */
    fun publishPostingString(): String {
        val string = R.string.txt_publish_posting_string.toText()
        // Only an empty string triggers the fallback.
        return if (string.isEmpty()) R.string.str_publish_social_title.toText() else string
    }

    /**
     * 获取发帖独立App文案ID(txt_publish_post_string)
     * 如果没有改文案，采用本地文案配置 (R.string.mall_social)
     */
    fun publishMallPostString(): String {
        val string = R.string.txt_publish_post_string.toText()
        return if (string.isEmpty()) R.string.mall_social.toText() else string
    }

    /**
     * 获取贴子相关界面文案ID(txt_posting_string)
     * 如果没有改文案，采用本地文案配置 (R.string.mall_social)
     */
    fun mallPostString(): String {
        val string = R.string.txt_posting_string.toText()
        return if (string.isEmpty()) R.string.mall_social.toText() else string
    }

    /**
     * 获取贴子相关界面文案ID(txt_posting_string)
     * 如果没有改文案，采用本地文案配置 (R.string.center_post)
     */
    fun postingString(): String {
        // Uses the same key as mallPostString but falls back to a different default.
        val string = R.string.txt_posting_string.toText()
        return if (string.isEmpty()) R.string.center_post.toText() else string
    }

    /**
     * 获取我的贴子文案ID(txt_posting_string)
     * 如果没有改文案，采用本地文案配置 (R.string.platform_str_my_post)
     */
    fun myPostingString(): String {
        // The configured text is looked up twice. When it is set, it is appended to
        // platform_str_my with no separator.
        return if (R.string.txt_posting_string.toText().isEmpty()) {
            R.string.platform_str_my_post.toText()
        } else {
            R.string.platform_str_my.toText() + R.string.txt_posting_string.toText()
        }
    }

    /**
     * 获取意见反馈页面名称(txt_advice_string)
     * 默认 (mall_report) + (txt_report_text)
     */
    fun myAdviceString(): String {
        val text = R.string.txt_advice_string.toText()
        // The default joins two strings directly, with no separator.
        return if (text.isEmpty()) R.string.mall_report.toText() + R.string.txt_report_text.toText() else text
    }

    /**
     * 获取意见反馈页面新文案(txt_person_advice_string)
     * 默认 (txt_news) + (txt_report_text)
     */
    fun personAdviceString(): String {
        val text = R.string.txt_person_advice_string.toText()
        return if (text.isEmpty()) R.string.txt_news.toText() + R.string.txt_report_text.toText() else text
    }
}
