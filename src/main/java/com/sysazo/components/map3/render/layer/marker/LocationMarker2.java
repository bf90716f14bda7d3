/*
 * Adapts NTAbstractLocationMarker for client code by forwarding its package-private hooks
 * (onMarkerClick, onCalloutShow, onCalloutClick) to two optional listeners, and by exposing
 * direction and location through base-class accessors. Each hook does nothing when its listener is
 * null. Registering either listener first switches the matching clickable flag on in the base
 * class. hasCalloutListener reports to the base class whether a callout listener is currently
 * registered.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 位置についてのマーカーを取り扱うクラス.<br>
 */
public class LocationMarker2 extends NTAbstractLocationMarker {

    /**
     * 位置マーカーのイベントリスナ
     */
    public static interface LocationMarkerClickListener {

        /**
         * マーカークリック時に呼び出されるリスナ.<br>
         *
         * @param locationMarker 呼び出し元のマーカー
         */
        void onMarkerClick(LocationMarker2 locationMarker);
    }

    /**
     * 位置吹き出しのイベントリスナ
     */
    public static interface LocationMarkerCalloutListener {

        /**
         * 吹き出し表示時に呼び出されるリスナ.
         *
         * @param locationMarker 呼び出し元のマーカー
         */
        void onCalloutShow(LocationMarker2 locationMarker);

        /**
         * 吹き出しクリック時に呼び出されるリスナ.
         *
         * @param locationMarker 呼び出し元のマーカー
         */
        void onCalloutClick(LocationMarker2 locationMarker);
    }

    /** リスナオブジェクト. マーカークリック時に呼び出されるリスナ */
    private LocationMarkerClickListener mOnLocationMarkerClickListener;

    /** リスナオブジェクト. 吹き出しクリック時に呼び出されるリスナ */
    private LocationMarkerCalloutListener mOnLocationMarkerCalloutListener;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public LocationMarker2(Context context) {
        super(context);
    }

    /**
     * Invoked by the base class on a callout click; the listener field is read at call time, so a
     * listener replaced later takes effect immediately.
     */
    @Override
    void onCalloutClick() {
        if (mOnLocationMarkerCalloutListener != null) {
            mOnLocationMarkerCalloutListener.onCalloutClick(this);
        }
    }

    /**
     * Same forwarding as onCalloutClick, but for callout display; no-op without a listener.
     */
    @Override
    void onCalloutShow() {
        if (mOnLocationMarkerCalloutListener != null) {
            mOnLocationMarkerCalloutListener.onCalloutShow(this);
        }
    }

    /**
     * Forwards to the click listener only; no-op when none has been registered.
     */
    @Override
    void onMarkerClick() {
        if (mOnLocationMarkerClickListener != null) {
            mOnLocationMarkerClickListener.onMarkerClick(this);
        }
    }

    /**
     * マーカーの向きを設定します.<br>
     *
     * @param rotate 角度
     */
    public final synchronized void setDirection(final float rotate) {
        // Synchronized on this marker, like getDirection, so a read never overlaps a write made
        // through these two methods.
        setBaseDirection(rotate);
    }

    /**
     * マーカー位置を設定します.
     *
     * @param position マーカーを設置する座標
     */
    public final synchronized void setLocation(@NonNull NTGeoLocation position) {
        // The value is stored through setUserLocationPos, while getLocation reads it back through
        // getMarkerLocation.
        setUserLocationPos(position);
    }

    /**
     * 吹き出しのイベントリスナを設定します.<br>
     *
     * @param listener 設定するリスナオブジェクト.
     */
    public final void setOnLocationMarkerCalloutListener(@Nullable LocationMarkerCalloutListener listener) {
        // Callout clickability is only ever turned on here, even when listener is null, so
        // clearing the listener does not turn it off.
        if (!isCalloutClickable()) {
            setCalloutClickable(true);
        }
        mOnLocationMarkerCalloutListener = listener;
    }

    /**
     * マーカーのイベントリスナを設定します.
     *
     * @param listener 設定するリスナオブジェクト.
     */
    public final synchronized void setOnLocationMarkerClickListener(@Nullable LocationMarkerClickListener listener) {
        // Enables clicks even when passing null; later clicks then reach onMarkerClick, which
        // ignores them.
        if (!isClickable()) {
            setClickable(true);
        }
        mOnLocationMarkerClickListener = listener;
    }

    /**
     * マーカーの向きを取得します.
     *
     * @return 角度
     */
    public final synchronized float getDirection() {
        return getBaseDirection();
    }

    /**
     * マーカー位置を取得します.
     *
     * @return マーカーを設置する座標
     */
    public final synchronized NTGeoLocation getLocation() {
        return getMarkerLocation();
    }

    @Override
    boolean hasCalloutListener() {
        // Only the callout listener is checked; a click listener has no effect on this result.
        return mOnLocationMarkerCalloutListener != null;
    }
}
