/*
 * Callbacks around an operation, plus a support query by index.
 */
package app.network.listener;

public interface OperationListener {

    void onStart();

    boolean isSupported(int index);

    void onFinish();
}
