package com.sysazo.components.map3.render.manager.geojsonfigure;

/**
 * GeoJSON 図形の解析に失敗した理由.
 */
public enum NTGeoJsonFigureErrorType {
    /** GeoJSON が空 */
    EMPTY_DATA,
    /** JSON の構文が正しくない */
    INVALID_SYNTAX,
    /** "features" キーが無い */
    MISSING_FEATURES_KEY,
    /** Feature が 1 つも無い */
    NO_FEATURES,
    /** その他の理由 */
    UNKNOWN
}
