/*
 * Delivers preview lifecycle events (camera opened, state change, error, surface added or removed)
 * to every PreviewObserver registered through the inherited Observable register and unregister
 * methods. Each notify method loops over a reversed copy of the list, taken under the list's lock,
 * so the newest observer is called first. Because the hooks run on the copy, an observer can
 * unregister itself mid-loop without breaking the iteration.
 */
package com.sysazo.components.mobilevision.camera;

import android.annotation.TargetApi;
import android.database.Observable;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

/**
 * The registered preview observers. Each notify method calls the hook on every observer, the
 * latest registered first; an observer may unregister itself from inside a hook.
 */
final class ObserverList extends Observable<PreviewObserver> {

    void notifyCameraOpened() {
        for (PreviewObserver observer : snapshot()) {
            observer.onCameraOpened();
        }
    }

    void notifyStateChanged(int newState) {
        for (PreviewObserver observer : snapshot()) {
            observer.onStateChanged(newState);
        }
    }

    void notifyError(@NonNull NTCameraErrorType errorType) {
        for (PreviewObserver observer : snapshot()) {
            observer.onError(errorType);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void notifySurfaceAdded(@NonNull Surface surface) {
        for (PreviewObserver observer : snapshot()) {
            observer.onSurfaceAdded(surface);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void notifySurfaceRemoved(@NonNull Surface surface) {
        for (PreviewObserver observer : snapshot()) {
            observer.onSurfaceRemoved(surface);
        }
    }

    private PreviewObserver[] snapshot() {
        // The copy is taken under mObservers' own monitor, the lock Observable uses for register
        // and unregister. The hooks are called only after snapshot returns, outside the lock.
        synchronized (mObservers) {
            final PreviewObserver[] array = new PreviewObserver[mObservers.size()];
            for (int i = 0; i < array.length; i++) {
                // Index array.length - 1 - i reverses the order: with observers [A, B, C] the
                // array becomes [C, B, A].
                array[i] = mObservers.get(array.length - 1 - i);
            }
            return array;
        }
    }
}
