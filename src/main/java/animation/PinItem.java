package animation;

/**
 * Ease-out progress: starts fast and slows down.
 */
public class PinItem implements Interpolator {

    @Override
    public double interpolate(long elapsedMillis, long durationMillis) {
        final double t = DefaultInterpolator.fraction(elapsedMillis, durationMillis);
        return 1.0 - (1.0 - t) * (1.0 - t);
    }
}
