package locationbase;

import com.sysazo.components.sensor.location.NTSensorLocation;

/**
 * Receives what a location source measures: each fix, a failure to start updates, and whether
 * the wait for the first GPS fix has timed out (true) or ended with a fix (false).
 */
public interface LocationUpdateListener extends app.sensor.Listener {

    void onSensorLocation(NTSensorLocation location);

    void onGpsUpdateStarted();

    void onLocationTimeout(boolean timeout);
}
