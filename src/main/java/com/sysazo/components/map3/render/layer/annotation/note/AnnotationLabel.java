/*
 * Base label for one map annotation. It keeps the annotation data, the mesh tile that contains it
 * and a code string, and reads the level, priority and angle from them. A label is not selectable
 * by default, and setting a click listener also makes it visible, since the base class starts it
 * hidden. Subclasses narrow the data type and handle taps.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.parse.INTMapAnnotationData;
import com.sysazo.components.map3.type.MeshKey;

import mapannotation.MapAnnotation;

public abstract class AnnotationLabel extends NTAbstractAnnotationLabel {

    /** アノテーション描画に必要なデータ. */
    protected final MapAnnotation data;
    /** このアノテーションを含む描画範囲. */
    protected final MeshKey annotation;
    /** このアノテーション自体を表すコード. */
    private final String tag;
    /** アノテーションのタップイベント処理を行うリスナ. */
    protected OnAnnotationClickListener clickListener;

    /**
     * コンストラクタ.
     *
     * @param context 表示するコンテキスト情報.
     * @param tile    このラベルを含む描画範囲.
     * @param code    このラベルを表すコード.
     */
    public AnnotationLabel(final Context context, final MeshKey tile, final String code, final MapAnnotation annotation) {
        super(context);
        this.data = annotation;
        // The tile is stored in the field named annotation; subclasses pass that field as the tile
        // argument of OnAnnotationClickListener.
        this.annotation = tile;
        tag = code;
    }

    public MapAnnotation getData() {
        return data;
    }

    /**
     * 描画するアノテーション. 種類ごとのラベルは具体的な型で返す.
     */
    public MapAnnotation getAnnotation() {
        // Goes through getData, so subclass overrides with a narrower return type apply here as
        // well.
        return getData();
    }

    /**
     * このラベルを含む描画範囲の地図レベル.
     */
    final int getLevel() {
        // The level comes from the containing tile, not from the annotation data.
        return annotation.getLevel();
    }

    boolean isSelectable() {
        return false;
    }

    /**
     * このラベルのプライオリティを取得する.
     *
     * @return このラベルのプライオリティ.
     */
    final int getPriority() {
        // Priority and angle are both read from the annotation's own data on each call.
        return data.getAnnotationData().getPriority();
    }

    /**
     * このラベルの角度を取得する.
     *
     * @return このラベルの角度.
     */
    int getAngle() {
        return data.getAnnotationData().getAngle();
    }

    /**
     * アノテーションタップ時に呼び出されるリスナを設定する.
     *
     * @param clickListener ユーザ入力でアノテーションを選択するためのリスナ.
     */
    public void setClickListener(final OnAnnotationClickListener clickListener) {
        setVisible(true);
        this.clickListener = clickListener;
    }

    public interface OnAnnotationClickListener {
        void onAnnotationClick(MeshKey tile, INTMapAnnotationData data);
    }

}
