package com.sysazo.components.map3.options.access.loader.common.value.map.request;

public class NTMapMetaRequestParam {
}
