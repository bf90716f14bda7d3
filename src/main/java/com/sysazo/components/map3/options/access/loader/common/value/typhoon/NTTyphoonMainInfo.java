package com.sysazo.components.map3.options.access.loader.common.value.typhoon;

public class NTTyphoonMainInfo {
}
