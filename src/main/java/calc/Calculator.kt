/*
 * Evaluates an arithmetic expression string with BigDecimal by splitting it at one operator,
 * evaluating both sides through recursive eval calls, and combining the two results. Each
 * recursive call returns text that the caller parses back into a BigDecimal. The fixed order in
 * which operators are searched for decides how the text is grouped. Every returned value passes
 * through trimTrailingZeros, so no trailing zeros or dot survive.
 */
package calc

import android.text.TextUtils
import java.math.BigDecimal

/**
 * 计算器，计算数值调用
 */
class Calculator {
    companion object {
        /**
         * 去掉小数点后的无意义的零
         */
        private fun trimTrailingZeros(result: String): String {
            var result = result
            var zeroStr = "0"
            if (TextUtils.isEmpty(result)) {
                return zeroStr
            }
            // Strips one trailing character at a time while the text has a dot and ends in 0 or a
            // dot: 12.500 becomes 12.5, 3.0 becomes 3, and 100 stays because it has no dot.
            while (!TextUtils.isEmpty(result)) {
                if (result.contains(".") && (result.endsWith("0") || result.endsWith("."))) {
                    result = result.substring(0, result.length - 1)
                } else {
                    break
                }
            }
            zeroStr = result
            // Input such as .0 strips down to an empty string, which is returned as 0.
            if (TextUtils.isEmpty(zeroStr)) {
                zeroStr = "0"
            }
            return zeroStr
        }

        /**
         * 计算字符串表达式
         * @param expr 表达式
         * @param decimal 除不尽时保留的小数位数
         * @return 计算结果
         */
        @JvmStatic
        @JvmOverloads
        fun eval(expr: String?, decimal: Int = 10): String {
            var decimal = decimal
            // Negative place counts are replaced with the default of 10.
            if (decimal < 0) {
                decimal = 10
            }
            // Null and empty input both give 0.
            var expr = expr.orEmpty()
            val strZero = "0"
            var result: String = strZero
            if (TextUtils.isEmpty(expr)) {
                return strZero
            }
            expr = expr!!.replace(" ", "")
            // Dangling operators are stripped from the end, so 3+4* evaluates as 3+4 and a string
            // made only of operators gives 0.
            while (!TextUtils.isEmpty(expr)) {
                if (expr.endsWith("+")
                    || expr.endsWith("-")
                    || expr.endsWith("*")
                    || expr.endsWith("/")
                ) {
                    expr = expr.substring(0, expr.length - 1)
                } else {
                    break
                }
            }
            if (TextUtils.isEmpty(expr)) {
                return strZero
            }
            var singleNumber: Boolean
            var singleNumberStr: String
            // A leading minus is removed and remembered in singleNumber, then written back in
            // front of the left operand after the split, so -2+3 is evaluated as (-2)+3 = 1; a
            // leading plus is simply dropped.
            if (expr.startsWith("-", true)) {
                singleNumber = true
                singleNumberStr = expr.substring(1)
            } else if (expr.startsWith("+", true)) {
                singleNumber = false
                singleNumberStr = expr.substring(1)
            } else {
                singleNumber = false
                singleNumberStr = expr
            }
            if (singleNumberStr.contains("+")
                || singleNumberStr.contains("-")
                || singleNumberStr.contains("*")
                || singleNumberStr.contains("/")
            ) {
                // Operators are tried in the order +, -, *, /, and the text is split at the first
                // + or *, or the last - or /, of the first one found. Each side is evaluated in turn,
                // so "5-3-1" gives 1 and "2+3*4" gives 14.
                if (singleNumberStr.contains("+", true)) {
                    val index = singleNumberStr.indexOf("+")
                    val left = singleNumberStr.subSequence(0, index)
                    val right = singleNumberStr.subSequence(index + 1, singleNumberStr.length)
                    val leftStr = if (singleNumber) "-" + left else left
                    // Each side comes back as trimmed text and is parsed again, so 1.50+2 gives
                    // 3.5.
                    return trimTrailingZeros(BigDecimal(eval(leftStr.toString(), decimal)).add(BigDecimal(eval(right.toString(), decimal)))
                        .toString())
                } else if (singleNumberStr.contains("-", true)) {
                    val index = singleNumberStr.lastIndexOf("-")
                    val left = singleNumberStr.subSequence(0, index)
                    val right = singleNumberStr.subSequence(index + 1, singleNumberStr.length)
                    val leftStr = if (singleNumber) "-" + left else left
                    return trimTrailingZeros(
                        BigDecimal(eval(leftStr.toString(), decimal)).subtract(BigDecimal(eval(right.toString(), decimal)))
                            .toString()
                    )
                } else if (singleNumberStr.contains("*", true)) {
                    val index = singleNumberStr.indexOf("*")
                    val left = singleNumberStr.subSequence(0, index)
                    val right = singleNumberStr.subSequence(index + 1, singleNumberStr.length)
                    val leftStr = if (singleNumber) "-" + left else left
                    return trimTrailingZeros(BigDecimal(eval(leftStr.toString(), decimal)).multiply(BigDecimal(eval(right.toString(), decimal)))
                        .toString())
                } else if (singleNumberStr.contains("/", true)) {
                    // The divisor is evaluated before the left side so that a zero divisor,
                    // including 0.00, returns 0 without evaluating the dividend.
                    val index = singleNumberStr.lastIndexOf("/")
                    val rightBigDecimal = BigDecimal(
                        eval(singleNumberStr.subSequence(
                            index + 1,
                            singleNumberStr.length
                        ).toString(), decimal)
                    )
                    // 除数为零时结果为零
                    if (rightBigDecimal.toDouble() == 0.0) {
                        return strZero
                    }
                    val left = singleNumberStr.subSequence(0, index)
                    val leftStr = if (singleNumber) "-" + left else left
                    val leftBigDecimal = BigDecimal(eval(leftStr.toString(), decimal))
                    // An exact quotient is tried first, as with 1/4 = 0.25; a non-terminating one
                    // such as 1/3 throws ArithmeticException and is instead rounded half up to
                    // decimal places, giving 0.3333333333 with the default of 10.
                    result = try {
                        leftBigDecimal.divide(rightBigDecimal).toPlainString()
                    } catch (e: ArithmeticException) {
                        leftBigDecimal.divide(rightBigDecimal, decimal, BigDecimal.ROUND_HALF_UP)
                            .toString()
                    }
                }
            } else {
                // Text without operators is returned as given, sign included, so -5 gives -5 and
                // 7. gives 7 after trimming.
                result = expr
            }
            return trimTrailingZeros(result)
        }
    }
}
