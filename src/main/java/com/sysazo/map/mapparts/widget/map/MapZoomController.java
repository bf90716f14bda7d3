/*
 * Wraps the zoom-in and zoom-out buttons and a scale readout for the map. onFinishInflate looks up
 * all four children and sets the default repeat speed, so every other method must be called only
 * after inflation. Click listeners and enabled state go straight to the buttons. setScaleInfo
 * sends one distance entry to both the text label and the scale indicator.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButton;

import com.sysazo.components.map3.type.DistanceEntry;
import com.sysazo.local.audrive.gl.R;

/**
 * 地図のズーム操作を行うコントローラー.
 */
public class MapZoomController extends RelativeLayout {
    
    /**
     * Milliseconds between repeated zoom clicks while a ZoomButton is held down.
     */
    private static final long DEFAULT_ZOOM_SPEED = 350;

    protected ZoomButton mZoomIn;
    protected ZoomButton mZoomOut;
    protected TextView mScaleView;
    protected ScaleIndicatorView mScaleIndicatorView;

    public MapZoomController(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mZoomIn = findViewById(R.id.map_zoom_in);
        mZoomOut = findViewById(R.id.map_zoom_out);
        mScaleView = findViewById(R.id.map_zoom_scale);
        mScaleIndicatorView = findViewById(R.id.map_zoom_scale_indicator);
        setZoomSpeed(DEFAULT_ZOOM_SPEED);
    }

    public boolean isZoomInEnabled() {
        return mZoomIn.isEnabled();
    }

    public boolean isZoomOutEnabled() {
        return mZoomOut.isEnabled();
    }

    public void setIsZoomInEnabled(final boolean isEnabled) {
        mZoomIn.setEnabled(isEnabled);
    }

    public void setIsZoomOutEnabled(final boolean isEnabled) {
        mZoomOut.setEnabled(isEnabled);
    }

    public void setOnZoomInClickListener(final OnClickListener listener) {
        mZoomIn.setOnClickListener(listener);
    }

    public void setOnZoomOutClickListener(final OnClickListener listener) {
        mZoomOut.setOnClickListener(listener);
    }

    public void setScaleInfo(final DistanceEntry distanceEntry) {
        // The label shows the distance object's string form, and the indicator gets the whole
        // entry.
        mScaleView.setText(distanceEntry.getDistance().toString());
        mScaleIndicatorView.setScaleInfo(distanceEntry);
    }

    public void setZoomSpeed(final long speed) {
        mZoomIn.setZoomSpeed(speed);
        mZoomOut.setZoomSpeed(speed);
    }

}
