/*
 * Holds weather info in the generic state holder and adds no behavior of its own.
 */
package com.sysazo.contents.data.internal.spot.detail.add;

import com.sysazo.contents.data.gson.weather.WeatherInfo;

/**
 * 天気データのステート
 */
public class StateWeatherData extends StateData<WeatherInfo> {

    private static final long serialVersionUID = -1L;
}
