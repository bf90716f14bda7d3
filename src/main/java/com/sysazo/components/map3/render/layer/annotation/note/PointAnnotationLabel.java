/*
 * Label for region annotations: it narrows the stored data to RegionAnnotation and keeps the base
 * rule of not being selectable. On tap it passes the tile and the annotation's data to the click
 * listener, if one is set.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import com.sysazo.components.map3.type.MeshKey;

import mapannotation.MapAnnotation;
import mapannotation.RegionAnnotation;

/**
 * 地点アノテーションのラベル.
 */
public class PointAnnotationLabel extends AnnotationLabel {

    public PointAnnotationLabel(final Context context, final MeshKey tile, final String code, final MapAnnotation annotation) {
        super(context, tile, code, annotation);
    }

    @Override
    public RegionAnnotation getData() {
        // Throws ClassCastException if the annotation given to the constructor is not a
        // RegionAnnotation.
        return (RegionAnnotation) data;
    }

    @Override
    public RegionAnnotation getAnnotation() {
        return getData();
    }

    @Override
    void onTap() {
        if (clickListener != null) {
            clickListener.onAnnotationClick(annotation, data.getAnnotationData());
        }
    }
}
