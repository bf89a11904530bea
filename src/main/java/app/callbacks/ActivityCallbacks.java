package app.callbacks;

/**
 * What a hosting activity can ask of its page, e.g. on a tab reselect or a toolbar tap.
 */
public interface ActivityCallbacks {

    default void scrollToTop() {
    }

    default void onToolbarReady() {
    }
}
