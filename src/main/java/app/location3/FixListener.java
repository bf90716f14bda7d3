/*
 * Callback through which FixNotifier hands each PositionFix reading to registered listeners.
 */
package app.location3;

import app.sensor.Listener;

public interface FixListener extends Listener {
    /**
     * fix通知取得.
     */
    void onFix(PositionFix fix);
}
