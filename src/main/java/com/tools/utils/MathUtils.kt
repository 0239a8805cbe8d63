package com.tools.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Exact decimal arithmetic on doubles, through BigDecimal. */
object MathUtils {

    /** a / b rounded half up to scale decimal places; b = 0 throws ArithmeticException. */
    fun div(a: Double, b: Double, scale: Int): Double {
        require(scale >= 0) { "scale must not be negative" }
        return BigDecimal(a.toString()).divide(BigDecimal(b.toString()), scale, RoundingMode.HALF_UP).toDouble()
    }

    /** a - b without the binary rounding of plain double subtraction. */
    fun sub(a: Double, b: Double): Double =
        BigDecimal(a.toString()).subtract(BigDecimal(b.toString())).toDouble()
}
