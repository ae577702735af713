/*
 * Holds the mall's event and parameter keys and the lookups that turn a points task type into an
 * icon, a call-to-action label, a reward line or a points-history label. All lookups share the
 * same integer type codes, but each covers a different set: iconMap and descMap cover 1–7 and
 * 12–14, introMap covers only 1–7, and getIntegralSource covers 1–15. introMap's labels are
 * computed once, when this file's top-level properties are initialised. descMap and
 * getIntegralSource resolve their strings on every call.
 */
package com.welmenia.media.mall

import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.Configuration
import com.welmenia.media.utils.ResourcesCompat

const val EVENT_SIGN_IN_SUCCESS = "sign_in_success"

const val PRAM_PAY_INTEGRAL = "pram_pay_integral"

/**
 * Looking up a type with no entry, such as 8–11 or 15, gives null.
 */
val iconMap = mapOf(
        1 to R.mipmap.icon_mall_register,
        2 to R.mipmap.icon_mall_message,
        3 to R.mipmap.icon_mall_share,
        4 to R.mipmap.icon_mall_code,
        5 to R.mipmap.icon_mall_user_add,
        6 to R.mipmap.icon_mall_like,
        7 to R.mipmap.icon_mall_read,
        12 to R.mipmap.icon_mall_inquire,
        13 to R.mipmap.icon_mall_event,//我的意见
        14 to R.mipmap.icon_mall_post//发布帖子
)

/**
 * Only types 1–7 have a label here, and these strings are computed once at initialisation and not
 * re-read afterwards.
 */
val introMap = mapOf(
        1 to toText(R.string.mall_to_sign),
        2 to toText(R.string.mall_to_comment),
        3 to toText(R.string.mall_to_share),
        4 to toText(R.string.mall_to_trans),
        5 to toText(R.string.mall_to_invite),
        6 to toText(R.string.mall_to_dianzan),
        7 to toText(R.string.mall_to_read)
)

/**
 * Builds a task's reward line by appending text pieces through SpanUtils: a task label, then
 * "+integralCount", and for capped types a daily ceiling of integralCount * upperBound. For
 * example, integralCount 5 with upperBound 3 yields "+5" followed by "+15". ruleStr is read only
 * by type 1, and unknown types return an empty string.
 */
fun descMap(type: Int, integralCount: Int, upperBound: Int, ruleStr: String): CharSequence {
    return when (type) {
        // Sign-in shows no ceiling, and a non-empty ruleStr is added after a comma.
        1 -> SpanUtils()
                .append(toText(R.string.mall_daily_sign))
                .append("+$integralCount")
                .append(toText(R.string.mall_score))
                .append(if (ruleStr.isNotEmpty()) ",$ruleStr" else "")
                .create()
        2 -> SpanUtils()
                .append(toText(R.string.mall_comments))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        3 -> SpanUtils()
                .append(toText(R.string.mall_trans_content))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        4 -> SpanUtils()
                .append(toText(R.string.mall_share_success))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        // Type 5 shows no ceiling part, so upperBound has no effect on this line.
        5 -> SpanUtils()
                .append(toText(R.string.mall_new_user))
                .append("+$integralCount")
                .append(toText(R.string.mall_score))
                .create()
        6 -> SpanUtils()
                .append(toText(R.string.mall_daily_dianzan))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        // Besides the ceiling, this line appends the stay-time string filled with Configuration's
        // stayTime when it is positive. At 0 or below, nothing extra is added.
        7 -> SpanUtils()
                .append(toText(R.string.mall_daily_read_news))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .append(if (Configuration.getInstance().stayTime > 0) {
                    applicationContext().getString(R.string.mall_stay_time, Configuration.getInstance().stayTime)
                } else {
                    ""
                })
                .create()
        12 -> SpanUtils()
                .append(toText(R.string.mall_daily_publish_apply))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        // Types 13 and 14 both start with the everyday prefix. Type 13 joins two strings into one
        // label, and type 14 takes its label from ResourcesCompat.
        13 -> SpanUtils()
                .append(toText(R.string.everyday))
                .append(toText(R.string.mall_report) + toText(R.string.txt_report_text))
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        14 -> SpanUtils()
                .append(toText(R.string.everyday))
                .append(ResourcesCompat.publishMallPostString())
                .append("+$integralCount")
                .append(toText(R.string.mall_scores_higest))
                .append("+${integralCount * upperBound}")
                .append(toText(R.string.mall_score))
                .create()
        else -> ""
    }
}

/**
 * 积分来源类型对应的文字
 */
fun getIntegralSource(type: Int): String {
    // This covers more codes than the task maps, including 8–11 and 15, which have no task entry.
    // Any other type gives an empty string.
    return when (type) {
        1 -> toText(R.string.mall_sign_in)
        2 -> toText(R.string.mall_release_comment)
        3 -> toText(R.string.mall_share)
        4 -> toText(R.string.mall_code_share)
        5 -> toText(R.string.mall_new_user_register)
        6 -> toText(R.string.mall_dianzan)
        7 -> toText(R.string.mall_read_news)
        8 -> toText(R.string.mall_exchange_goods)
        9 -> toText(R.string.mall_register)
        10 -> toText(R.string.mall_exchange_cancel)
        11 -> toText(R.string.mall_participate)
        12 -> toText(R.string.mall_apply)
        13 -> ResourcesCompat.myAdviceString()
        14 -> ResourcesCompat.mallPostString()
        15 -> toText(R.string.mall_third_part)
        else -> ""
    }
}

const val PRAM_PAY_STATE = "pram_pay_state"
const val EVENT_CHOISE_ADDRESS = "choise_address"
const val EVENT_CANCEL_ORDER = "cancel_order"
