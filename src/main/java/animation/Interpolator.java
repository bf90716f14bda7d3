package animation;

/**
 * The progress curve of a map animation: the share of the way done, 0 to 1, after the elapsed
 * part of the duration.
 */
public interface Interpolator {

    double interpolate(long elapsedMillis, long durationMillis);
}
