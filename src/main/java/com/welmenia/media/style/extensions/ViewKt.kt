/*
 * Binds list-item data to small Android views and formats raw numeric strings for display: read
 * counts, like, comment and share counts, video durations and countdowns. The item binders decide
 * each child view's visibility from the item's flags and the style model's switches, then fill
 * text through the formatting helpers. formatRead and the private formatNumber turn a digit string
 * into a compact count, with a Chinese resource form or a short ASCII form. The live and
 * video-duration badge binders report their measured width to a callback after layout, or 0 when
 * hidden. autoPlay connects a RecyclerView's scroll events to a ScrollCalculatorHelper.
 */
package com.welmenia.media.style.extensions

import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem17Binding
import com.welmenia.media.style.databinding.AppCommonItem18Binding
import com.welmenia.media.style.databinding.AppCommonItemInclude1Binding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.TimeFormatUtils
import com.welmenia.media.style.widget.gsyvideo.helper.ScrollCalculatorHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.LanguageHelper
import com.view.text.addImageTag
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

fun AppCommonItemInclude1Binding.bind(
    item: DataListModel,
    styleModel: ComponentStyleModel.PropValueModel
) {

    tvTop.setTextColor(SkinTheme.colorPrimary())

    // top 显示
    tvTop.visibility = if (item.isTop) View.VISIBLE else View.GONE
    // advertisement
    tvAd.visibility = if (item.isAdvertisement) View.VISIBLE else View.GONE
    // publishTime
    tvTime.visibility = if (styleModel.showPublishTime
        && !item.publishTime.isNullOrEmpty() && !item.isAdvertisement
    ) View.VISIBLE else View.GONE
    // publisher
    tvAuthor.visibility = if (styleModel.showAuthor
        && !item.author.isNullOrEmpty() && !item.isAdvertisement
    ) View.VISIBLE else View.GONE
    // pageViews
    tvRead.visibility = if (styleModel.showPageViews
        && !item.pageViewsCount.isNullOrEmpty() && !item.isAdvertisement
    ) View.VISIBLE else View.GONE
    // likes
    tvDoup.visibility = if (styleModel.showLikes
        && !item.likesCount.isNullOrEmpty() && !item.isAdvertisement
    ) View.VISIBLE else View.GONE
    // comments
    tvComment.visibility = if (styleModel.showComments
        && !item.commentsCount.isNullOrEmpty() && !item.isAdvertisement
    ) View.VISIBLE else View.GONE
    // share
    tvShare.visibility = if (styleModel.showShare
        && !item.shareCount.isNullOrEmpty() && !item.isAdvertisement
    ) View.VISIBLE else View.GONE

    // The row root collapses only when all eight labels ended up GONE, so a row with nothing to
    // show takes no space.
    root.visibility = if (arrayOf(
            tvTop, tvAd, tvTime, tvAuthor, tvRead, tvDoup, tvComment, tvShare
        ).all { it.visibility == View.GONE }
    ) View.GONE else View.VISIBLE

    // Texts are assigned even to hidden labels; their visibility was already decided above.
    tvTime.text = item.publishTime?.formatTime()
    tvAuthor.text = item.author

    tvRead.setReadIcon(item.pageViewsCount)
    tvDoup.text = "${item.likesCount?.formatNumberDefault()}${R.string.txt_thumbs_up.toText()}"
    tvComment.text = "${item.commentsCount?.formatNumberDefault()}${R.string.txt_comment.toText()}"
    tvShare.text = "${item.shareCount?.formatNumberDefault()}${R.string.txt_share.toText()}"
}

/**
 * The sample-date flag is checked before the Tibetan language, so it wins when both hold.
 */
fun String?.formatTime(): String? {
    return when {
        isNullOrEmpty() -> null
        GlobalConfig.isUseSampleDate -> TimeFormatUtils.format2(this)
        LanguageHelper.isTibetan -> TimeFormatUtils.format3(this)
        else -> TimeFormatUtils.format(this)
    }
}

// 阅读人数格式化
fun String?.formatRead(isZh: Boolean = true): String {
    // The input must be an integer digit string, because toLong throws on other text; null or
    // empty gives the no-reading text, or "0" in short form.
    if (isNullOrEmpty()) {
        return if (isZh) R.string.txt_no_reading.toText() else "0"
    }

    // 10000 falls in the plain branch, and 0 or negatives fall to else. In short form, 2000000
    // gives "100W+", 1000000 gives "100W" and 500 gives "500".
    return when (val parseLong = toLong()) {
        in 1000001..Long.MAX_VALUE -> {
            if (isZh) R.string.txt_1_million_more_reading.toText() else "100W+"
        }
        1000000L -> {
            if (isZh) R.string.txt_1_million_reading.toText() else "100W"
        }
        in 10001..999999 -> {
            // Rounding mode 1 is BigDecimal's round-down, so digits are truncated: 12345 / 10000 =
            // 1.2345 gives 1.2, shown as "1.2W" in short form.
            val decimal = (parseLong.toDouble() / 10000).toBigDecimal().setScale(1, 1)
            if (isZh) StringUtils.getString(R.string.txt_million_reading, decimal) else "${decimal}W"
        }
        in 1..10000 -> {
            if (isZh) StringUtils.getString(R.string.txt_reading, parseLong) else parseLong.toString()
        }
        else -> {
            if (isZh) R.string.txt_no_reading.toText() else "0"
        }
    }
}

fun String?.formatVideoTime(): String {
    // Text that already contains a colon is returned as is; anything else is read as a seconds
    // count.
    return if (this?.contains(":") == true) {
        this ?: ""
    } else {
        // Fractions are dropped by toLong. 125.7 gives "02:05" and 3725 gives "01:02:05", while
        // text that does not parse gives "00:00".
        val floatValue = this?.toFloatOrNull() ?: 0f
        val l = floatValue.toLong()
        when {
            l <= 0 -> "00:00"
            l < 60 -> String.format(Locale.getDefault(), "00:%02d", l % 60)
            l < 3600 -> String.format(Locale.getDefault(), "%02d:%02d", l / 60, l % 60)
            else -> String.format(Locale.getDefault(), "%02d:%02d:%02d", l / 3600, l % 3600 / 60, l % 60)
        }
    }
}

fun String?.isViewVideoTime(): Boolean {
    val floatValue = this?.toFloatOrNull() ?: 0f
    // A duration already formatted with colons (as formatVideoTime passes through) counts too.
    return floatValue > 0f || isKingKongTimeEnable()
}

/**
 * True only when every colon-separated part is an integer and their sum is positive: "01:30" is
 * true, "00:00" is false, and "1:x" or "" is false.
 */
fun String?.isKingKongTimeEnable(): Boolean {
    val list = this?.split(":")

    if (list.isNullOrEmpty()) return false
    if (list.any { it.toIntOrNull() == null }) return false
    return if (list.sumOf { it.toInt() } > 0) true else false
}

fun String?.isLive(): Boolean {
    return if (this == "1" || this == "2" || this == "3")
        true
    else
        false
}

fun String?.formatNumberDefault(): String {
    return formatNumber(isZh = true, showZero = true, isOverMillion = false)
}

fun String?.formatNumberHandle(isOverMillion: Boolean = false): String {
    return formatNumber(isZh = false, showZero = false, isOverMillion = isOverMillion)
}

fun String?.formatNumberCompat(isOverMillion: Boolean = false): String {
    return formatNumber(isZh = false, showZero = true, isOverMillion = isOverMillion)
}

fun String?.formatNumberLike(showZero: Boolean = false): String {
    return formatNumber(isZh = false, showZero = showZero, isOverMillion = false)
}

/**
 * isZh picks resource suffixes over ASCII ones, showZero decides whether empty or non-positive
 * input gives "0" or "", and isOverMillion lets counts above 1000000 show a real value instead of
 * a capped one. toLong throws on non-numeric text.
 */
private fun String?.formatNumber(isZh: Boolean, showZero: Boolean, isOverMillion: Boolean): String {
    if (isNullOrEmpty()) {
        return if (showZero) "0" else ""
    }

    val count = toLong()
    return when (count) {
        in 1000001..Long.MAX_VALUE -> {
            if (isOverMillion) {
                // With the flag set, 12345678 / 10000 = 1234.5678, which is truncated to 1234.5
                // and shown as "1234.5w".
                val decimal = (count.toDouble() / 10000).toBigDecimal().setScale(1, 1)
                if (isZh) "$decimal${R.string.txt_million.toText()}" else "${decimal}w"
            } else {
                if (isZh) "100${R.string.txt_million.toText()}" else "100w+"
            }
        }
        1000000L -> {
            if (isZh) "100${R.string.txt_million.toText()}" else "100w"
        }
        in 10001..999999 -> {
            val decimal = (count.toDouble() / 10000).toBigDecimal().setScale(1, 1)
            if (isZh) "$decimal${R.string.txt_million.toText()}" else "${decimal}w"
        }
        10000L -> {
            if (isZh) "1${R.string.txt_million.toText()}" else "1w"
        }
        in 1001..9999 -> {
            // 1234 / 1000 = 1.234 is truncated to 1.2 and shown as "1.2k"; 1000 itself falls to
            // the plain branch below.
            val decimal = (count.toDouble() / 1000).toBigDecimal().setScale(1, 1)
            if (isZh) "$decimal${R.string.txt_thousand.toText()}" else "${decimal}k"
        }
        in 1..1000 -> {
            count.toString()
        }
        else -> {
            if (showZero) "0" else ""
        }
    }
}

/**
 * Shows the live badge only for status "1", "2" or "3". action receives the badge width once it is
 * laid out, or 0 at once when the badge is hidden, so callers can size neighbouring views.
 */
fun AppCommonItem17Binding.viewHot(
    liveStatus: String?,
    pageViewsCount: String?,
    showPageViews: Boolean = true,
    action: ((Int) -> Unit)? = null
) {
    if (liveStatus.isLive()) {
        root.visibility = View.VISIBLE

        // Status 1 and 3 hide the animated label, so a recycled view does not keep the label left
        // visible by status 2.
        when (liveStatus) {
            "1" -> {
                reLiveRoot.setBackgroundResource(R.drawable.item_live_bg_2)
                tvVideoStatus.setText(R.string.txt_live_forecast)
                gifLabel.visibility = View.GONE
            }
            "2" -> {
                reLiveRoot.setBackgroundResource(R.drawable.item_live_bg)
                tvVideoStatus.setText(R.string.txt_live_on_air)
                gifLabel.visibility = View.VISIBLE
                gifLabel.loadImage(R.drawable.icon_label_live)
            }
            "3" -> {
                reLiveRoot.setBackgroundResource(R.drawable.item_live_bg_3)
                tvVideoStatus.setText(R.string.txt_look_back)
                gifLabel.visibility = View.GONE
            }
            else -> {
                reLiveRoot.visibility = View.GONE
            }
        }

        if (showPageViews) {
            tvHot.visibility = if (pageViewsCount.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The text is set even when the count is empty; formatNumberDefault turns that into
            // "0", but the view is GONE then.
            tvHot.text = "${pageViewsCount.formatNumberDefault()}${R.string.txt_hot.toText()}"
        } else {
            tvHot.visibility = View.GONE
        }

        // root.width is still 0 until a layout pass, so the width is read in a posted runnable.
        root.post {
            action?.invoke(root.width)
        }
    } else {
        root.visibility = View.GONE
        action?.invoke(0)
    }
}

/**
 * Same contract as viewHot: the duration badge is shown when the duration is positive or is a
 * colon time with a nonzero part, and action gets its laid-out width or 0.
 */
fun AppCommonItem18Binding.viewVideoLeading(
    videoDuration: String?,
    action: ((Int) -> Unit)? = null
) {
    if (videoDuration.isViewVideoTime()) {
        root.visibility = View.VISIBLE
        leadingText.text = videoDuration.formatVideoTime()

        root.post {
            action?.invoke(root.width)
        }
    } else {
        root.visibility = View.GONE
        action?.invoke(0)
    }
}

/**
 * Leading zero units are left out, but inner zeros are kept: 0 days, 2 h, 0 min, 5 s gives "02",
 * hour text, "00", minute text, "05", second text. All zeros give an empty buffer.
 */
fun millis2DayHourMinuteSecond(day: Int, hour: Int, minute: Int, second: Int): CharSequence {
    val ss = arrayOf(
        R.string.txt_day.toText(),
        R.string.txt_hour.toText(),
        R.string.txt_minite.toText(),
        R.string.txt_second.toText()
    )
    val buffer = StringBuffer()
    // The "00" pattern pads single digits to two but does not cut longer ones, so 123 days prints
    // as "123".
    val format: NumberFormat = DecimalFormat("00")
    if (day == 0) {
        if (hour == 0) {
            if (minute == 0) {
                if (second == 0) {
                    buffer.append("")
                } else {
                    buffer.append(format.format(second.toLong())).append(ss[3])
                }
            } else {
                buffer.append(format.format(minute.toLong())).append(ss[2])
                    .append(format.format(second.toLong())).append(ss[3])
            }
        } else {
            buffer.append(format.format(hour.toLong())).append(ss[1])
                .append(format.format(minute.toLong())).append(ss[2])
                .append(format.format(second.toLong())).append(ss[3])
        }
    } else {
        buffer.append(format.format(day.toLong())).append(ss[0])
            .append(format.format(hour.toLong())).append(ss[1])
            .append(format.format(minute.toLong())).append(ss[2])
            .append(format.format(second.toLong())).append(ss[3])
    }
    return buffer
}

fun TextView.isCommentTextColor(isComment: Boolean) {
    setTextColor(
        if (isComment) R.color.app_main_text_color_90.toColorInt()
        else R.color.app_main_text_color_20.toColorInt()
    )
}

/**
 * Does nothing when the layout manager is not a LinearLayoutManager. The listeners are added to
 * this RecyclerView, because the manager has no such methods, and each call adds another pair, so
 * call it once per list.
 */
fun RecyclerView.autoPlay(videoPlayId: Int = R.id.video_player, autoPlayFirstItem: Boolean = false) {
    val scrollCalculatorHelper = ScrollCalculatorHelper(videoPlayId)
    var manager = layoutManager as? LinearLayoutManager
    manager?.apply {
        // Captured by the layout listener and cleared on the first layout change, whether or not
        // an item was visible, so the first-item start runs at most once.
        var onlyOnce = autoPlayFirstItem

        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (onlyOnce) {
                val findFirstVisibleItemPosition = findFirstVisibleItemPosition()
                val findLastVisibleItemPosition = findLastVisibleItemPosition()

                // Both positions are -1 for an empty list, so playback starts only when the
                // adapter item at position 0 is on screen.
                if (findFirstVisibleItemPosition == 0 && findLastVisibleItemPosition >= 0) {
                    // Gives the helper the same onScrolled-then-idle sequence a real scroll would,
                    // with a visible count of 1.
                    scrollCalculatorHelper.onScrolled(1)
                    scrollCalculatorHelper.onScrollStateChanged(this@autoPlay, RecyclerView.SCROLL_STATE_IDLE)
                }
                onlyOnce = false
            }
        }

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = findFirstVisibleItemPosition()
                lastVisibleItem = findLastVisibleItemPosition()
                // This is a position difference, not an inclusive count: positions 3 to 5 give 2.
                val visibleItemCount = lastVisibleItem - firstVisibleItem
                scrollCalculatorHelper.onScrolled(visibleItemCount)
            }
        })
    }
}

/**
 * Builds four 100 ms frames tinted with the theme's primary colour. Frames whose drawable cannot
 * be loaded are skipped, and the animation is returned without being started; it loops, since
 * AnimationDrawable does not play once by default.
 */
fun getLiveGif(): AnimationDrawable {
    val drawable = AnimationDrawable()
    R.mipmap.live_one.toDrawable()?.apply {
        setTintList(ColorStateList.valueOf(SkinTheme.colorPrimary()))
        drawable.addFrame(this, 100)
    }
    R.mipmap.live_two.toDrawable()?.apply {
        setTintList(ColorStateList.valueOf(SkinTheme.colorPrimary()))
        drawable.addFrame(this, 100)
    }
    R.mipmap.live_three.toDrawable()?.apply {
        setTintList(ColorStateList.valueOf(SkinTheme.colorPrimary()))
        drawable.addFrame(this, 100)
    }
    R.mipmap.live_four.toDrawable()?.apply {
        setTintList(ColorStateList.valueOf(SkinTheme.colorPrimary()))
        drawable.addFrame(this, 100)
    }
    return drawable
}

fun TextView.setReadIcon(count: String?) {
    // With the flame icon the count uses the short form, such as "1.2W" or "0", and the padding is
    // removed so the number sits against the icon.
    if (Configuration.instance.isReadFlameIcon) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_read_flame, 0, 0, 0)
        compoundDrawablePadding = 0
        text = count.formatRead(false)
    } else {
        text = count.formatRead()
    }
}

/**
 * Prepends the topic label image to this TextView's text, with 6 dp of space to its right and a
 * 1.5 dp top margin, both converted to whole pixels.
 */
fun TextView.addTagTopic() {
    addImageTag {
        setImageResource(R.mipmap.label_topic)
        setMarginRight(dp2px(6f).toInt())
        setAlign(0)
        setMarginTop(dp2px(1.5f).toInt())
    }
}
