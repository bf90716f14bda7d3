/*
 * Base Observable that carries a fixed key readable within the package.
 */
package app.holder;

import io.reactivex.Observable;

public abstract class KeyedHolder<K, T> extends Observable<T> {

    final K key;

    protected KeyedHolder(K key) {
        super();
        this.key = key;
    }
}
