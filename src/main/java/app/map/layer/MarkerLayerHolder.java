/*
 * Gives access to one ActivityCallbacks object through a single getter, getLayer.
 */
package app.map.layer;

public interface MarkerLayerHolder {
    ActivityCallbacks getLayer();
}
