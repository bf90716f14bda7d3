package map.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysazo.components.map3.annimation.NTAnimationOption;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.animation.Animation;
import app.animation.DoubleAnimation;

/**
 * Camera animations as the map controller builds them: the direction turns the short way round,
 * and a value animation reaches its end value exactly when its time is up.
 */
public class AnimationFactoryTest {

    private static final NTAnimationOption LINEAR_1S =
            new NTAnimationOption(1000, NTAnimationOption.NTAnimationInterpolatorType.LINEAR);

    private static void run(Animation animation, long... frames) {
        animation.start(0);
        for (long frame : frames) {
            animation.update(frame);
        }
    }

    @Test
    public void directionTurnsTheShortWayRoundNorth() {
        final List<Double> values = new ArrayList<>();
        DoubleAnimation turn = AnimationFactory.createDirectionAnimation(350f, 10f, LINEAR_1S,
                values::add, null);
        run(turn, 500, 1000);

        // Halfway from 350 to 10 is north (360), not 180; the end is 370, i.e. 10.
        assertEquals(360.0, values.get(0), 0.001);
        assertEquals(370.0, values.get(1), 0.001);
        assertTrue(turn.isFinished());
    }

    @Test
    public void directionFromNegativeAngleIsNormalisedFirst() {
        final List<Double> values = new ArrayList<>();
        DoubleAnimation turn = AnimationFactory.createDirectionAnimation(-90f, 0f, LINEAR_1S,
                values::add, null);
        run(turn, 1000);

        // -90 is 270; the short way to 0 ends at 360.
        assertEquals(360.0, values.get(0), 0.001);
    }

    @Test
    public void valueAnimationEndsOnItsTargetAndNotBefore() {
        final List<Double> values = new ArrayList<>();
        DoubleAnimation zoom = AnimationFactory.createFloatAnimation(10f, 14f, LINEAR_1S,
                values::add, null);
        run(zoom, 250, 999, 1200);

        assertEquals(11.0, values.get(0), 0.001);
        assertTrue(values.get(1) < 14.0);
        assertEquals(14.0, values.get(2), 0.0);
        assertTrue(zoom.isFinished());
    }
}
