/*
 * Shows map heading and tilt as a compass: the needle child rotates in the plane with the map
 * direction, and the whole view is tilted with a 3D rotation. Both setters apply zero-duration
 * animations that keep their end state. Each setter remembers its last end angle and starts the
 * next animation from it. Updates are ignored while the compass is not visible.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.animation.Rotate3dAnimation;

/**
 * 地図の向きを表示するコンパス
 */
public final class MapCompass extends FrameLayout {

    protected ImageButton mBaseView;
    protected ImageView mArrowView;
    protected float mDirection = 0;
    protected float mTilt = 0;

    public MapCompass(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mBaseView = findViewById(R.id.map_compass_base);
        mArrowView = findViewById(R.id.map_compass_needle);
    }

    public void setCompassState(final boolean isNorthUp) {
        // North-up mode swaps the needle's background image instead of changing its rotation.
        if (isNorthUp) {
            mArrowView.setBackgroundResource(R.drawable.map_compass_northup);
        } else {
            mArrowView.setBackgroundResource(R.drawable.map_compass_needle);
        }
    }

    /**
     * コンパスの方向をセットする
     *
     * @param direction 地図の方向
     */
    public void setDirection(final float direction) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        // The needle turns opposite to the map, so a direction of 90 rotates it to -90, starting
        // from the previous end angle.
        final float from = mDirection;
        final float to = -direction;

        final int pivotX = mArrowView.getWidth() / 2;
        final int pivotY = mArrowView.getHeight() / 2;
        final RotateAnimation animation = new RotateAnimation(from, to, pivotX, pivotY);
        // Zero duration with fill-after makes the rotation instant and keeps it after the
        // animation ends.
        animation.setDuration(0);
        animation.setFillAfter(true);

        mArrowView.startAnimation(animation);
        mDirection = to;
    }

    /**
     * コンパスの傾きをセットする
     *
     * @param tiltAngle 地図の傾き
     */
    public void setTilt(final float tiltAngle) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        final float from = mTilt;
        final float to = tiltAngle;

        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        final Animation animation = new Rotate3dAnimation(from, to, (int) centerX, (int) centerY, 0);
        animation.setDuration(0);
        animation.setFillAfter(true);

        startAnimation(animation);
        mTilt = to;
    }

    @Override
    public void setVisibility(final int visibility) {
        // clearAnimation removes only this view's own tilt animation; the needle's rotation
        // belongs to the child view and stays.
        super.setVisibility(visibility);
        clearAnimation();
    }

    public void setBaseEnable(final boolean enabled) {
        mBaseView.setEnabled(enabled);
    }

    public void setCompassClickListener(final OnClickListener listener) {
        mBaseView.setOnClickListener(listener);
    }
}
