package com.sysazo.components.map3.options.access.loader.online;

public interface NTOnMapRequestResultListener {
}
