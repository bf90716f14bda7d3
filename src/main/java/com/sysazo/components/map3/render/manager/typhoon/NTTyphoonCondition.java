/*
 * Holds the typhoon display settings: visibility, forecast type, an optional zoom range and an
 * icon for each typhoon class. Each setter that changes something calls update, which passes a
 * flag to the one package-private listener. The flag is true only when the forecast type changes,
 * meaning the drawn data must be rebuilt. It is false for zoom and visibility changes, which need
 * only a redraw. NTTyphoonManager registers itself as that listener when the condition is set on
 * it.
 */
package com.sysazo.components.map3.render.manager.typhoon;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.HashMap;
import java.util.Map;

/**
 * 台風情報を表示する条件. 表示有無, 予報種別, ズーム範囲, 台風の階級ごとのアイコン.
 */
public class NTTyphoonCondition {

    interface NTOnTyphoonStatusChangeListener {
        /**
         * @param isRequestRefresh 表示データの作り直しが必要な場合は true
         */
        void onChangeStatus(boolean isRequestRefresh);
    }

    private final Context mContext;
    private final Map<NTMapDataType.NTTyphoonClass, Integer> mIconMap;
    /**
     * Starts at three days, so forecasts are limited to that span until setForecastType changes
     * it.
     */
    private NTMapDataType.NTTyphoonForecastType mForecastType = NTMapDataType.NTTyphoonForecastType.THREE_DAYS;
    /**
     * Null means no zoom limit, so isValidZoom accepts every level.
     */
    private NTZoomRange mZoomRange;
    /**
     * Starts false, so a new condition draws nothing until setVisible(true) is called.
     */
    private boolean mIsVisible;
    private NTOnTyphoonStatusChangeListener mStatusChangeListener;

    /**
     * @param iconMap 階級ごとのアイコン画像. 写しを持つ.
     */
    public NTTyphoonCondition(@NonNull Context context, @NonNull Map<NTMapDataType.NTTyphoonClass, Integer> iconMap) {
        mContext = context;
        // Copies the map, so the caller editing its own map later does not change the icons shown.
        mIconMap = new HashMap<>(iconMap);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 階級のアイコン. 未登録の階級は 0.
     */
    @DrawableRes
    public int getIconResource(NTMapDataType.NTTyphoonClass typhoonClass) {
        final Integer resId = mIconMap.get(typhoonClass);
        // Uses 0 for a class with no icon; the manager places no marker when it gets 0.
        return resId != null ? resId : 0;
    }

    /**
     * 予報種別を設定する. 変わった場合は表示データを作り直す.
     */
    public void setForecastType(@NonNull NTMapDataType.NTTyphoonForecastType forecastType) {
        // Returns early on an unchanged value, so the listener is not fired and nothing is
        // rebuilt.
        if (mForecastType == forecastType) {
            return;
        }
        mForecastType = forecastType;
        // Passes true because the forecast circles depend on the forecast type, so the existing
        // draw items must be discarded.
        update(true);
    }

    public NTMapDataType.NTTyphoonForecastType getForecastType() {
        return mForecastType;
    }

    public void setZoomRange(NTZoomRange zoomRange) {
        // Copies the range, so later changes to the caller's object have no effect. There is no
        // equality check here, so the listener fires even when the same range is set again.
        mZoomRange = zoomRange != null ? new NTZoomRange(zoomRange) : null;
        update(false);
    }

    /**
     * ズーム範囲が無い場合はどのズームでも表示する.
     */
    public boolean isValidZoom(float zoomLevel) {
        // For example, with no range set, zoom 3.5 and zoom 18 both pass; with a range set, the
        // range's contains decides.
        return mZoomRange == null || mZoomRange.contains(zoomLevel);
    }

    public void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        // Passes false because only a redraw is needed; the built typhoons stay valid.
        update(false);
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    void setStatusChangeListener(NTOnTyphoonStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    private void update(boolean isRequestRefresh) {
        // With no listener registered, changes are stored and nobody is told.
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(isRequestRefresh);
        }
    }
}
