package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

public class NTMapAnnotationNote {
}
