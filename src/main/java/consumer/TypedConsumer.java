package consumer;

/**
 * What a {@code registry.TypedRegistrar} registers for values of type T (T is the first argument
 * of its handling method).
 */
public interface TypedConsumer<T> {
}
