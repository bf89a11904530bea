/*
 * Contract for work that can be stopped and checked for cancellation.
 */
package app.network.listener;

public interface Cancellable {

    boolean isCancelled();

    void cancel();
}
