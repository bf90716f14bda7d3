/*
 * Wraps one map Marker as a candidate for clustering, with its own visibility flag and merge
 * priority. The marker is created fixed in place: not draggable, no callout, no rotation and
 * projection off. This element listens for the marker's clicks. A click is passed to a
 * package-level listener, which receives this element rather than the marker. Drag callbacks do
 * nothing.
 */
package com.sysazo.components.map3.render.manager.clustermarker;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.Marker;

/**
 * クラスタマーカーの要素。
 * マーカを内包し、クリック等の情報を集約する。
 */
public class NTClusterElement implements Marker.MarkerClickListener {

    interface NTOnClusterElementClickListener {
        void onClickCluster(NTClusterElement element);
    }

    /**
     * Mirrors the visibility last set through setVisible, so repeated calls with the same value
     * skip the marker.
     */
    private boolean mIsVisible;

    /**
     * Starts at 0 for each new element.
     */
    private int mClusterPriority;

    private Marker mMarker;
    private Context mContext;

    /**
     * Set by the owning condition when the element is added and cleared when it is removed.
     */
    private NTOnClusterElementClickListener mListener;

    public NTClusterElement(@NonNull Context context, @NonNull NTGeoLocation location) {
        mContext = context;
        mClusterPriority = 0;
        mIsVisible = true;

        initializeMarker(location);
    }

    private void initializeMarker(NTGeoLocation location) {
        mMarker = new Marker(mContext);
        mMarker.setLocation(location);
        mMarker.setDragable(false);
        mMarker.setCalloutEnable(false);
        mMarker.setRotateble(false);
        mMarker.setProjectionEnabled(false);
        mMarker.setOnMarkerClickListener(this);
    }

    @Override
    public void onMarkerClick(Marker marker) {
        // Reading the field into a local once means a listener cleared on another thread between
        // the check and the call cannot cause a null dereference here.
        final NTOnClusterElementClickListener listener = mListener;
        if (listener == null)
            return;

        listener.onClickCluster(this);
    }

    /**
     * 表示するかを設定する。
     */
    public void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible)
            return;

        mIsVisible = isVisible;
        mMarker.setVisible(isVisible);
    }

    /**
     * クラスタに統合される時の優先度を設定する。
     */
    public void setClusterPriority(int priority) {
        mClusterPriority = priority;
    }

    /**
     * マーカの画像を設定する。
     */
    public void setMarkerBitmap(Bitmap bitmap) {
        mMarker.setIconBitmap(bitmap);
    }

    /**
     * マーカの画像中心の座標を設定する。
     */
    public void setMarkerGravity(NTMapDataType.NTGravity markerGravity) {
        mMarker.setGravity(markerGravity);
    }

    /**
     * マーカの画像アセットを設定する。
     */
    public void setMarkerIconId(int assetId) {
        mMarker.setIconId(assetId);
    }

    /**
     * 要素がクリックされた時のリスナを設定する。
     */
    void setOnClusterElementClickListener(NTOnClusterElementClickListener listener) {
        mListener = listener;
    }

    /**
     * クラスタの優先度を取得する。
     */
    public int getClusterPriority() {
        return mClusterPriority;
    }

    /**
     * 要素の座標を取得する。
     */
    public NTGeoLocation getLocation() {
        // The location is read from the marker, so a change made through getMarker shows here too.
        return mMarker.getLocation();
    }

    /**
     * 内包しているマーカを取得する。
     */
    public Marker getMarker() {
        return mMarker;
    }

    /**
     * 表示・非表示を取得する。
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Drag callbacks stay empty because the marker was made non-draggable.
     */
    @Override
    public void onMarkerDrag(Marker marker, float x, float y) {

    }

    @Override
    public void onMarkerDragCancel(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }
}
