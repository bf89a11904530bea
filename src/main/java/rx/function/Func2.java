package rx.function;

/**
 * Two-argument function; unlike Func1, its method is named call.
 */
public interface Func2<P1, P2, R> {

    /**
     * Call the function with specified arguments.
     */
    R call(P1 p1, P2 p2);
}
