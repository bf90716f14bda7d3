package com.sysazo.components.map3.options.access.loader.common.value.annotation.request;

public class NTMapAnnotationMetaRequestResult {
}
