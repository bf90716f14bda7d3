/*
 * Concrete AbstractMarker that turns the base class's click, callout and drag hooks into calls on
 * two optional listeners and exposes direction, location, offset and drag settings through base
 * accessors. All four drag events go to MarkerClickListener together with the click, so one
 * listener receives the whole touch sequence. The default image is generated by BitmapEffects at
 * the display density of the marker's context. Registering either listener first switches the
 * matching clickable flag on in the base class.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import bitmap.BitmapEffects;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * マーカークラス.<br>
 */
public class Marker extends AbstractMarker {

    /**
     * マーカーイベント取得インタフェース.
     */
    public interface MarkerCalloutListener {

        /**
         * 吹き出しクリック時に呼び出される.
         *
         * @param marker マーカー
         */
        void onCalloutClick(Marker marker);

        /**
         * 吹き出し表示時に呼び出される.
         *
         * @param marker マーカー
         */
        void onCalloutShow(Marker marker);
    }


    /**
     * マーカークリックリスナー.
     */
    public interface MarkerClickListener {

        /**
         * マーカークリック時に呼び出される.
         *
         * @param marker マーカー
         */
        void onMarkerClick(Marker marker);

        /**
         * マーカードラッグ時に呼び出される.
         *
         * @param marker マーカー
         * @param x      X位置
         * @param y      Y位置
         */
        void onMarkerDrag(Marker marker, float x, float y);

        /**
         * マーカードラッグキャンセル時に呼び出される.
         *
         * @param marker マーカー
         */
        void onMarkerDragCancel(Marker marker);

        /**
         * マーカードラッグ終了時に呼び出される.
         *
         * @param marker マーカー
         */
        void onMarkerDragEnd(Marker marker);

        /**
         * マーカードラッグ開始時に呼び出される.
         *
         * @param marker マーカー
         */
        void onMarkerDragStart(Marker marker);
    }

    /**
     * Receives the click and every drag event; MarkerCalloutListener receives only callout events.
     */
    private MarkerClickListener mOnMarkerClickListener;
    private MarkerCalloutListener mOnMarkerCalloutListener;

    public Marker(Context context) {
        super(context);
    }

    @Override
    Bitmap createDefaultMarkerImage() {
        // The display density is passed so the generated image is sized for the screen rather than
        // at a fixed pixel size.
        return BitmapEffects.createMarker(mContext.getResources().getDisplayMetrics().density);
    }

    @Override
    void onCalloutClick() {
        if (mOnMarkerCalloutListener != null) {
            mOnMarkerCalloutListener.onCalloutClick(this);
        }
    }

    @Override
    void onCalloutShow() {
        if (mOnMarkerCalloutListener != null) {
            mOnMarkerCalloutListener.onCalloutShow(this);
        }
    }

    /**
     * Invoked by the base class; each hook below reads its listener at call time and does nothing
     * when it is null.
     */
    @Override
    void onMarkerClick() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(this);
        }
    }

    @Override
    void onMarkerDragCancel() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDragCancel(this);
        }
    }

    /**
     * x and y come from two separate getPosition calls, each read when the drag event is
     * delivered.
     */
    @Override
    void onMarkerDrag() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDrag(this, getPosition().x, getPosition().y);
        }
    }

    @Override
    void onMarkerDragEnd() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDragEnd(this);
        }
    }

    @Override
    void onMarkerDragStart() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDragStart(this);
        }
    }

    /**
     * マーカーの向きを設定します
     *
     * @param rotate 向き
     */
    public final synchronized void setDirection(final float rotate) {
        setBaseDirection(rotate);
    }

    /**
     * マーカー位置を設定します.
     *
     * @param position マーカーの位置を指す座標
     */
    public final synchronized void setLocation(final NTGeoLocation position) {
        // Unlike LocationMarker2.setLocation, this stores the location through setMarkerLocation,
        // the same base method that getLocation reads from.
        setMarkerLocation(position);
    }

    /**
     * マーカー表示位置のオフセット値を設定します.<br>
     *
     * @param offset オフセット値
     */
    public final synchronized void setOffset(final PointF offset) {
        // The offset is handed to the base class as given; getOffset returns whatever
        // getMarkerOffset yields.
        setMarkerOffset(offset);
    }

    /**
     * 吹き出しのイベントリスナを設定します.
     *
     * @param listener リスナオブジェクト
     */
    public void setOnMarkerCalloutListener(@Nullable MarkerCalloutListener listener) {
        // Callout clickability is turned on even for a null listener and is never turned off here.
        if (!isCalloutClickable()) {
            setCalloutClickable(true);
        }
        mOnMarkerCalloutListener = listener;
    }

    /**
     * マーカークリックリスナを設定します.
     *
     * @param listener リスナオブジェクト
     */
    public void setOnMarkerClickListener(@Nullable MarkerClickListener listener) {
        // Clicks are enabled before the listener is stored, so passing null still leaves the
        // marker clickable with no one notified.
        if (!isClickable()) {
            setClickable(true);
        }
        mOnMarkerClickListener = listener;
    }

    /**
     * マーカーの向きを取得します.
     *
     * @return 向き
     */
    public final synchronized float getDirection() {
        return getBaseDirection();
    }

    /**
     * マーカーの位置を取得します.
     *
     * @return マーカー位置
     */
    public final NTGeoLocation getLocation() {
        // Not synchronized, unlike setLocation and getDirection.
        return getMarkerLocation();
    }

    /**
     * マーカー表示位置のオフセット値を取得します.<br>
     *
     * @return オフセット値
     */
    public final PointF getOffset() {
        return getMarkerOffset();
    }

    @Override
    boolean hasCalloutListener() {
        // Only the callout listener counts; a registered click listener leaves this false.
        return mOnMarkerCalloutListener != null;
    }

    /**
     * ドラッグ可能かを返却します.
     *
     * @return ドラッグ可能な場合true
     */
    public final boolean isDraggable() {
        // isDraggable reports the setting made by setDragable, while isDragging reports whether a
        // drag is currently in progress.
        return isMarkerDraggable();
    }

    /**
     * ドラッグ中かを取得します.
     *
     * @return ドラッグ中の場合true
     */
    public final boolean isDragging() {
        return isMarkerDragging();
    }

    /**
     * マーカーのドラッグが可能かを設定します.
     *
     * @param draggable ドラッグ可能な場合true
     */
    public final void setDragable(final boolean draggable) {
        // Delegates to the base drag flag; drag events reach MarkerClickListener only while it is
        // enabled.
        setMarkerDragable(draggable);
    }
}
