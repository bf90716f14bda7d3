package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

/**
 * 記号注記. 記号文字をパレットのマーク画像の上に描く.
 */
public class NTMapAnnotationMark extends NTMapAnnotationBaseData {
}
