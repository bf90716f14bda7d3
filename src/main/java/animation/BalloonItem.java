package animation;

/**
 * Ease-in-out progress: slow at both ends, fastest in the middle.
 */
public class BalloonItem implements Interpolator {

    @Override
    public double interpolate(long elapsedMillis, long durationMillis) {
        final double t = DefaultInterpolator.fraction(elapsedMillis, durationMillis);
        return t < 0.5 ? 2.0 * t * t : 1.0 - 2.0 * (1.0 - t) * (1.0 - t);
    }
}
