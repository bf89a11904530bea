package rx.function;

/**
 * Single-argument function; its method is invoke, whereas Func2 and Func3 use call.
 */
public interface Func1<P1, R> {

    /**
     * Call the function with specified arguments.
     */
    R invoke(P1 p1);
}
