package source;

import com.sysazo.components.sensor.location.NTSensorLocation;

import locationbase.LocationUpdateListener;

/**
 * A source of location fixes that the positioning manager starts, pauses and closes.
 */
public interface LocationSource {

    /** Starts updates to the listener; a failure to start is reported to it. */
    void requestUpdates(LocationUpdateListener listener);

    /** Stops updates; requestUpdates starts them again. */
    void pause();

    /** Stops updates and forgets the listener. */
    void close();

    /** The latest known fix, or null. */
    NTSensorLocation getLocation();

    /** How often fixes are expected, in milliseconds. */
    int getUpdateIntervalMs();
}
