package locationbase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.sensor.location.NTSensorLocation;

import source.LocationSource;

/**
 * The common part of a location source: it keeps the listener, starts and stops the platform
 * updates on the main looper, hands each fix on, and watches for the first GPS fix. When none
 * arrives within {@link #getRequestTimeoutMs()} the listener is told of the timeout; the next
 * GPS fix ends it.
 */
public abstract class BaseLocationManager implements LocationSource {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            LocationUpdateListener listener = updateListener;
            if (listener != null) {
                listener.onLocationTimeout(true);
            }
        }
    };
    @Nullable
    private volatile LocationUpdateListener updateListener;
    private volatile boolean timedOut;
    /** Whether the helper providers were asked for a first fix since the last close. */
    private volatile boolean assistRequested;

    /** Registers for platform updates on the looper; false when they could not start. */
    protected abstract boolean startLocationUpdates(@NonNull Looper looper);

    /** Unregisters from platform updates; false when they were not running. */
    protected abstract boolean stopLocationUpdates();

    protected abstract boolean isActive();

    /** How long to wait for the first GPS fix before reporting a timeout, in milliseconds. */
    public abstract int getRequestTimeoutMs();

    protected final boolean isAssistRequested() {
        return assistRequested;
    }

    protected final void markAssistRequested() {
        assistRequested = true;
    }

    @Nullable
    protected final LocationUpdateListener getUpdateListener() {
        return updateListener;
    }

    @Override
    public void requestUpdates(LocationUpdateListener listener) {
        updateListener = listener;
        if (!startLocationUpdates(Looper.getMainLooper())) {
            if (listener != null) {
                listener.onGpsUpdateStarted();
            }
            return;
        }
        timedOut = false;
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, getRequestTimeoutMs());
    }

    @Override
    public void pause() {
        handler.removeCallbacks(timeoutTask);
        stopLocationUpdates();
    }

    @Override
    public void close() {
        pause();
        updateListener = null;
        assistRequested = false;
    }

    /** Hands a fix on to the listener. */
    protected final void notifyLocationUpdate(NTSensorLocation location, boolean isGps) {
        LocationUpdateListener listener = updateListener;
        if (listener != null) {
            listener.onSensorLocation(location);
        }
    }

    /** A GPS fix arrived: the timeout watch ends, and a reported timeout is lifted. */
    protected final void onGpsLocationReceived() {
        handler.removeCallbacks(timeoutTask);
        if (timedOut) {
            timedOut = false;
            LocationUpdateListener listener = updateListener;
            if (listener != null) {
                listener.onLocationTimeout(false);
            }
        }
    }
}
