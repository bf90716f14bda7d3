package com.sysazo.components.map3.render.manager.weather.type;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 天気予報データグループ保持用
 * <p>
 * 各地点の天気が揃う単位で時間別にグルーピングして保持する型
 * </p>
 */
public class NTWeatherForecastDataGroup {

    /** 天気等の値を持つ予報データリスト */
    private List<NTLocationWeatherForecastData> mForecastDataList;

    /** 予報データリストの天気予報時刻 */
    private String mTime;

    /**
     * コンストラクタ
     * <p>
     * 時間：無指定のリストとして定義します
     * </p>
     */
    public NTWeatherForecastDataGroup() {
        this(null);
    }

    /**
     * コンストラクタ
     * 
     * @param time
     *            時間
     */
    public NTWeatherForecastDataGroup(String time) {
        mTime = time;
        mForecastDataList = new LinkedList<NTLocationWeatherForecastData>();
    }

    /**
     * 予報データの追加
     * <p>
     * 時刻が一致しない予報データは追加しません
     * </p>
     * 
     * @param forecast
     *            予報データ
     */
    public void addForecast(NTLocationWeatherForecastData forecast) {
        // TextUtils.equals treats two nulls as equal, so a group made without a time accepts only
        // forecasts whose time is also null. The forecast itself must not be null.
        if (!TextUtils.equals(mTime, forecast.getTime())) {
            return;
        }
        mForecastDataList.add(forecast);
    }

    /**
     * 予報データリストの取得
     * 
     * @return
     *         単位予報時刻の予報データリスト
     */
    public List<NTLocationWeatherForecastData> getForecastDataList() {
        // Returns the live list, so adding through it skips the time check in addForecast.
        return mForecastDataList;
    }

    /**
     * 天気予報時刻の取得
     * 
     * @return 天気予報時刻
     */
    public String getTime() {
        return mTime;
    }

    /**
     * 特定予報データの削除
     * 
     * @param targetData
     *            削除対象の予報データ
     * @return 変更されなかった場合は<code>false</code>
     */
    public boolean removeForecast(NTLocationWeatherForecastData targetData) {
        // NTLocationWeatherForecastData does not override equals, so only the same instance is
        // removed, and only its first occurrence.
        return mForecastDataList.remove(targetData);
    }
}
