package heading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The compass heading filters: the smoother averages across north the short way and ignores
 * changes under a tenth of a degree; the positioning's low-pass filter moves only past 5 degrees.
 */
public class HeadingFilterTest {

    private static HeadingSample sample(float bearing) {
        return new HeadingSample(bearing, 0f, 0f, 0, 0L);
    }

    @Test
    public void smootherAveragesAcrossNorthAndIgnoresTinyChanges() {
        HeadingSmoother north = new HeadingSmoother();
        assertEquals(350f, north.filter(sample(350f)), 0.001f);
        // 350 then 20 average to 5 (over north), not to 185.
        assertEquals(5f, north.filter(sample(20f)), 0.001f);

        HeadingSmoother steady = new HeadingSmoother();
        assertEquals(100f, steady.filter(sample(100f)), 0.001f);
        // The average moves by 0.05 only: the heading stays as it was.
        assertEquals(100f, steady.filter(sample(100.1f)), 0.0f);
    }

    @Test
    public void lowPassFilterMovesOnlyPastFiveDegrees() {
        LowPassHeadingFilter filter = new LowPassHeadingFilter();
        assertEquals(0f, filter.filter(sample(3f)), 0.0f);
        assertEquals(10f, filter.filter(sample(10f)), 0.0f);
        assertEquals(10f, filter.filter(sample(14f)), 0.0f);
    }
}
