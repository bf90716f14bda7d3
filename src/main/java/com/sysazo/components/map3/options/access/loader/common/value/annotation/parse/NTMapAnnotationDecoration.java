package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

/**
 * 一方通行などの装飾注記. パレットのアイコンで描く.
 */
public class NTMapAnnotationDecoration extends NTMapAnnotationBaseData {
}
