package app.map.layer;

import com.sysazo.components.positioning.location.NTPositioningData;

/**
 * A context that knows the last positioning result (the application and the navigation
 * context); request headers read the current location from it.
 */
public interface LastLocationProvider {

    NTPositioningData getLastPositioningData();
}
