package app.rx.wrap;

import io.reactivex.o_2;

public abstract class KeyedObservable<K, T> extends o_2<T> {

    /**
     * Fixed at construction and reachable only within this package.
     */
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
