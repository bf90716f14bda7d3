/*
 * Label for image annotations: it narrows the stored data to ImageAnnotation and is selectable
 * only when that annotation reports itself clickable. On tap it passes the tile and the annotation
 * data to the click listener, if one is set.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import com.sysazo.components.map3.type.MeshKey;

import mapannotation.ImageAnnotation;
import mapannotation.MapAnnotation;

/**
 * 条件付きアノテーションのラベル.
 */
public class ConditionalAnnotationLabel extends AnnotationLabel {


    public ConditionalAnnotationLabel(final Context context, final MeshKey tile, final String code, final MapAnnotation annotation) {
        super(context, tile, code, annotation);
    }

    @Override
    public ImageAnnotation getData() {
        // Throws ClassCastException if the label was built with a MapAnnotation that is not an
        // ImageAnnotation.
        return (ImageAnnotation) data;
    }

    @Override
    public ImageAnnotation getAnnotation() {
        return getData();
    }

    @Override
    boolean isSelectable() {
        return getData().isClickable();
    }

    @Override
    void onTap() {
        // タップイベントを通知.
        if (clickListener != null) {
            clickListener.onAnnotationClick(annotation, data.getAnnotationData());
        }
    }
}
