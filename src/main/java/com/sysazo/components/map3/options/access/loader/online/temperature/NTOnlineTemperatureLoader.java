package com.sysazo.components.map3.options.access.loader.online.temperature;

public class NTOnlineTemperatureLoader {
}
