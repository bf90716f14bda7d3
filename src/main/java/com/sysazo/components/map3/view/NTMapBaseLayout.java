/*
 * Acts as the fragment-facing root of a map and stacks its layers. setMapOptions builds the
 * NTMapFrameLayout, then adds a clickable touch layer, a background layer and an overlay layer
 * above it, in that order. Until then mapFrame is null, getMap returns null and lifecycle calls
 * only update the started and resumed flags. Those flags let setMapOptions bring a frame created
 * late up to the current lifecycle state.
 */
package com.sysazo.components.map3.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.mapview.MapController;

import com.sysazo.components.map3.options.NTMapOptions;

import map.view.MapFragmentDelegate;

/**
 * マップのベースとなるView
 * <p>
 * タッチ処理のレイヤーや映像描画制御を別々で保持するクラス
 */
public final class NTMapBaseLayout extends FrameLayout implements MapFragmentDelegate {

    private NTMapFrameLayout mapFrame;
    /**
     * These initializers run after the FrameLayout super constructor, so getContext() already
     * returns the context.
     */
    private FrameLayout backgroundLayer = new FrameLayout(getContext());
    private FrameLayout overlayLayer = new FrameLayout(getContext());
    private FrameLayout touchLayer = new FrameLayout(getContext());
    /**
     * Records lifecycle state so setMapOptions can start or resume a frame created after onStart
     * or onResume.
     */
    private boolean resumed = false;
    private boolean started = false;

    public NTMapBaseLayout(Context context) {
        this(context, null);
    }

    public NTMapBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void attachView(View view) {
        // Views go to the overlay layer, which setMapOptions adds last, so they sit above the map,
        // touch and background layers.
        overlayLayer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroy() {
        if (mapFrame != null) {
            mapFrame.destroy();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        if (mapFrame != null) {
            mapFrame.pause();
        }
    }

    @Override
    public void onResume() {
        if (mapFrame != null) {
            mapFrame.resume();
        }
        resumed = true;
    }

    @Override
    public void onStart() {
        if (mapFrame != null) {
            mapFrame.start();
        }
        started = true;
    }

    @Override
    public void onStop() {
        started = false;
        if (mapFrame != null) {
            mapFrame.stop();
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mapFrame != null) {
            // Forwarded so the map frame can pass the change on to its render view.
            mapFrame.setVisibility(visibility);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout itself is the fragment's view; inflater and container are not used.
        return this;
    }

    @Override
    public MapController getMap() {
        if (mapFrame != null) {
            // Each call wraps the frame's controller core in a new MapController.
            return new MapController(mapFrame.getMapController());
        }
        return null;
    }

    @Override
    public boolean isMapReady() {
        return mapFrame != null;
    }

    @Override
    public void setMapOptions(NTMapOptions mapOptions) {
        // A value of -1 leaves the view's id unchanged.
        if (mapOptions.getMapLayoutId() != -1) {
            setId(mapOptions.getMapLayoutId());
        }

        backgroundLayer.setBackgroundColor(0x01000000);
        // The frame shows this layer to turn touch off. Being clickable, it then takes the touches
        // before they reach the map view below it.
        touchLayer.setClickable(true);

        mapFrame = new NTMapFrameLayout(getContext(), mapOptions, touchLayer);
        addView(mapFrame);
        addView(touchLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(backgroundLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(overlayLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Start comes before resume, matching the usual lifecycle order, whichever of the two were
        // already reached.
        if (started) {
            mapFrame.start();
        }
        if (resumed) {
            mapFrame.resume();
        }
    }
}
