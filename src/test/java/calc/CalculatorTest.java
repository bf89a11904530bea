package calc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount keyboard: what is typed is evaluated to the saved amount (two decimals kept). */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Test
    public void typedExpressionGivesTheAmount() {
        assertEquals("15.5", Calculator.eval("12+3.5", 2));
        assertEquals("8", Calculator.eval("5+3-", 2));
        assertEquals("-2", Calculator.eval("-5+3", 2));
        assertEquals("3.33", Calculator.eval("10/3", 2));
        assertEquals("200", Calculator.eval("100/0.5", 2));
        assertEquals("0", Calculator.eval("7/0", 2));
        assertEquals("0", Calculator.eval("", 2));
        // more than one operator: each side is evaluated, - and / from the left
        assertEquals("14", Calculator.eval("2+3*4", 2));
        assertEquals("1", Calculator.eval("5-3-1", 2));
        assertEquals("1", Calculator.eval("8/4/2", 2));
    }
}
