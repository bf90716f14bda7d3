/*
 * Hosts the AR layout and feeds it sensor data. Camera preview callbacks start and stop location
 * and heading updates, and each location or heading sample is forwarded to the first
 * NTARLayoutManager child. Camera errors are reported to the registered NTARViewListener, and
 * detaching from the window resets the layout manager. The intervals are read only when the
 * sensors start, so they must be set before the preview starts to apply.
 */
package com.sysazo.components.navi.ar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sysazo.components.common.internal.camera.NTCameraViewListener;

import app.location2.LocationDispatcher;
import app.location2.LocationListener2;
import app.location2.LocationSample;

import heading.HeadingListener;
import heading.HeadingSample;
import heading.HeadingTracker;

/**
 * AR画面を表示するFrameLayoutです。
 */
public class NTARView extends FrameLayout implements LocationListener2, HeadingListener,
        NTCameraViewListener {

    private static final String TAG = NTARView.class.getSimpleName();

    private NTARViewListener listener;
    private LocationDispatcher locationDispatcher;
    private HeadingTracker headingTracker;

    /**
     * Interval passed to locationDispatcher.addListener. It stays 0 until a positive value is set.
     */
    private int accelerometerInterval;
    /**
     * Interval passed to headingTracker.register. It stays 0 until a positive value is set.
     */
    private int orientationInterval;

    public NTARView(Context context) {
        super(context);
        this.locationDispatcher = new LocationDispatcher(context);
        this.headingTracker = new HeadingTracker(context);
    }

    /**
     * データ更新間隔を設定します。
     *
     * @param speed 通知間隔
     */
    public void setAccelerometerInterval(int speed) {
        // Zero and negative values are ignored, keeping the previous interval.
        if (speed > 0) {
            this.accelerometerInterval = speed;
        }
    }

    /**
     * コールバックを設定します。
     *
     * @param listener リスナー
     */
    public void setListener(NTARViewListener listener) {
        this.listener = listener;
    }

    /**
     * データ更新間隔を設定します。
     *
     * @param speed 通知間隔
     */
    public void setOrientationInterval(int speed) {
        // Same rule as the accelerometer interval: only positive values replace it.
        if (speed > 0) {
            this.orientationInterval = speed;
        }
    }

    /**
     * ARNavigationListを受け取ります。現在は何も行いません。
     *
     * @param list ARNavigationList
     */
    public void setARNavigationList(ARNavigationList list) {
    }

    /**
     * センサーを有効化します。
     */
    private void startSensors() {
        if (locationDispatcher != null) {
            // Registers this view with both sources; onPreviewStopped removes it again through
            // stopSensors.
            locationDispatcher.addListener(this, accelerometerInterval);
        }
        if (headingTracker != null) {
            headingTracker.register(this, orientationInterval);
        }
    }

    /**
     * センサーを無効化します。
     */
    private void stopSensors() {
        if (locationDispatcher != null) {
            locationDispatcher.removeListener(this);
        }
        if (headingTracker != null) {
            headingTracker.unregister(this);
        }
    }

    @Override
    public void onPreviewStarted() {
        startSensors();
    }

    @Override
    public void onPreviewStopped() {
        stopSensors();
    }

    @Override
    public void onCameraError(CameraError error) {
        // Without a listener, the camera error is dropped.
        if (listener != null) {
            listener.onError(NTARViewListener.ARViewError.CAMERA_ERROR);
        }
    }

    @Override
    public void onLocationUpdate(LocationSample sample) {
        if (sample == null) {
            return;
        }
        // Only the first NTARLayoutManager child receives the sample.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NTARLayoutManager) {
                ((NTARLayoutManager) child).updateState(sample);
                break;
            }
        }
    }

    @Override
    public void onSample(HeadingSample sample) {
        if (sample == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NTARLayoutManager) {
                ((NTARLayoutManager) child).updateHeading(sample);
                break;
            }
        }
    }

    /**
     * Resets only the first NTARLayoutManager child. The sensor registrations are left as they
     * are.
     */
    public void pauseLayoutManager() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof NTARLayoutManager) {
                ((NTARLayoutManager) child).resetAll();
                break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The layout manager is reset before the superclass handles the detach.
        pauseLayoutManager();
        super.onDetachedFromWindow();
    }
}
