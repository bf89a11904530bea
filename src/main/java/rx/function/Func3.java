package rx.function;

/**
 * Three-argument function; same call naming as Func2.
 */
public interface Func3<P1, P2, P3, R> {

    /**
     * Call the function with specified arguments.
     */
    R call(P1 p1, P2 p2, P3 p3);
}
