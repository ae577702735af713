/*
 * Gives each personal-center entry a fixed string code. These codes are the keys of iconMap, which
 * only covers PF01 to PF12.
 */
package com.welmenia.media.center

object CenterType {
    const val APPOINTMENT = "PF01"  //预约观看
    const val FAVORITES = "PF02"    //我的收藏
    const val COMMENT = "PF03"
    const val HISTORY = "PF04"      //观看历史
    const val APPEAL = "PF05"
    const val CODE = "PF06"
    const val LIVE = "PF07"
    const val PHONE = "PF08"
    const val HELP = "PF09"
    const val FEEDBACK = "PF10"
    const val SHIELD = "PF11"
    const val FOLLOW = "PF12"
    const val INTEGRAL = "PF13"
    const val INFORM = "PF14"
    const val EARN_INTEGRAL = "PF15"
    const val SIGN = "PF16"
    const val INTEGRAL_RECORD = "PF17"
}
