package app.map2;

/**
 * The frame host of the map view: MapRenderer is created with it and hands it to the layers that
 * follow the view's frames (location, trail, route arrows, overlays, distance, road, navigator).
 */
public interface FrameTickListener {
}
