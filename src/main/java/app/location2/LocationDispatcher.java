/*
 * Polls OrientationSensor type 1 through the PollingTask base and delivers each sample to the
 * registered LocationListener2 instances. The registry hooks map onto the sensor: canRun starts
 * it, isRunning adds the type, shouldStop removes it and onStart stops it. Polling is scheduled
 * when the first listener arrives and cancelled when the list empties. run reschedules itself
 * after each delivery while listeners remain.
 */
package app.location2;

import android.content.Context;

import app.sensor.OrientationSensor;

import java.util.Iterator;

public class LocationDispatcher extends BaseListenerRegistry {
    @Override
    protected void onStart() {
        OrientationSensor.getInstance(super.context).stopSensor(1);
    }

    @Override
    protected synchronized boolean canRun() {
        return OrientationSensor.getInstance(super.context).startSensor(1);
    }

    @Override
    protected synchronized boolean isRunning() {
        boolean added = OrientationSensor.getInstance(super.context).addSensorType(1);

        // A size of exactly 1 means this add brought the first listener, so polling is scheduled
        // once; later adds leave the running schedule alone.
        if (added && listeners != null && listeners.size() == 1) {
            super.schedule();
        }

        return added;
    }

    @Override
    protected synchronized boolean shouldStop() {
        boolean removed = OrientationSensor.getInstance(super.context).removeSensorType(1);

        // Polling is cancelled only when the removal left no listeners, or the list was dropped to
        // null.
        if (removed && (listeners == null || listeners.size() == 0)) {
            super.cancel();
        }

        return removed;
    }

    /**
     * Returns false when the list is null or the sensor has no sample; otherwise every listener
     * gets the same LocationSample instance.
     */
    public boolean notifyListeners() {
        boolean succeeded = false;
        if (listeners != null) {
            LocationSample location = OrientationSensor.getInstance(super.context).getAcceleration();
            if (location != null) {
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    ((LocationListener2) iterator.next()).onLocationUpdate(location);
                }
                succeeded = true;
            }
        }
        return succeeded;
    }

    @Override
    public void run() {
        notifyListeners();
        if (listeners != null && listeners.size() != 0) {
            super.schedule();
        }
    }

    public LocationDispatcher(Context context) {
        super(context);
    }
}
