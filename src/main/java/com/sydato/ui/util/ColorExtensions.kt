package com.sydato.ui.util

import com.sydato.chameleon.core.ColorUtil

/**
 * The colour made lighter if dark, darker if light, by the amount (0 to 1).
 */
fun Int.lightenOrDarkenBy(amount: Float): Int = ColorUtil.lightenOrDarkenColorByAmount(this, amount, true)
