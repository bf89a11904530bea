/*
 * Four callbacks reporting subscription, items, completion and errors; all but completion receive
 * the ModelLoader.
 */
package rx.observer;

public interface EmitterCallbacks<T> {

    void onItem(ModelLoader<T> loader, T model);
    void onSubscribe(ModelLoader<T> loader);
    void onComplete();
    void onError(ModelLoader<T> loader, Throwable throwable);
}
