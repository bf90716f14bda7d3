package com.sysazo.components.map3.options.access.loader.common.value.config.parse;

public class NTMapMarsConfigParseData {
}
