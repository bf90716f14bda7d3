package app.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The map controller turns a zoom level into the scale level of the map data to load, and a scale
 * level back into the lowest zoom that shows it.
 */
public class ZoomConverterTest {

    private final ZoomConverter converter = new ZoomConverter();

    @Test
    public void eachScaleLevelStartsAtTheZoomItMapsBackTo() {
        for (int level = -3; level <= 4; level++) {
            int zoom = converter.toZoom(level);
            assertEquals(level, converter.toScaleLevel(zoom));
            if (zoom > 0) {
                // One step out of the zoom range of this level lands on the level below it.
                assertEquals(level - 1, converter.toScaleLevel(zoom - 0.01f));
            }
        }
    }

    @Test
    public void fractionalZoomIsTruncatedAndValuesOutsideTheTablesFallBack() {
        assertEquals(2, converter.toScaleLevel(14.99f));
        assertEquals(3, converter.toScaleLevel(15f));
        assertEquals(4, converter.toScaleLevel(24.5f));
        assertEquals(3, converter.toScaleLevel(30f));
        assertEquals(0, converter.toZoom(-9));
        assertEquals(17, converter.toZoom(9));
    }
}
