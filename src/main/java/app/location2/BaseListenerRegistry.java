/*
 * Keeps location listeners on top of PollingTask, and funnels both adding and removing through
 * updateListeners. A successful add with a positive delay sets the shared polling interval and
 * then calls the canRun and isRunning hooks. A successful removal calls shouldStop and then
 * onStart. A null listener replaces the list with null and removes sensor type 1, after which
 * every later update returns false.
 */
package app.location2;

import android.content.Context;

import app.sensor.Listener;
import app.sensor.OrientationSensor;
import app.sensor.PollingTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseListenerRegistry extends PollingTask {
    /**
     * A copy-on-write list lets the dispatcher iterate while listeners are added or removed,
     * because each iteration sees a snapshot.
     */
    protected List<LocationListener2> listeners = new CopyOnWriteArrayList<>();

    public BaseListenerRegistry(Context context) {
        super(context);
    }

    /**
     * A delay of zero or less means remove. A positive delay overwrites intervalMs for the whole
     * task, so the last add sets the rate for every listener.
     */
    private boolean updateListeners(LocationListener2 listener, int delay) {
        OrientationSensor inst = OrientationSensor.getInstance(super.context);
        List<LocationListener2> listeners = this.listeners;
        boolean success = false;
        if (listeners != null) {
            if (listener == null) {
                this.listeners = null;
                success = inst.removeSensorType(1);
            } else if (delay <= 0) {
                success = listeners.remove(listener);
            } else {
                super.intervalMs = delay;
                success = listeners.add(listener);
            }
        }
        return success;
    }

    protected boolean unregisterListener(Listener listener) {
        // The listener must be a LocationListener2, otherwise the cast throws ClassCastException.
        boolean success = updateListeners((LocationListener2) listener, -1);
        if (success) {
            shouldStop();
            onStart();
        }
        return success;
    }

    protected boolean insertListener(Listener listener, int delay) {
        boolean success = updateListeners((LocationListener2) listener, delay);

        if (success) {
            canRun();
            isRunning();
        }
        return success;
    }

    public boolean addListener(LocationListener2 listener, int delay) {
        return insertListener(listener, delay);
    }

    public boolean removeListener(LocationListener2 listener) {
        return unregisterListener(listener);
    }
}
