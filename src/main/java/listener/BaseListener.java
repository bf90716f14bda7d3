package listener;

import locationbase.LocationUpdateListener;

/**
 * The listener of a location source ({@link LocationUpdateListener}) under the name the GPS
 * component's listeners extend.
 */
public interface BaseListener extends LocationUpdateListener {

    /** A tick of the source's update interval, on which the receiver advances its sensor clock. */
    void onSensorTick();
}
