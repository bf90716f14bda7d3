/*
 * Lets callers treat the annotation classes alike by reading the annotation data each one was
 * built from.
 */
package mapannotation;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;

/**
 * 地図アノテーションインターフェース
 */
public interface MapAnnotation {
    INTMapAnnotationData getAnnotationData();
}
