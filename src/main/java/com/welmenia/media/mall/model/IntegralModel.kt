/*
 * Carries earning rules plus finished counts keyed by rule type.
 */
package com.welmenia.media.mall.model

data class IntegralModel(
    val hasSignIn: Boolean,
    val rules: List<EarnIntegralModel>?,
    val finishedTaskMap: Map<Int, Int>?
) {

    fun convertData(): List<EarnIntegralModel> {
        return rules?.apply {
            forEach {
                // Mutates each rule in place; unmatched or missing types get zero.
                it.finishJob = finishedTaskMap?.get(it.ruleType) ?: 0
            }
        } ?: emptyList()
    }
}
