package com.sysazo.map.handler;

import static org.junit.Assert.assertEquals;

import com.sysazo.map.handler.RouteSimulationHandler.Interval;

import org.junit.Test;

/**
 * The simulation's speed button steps NORMAL, x2, x4, x8 and wraps back to NORMAL; no speed yet starts at
 * NORMAL.
 */
public class RouteSimulationIntervalTest {

    @Test
    public void speedStepsThroughAndWraps() {
        assertEquals(Interval.X2, Interval.getNextInterval(Interval.NORMAL));
        assertEquals(Interval.NORMAL, Interval.getNextInterval(Interval.X8));
        assertEquals(Interval.NORMAL, Interval.getNextInterval(null));
    }
}
