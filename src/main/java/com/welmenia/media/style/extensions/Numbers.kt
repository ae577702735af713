package com.welmenia.media.style.extensions

import java.math.BigDecimal
import java.math.RoundingMode

/** [part] of [total] in per cent, rounded half up to one decimal (1 of 3 = 33.3). */
fun calculatePercentage(part: Int, total: Int): Double =
    BigDecimal(part * 100.0 / total).setScale(1, RoundingMode.HALF_UP).toDouble()
