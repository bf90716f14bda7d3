package reactive;

import io.reactivex.Observer;

/**
 * Receives the items of an Rx stream: RxJava's {@link Observer} under the name the app's code
 * uses.
 */
public interface StreamObserver<T> extends Observer<T> {
}
