/*
 * Builds the map's property animations. Each factory method constructs an animation between a
 * start and end value, copies the duration and a newly created interpolator from the given
 * NTAnimationOption, then attaches a value listener followed by the MapController animation
 * listener through two setListener calls. Nothing here starts the animation; the caller gets the
 * configured object back. Only createDirectionAnimation changes its inputs: it wraps both angles
 * into one turn and picks the shorter rotation, while createDirectAngleAnimation passes angles
 * through unchanged, so its sweep can exceed half a turn.
 */
package map.animation;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;

import app.animation.LocationAnimation;
import app.animation.OffsetAnimation;
import app.animation.PointAnimation;
import app.animation.DoubleAnimation;
import app.mapview.MapController;

public class AnimationFactory {

    /**
     * option must be non-null, because its duration and interpolator are read unconditionally; the
     * same holds for every factory method in this class.
     */
    public static PointAnimation createPointAnimation(final PointF pointFrom, final PointF pointTo,
                                                      final NTAnimationOption option, final PointAnimation.PointListener pointListener, final MapController.AnimationListener animationListener) {
        final PointAnimation animation = new PointAnimation(pointFrom, pointTo);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setListener(pointListener);
        animation.setListener(animationListener);
        return animation;
    }

    /**
     * Interpolates a heading along the shorter arc; use createDirectAngleAnimation when the exact
     * sweep the caller gives must be kept.
     */
    public static DoubleAnimation createDirectionAnimation(
            final float angleFrom,
            final float angleTo,
            final NTAnimationOption option,
            final DoubleAnimation.DoubleListener animationVisitor,
            final MapController.AnimationListener animationListener) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30; adding 360 turns it into
        // 330, which puts both angles in [0, 360).
        float angleFrom2 = angleFrom % 360.0F;
        if (angleFrom2 < 0.0f) {
            angleFrom2 += 360.0f;
        }
        float angleTo2 = angleTo % 360.0F;
        if (angleTo2 < 0.0f) {
            angleTo2 += 360.0f;
        }
        // take the shorter way round the circle
        float absAnDis = Math.abs(angleFrom2 - angleTo2);
        // Shifting the target by a full turn keeps the interpolated span at most 180 degrees: from
        // 350 to 10 the gap is 340, so the target becomes 370 and the animation turns 20 degrees
        // forward. A gap of exactly 180 is shifted too, so 0 to 180 becomes 0 to -180.
        if (absAnDis >= 180.0f) {
            if (angleFrom2 > angleTo2) {
                angleTo2 += 360.0f;
            } else {
                angleTo2 -= 360.0f;
            }
        }
        final DoubleAnimation animation = new DoubleAnimation(angleFrom2, angleTo2);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setListener(animationVisitor);
        animation.setListener(animationListener);

        return animation;
    }

    public static DoubleAnimation createDirectAngleAnimation(
            final float angleFrom,
            final float angleTo,
            final NTAnimationOption option,
            final DoubleAnimation.DoubleListener animationVisitor,
            final MapController.AnimationListener animationListener) {

        // No wrapping happens here, so 350 to 10 animates backwards through 340 degrees.
        final DoubleAnimation animation = new DoubleAnimation(
                angleFrom, angleTo);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setListener(animationVisitor);
        animation.setListener(animationListener);

        return animation;
    }

    public static DoubleAnimation createFloatAnimation(
            final float valueFrom,
            final float valueTo,
            final NTAnimationOption option,
            final DoubleAnimation.DoubleListener valueListener,
            final MapController.AnimationListener animationListener) {
        final DoubleAnimation animation = new DoubleAnimation(valueFrom, valueTo);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setListener(valueListener);
        animation.setListener(animationListener);
        return animation;
    }

    public static OffsetAnimation createOffsetAnimation(
            final float offsetFrom,
            final float offsetTo,
            final NTAnimationOption option,
            final OffsetAnimation.OffsetListener offsetListener,
            final MapController.AnimationListener animationListener) {
        final OffsetAnimation animation = new OffsetAnimation(offsetFrom, offsetTo);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setListener(offsetListener);
        animation.setListener(animationListener);
        return animation;
    }

    public static LocationAnimation createLocationAnimation(final NTGeoLocation locationFrom,
                                                            final NTGeoLocation locationTo, final NTAnimationOption option,
                                                            final LocationAnimation.LocationChangeListener locationVisitor,
                                                            final MapController.AnimationListener animationListener) {
        final LocationAnimation animation = new LocationAnimation(locationFrom, locationTo);
        animation.setDuration(option.getDuration());
        animation.setInterpolator(option.createInterpolator());
        animation.setListener(locationVisitor);
        animation.setListener(animationListener);
        return animation;
    }
}
