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

    private NTMapDataType.NTWeatherInfoMode mWeatherInfoType;
    private NTWeatherForecastDataGroup mForecastDataGroup;
    private final NTWeatherInfoImageAsset mImageAsset;
    private boolean mIsVisible;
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

    /**
     * 表示する情報を変える. 表示中なら作り直す.
     */
    public void setWeatherInfoType(@NonNull NTMapDataType.NTWeatherInfoMode weatherInfoType) {
        if (mWeatherInfoType == weatherInfoType) {
            return;
        }
        mWeatherInfoType = weatherInfoType;
        update();
    }

    public NTWeatherForecastDataGroup getForecastDataGroup() {
        return mForecastDataGroup;
    }

    /**
     * 予報を差し替える. 表示中なら作り直す.
     */
    public void setForecastDataGroup(@NonNull NTWeatherForecastDataGroup forecastDataGroup) {
        mForecastDataGroup = forecastDataGroup;
        update();
    }

    public NTWeatherInfoImageAsset getImageAsset() {
        return mImageAsset;
    }

    /**
     * 表示する. 必要な画像が揃っていない場合は表示しない.
     */
    public boolean isVisible() {
        return mIsVisible && mImageAsset.hasRequiredImage();
    }

    public void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update();
    }

    void setOnWeatherInfoStatusChangeListener(NTOnWeatherInfoStatusChangeListener listener) {
        mListener = listener;
    }

    private void update() {
        if (mListener != null) {
            mListener.onChangeStatus(isVisible());
        }
    }
}
