/*
 * Abstract `o_2` whose subclasses supply `subscribeActual`; `toSafe` wraps this in `m2_2` and
 * passes it through `a_2.o`.
 */
package app.rx.wrap;

import e6.a_2;

import io.reactivex.o_2;

import l5.c_2;

import n5.f_2;

import v5.m2_2;

public abstract class DeferredObservable<T> extends o_2<T> {

    public abstract void subscribeActual(f_2<? super c_2> valueWrapper);

    public o_2<T> toSafe() {
        return a_2.o(new m2_2<>(this));
    }
}
