package functions;

import io.reactivex.functions.Function;

/**
 * A mapping step of an Rx stream (map, flatMap): RxJava's {@link Function} under the name the
 * app's code uses.
 */
public interface Mapper<T, R> extends Function<T, R> {
}
