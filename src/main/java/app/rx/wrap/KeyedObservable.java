/*
 * Abstract Observable carrying a key that is fixed at construction and readable within the
 * package.
 */
package app.rx.wrap;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {

    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
