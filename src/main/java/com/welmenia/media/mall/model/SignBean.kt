/*
 * Mutable sign-in data: a display value, rule days and daily points, total signed days, and the
 * list of signed days.
 */
package com.welmenia.media.mall.model

data class SignBean constructor(
        /**
         * 外面写的值
         */
    var number: String?,
        /**
         * 签到天数
         */
    var ruleSignDays: Int?,
        /**
         * 每天签到可获得积分
         */
    var incrementPoint: Int?,
        /**
         * 累计签到天数
         */
    var totalSignDays: Int?,
        /**
         * 签到是那几天
         */
    var signDays: List<Int>,
)
