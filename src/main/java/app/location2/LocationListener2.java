/*
 * Callback through which LocationDispatcher delivers each polled LocationSample.
 */
package app.location2;

import app.sensor.Listener;

public interface LocationListener2 extends Listener {
    void onLocationUpdate(LocationSample location);
}
