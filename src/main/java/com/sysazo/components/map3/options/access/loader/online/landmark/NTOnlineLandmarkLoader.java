package com.sysazo.components.map3.options.access.loader.online.landmark;

public class NTOnlineLandmarkLoader {
}
