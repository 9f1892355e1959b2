/*
 * Reports an overflow found by checked arithmetic as an ArithmeticException.
 */
package math;

/** Overflow reporting for checked arithmetic. */
public final class OverflowChecks {
    private OverflowChecks() {
    }

    public static void checkNoOverflow(boolean ok, String methodName, long a, long b) {
        // A false ok throws, for example "overflow: add(3, 4)".
        if (!ok) {
            throw new ArithmeticException("overflow: " + methodName + "(" + a + ", " + b + ")");
        }
    }
}
