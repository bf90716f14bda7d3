package functions;

import io.reactivex.functions.Function3;

/**
 * Combines three values into one (Observable.zip of three sources): RxJava's {@link Function3}
 * under the name the app's code uses.
 */
public interface TripleFunction<T1, T2, T3, R> extends Function3<T1, T2, T3, R> {
}
