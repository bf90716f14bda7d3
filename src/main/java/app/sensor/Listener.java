package app.sensor;

/**
 * A receiver of sensor or location updates. Each source keeps its listeners under this type and
 * casts them to the callback interface it serves.
 */
public interface Listener {
}
