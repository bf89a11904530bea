/*
 * Single callback that reports a start flag together with a progress value.
 */
package app.network.listener;

public interface StatusCallback {
    void onStatusChanged(boolean start, int progress);
}
