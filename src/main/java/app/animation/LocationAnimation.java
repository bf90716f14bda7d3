/*
 * Moves a geographic position from a start to an end location over the duration, handing the
 * LocationChangeListener a new NTGeoLocation on each frame and finishing on the frame at or past
 * the duration.
 */
package app.animation;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 緯度経度アニメーションクラス.
 * 開始緯度経度から終了緯度経度までをアニメーションする
 */
public class LocationAnimation extends Animation {

    private LocationChangeListener locationListener;

    /** 開始緯度経度. */
    private NTGeoLocation startLocation;

    /** 終了緯度経度. */
    private NTGeoLocation endLocation;

    /**
     * コンストラクター.
     */
    public LocationAnimation(final NTGeoLocation start, final NTGeoLocation end) {

        // Builds its own NTGeoLocation objects from the arguments instead of keeping the caller's
        // references.
        startLocation = new NTGeoLocation(start);
        endLocation = new NTGeoLocation(end);
    }

    /**
     * アニメーションの実行.
     */
    @Override
    public boolean advance(final long frameTimeMillis) {
        // A new instance each frame, so a listener may keep the one it receives.
        final NTGeoLocation myloc = new NTGeoLocation();
        boolean retFinish = false;
        // Also catches a zero duration, which keeps the fallback division below from running; the
        // listener gets endLocation at once.
        if (frameTimeMillis >= duration) {
            myloc.set(endLocation);
            retFinish = true;
        } else {
            if (interpolator != null) {
                final double t = interpolator.interpolate(frameTimeMillis, duration);
                // Latitude and longitude are blended independently as plain numbers, e.g. latitude
                // 35.0 to 36.0 with t 0.25 gives 35.25.
                myloc.set(startLocation.getLatitude() + t * (endLocation.getLatitude() - startLocation.getLatitude()),
                        startLocation.getLongitude() + t * (endLocation.getLongitude() - startLocation.getLongitude()));
            } else {
                final double t = (double) frameTimeMillis / duration;
                myloc.set(startLocation.getLatitude() + t * (endLocation.getLatitude() - startLocation.getLatitude()),
                        startLocation.getLongitude() + t * (endLocation.getLongitude() - startLocation.getLongitude()));
            }
            retFinish = false;
        }

        if (locationListener != null) {
            locationListener.onLocationChanged(myloc);
        }

        return retFinish;
    }

    public void setListener(final LocationChangeListener listener) {
        locationListener = listener;
    }

    /**
     * コールバックイベント.
     *
     */
    public interface LocationChangeListener {
        void onLocationChanged(final NTGeoLocation location);
    }
}
