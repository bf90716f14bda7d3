package animation;

/**
 * Ease-in progress: starts slowly and speeds up (t squared).
 */
public class AnnotationItem implements Interpolator {

    @Override
    public double interpolate(long elapsedMillis, long durationMillis) {
        final double t = DefaultInterpolator.fraction(elapsedMillis, durationMillis);
        return t * t;
    }
}
