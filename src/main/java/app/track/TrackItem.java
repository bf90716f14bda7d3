/*
 * Listener that TrackOverlay passes the orientation sensor's light level on each poll.
 */
package app.track;

import app.sensor.Listener;

public interface TrackItem extends Listener {
    void applyZoom(float lightLevel);
}
