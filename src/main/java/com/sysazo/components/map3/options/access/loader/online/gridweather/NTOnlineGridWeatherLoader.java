package com.sysazo.components.map3.options.access.loader.online.gridweather;

public class NTOnlineGridWeatherLoader {
}
