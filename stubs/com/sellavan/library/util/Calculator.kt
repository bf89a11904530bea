// Stand-in for com.sellavan.library.util.Calculator (the number keyboard's module, not served): the
// value of an expression typed on the keyboard, worked out by the in-tree calc.Calculator.
package com.sellavan.library.util

object Calculator {

    /** The value of expr, with up to decimals places where a division does not end. */
    @JvmStatic
    @JvmOverloads
    fun calculate(expr: String?, decimals: Int = 10): String = calc.Calculator.eval(expr, decimals)
}
