package app.holder;

import app.stream.ObservableStream;

public abstract class KeyedHolder<K, T> extends ObservableStream<T> {

    /**
     * Fixed at construction and visible only within app.holder.
     */
    final K key;

    protected KeyedHolder(K key) {
        super();
        this.key = key;
    }
}
