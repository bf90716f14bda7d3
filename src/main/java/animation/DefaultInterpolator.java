package animation;

/**
 * Linear progress: the share of the duration that has passed.
 */
public class DefaultInterpolator implements Interpolator {

    /** elapsed / duration, held within 0 to 1; a duration of 0 or less is done at once. */
    static double fraction(long elapsedMillis, long durationMillis) {
        if (durationMillis <= 0) {
            return 1.0;
        }
        return Math.max(0.0, Math.min(1.0, (double) elapsedMillis / durationMillis));
    }

    @Override
    public double interpolate(long elapsedMillis, long durationMillis) {
        return fraction(elapsedMillis, durationMillis);
    }
}
