package com.welmenia.media.mall.model

/**
 * 赚积分实体
 */
data class EarnIntegralModel(
    val id: String,
    val integralCount: String?,
    /**
     * 规则名称
     */
    val name: String,
    /**
     * 规则类型
     */
    val ruleType: Int,
    /**
     * 规则签到的天数
     */
    val signDays: Int,
    /**
     * 规则增加的积分
     */
    val incrementPoint: Int,
    val upperBound: Int,
    /**
     * 已完成次数
     */
    var finishJob: Int
)
