/*
 * Holds tracking settings for a map: a tracking mode (NONE at start), an interval (600 at start),
 * optional start and stop animations, and a saved map position. Saved fields treat
 * MapPosition.DEFAULT_LOCATION for the location, and Float.MIN_VALUE for tilt and bearing, as
 * unset. restoreState copies in only the set fields of its argument. copyState builds a new
 * position in which unset fields become a fresh NTGeoLocation or 0.
 */
package app.map;

import android.content.Context;

import app.animation.Animation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.MapPosition;

public class TrackingState {
    private MapPosition savedLocation;
    private NTMapDataType.NTTrackingMode trackingMode;
    private Animation startCallback;
    private Animation stopCallback;
    private Context context;
    private int intervalSeconds;

    public TrackingState(Context context) {
        this.context = context;
        this.intervalSeconds = 600;
        this.trackingMode = NTMapDataType.NTTrackingMode.NONE;
        // savedLocation is never null, so copyState and restoreState read it without checks.
        this.savedLocation = MapPosition.builder().build();
    }

    public MapPosition copyState() {
        MapPosition.Builder positionBuilder = MapPosition.builder();
        // A location still equal to the default is exported as a new NTGeoLocation rather than the
        // stored value.
        if (!this.savedLocation.getLocation().equals(MapPosition.DEFAULT_LOCATION)) {
            positionBuilder.setLocation(this.savedLocation.getLocation());
        } else {
            positionBuilder.setLocation(new NTGeoLocation());
        }

        if (this.savedLocation.getTilt() != Float.MIN_VALUE) {
            positionBuilder.setTilt(this.savedLocation.getTilt());
        } else {
            positionBuilder.setTilt(0.0F);
        }

        if (this.savedLocation.getBearing() != Float.MIN_VALUE) {
            positionBuilder.setBearing(this.savedLocation.getBearing());
        } else {
            positionBuilder.setBearing(0.0F);
        }

        return positionBuilder.build();
    }

    /**
     * Merges rather than replaces: a field of trackingState holding its unset value leaves the
     * saved value as it was. Restoring a position that sets only a bearing therefore changes only
     * the bearing.
     */
    public void restoreState(MapPosition trackingState) {
        if (!trackingState.getLocation().equals(MapPosition.DEFAULT_LOCATION)) {
            this.savedLocation.setLocation(trackingState.getLocation());
        }

        if (trackingState.getTilt() != Float.MIN_VALUE) {
            this.savedLocation.setTilt(trackingState.getTilt());
        }

        if (trackingState.getBearing() != Float.MIN_VALUE) {
            this.savedLocation.setBearing(trackingState.getBearing());
        }

    }

    /**
     * Cancels whichever animations are set. The references are not cleared, so a later call
     * cancels the same animations again.
     */
    public void stopCallbacks() {
        if (this.startCallback != null) {
            this.startCallback.cancel();
        }

        if (this.stopCallback != null) {
            this.stopCallback.cancel();
        }

    }

    public int getIntervalSeconds() {
        return this.intervalSeconds;
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return this.trackingMode;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void setStartCallback(Animation trackingStartCallback) {
        this.startCallback = trackingStartCallback;
    }

    public void setTrackingMode(NTMapDataType.NTTrackingMode trackingMode) {
        this.trackingMode = trackingMode;
    }

    public void setStopCallback(Animation trackingStopCallback) {
        this.stopCallback = trackingStopCallback;
    }
}
