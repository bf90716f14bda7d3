/*
 * Polls the OrientationSensor singleton for sensor type 8 and passes each reading to the
 * registered FixListeners. After an add, ObserverLayer calls canRun and isRunning, which start the
 * sensor, register the type and schedule polling when the first listener arrives. After a removal
 * it calls shouldStop and onStart, which unregister the type, cancel polling once no listeners
 * remain, and stop the sensor. Each run notifies the listeners, resets the reading and reschedules
 * while listeners remain.
 */
package app.location3;

import android.content.Context;

import app.sensor.OrientationSensor;

public class FixNotifier extends ObserverLayer {

    public FixNotifier(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        OrientationSensor.getInstance(context).stopSensor(8);
    }

    @Override
    protected synchronized boolean canRun() {
        boolean result = OrientationSensor.getInstance(context).startSensor(8);
        return result;
    }

    @Override
    protected synchronized boolean isRunning() {
        boolean added = OrientationSensor.getInstance(context).addSensorType(8);
        // A size of 1 means this add brought the first listener, so polling is scheduled once
        // rather than per listener.
        if (added && listeners != null && listeners.size() == 1) {
            super.schedule();
        }
        return added;
    }

    @Override
    protected synchronized boolean shouldStop() {
        boolean removed = OrientationSensor.getInstance(context).removeSensorType(8);
        if (removed && (listeners == null || listeners.size() == 0)) {
            super.cancel();
        }
        return removed;
    }

    /**
     * 座標通知処理.
     *
     * @return 座標通知があった場合true
     */
    public boolean notifyListeners() {
        // Returns false when the list was discarded or when getGyroscope gives no reading; a
        // single reading is delivered to every listener in order.
        if (listeners == null) {
            return false;
        }

        final PositionFix pFix = OrientationSensor.getInstance(context).getGyroscope();
        if (pFix != null) {
            for (FixListener listener : listeners) {
                listener.onFix(pFix);
            }
            return true;
        }

        return false;
    }

    @Override
    public void run() {
        notifyListeners();
        OrientationSensor.getInstance(context).resetGyroscope();
        if (listeners != null && listeners.size() != 0) {
            super.schedule();
        }
    }
}
