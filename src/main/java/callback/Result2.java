package callback;

/**
 * The value a {@link ResultListener} is handed, or null where the call gave none.
 */
public final class Result2<T> {

    private final T value;

    public Result2(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
