/*
 * Holds the display settings for administrative polygons: a visibility flag plus default styling
 * (fill colour, line colour, line width and zoom range) read from an NTAdministrativePolygonData.
 * The one-argument constructor builds that data from fixed defaults and scales the line width by
 * screen density. setVisible notifies a single package-level listener only when the flag actually
 * changes.
 */
package com.sysazo.components.map3.render.manager.administrativepolygon;

import android.content.Context;
import android.graphics.Color;

import com.sysazo.components.map3.type.NTZoomRange;

/**
 * 行政ポリゴンの表示設定を行うクラス
 */
public class NTAdministrativePolygonCondition{

    /**
     * Width in density-independent units; createPolygonData multiplies it by the display density,
     * so at density 3.0 the stored width is 3.0 pixels.
     */
    private static final float DEFAULT_POLYLINE_WIDTH = 1.0f;
    /**
     * Half-transparent red fill, with alpha 127 of 255.
     */
    private static final int DEFAULT_POLYGON_COLOR = Color.argb(127, 255, 0, 0);
    private static final int DEFAULT_POLYLINE_COLOR = Color.argb(255, 255, 255, 0);


    /**
     * Installed by the manager through setStatusChangeListener; the flag tells it whether to push
     * visibility onto existing figures before redrawing.
     */
    interface NTOnAdministrativePolygonStatusChangeListener {
        void onChangeStatus(boolean isMapRefresh);
    }

    /** コンテキスト */
    private Context mContext;

    /** 表示状態 */
    private boolean mIsVisible;

    /**
     * Source of every styling getter below; when built by the one-argument constructor, its zoom
     * range is null.
     */
    private NTAdministrativePolygonData mData;

    /** ステータス変更リスナ */
    private NTOnAdministrativePolygonStatusChangeListener mStatusChangeListener;

    /**
     * コンストラクタ
     */
    public NTAdministrativePolygonCondition(Context context){
        this(context, createPolygonData(context));
    }
    private static NTAdministrativePolygonData createPolygonData( Context context){
        float polylineWidth = DEFAULT_POLYLINE_WIDTH*context.getResources().getDisplayMetrics().density;
        return new NTAdministrativePolygonData(
                DEFAULT_POLYGON_COLOR, DEFAULT_POLYLINE_COLOR, polylineWidth, null );
    }

    public NTAdministrativePolygonCondition(Context context, NTAdministrativePolygonData polygonData){
        init(context);
        mData = polygonData;
    }

    private void init(Context context) {
        mContext = context;
        // New conditions start hidden, so the manager builds nothing until setVisible(true) is
        // called.
        mIsVisible = false;
    }

    /**
     * 表示設定変更時にリスナを通知する
     */
    private void update(boolean isUpdateMap) {
        // Before a manager attaches a listener, changes are only stored and no one is notified.
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isUpdateMap);
        }
    }

    //region Public method

    /**
     * 表示設定を行う
     */
    public void setVisible(boolean isVisible){
        // Setting the same value again returns early, so no redraw is triggered.
        if (mIsVisible == isVisible) return;
        mIsVisible = isVisible;
        update(true);
    }

    /**
     * 行政ポリゴンの面彩色を取得する
     */
    public int getPolygonColor() {
        return mData.getPolygonColor();
    }

    /**
     * 行政ポリゴンの線色を取得する
     */
    public int getPolylineColor() {
        return mData.getPolylineColor();
    }


    /**
     * 行政ポリゴンの線幅を取得する
     */
    public float getPolylineWidth() {
        return mData.getPolylineWidth();
    }

    /**
     * 行政ポリゴンの表示ズーム範囲を取得する
     */
    public NTZoomRange getZoomRange() {
        return mData.getZoomRange();
    }

    /**
     * 行政ポリゴンの表示設定を取得する
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    //endregion Public method

    //region Package method

    final void setStatusChangeListener(NTOnAdministrativePolygonStatusChangeListener listener) {
        // Replaces any earlier listener; the manager passes null when it swaps this condition out.
        mStatusChangeListener = listener;
    }

    //endregion Package method

}
