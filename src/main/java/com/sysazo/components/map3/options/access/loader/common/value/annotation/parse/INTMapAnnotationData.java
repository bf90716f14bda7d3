package com.sysazo.components.map3.options.access.loader.common.value.annotation.parse;

/**
 * 注記1件分のデータ. 文字注記、記号、一方通行などの装飾が共通に持つ.
 */
public interface INTMapAnnotationData {

    /** 種別("text", "icon" など) */
    String getType();

    /** パレットのスタイルを引くコード */
    long getNtjCode();

    /** 表示文字列 */
    String getAppearance();

    /** 緯度(ミリ秒) */
    int getLat();

    /** 経度(ミリ秒) */
    int getLon();

    /** 角度(度) */
    int getAngle();

    /** 表示優先度 */
    int getPriority();

    /** 関連する地点のノードID. なければ null */
    String getNodeId();

    /** 市区町村名の注記か */
    boolean isTown();
}
