/*
 * Callback that receives a typed Result2 on success, or the Result2 with an ErrorCause on failure.
 */
package callback;

public interface ResultListener<T> {

    void onSuccess(Result2<T> result);

    void onFailure(Result2<T> result, ErrorCause errorCause);
}
