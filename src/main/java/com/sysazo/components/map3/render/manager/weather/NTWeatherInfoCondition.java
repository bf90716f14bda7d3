/*
 * Bundles the fixed settings of the weather overlay: the info mode, the forecast data group and
 * the image asset, all set once in the constructor. Visibility is not stored; it is worked out on
 * every call from whether the image asset reports having its required images. A package-private
 * listener slot lets same-package code register for status changes.
 */
package com.sysazo.components.map3.render.manager.weather;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.weather.type.NTWeatherForecastDataGroup;

/**
 * 天気情報オーバーレイの表示条件: 表示する情報(天気・気温・風向), 地点ごとの予報, 画像.
 */
public class NTWeatherInfoCondition {

    interface NTOnWeatherInfoStatusChangeListener {
        /**
         * @param isVisible 表示する場合は true
         */
        void onChangeStatus(boolean isVisible);
    }

    private final NTMapDataType.NTWeatherInfoMode mWeatherInfoType;
    private final NTWeatherForecastDataGroup mForecastDataGroup;
    private final NTWeatherInfoImageAsset mImageAsset;
    private NTOnWeatherInfoStatusChangeListener mListener;

    public NTWeatherInfoCondition(@NonNull NTMapDataType.NTWeatherInfoMode weatherInfoType,
            @NonNull NTWeatherForecastDataGroup forecastDataGroup, @NonNull NTWeatherInfoImageAsset imageAsset) {
        mWeatherInfoType = weatherInfoType;
        mForecastDataGroup = forecastDataGroup;
        mImageAsset = imageAsset;
    }

    public NTMapDataType.NTWeatherInfoMode getWeatherInfoType() {
        return mWeatherInfoType;
    }

    public NTWeatherForecastDataGroup getForecastDataGroup() {
        return mForecastDataGroup;
    }

    public NTWeatherInfoImageAsset getImageAsset() {
        return mImageAsset;
    }

    /**
     * 必要な画像が揃っていない場合は表示しない.
     */
    public boolean isVisible() {
        // Reflects the asset's state at the time of each call, so the result can change without
        // any setter being called.
        return mImageAsset.hasRequiredImage();
    }

    void setOnWeatherInfoStatusChangeListener(NTOnWeatherInfoStatusChangeListener listener) {
        mListener = listener;
    }
}
