package listener;

import locationbase.LocationUpdateListener;

/**
 * The listener of a location source ({@link LocationUpdateListener}) under the name the GPS
 * component's listeners extend.
 */
public interface BaseListener extends LocationUpdateListener {
}
